/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.sp.authn;

import java.util.HashMap;
import java.util.Map;

import org.sourceid.saml20.adapter.attribute.AttributeValue;

/**
 * What the host learnt from the SAML assertion: the subject's attributes, the authentication
 * context, and the resource the user is sent to afterwards.
 */
public class SsoContext
{
    private final Map<String, AttributeValue> subjectAttrs;
    private final String authenticationContext;
    private String targetResourceUrl;

    public SsoContext(Map<String, AttributeValue> subjectAttrs, String authenticationContext, String targetResourceUrl)
    {
        this.subjectAttrs = subjectAttrs;
        this.authenticationContext = authenticationContext;
        this.targetResourceUrl = targetResourceUrl;
    }

    public Map<String, AttributeValue> getSubjectAttrs()
    {
        return subjectAttrs;
    }

    /** Each attribute with its first value. */
    public Map<String, String> getSubjectAttributes()
    {
        Map<String, String> attributes = new HashMap<String, String>();
        for (Map.Entry<String, AttributeValue> entry : subjectAttrs.entrySet())
        {
            attributes.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getValue());
        }
        return attributes;
    }

    public String getAuthenticationContext()
    {
        return authenticationContext;
    }

    public String getTargetResourceUrl()
    {
        return targetResourceUrl;
    }

    public void setTargetResourceUrl(String targetResourceUrl)
    {
        this.targetResourceUrl = targetResourceUrl;
    }
}
