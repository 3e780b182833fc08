/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

import java.util.ArrayList;
import java.util.List;

public class Table
{
    private final String name;
    private final List<Row> rows = new ArrayList<Row>();

    public Table(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void addRow(Row row)
    {
        rows.add(row);
    }

    public List<Row> getRows()
    {
        return rows;
    }
}
