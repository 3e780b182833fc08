package com.teltatec.adapters.wam.utils;

import com.teltatec.wam.util.CookieHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.AuthnAdapterException;

/**
 * HTTP helpers shared by the adapters.
 */
public class HttpHelper {

	private static final Logger log = Logger.getLogger(HttpHelper.class);

	/**
	 * Returns each request header name with its (first) value.
	 */
	public static Map<String, String> getRequestHeaders(HttpServletRequest request) {
		Map<String, String> headers = new HashMap<String, String>();
		Enumeration<String> names = request.getHeaderNames();
		while (names != null && names.hasMoreElements()) {
			String name = names.nextElement();
			headers.put(name, request.getHeader(name));
		}
		return headers;
	}

	/**
	 * Handles a failure of an adapter entry point: redirects to the Error URL, with the resume path
	 * as the "resumePath" parameter, when one is configured; otherwise the failure reaches the host.
	 */
	public static void handleError(HttpServletResponse response, String resumePath, String errorURL,
			String message, Throwable cause) throws AuthnAdapterException {
		log.error(message, cause);
		if (StringUtils.isEmpty(errorURL)) {
			throw new AuthnAdapterException(message, cause);
		}
		try {
			String url = CookieHelper.addParameter(errorURL, Constants.RESUME_PATH_PARAMETER, resumePath);
			log.debug("Do redirect to Error URL. URL = " + url);
			response.sendRedirect(url);
		} catch (IOException ioe) {
			log.error("Error in redirecting the user to the Error URL", ioe);
			throw new AuthnAdapterException(message, cause);
		}
	}
}
