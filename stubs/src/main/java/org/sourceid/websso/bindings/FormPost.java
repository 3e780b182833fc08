/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.websso.bindings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/** Answers the browser with a page whose form posts the parameters to a URL and submits itself. */
public class FormPost
{
    public static void post(String url, Map params, HttpServletResponse response) throws IOException
    {
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<html><body onload=\"document.forms[0].submit()\">");
        out.println("<form method=\"post\" action=\"" + escape(url) + "\">");
        for (Object entry : params.entrySet())
        {
            Map.Entry param = (Map.Entry) entry;
            out.println("<input type=\"hidden\" name=\"" + escape(String.valueOf(param.getKey())) + "\" value=\""
                    + escape(String.valueOf(param.getValue())) + "\"/>");
        }
        out.println("<noscript><input type=\"submit\" value=\"Continue\"/></noscript>");
        out.println("</form></body></html>");
        response.flushBuffer();
    }

    private static String escape(String text)
    {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
