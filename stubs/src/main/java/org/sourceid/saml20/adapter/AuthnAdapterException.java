/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter;

public class AuthnAdapterException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AuthnAdapterException(String message)
    {
        super(message);
    }

    public AuthnAdapterException(Throwable cause)
    {
        super(cause);
    }

    public AuthnAdapterException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
