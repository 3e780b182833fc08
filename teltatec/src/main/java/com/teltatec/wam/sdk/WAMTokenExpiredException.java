/*
 * Checked exception for an expired SSO token; it extends WAMSystemException, so a catch of that
 * type also handles it.
 */
package com.teltatec.wam.sdk;

/**
 * Used when the SSO Token is expired
 */
public class WAMTokenExpiredException extends com.teltatec.wam.sdk.WAMSystemException
{

    private static final long serialVersionUID = 1L;

    public WAMTokenExpiredException(String message)
    {
        super(message);
    }

    public WAMTokenExpiredException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
