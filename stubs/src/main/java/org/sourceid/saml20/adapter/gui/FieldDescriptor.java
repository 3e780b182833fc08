/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.sourceid.saml20.adapter.gui.validation.FieldValidator;

/** A field of the configuration screen: name, help text, default value and validators. */
public abstract class FieldDescriptor
{
    private final String name;
    private String defaultValue;
    /** Each validator in the order added, mapped to true when it is skipped for an empty value. */
    private final Map<FieldValidator, Boolean> validators = new LinkedHashMap<FieldValidator, Boolean>();

    protected FieldDescriptor(String name, String description)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public void addValidator(FieldValidator validator)
    {
        addValidator(validator, false);
    }

    public void addValidator(FieldValidator validator, boolean skipIfEmpty)
    {
        validators.put(validator, skipIfEmpty);
    }

    public Map<FieldValidator, Boolean> getValidators()
    {
        return validators;
    }
}
