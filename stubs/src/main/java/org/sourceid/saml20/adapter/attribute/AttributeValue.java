/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** One SAML attribute's value or values. */
public class AttributeValue
{
    private final List<String> values;

    public AttributeValue(String value)
    {
        this.values = Collections.singletonList(value);
    }

    public AttributeValue(Collection<String> values)
    {
        this.values = new ArrayList<String>(values);
    }

    /** The first value, or null when there is none. */
    public String getValue()
    {
        return values.isEmpty() ? null : values.get(0);
    }

    public Collection<String> getValues()
    {
        return values;
    }

    public boolean isMultiValue()
    {
        return values.size() > 1;
    }
}
