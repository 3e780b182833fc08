/*
 * Checked base exception that the WAM login and token exceptions extend.
 */
package com.teltatec.wam.sdk;

/**
 * Base class for WAM exceptions
 */
public class WAMSystemException extends Exception
{

    private static final long serialVersionUID = 1L;

    public WAMSystemException(String message)
    {
        super(message);
    }

    public WAMSystemException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * The message becomes the cause's toString, or null when cause is null.
     */
    public WAMSystemException(Throwable cause)
    {
        super(cause);
    }

}
