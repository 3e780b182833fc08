package com.teltatec.adapters.opentoken.config;

import org.apache.commons.lang.StringUtils;
import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * Refuses an empty value, then lets the wrapped validator decide, so that a field such as an
 * integer range is both required and checked.
 */
public class NonNullValidator implements FieldValidator {

	private final FieldValidator validator;

	public NonNullValidator(FieldValidator validator) {
		this.validator = validator;
	}

	public void validate(Field field) throws ValidationException {
		if (StringUtils.isEmpty(field.getValue())) {
			throw new ValidationException("'" + field.getName() + "' must be specified.");
		}
		validator.validate(field);
	}
}
