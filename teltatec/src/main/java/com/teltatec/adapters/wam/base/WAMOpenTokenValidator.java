package com.teltatec.adapters.wam.base;

import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * Field validator that delegates to an advanced field validator created from
 * the "Send extended attributes" field.
 */
public class WAMOpenTokenValidator implements FieldValidator {

	private FieldValidator advancedFieldValidator;
	private static final Logger log = Logger.getLogger(WAMOpenTokenValidator.class);

	/**
	 * Validates the given field
	 * 
	 * @param field
	 * @throws ValidationException
	 */
	public void validate(Field field) throws ValidationException {
		// The "Send extended attributes" field must arrive before the others. Every other field
		// goes to the delegate built from the most recent value of that field, and the delegate is
		// null until then.
		if (field.getName().equals("Send extended attributes")) {
			log.debug("Send Extended Attribute Value = "
					+ field.getValue());
			setAdvancedFieldValidator(new AdvancedFieldValidator(field.getValue()));
		} else {
			this.getAdvancedFieldValidator().validate(field);
		}
	}

	/**
	 * Set the Advance Field Validator
	 * 
	 * @param validator
	 */
	void setAdvancedFieldValidator(FieldValidator validator) {
		this.advancedFieldValidator = validator;
	}

	/**
	 * Return the Advance Field Validator
	 */
	FieldValidator getAdvancedFieldValidator() {
		return this.advancedFieldValidator;
	}

}
