package com.teltatec.wam.sdk;

/**
 * Indicates an error condition has occured for token creation.
 */
public class WAMTokenCreationException extends com.teltatec.wam.sdk.WAMSystemException
{
    private static final long serialVersionUID = 1L;

    public WAMTokenCreationException(String message)
    {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause so its stack trace is preserved alongside this
     * message.
     */
    public WAMTokenCreationException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
