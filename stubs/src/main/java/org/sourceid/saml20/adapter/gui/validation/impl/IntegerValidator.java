/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation.impl;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/** Accepts any int, or with bounds given, an int from min to max inclusive. */
public class IntegerValidator implements FieldValidator
{
    private final int min;
    private final int max;

    public IntegerValidator()
    {
        this(Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public IntegerValidator(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public void validate(Field field) throws ValidationException
    {
        int value;
        try
        {
            value = Integer.parseInt(field.getValue() == null ? "" : field.getValue().trim());
        }
        catch (NumberFormatException e)
        {
            throw new ValidationException("'" + field.getName() + "' must be an integer.");
        }
        if (value < min || value > max)
        {
            throw new ValidationException("'" + field.getName() + "' must be between " + min + " and " + max + ".");
        }
    }
}
