/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupFieldDescriptor extends AbstractSelectionFieldDescriptor
{
    /** Each string is both the label and the saved value of its option. */
    public RadioGroupFieldDescriptor(String name, String description, String[] options)
    {
        super(name, description, toOptionValues(options));
    }

    public RadioGroupFieldDescriptor(String name, String description, List<OptionValue> optionValues)
    {
        super(name, description, optionValues);
    }

    private static List<OptionValue> toOptionValues(String[] options)
    {
        List<OptionValue> optionValues = new ArrayList<OptionValue>();
        for (String option : options)
        {
            optionValues.add(new OptionValue(option, option));
        }
        return optionValues;
    }
}
