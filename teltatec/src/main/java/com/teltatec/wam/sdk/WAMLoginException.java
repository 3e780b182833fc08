package com.teltatec.wam.sdk;

/**
 * Used to indicate an authentication (or more appropriately authorization)
 * problem
 */
public class WAMLoginException extends com.teltatec.wam.sdk.WAMSystemException
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; use the two-argument form when an underlying failure should stay
     * attached as the cause.
     */
    public WAMLoginException(String message)
    {
        super(message);
    }

    public WAMLoginException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
