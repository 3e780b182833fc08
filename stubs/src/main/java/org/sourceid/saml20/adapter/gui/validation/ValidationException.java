/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui.validation;

/** A configuration refused on save; the message is shown to the administrator. */
public class ValidationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public ValidationException(String message)
    {
        super(message);
    }
}
