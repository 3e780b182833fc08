package com.teltatec.adapters.wam.base;

import com.teltatec.wam.sdk.WAMAgent;
import com.teltatec.wam.sdk.WAMAgentInitializeException;
import com.teltatec.wam.sdk.WAMConfiguration;
import com.teltatec.wam.util.ClassHelper;
import com.teltatec.wam.util.CookieHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.ConfigurableAuthnAdapter;

/**
 * Base Adapter class for IdP/SP WAM Adapter
 */
public abstract class WAMBaseAuthnAdapter implements ConfigurableAuthnAdapter {

	private static final Log log = LogFactory.getLog(WAMBaseAuthnAdapter.class);
	protected WAMAgent wamAgent = null;
	protected WAMConfiguration wamConfigData = null;

	/**
	 * Indexed by the number of missing characters, 1 to 3, as computed in rePadBase64.
	 */
	private static String[] PADDINGS = { "", "=", "==", "===" };
	protected static final String WAM_AUTH_STATE = "WAM_AUTH_STATE";

	protected static Set<String> DEFAULT_CONTRACT = new HashSet<String>();

	static {
		DEFAULT_CONTRACT.add("subject");
		DEFAULT_CONTRACT.add("wamSessionToken");
	}

	/**
	 * Method to initialize WAM Agent
	 * 
	 * @throws AuthnAdapterException
	 */
	protected void initializeWAMAgent() throws AuthnAdapterException {
		boolean result = false;

		// Assumes wamConfigData is already set. The outer catch only wraps
		// WAMAgentInitializeException, so an AuthnAdapterException thrown inside passes through
		// unchanged.
		try {
			try {
				// Any failure loading or instantiating the configured class is logged and wrapped
				// in an AuthnAdapterException.
				wamAgent = ClassHelper
						.newInstance(wamConfigData.getWAMClassName(), WAMAgent.class);
			} catch (Exception e) {
			    log.error("Could not create WAM Class Name.", e);
			    throw new AuthnAdapterException(e);
			}

			// Initialize the WAMAgent
			result = wamAgent.initializeAgent(wamConfigData);
			// A false return counts as a failed initialization, the same as an exception.
			if (!result) {
				String errorMsg = "Error in initializing WAMAgent.Initialize Flag is false";
				log.error(errorMsg);
				throw new AuthnAdapterException(errorMsg);
			}

		} catch (WAMAgentInitializeException e) {
			String errorMsg = "Error in initializing WAMAgent";
			log.error(errorMsg, e);
			throw new AuthnAdapterException(errorMsg, e);
		}
	}

	/**
	 * Utility method to re-pad a Base 64 encoded string that may or may not
	 * include padding characters.
	 * 
	 * @param val
	 *            Possibly padded Base 64 encoded string
	 * @return Base 64 encoded string with the correct padding
	 */
	public static String rePadBase64(String val) {
		String rePadded = val;
		if (val != null) {
			int inLen = val.length();
			// Rounds the length up to a multiple of 4. For example, length 6 gives 8 - 6 = 2, so
			// "==" is appended. A null input is returned as null.
			int nPaddings = (((inLen + 3) / 4) * 4) - inLen;
			if (nPaddings > 0) {
				rePadded += PADDINGS[nPaddings];
			}
		}
		return rePadded;
	}

	/**
	 * Returns true if the WAM session token is missing, logged off or "NO".
	 */
	protected boolean ifEmptyToken(String wamSession, String resumePath,
			HttpServletResponse response) throws AuthnAdapterException {

		boolean invalidToken = false;

		// The null check comes first so the comparisons below never run on null. Both comparisons
		// ignore case.
		if (wamSession == null) {
			invalidToken = true;
		} else if (wamSession.equalsIgnoreCase(wamConfigData
				.getWAMSessionTokenLoggedOff())) {
			invalidToken = true;
		} else if (wamSession.equalsIgnoreCase("NO")) {
			invalidToken = true;
		}

		return invalidToken;

	}

	public static String URLEncode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Create an expression from the given identifiers and attributes filter
	 */
	protected static String createExpression(Map<String, String> identifiers,
			String attributesFilter) {
		log.debug("attributesFilter = " + attributesFilter);
		String expression = attributesFilter;

		// Each ${key} placeholder becomes the quoted value. For example, "uid=${user}" with
		// user=bob yields "uid=='bob';". A backslash, quote, '$' or line break in the value is
		// written as a JavaScript Unicode escape (for a quote, backslash u0027), so the value
		// stays one string literal and is never read as script or as another placeholder.
		expression += ';';

		for (Map.Entry<String, String> entry : identifiers.entrySet()) {
			String key = entry.getKey();
			StringBuilder escaped = new StringBuilder();
			for (char c : String.valueOf(entry.getValue()).toCharArray()) {
				escaped.append("\\'$\r\n\u2028\u2029".indexOf(c) < 0 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
			}
			String value = escaped.toString();

			expression = expression.replace("${" + key + "}", '\''
							+ value + '\'');
		}

		expression = expression.replace("=", "==");
		expression = expression.replace("AND", "&&");
		expression = expression.replace("OR", "||");
		log.debug("Expression = " + expression);

		return expression;
	}

	/**
	 * Redirect to the authorization Error page
	 * 
	 * @throws AuthnAdapterException
	 */
	protected void redirectForAuthorizationError(
			HttpServletResponse response, String resumePath,
			String authZErrorUrl) throws AuthnAdapterException {
		try {
			StringBuffer url = new StringBuffer(authZErrorUrl);

			// An empty URL aborts with an exception instead of redirecting.
			if ((url == null) || (url.length() == 0)) {
				log.warn("Authorization Error URL not specified in the adapter configuration");
				throw new AuthnAdapterException(
						"Authorization Error URL not specified in the adapter configuration");
			}
			// The resume path is passed to the error page as the resumePath parameter.
			CookieHelper.addParameter(url, "resumePath", resumePath
					);
			log
					.debug("Do redirect to Authorizaion Error URL. URL = "
							+ url);

			response.sendRedirect(url.toString());
		} catch (IOException ioe) {
			log.error(
					"Error in redirecting the user to the Authorization Error URL",
					ioe);
			throw new AuthnAdapterException(
					"Error in redirecting the user to the Authorization Error URL");
		}

	}

}
