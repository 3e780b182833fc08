/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

public class CheckBoxFieldDescriptor extends FieldDescriptor
{
    public CheckBoxFieldDescriptor(String name, String description)
    {
        super(name, description);
    }

    public void setDefaultValue(boolean defaultValue)
    {
        setDefaultValue(Boolean.toString(defaultValue));
    }
}
