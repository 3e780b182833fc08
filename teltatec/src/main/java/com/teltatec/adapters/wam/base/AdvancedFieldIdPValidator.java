package com.teltatec.adapters.wam.base;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

/********************************************************************************
 * This class is used to provide custom validation on a field that is only 
 * required when an OpenToken holder name has been configured.
 * 
 * If the field is then left empty, a ValidationException is shown to the user 
 * of the adapter configuration.
 * 
 ********************************************************************************/

class AdvancedFieldIdPValidator extends RequiredFieldValidator
{
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Boolean, but the constructor assigns it on every path, so unboxing it in validate
     * never meets null.
     */
    private Boolean checkForRequiredField;

   
    private static final Logger log = Logger.getLogger(AdvancedFieldIdPValidator.class); 
	
	/**
	 * Constructor to decide whether the validated field is required.
	 * 
	 * @param opentokenHolderName
	 */

	public AdvancedFieldIdPValidator(String opentokenHolderName)
	{
       
        log.info("opentokenHolderName Value during constructor = " +opentokenHolderName);
       
        // isBlank treats null, empty and whitespace-only names alike, so a name of spaces also
        // leaves the field optional.
        if(!StringUtils.isBlank(opentokenHolderName))
        {
            checkForRequiredField = true ;
        }
        else
        {
            checkForRequiredField = false;
        }
    }

	public void validate(Field field) throws ValidationException {

        try
        {
	        // With no holder name configured, any value passes, including an empty one.
	        if(checkForRequiredField)
	        {
	            super.validate(field);
	        }
	    }
	    catch(ValidationException ex)
	    {
	        // Replaces the superclass message so the user sees that OpenToken is the reason the
	        // field became required.
	        throw new ValidationException("'" + field.getName() + "' has to be specified in order to use OpenToken.");
	    }
	}
	
}
