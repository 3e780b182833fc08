/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.List;

public class SelectFieldDescriptor extends AbstractSelectionFieldDescriptor
{
    /** The empty first choice of a select; its value is the empty string. */
    public static final OptionValue SELECT_ONE = new OptionValue("-- Select One --", "");

    public SelectFieldDescriptor(String name, String description, List<OptionValue> optionValues)
    {
        super(name, description, optionValues);
    }
}
