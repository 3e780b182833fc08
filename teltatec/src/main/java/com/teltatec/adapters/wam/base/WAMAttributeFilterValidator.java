/*
 * Checks that an attribute filter expression is syntactically valid by rewriting it into
 * JavaScript and compiling it, without evaluating it. Any compile or engine failure becomes a
 * ValidationException.
 */
package com.teltatec.adapters.wam.base;

import javax.script.Compilable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

public class WAMAttributeFilterValidator implements FieldValidator {
    
    private static final Logger log = Logger.getLogger(WAMAttributeFilterValidator.class);
    

    @Override
    public void validate(Field field) throws ValidationException {
        
        String attributesFilter = field.getValue();
        log.debug("attributesFilter = " + attributesFilter);
        
        String expression = attributesFilter;
        
        expression += ";";
        
        // Each ${...} placeholder becomes an empty string literal, non-greedy, so ${A}='x' AND
        // ${B}='y' ends as ''=='x' && ''=='y'; after the next steps.
        expression = expression.replaceAll("\\$\\{(.*?)\\}", "''");
        
        // Replacement is plain text, so every "=", "AND" and "OR" anywhere in the input is
        // rewritten.
        expression = expression.replace("=", "==");
        
        expression = expression.replace("AND", "&&");
        
        expression = expression.replace("OR", "||");
        
        log.debug("Expression = " + expression);
        
        ScriptEngineManager mgr = new ScriptEngineManager();
        // If no JavaScript engine is available, this is null and compile throws, which the general
        // catch turns into the same message.
        ScriptEngine engine = mgr.getEngineByName("JavaScript");
        
        try {
            ((Compilable) engine).compile(expression);
            log.debug("Expression syntax check passed");
        } catch (ScriptException se) {
            
            log.error(se);
            throw new ValidationException(field.getName() + " could not be evaluated, please make sure to specify all attributes in proper syntax ( e.g., ${Attribute1}='Value1' AND ${Attribute2}='Value2' OR ${Attribute3}='Value3').");
        } catch (Exception ge) {
            log.error(ge);
            throw new ValidationException(field.getName() + " could not be evaluated, please make sure to specify all attributes in proper syntax ( e.g., ${Attribute1}='Value1' AND ${Attribute2}='Value2' OR ${Attribute3}='Value3').");            
        }
                
    }

}
