/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.state;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Keeps an adapter's state between requests, in the request's HTTP session. */
public class SessionStateSupport
{
    public Object getAttribute(String name, HttpServletRequest request, HttpServletResponse response)
    {
        return request.getSession().getAttribute(name);
    }

    public void setAttribute(String name, Object value, HttpServletRequest request, HttpServletResponse response)
    {
        request.getSession().setAttribute(name, value);
    }

    public void removeAttribute(String name, HttpServletRequest request, HttpServletResponse response)
    {
        request.getSession().removeAttribute(name);
    }
}
