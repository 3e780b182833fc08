/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

public class TextFieldDescriptor extends FieldDescriptor
{
    public TextFieldDescriptor(String name, String description)
    {
        this(name, description, false);
    }

    public TextFieldDescriptor(String name, String description, boolean masked)
    {
        // The admin console masks the value when true; this stand-in has no screen.
        super(name, description);
    }
}
