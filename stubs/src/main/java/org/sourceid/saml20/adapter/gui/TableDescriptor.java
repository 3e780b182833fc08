/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import java.util.ArrayList;
import java.util.List;

/** A table of the configuration screen: each row holds one value for each row field. */
public class TableDescriptor
{
    private final String name;
    private final List<FieldDescriptor> rowFields = new ArrayList<FieldDescriptor>();

    public TableDescriptor(String name, String description)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void addRowField(FieldDescriptor field)
    {
        rowFields.add(field);
    }

    public List<FieldDescriptor> getRowFields()
    {
        return rowFields;
    }
}
