package com.teltatec.wam.sdk;

/**
 * Used when the service provider evaluates the token (e.g. Trust Model rules)
 * and the user is not authorized to access the SP's system
 */
public class WAMTokenNotAuthorizedException extends com.teltatec.wam.sdk.WAMSystemException
{
    private static final long serialVersionUID = 1L;

    /**
     * Separate from the invalid and expired types so callers can tell a refusal by the service
     * provider apart from a bad token.
     */
    public WAMTokenNotAuthorizedException(String message)
    {
        super(message);
    }

    public WAMTokenNotAuthorizedException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
