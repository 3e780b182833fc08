/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.gui;

import org.sourceid.saml20.adapter.conf.Configuration;

/** A button of the configuration screen; the text its action returns is shown or downloaded. */
public class ActionDescriptor
{
    private final String name;
    private final String downloadFilename;
    private final Action action;

    public ActionDescriptor(String name, String description, Action action)
    {
        this(name, description, null, null, action);
    }

    public ActionDescriptor(String name, String description, String downloadContentType, String downloadFilename,
            Action action)
    {
        this.name = name;
        this.downloadFilename = downloadFilename;
        this.action = action;
    }

    public String getName()
    {
        return name;
    }

    public String getDownloadFilename()
    {
        return downloadFilename;
    }

    public Action getAction()
    {
        return action;
    }

    public interface Action
    {
        String actionInvoked(Configuration configuration);
    }
}
