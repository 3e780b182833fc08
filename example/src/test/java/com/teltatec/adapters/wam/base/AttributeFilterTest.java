/*
 * Runs two static helpers of WAMBaseAuthnAdapter directly: createExpression turns a filter with
 * ${name} placeholders and AND/OR into a script that a JavaScript engine evaluates against fixed
 * attributes, and rePadBase64 restores base64 padding.
 */
package com.teltatec.adapters.wam.base;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.junit.Test;

/** The attribute filter of the mapping tables, turned into JavaScript and run as the adapters run it. */
public class AttributeFilterTest
{
    private static Object run(String filter) throws Exception
    {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("department", "finance");
        attributes.put("mail", "alice@example.com");
        ScriptEngine engine = new ScriptEngineManager().getEngineByName("JavaScript");
        return engine.eval(WAMBaseAuthnAdapter.createExpression(attributes, filter));
    }

    @Test
    public void filtersCombineComparisonsWithAndOr() throws Exception
    {
        assertEquals(true, run("${department}='finance' AND ${mail}='alice@example.com'"));
        assertEquals(false, run("${department}='finance' AND ${mail}='bob@example.com'"));
        // OR yields true although only the second comparison holds.
        assertEquals(true, run("${department}='sales' OR ${mail}='alice@example.com'"));
    }

    @Test
    public void rePadBase64RestoresTheMissingPadding()
    {
        // A 6-character input gets two '=' to reach 8, a multiple of 4; a 4-character input is
        // left as it is.
        assertEquals("YWJjZA==", WAMBaseAuthnAdapter.rePadBase64("YWJjZA"));
        assertEquals("YWJj", WAMBaseAuthnAdapter.rePadBase64("YWJj"));
    }
}
