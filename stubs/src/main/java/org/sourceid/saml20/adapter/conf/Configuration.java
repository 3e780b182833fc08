/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A saved adapter configuration. It answers for every field, main or advanced; the advanced ones
 * can also be read on their own through getAdvancedFields.
 */
public class Configuration extends FieldList
{
    private final FieldList advancedFields = new FieldList();
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();

    public void addAdvancedField(Field field)
    {
        advancedFields.addField(field);
        addField(field);
    }

    public FieldList getAdvancedFields()
    {
        return advancedFields;
    }

    public void addTable(Table table)
    {
        tables.put(table.getName(), table);
    }

    public Table getTable(String name)
    {
        return tables.get(name);
    }
}
