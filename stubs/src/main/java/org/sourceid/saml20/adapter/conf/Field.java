/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

/** A configuration field: its name and the value saved for it. */
public class Field
{
    private final String name;
    private final String value;

    public Field(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }
}
