/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.List;

/** A field whose value is chosen among options, each shown by its label and saved as its value. */
public abstract class AbstractSelectionFieldDescriptor extends FieldDescriptor
{
    private final List<OptionValue> optionValues;

    protected AbstractSelectionFieldDescriptor(String name, String description, List<OptionValue> optionValues)
    {
        super(name, description);
        this.optionValues = optionValues;
    }

    public List<OptionValue> getOptionValues()
    {
        return optionValues;
    }

    public static class OptionValue
    {
        private final String label;
        private final String value;

        public OptionValue(String label, String value)
        {
            this.label = label;
            this.value = value;
        }

        public String getLabel()
        {
            return label;
        }

        public String getValue()
        {
            return value;
        }
    }
}
