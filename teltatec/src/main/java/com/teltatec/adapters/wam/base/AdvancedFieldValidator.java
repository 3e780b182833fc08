package com.teltatec.adapters.wam.base;

import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

/********************************************************************************
 * This class is used to provide custom validation on a field that is only 
 * required when extended attributes are sent through OpenToken.
 * 
 * If the field is then left empty, a ValidationException is shown to the user 
 * of the adapter configuration.
 * 
 ********************************************************************************/

class AdvancedFieldValidator extends RequiredFieldValidator
{
    private static final long serialVersionUID = 1L;
    private Boolean checkForRequiredField;

   
    private static final Logger log = Logger.getLogger(AdvancedFieldValidator.class); 
	
	/**
	 * Constructor to decide whether the validated field is required.
	 * 
	 * @param sendExtendedAttributes
	 */

	public AdvancedFieldValidator(String sendExtendedAttributes)
	{
       
        log.debug("sendExtendedAttributes Value during constructor = " +sendExtendedAttributes);
       
        // The argument must not be null, since it is dereferenced here. The match ignores case, so
        // "opentoken" also makes the field required; any other value makes it optional.
        if(sendExtendedAttributes.equalsIgnoreCase("OpenToken"))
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
	        // Unless OpenToken was chosen, any value passes, including an empty one.
	        if(checkForRequiredField)
	        {
	            super.validate(field);
	        }
	    }
	    catch(ValidationException ex)
	    {
	        // Replaces the superclass message so the user sees why the field became required.
	        throw new ValidationException("'" + field.getName() + "' has to be specified for sending extended attributes through OpenToken.");
	    }
	}
	
}
