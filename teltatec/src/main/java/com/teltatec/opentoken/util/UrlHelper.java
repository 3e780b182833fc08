package com.teltatec.opentoken.util;

import com.teltatec.wam.util.CookieHelper;

import java.io.UnsupportedEncodingException;

/**
 * A URL that query parameters are added to.
 */
public class UrlHelper {

	private final StringBuffer url;

	public UrlHelper(String url) {
		this.url = new StringBuffer(url);
	}

	/**
	 * Appends name= and the UTF-8 URL-encoded value, after '?' or '&'.
	 */
	public void addParameter(String name, String value) throws UnsupportedEncodingException {
		CookieHelper.addParameter(url, name, value);
	}

	public String toString() {
		return url.toString();
	}
}
