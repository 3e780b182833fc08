package com.teltatec.adapters.wam.utils;

/**
 * Constants for the OpenToken settings of an adapter. Several entries repeat values from
 * Constants: the transfer method names, UTF-8, resumePath, and the cipher suite list and its
 * descriptions. Each class holds its own separate literals, so a change made in one must be copied
 * to the other or the two will disagree. The ranges in the lifetime descriptions are in seconds:
 * 28800 is 8 hours, 259200 is 3 days and 3600 is 1 hour.
 */
public class OpenTokenConstants {

	/** Describes the OpenToken holder. */
	public static final String DESCRIPTION_OPENTOKEN_HOLDER_NAME = "The name of the cookie or the request attribute that contains the OpenToken. This name should be unique for each adapter instance.";

	/** Describes the OpenToken password. */
	public static final String DESCRIPTION_OPENTOKEN_PASSWORD = "The password used for encrypting extended attributes.";

	/** Describes the OpenToken transfer method. */
	public static final String DESCRIPTION_OPENTOKEN_TRANSFER_METHOD = "How the OpenToken is transferred, either via a cookie, as a query parameter or through from post.";

	/** The name of the query parameter method. */
	public static final String QUERY_PARAMETER_METHOD = "Query Parameter";

	/** The name of the cookie method. */
	public static final String COOKIE_METHOD = "Cookie";

	/** The name of the POST method. */
	public static final String POST_METHOD = "POST";

	/**
	 * The charset is given by name, so the name must be one the JVM recognises. UTF-8 is a charset
	 * every Java platform is required to support, so a lookup by this name does not fail for lack
	 * of support.
	 */
	public static final String UTF_8_ENCODING = "UTF-8";

	/** The parameter name to return to the resume URL after SSO. */
	public static final String RESUME_PATH_PARAMETER = "resumePath";

	/** The algorithm, cipher mode, and key size that should be used for encrypting the token. */
	public static final String CIPHER_SUITE_DESC = "The algorithm, cipher mode, and key size that should be used for encrypting the token.";

	/**
	 * The set of cipher suites available for encryption.
	 */
	public static final String[] CIPHER_SUITES = { "Null", "AES-256/CBC", "AES-128/CBC", "3DES-168/CBC" };

	/** The OpenToken holder name config label. */
	public static final String OPENTOKEN_HOLDER_NAME_FIELD = "OpenToken Name";

	/** The OpenToken Password name config label. */
	public static final String OPENTOKEN_PASSWORD_FIELD = "OpenToken Password";

	/** The OpenToken Transfer Method name config label. */
	public static final String OPENTOKEN_TRANSFER_METHOD_FIELD = "OpenToken Transfer Method";

	/** The Cipher Suite name config label. */
	public static final String CIPHER_SUITE_FIELD = "OpenToken Cipher Suite";

	/** The OpenToken Cookie Domain name config label. */
	public static final String OPENTOKEN_COOKIE_DOMAIN_FIELD = "OpenToken Cookie Domain";
	/** The OpenToken Cookie Domain description. */
	public static final String OPENTOKEN_COOKIE_DOMAIN_DESCRIPTION = "The server domain, preceded by a period (e.g. .example.com). If no domain is specified, the value is obtained from the request.";

	/** The OpenToken Cookie Path name config label. */
	public static final String OPENTOKEN_COOKIE_PATH_FIELD = "OpenToken Cookie Path";
	/** The OpenToken Cookie Path description. */
	public static final String OPENTOKEN_COOKIE_PATH_DESCRIPTION = "The path for the cookie that contains the opentoken.";

	/** The OpenToken Token Lifetime name config label. */
	public static final String OPENTOKEN_TOKEN_LIFETIME_FIELD = "OpenToken Token Lifetime";
	/** The OpenToken Token Lifetime description. */
	public static final String OPENTOKEN_TOKEN_LIFETIME_DESCRIPTION = "The duration (in seconds) for which the opentoken is valid. Valid range is 1 to 28800.";

	/** The OpenToken Renew Until name config label. */
	public static final String OPENTOKEN_RENEW_UNTIL_FIELD = "OpenToken Session Lifetime";
	/** The OpenToken Renew Until description. */
	public static final String OPENTOKEN_RENEW_UNTIL_DESCRIPTION = "The duration (in seconds) for which the opentoken may be re-issued without authentication. Valid range is 1 to 259200.";

	/** The OpenToken Not Before Tolerance name config label. */
	public static final String OPENTOKEN_NOT_BEFORE_TOLERANCE_FIELD = "Not Before Tolerance";
	/** The OpenToken Not Before Tolerance description. */
	public static final String OPENTOKEN_NOT_BEFORE_TOLERANCE_DESCRIPTION = "The amount of time (in seconds) to allow for clock skew between servers. Valid range is 0 to 3600.";

	/** The OpenToken Sesssion Cookie name config label. */
	public static final String OPENTOKEN_SESSION_COOKIE_FIELD = "Session Cookie";
	/** The OpenToken Sesssion Cookie description. */
	public static final String OPENTOKEN_SESSION_COOKIE_DESCRIPTION = "If checked, the OpenToken will be set as a session cookie (rather than a persistent cookie). Applies only if the OpenToken Transfer Method is set as 'Cookie'.";

	/** The OpenToken Secure Cookie name config label. */
	public static final String OPENTOKEN_SECURE_COOKIE_FIELD = "Secure Cookie";
	/** The OpenToken Secure Cookie description. */
	public static final String OPENTOKEN_SECURE_COOKIE_DESCRIPTION = "If checked, the OpenToken cookie will be set only if the request is on a secure channel (https). Applies only if the OpenToken Transfer Method is set as 'Cookie'.";

}
