package com.teltatec.wam.sdk;

/**
 * Used when the SSO Token is invalid (e.g. signature failure or reuse of data
 * that is only supposed to be used once
 */
public class WAMTokenInvalidException extends com.teltatec.wam.sdk.WAMSystemException
{
    private static final long serialVersionUID = 1L;

    public WAMTokenInvalidException(String message)
    {
        super(message);
    }

    /**
     * Wrap the original failure, such as a signature check error, so the cause is kept with the
     * message.
     */
    public WAMTokenInvalidException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
