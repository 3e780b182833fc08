/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.conf;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saved field values by field name. An absent field reads as null, and as false in the boolean
 * form; the numeric forms parse the saved value.
 */
public class FieldList
{
    private final Map<String, Field> fields = new LinkedHashMap<String, Field>();

    public void addField(Field field)
    {
        fields.put(field.getName(), field);
    }

    public Field getField(String name)
    {
        return fields.get(name);
    }

    public String getFieldValue(String name)
    {
        Field field = fields.get(name);
        return field == null ? null : field.getValue();
    }

    public boolean getBooleanFieldValue(String name)
    {
        return Boolean.parseBoolean(getFieldValue(name));
    }

    public Integer getIntFieldValue(String name)
    {
        String value = getFieldValue(name);
        return value == null ? null : Integer.valueOf(value.trim());
    }

    public Long getLongFieldValue(String name)
    {
        String value = getFieldValue(name);
        return value == null ? null : Long.valueOf(value.trim());
    }
}
