package com.teltatec.common.util;

import java.io.Closeable;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Closes resources quietly
 */
public class Closer
{
    private static Log log = LogFactory.getLog(Closer.class);

    /**
     * Closes the resource, if any; a failure to close is logged and not thrown.
     */
    public static void close( Closeable closeable )
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch ( IOException e )
        {
            log.warn("Unable to close " + closeable, e);
        }
    }
}
