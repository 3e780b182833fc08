/*
 * Validates adapter configuration fields statefully: the field named "OpenToken Name" swaps in an
 * AdvancedFieldIdPValidator built from its value, and any other field goes to that delegate, so
 * the name field must be validated first.
 */
package com.teltatec.adapters.wam.base;

import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

public class WAMOpenTokenIdPValidator implements FieldValidator {

	private FieldValidator advancedFieldValidator;

	private static final Logger log = Logger.getLogger(WAMOpenTokenIdPValidator.class);

	public void validate(Field field) throws ValidationException {
		if (field.getName().equals("OpenToken Name")) {
			log.debug("OpenToken Holder Name Attribute Value = "+ field.getValue());
			setAdvancedFieldValidator(new AdvancedFieldIdPValidator(field.getValue()));
		} else {
			getAdvancedFieldValidator().validate(field);
		}
	}

	void setAdvancedFieldValidator(FieldValidator validator) {
		this.advancedFieldValidator = validator;
	}

	FieldValidator getAdvancedFieldValidator() {
		return this.advancedFieldValidator;
	}
}
