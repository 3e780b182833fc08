package com.teltatec.wam.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Cookie Helper
 */
public class CookieHelper
{
    private final static String DOT = ".";
    /**
     * split takes a regex, so the dot must be escaped; a bare "." matches every character and
     * "a.b".split(".") yields no parts.
     */
    private final static String DOT_EXPRESSION = "\\.";
    private final static String IP_ADDRESS_EXPRESSION = "^([0-9]{1,3}\\.){3}[0-9]{1,3}$";
    private static final Logger               log                        = Logger.getLogger(CookieHelper.class);

    /**
     * Retrieves the value of the cookie with the specific name located in the
     * request.
     * 
     * @param request
     * @param cookieName
     * @return The value of the cookie
     */
    public static String getCookie(HttpServletRequest request, String cookieName)
    {
        log.debug(" + getCookie");

        String cookieVal = null;

        // getCookies returns null, not an empty array, when the request carries no cookies.
        Cookie[] cookieList = request.getCookies();
        if (cookieList == null)
        {
            return null;
        }
        for (int i = 0; i < cookieList.length; i++)
        {
            // Names compare case-sensitively; if the same name was sent twice, the first one wins.
            if (cookieList[i].getName().equals(cookieName))
            {
                cookieVal = cookieList[i].getValue();
                log.debug("Cookie Found " + cookieName);
                break;
            }
        }
        log.debug(" - getCookie");
        return cookieVal;
    }

    /**
     * Retrieves the value of the cookie with the specific name located in the
     * request.
     * 
     * @param request
     * @param cookieName
     * @return The value of the cookie
     */
    public static String getCookie(HttpServletRequest request, String cookieName, boolean isHttpOnly, boolean isSecure)
    {
        log.debug(" + getCookie");

        String cookieVal = null;

        Cookie[] cookieList = request.getCookies();
        if (cookieList == null)
        {
            return null;
        }
        for (int i = 0; i < cookieList.length; i++)
        {
            if (cookieList[i].getName().equals(cookieName))
            {
            	try {
	            	// Cookie.isHttpOnly exists only from Servlet 3.0. On an older servlet-api it
	            	// fails at run time with NoSuchMethodError, which is caught so the lookup
	            	// still returns the value.
	            	if (isHttpOnly && !cookieList[i].isHttpOnly())
	            	{
	                	log.warn("HttpOnly flag is required but it's value could not be obtained from the Cookie '" + cookieName + "'");
	            	}
            	}
            	catch (NoSuchMethodError e) {
                	log.warn("HttpOnly not supported in servlet-api, ignoring the flag");
            	}
            	// Browsers send only name and value, so these flags are usually false on incoming
            	// cookies; a mismatch is only logged and the value is still returned.
            	if (isSecure && !cookieList[i].getSecure())
            	{
                	log.warn("Secure flag is required but it's value could not be obtained from the Cookie '" + cookieName + "'");
            	}
                cookieVal = cookieList[i].getValue();
                log.debug("Cookie Found " + cookieName);
                break;
            }
        }
        log.debug(" - getCookie");
        return cookieVal;
    }

    
    /**
     * @param request
     * @param response
     * @param cookieName
     * @param cookieValue
     * @param cookieDomain
     * @param cookiePath
     */
    public static void setCookie(HttpServletRequest request, 
    							HttpServletResponse response,
			                    String cookieName, 
			                    String cookieValue, 
			                    String cookieDomain, 
			                    String cookiePath, 
			                    int maxAge)
    {
		log.debug("Domain name: " + cookieDomain);
    	Cookie myCookie = new Cookie(cookieName, cookieValue);
        // Leaving the domain unset makes the browser scope the cookie to the request host.
        if (cookieDomain != null)
        {
            // don't set a null domain
            myCookie.setDomain(cookieDomain);
        }
        myCookie.setPath(cookiePath);
        // A negative maxAge keeps the cookie only for the browser session; zero deletes it.
        myCookie.setMaxAge(maxAge);
        response.addCookie(myCookie);
    }
    
    
    /**
     * @param request
     * @param response
     * @param cookieName
     * @param cookieValue
     * @param cookieDomain
     * @param cookiePath
     */
    public static void setCookie(HttpServletRequest request, 
    							HttpServletResponse response,
			                    String cookieName, 
			                    String cookieValue, 
			                    String cookieDomain, 
			                    String cookiePath, 
			                    int maxAge,
			                    boolean isHttpOnly,
			                    boolean isSecure
			                    )
    {
		log.debug("Domain name: " + cookieDomain);
    	Cookie myCookie = new Cookie(cookieName, cookieValue);
        if (cookieDomain != null)
        {
            // don't set a null domain
            myCookie.setDomain(cookieDomain);
        }
        myCookie.setPath(cookiePath);
        myCookie.setMaxAge(maxAge);
        // setHttpOnly is absent before Servlet 3.0; the cookie is then sent without the flag
        // rather than failing.
        try {
            myCookie.setHttpOnly(isHttpOnly);
        } catch (NoSuchMethodError e) {
          log.warn("HttpOnly not supported in servlet-api, ignoring the flag");
        }
        
        myCookie.setSecure(isSecure);
        response.addCookie(myCookie);
    }

    /**
     * @param serverName
     * @return domain name
     */
    public static String extractDomain(String serverName)
    {
        String domainExtract = null;

        boolean looksLikeIP = serverName.matches(IP_ADDRESS_EXPRESSION);

        // verify that each of the four parts is in the range 0-255
        if (looksLikeIP)
        {
            // The regex already guarantees four numeric parts, so only the 0-255 test can turn
            // looksLikeIP false.
            String[] parts = serverName.split(DOT_EXPRESSION);
            looksLikeIP = parts.length == 4;
            for (int i = 0; i < parts.length && looksLikeIP; i++)
            {
                try
                {
                    int octet = Integer.parseInt(parts[i]);
                    if (octet < 0 || octet > 255)
                    {
                        looksLikeIP = false;
                    }
                }
                catch (NumberFormatException e)
                {
                    looksLikeIP = false;
                }
            }
        }

        if (!looksLikeIP)
        {
            String[] parts = serverName.split(DOT_EXPRESSION);

            if (parts.length > 2)
            {
                StringBuffer domainStringBuffer = new StringBuffer(DOT);
                domainStringBuffer.append(parts[parts.length - 2]);
                domainStringBuffer.append(DOT);
                domainStringBuffer.append(parts[parts.length - 1]);
                domainExtract = domainStringBuffer.toString();
            }
        }
        return domainExtract;
    }

    public static String addParameter( String url, String name, String value)
            throws UnsupportedEncodingException
    {
        // Only the value is encoded, not the name, so names must already be URL-safe. A null value
        // makes URLEncoder throw NullPointerException.
        value = URLEncode(value);

        String newURL = null;
        // The separator depends only on whether a '?' is present; "a?" becomes "a?&n=v".
        if (url.indexOf('?') != -1)
        {
            newURL = url + '&' + name + '=' + value;
        }
        else
        {
            newURL = url + '?' + name + '=' + value;
        }
        return newURL;
    }

    /**
     * Adds a parameter to a URL. Note that UTF-8 is always used to encode the
     * value. If the url already contains a "?", the parameter is appended
     * with "&", otherwise with "?".
     * 
     * @param url
     *            The URL to be updated.
     * @param name
     *            The name of the new parameter.
     * @param value
     *            The value of the new parameter. The new value parameter will be
     *            URL encoded.
     * @return The url.
     * @exception java.io.UnsupportedEncodingException
     */
    public static StringBuffer addParameter( StringBuffer url, String name, String value)
            throws UnsupportedEncodingException
    {
        value = URLEncode(value);

        // Appends to the same buffer and returns it, so the caller's StringBuffer is changed in
        // place.
        if (url.indexOf("?") != -1)
        {
            url.append('&').append(name).append('=').append(value);
        }
        else
        {
            url.append('?').append(name).append('=').append(value);
        }
        return url;
    }

    public static String URLEncode( String value)
            throws UnsupportedEncodingException
    {
        // URLEncoder uses form encoding, so a space becomes '+', not %20.
        value = URLEncoder.encode(value, ConstantsHelper.UTF_8_ENCODING);
        return value;
    }

}
