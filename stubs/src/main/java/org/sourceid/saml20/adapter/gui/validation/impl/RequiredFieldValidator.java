/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation.impl;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/** Refuses an empty value. */
public class RequiredFieldValidator implements FieldValidator
{
    public void validate(Field field) throws ValidationException
    {
        if (field.getValue() == null || field.getValue().trim().length() == 0)
        {
            throw new ValidationException("'" + field.getName() + "' is required.");
        }
    }
}
