/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation.impl;

import java.net.MalformedURLException;
import java.net.URL;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/** Accepts an http or https URL with a host. */
public class HttpURLValidator implements FieldValidator
{
    public void validate(Field field) throws ValidationException
    {
        String message = "'" + field.getName() + "' must be a valid http or https URL.";
        try
        {
            URL url = new URL(field.getValue());
            if (!("http".equals(url.getProtocol()) || "https".equals(url.getProtocol())) || url.getHost().isEmpty())
            {
                throw new ValidationException(message);
            }
        }
        catch (MalformedURLException e)
        {
            throw new ValidationException(message);
        }
    }
}
