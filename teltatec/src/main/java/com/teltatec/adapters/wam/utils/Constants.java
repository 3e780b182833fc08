package com.teltatec.adapters.wam.utils;

import org.sourceid.saml20.adapter.gui.validation.impl.HttpURLValidator;

/**
 * Collection of constants related to the WAM adapter.
 * 
 */
public class Constants {

	/** The attribute for the user Identifier. */
	public static final String ATTR_NAME_USERID = "userId";

	/** Describes agent name. */
	public static final String AGENT_NAME = "The name of the agent as configured in the WAM Server.";

	/** Describes agent shared secret. */
	public static final String AGENT_SECRET = "Shared secret key as configured in the WAM Server.";

	/** Describes the login service URL. */
	public static final String LOGIN_URL = "The URL for the authentication service where PingFederate should redirect the request if the WAM session cookie is unavailable in the request object. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. ";

	/**
	 * Help text for the optional PingFederate base URL field. Its wording ties the value to
	 * building the return URL for the cookie provider, so keep it in step with
	 * COOKIE_PROVIDER_URL_DESC and COOKIE_PROVIDER_TARGET_PARAMETER_DESC. Like every String
	 * constant here with a literal value, it is copied into the classes that use it when they are
	 * compiled, so those classes need recompiling after a change.
	 */
	public static final String PF_BASE_URL_DESC = "The base URL for PingFederate. If specified, this value is used for creating the return URL if the Cookie Provider URL is specified.";

	/** Describes the cookie provider service URL. */
	public static final String COOKIE_PROVIDER_URL_DESC = "The URL for the cookie provider where PingFederate should redirect the request if the WAM session cookie is in a separate domain. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. ";

	/** The target URL param for cookie provider. */
	public static final String COOKIE_PROVIDER_TARGET_PARAMETER_DESC = "The name of parameter used to send the return URL for cookie provider.";

	/** Will Failover or load balance the resource */
	public static final String FAILOVER = "If true, failover is enabled. If false (default), load balancing is enabled.";

	/**
	 * This field is used during the configuration of the Cookie Provider. WAM
	 * cookies will be shared across this domain.
	 */
	public static final String DOMAIN_NAME = "Your domain name, preceded by a period (e.g., .company.example).";

	/** Indicates the path for the WAM cookies. */
	public static final String COOKIE_PATH = "Path for WAM cookies.";

	/** Desribes the account linking service. */
	public static final String ACCOUNT_LINK = "The URL for Account Linking Service. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. The local user id is obtained from WAM session cookie. ";

	/** Describes userId attribute used for token creation. */
	public static final String WAM_USER_IDENTIFIER_DESC = "WAM attribute name representing a unique user identifier.";

	/**
	 * Default name used during token creation and attribute retrieval.
	 */
	public static final String SITEMINDER_USER_IDENTIFIER_DEFAULT = "USERUNIVERSALID";

	/** Describes the WAM Session prefix. */
	public static final String WAM_SESSION_PREFIX = "WAM Session Cookie Name.";

	/** Default value of WAM Session Prefix. */
	public static final String WAM_SESSION_PREFIX_DEFAULT = "WAMSESSION";

	/** Describes the WAM Class name. */
	public static final String WAM_CLASS_NAME = "Name of specific WAM Implementation.";

	/** Class name of default WAM Implementation. */
	public static final String WAM_CLASS_NAME_DEFAULT = "com.teltatec.wam.agent.OAMAgent";

	/** Describes Protected resource. */
	public static final String PROTECTED_RESOURCE = "The protected resource configured in WAM Server.";

	/** The default Protected resource. */
	public static final String PROTECTED_RESOURCE_DEFAULT = "/*";

	/** The error url. */
	public static final String ERROR_URL = "URL to redirect for error conditions.";
	
	/** The policy servers configuration description. */
	public static final String POLICY_SERVER = "Hostname or IP address of WAM Server";

	/** The min connections configuration description. */
	public static final String MIN_CONNECTION = "Number of initial connections for WAM Server";

	/** The min connection default value. */
	public static final String MIN_CONNECTION_DEFAULT = "1";
	
	/** The max connections configuration description. */
	public static final String MAX_CONNECTION = "Maximum number of connections for WAM Server";

	/** The default max connection value. */
	public static final String MAX_CONNECTION_DEFAULT = "15";

	/** The WAM AuthZ server port description */
	public static final String WAM_AUTHZ_PORT = "Authorization Server Port";

	/** The default WAM AuthZ port */
	public static final String WAM_AUTHZ_PORT_DEFAULT = "44443";

	/** The WAM AuthN server port description */
	public static final String WAM_AUTHN_PORT = "Authentication Server Port";

	/** The default WAM AuthN port */
	public static final String WAM_AUTHN_PORT_DEFAULT = "44442";

	/** The WAM Accounting server port description */
	public static final String WAM_ACCT_PORT = "Accounting Server Port";

	/** The default WAM Accounting Port */
	public static final String WAM_ACCT_PORT_DEFAULT = "44441";

	/** The connection step description */
	public static final String CONN_STEP = "Number of connections to allocate when out of connections";

	/** The default connection step */
	public static final String CONN_STEP_DEFAULT = "1";

	/** The WAM timeout configuration description. */
	public static final String WAM_TIMEOUT = "Connection Timeout--in seconds";

	/** The default WAM timeout. */
	public static final String WAM_TIMEOUT_DEFAULT = "30";
	
	/** Describes the method used to send extended attributes. */
	public static final String DESCRIPTION_SEND_EXTENDED_ATTRIBUTE = "The method of sending extended attributes. These attributes can be sent along with the request through browser cookies, query parameters or as an encrypted token.";

	/** Method name for not sending extended attributes. */
	public static final String SEND_NONE = "None";

	/** Method name for sending extended attributes through query params. */
	public static final String SEND_QUERY = "Query Parameter";

	/** Method name for sending extended attribtes through browser cookie. */
	public static final String SEND_COOKIE = "Cookie";

	/** Method name for sending POST message. */
	public static final String SEND_POST = "POST";

	/** Method name for sending extended attribtes through OpenToken. */
	public static final String SEND_PFTOKEN = "OpenToken";

	/** Describes the OpenToken holder. */
	public static final String DESCRIPTION_PFTOKEN_HOLDER_NAME = "The name of the cookie or the request attribute that contains the OpenToken. This name should be unique for each adapter instance.";

	/** Describes the OpenToken password. */
	public static final String DESCRIPTION_PFTOKEN_PASSWORD = "The password used for encrypting extended attributes.";

	/** Describes the OpenToken transfer method. */
	public static final String DESCRIPTION_PFTOKEN_TRANSFER_METHOD = "How the OpenToken is transferred, either via a cookie, as a query parameter or through from post.";

	/** The name of the query parameter method. */
	public static final String QUERY_PARAMETER_METHOD = "Query Parameter";

	/** The name of the cookie method. */
	public static final String COOKIE_METHOD = "Cookie";

	/** The name of the POST method. */
	public static final String POST_METHOD = "POST";

	/** Describes the authentication context */
	public static final String DESCRIPTION_AUTHN_CONTEXT = "A URN or other value that indicates how the user was authenticated. This value will be included in the SAML assertion (as 'AuthenticationMethod' for SAML 1.1). Default is 'unspecified'.";

	/**
	 * The default authentication context. This maps to the value in the unspecified schema.
	 */
	public static final String AUTHN_CONTEXT_DEFAULT = "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified";

	/** Identifier used for the authentication level. */
	public static final String AUTHENTICATION_LEVEL_IDENTIFIER_DESC = "Identifier used for the Authentication Level attribute.";

	/** Default identifier used for authentication level. */
	public static final String AUTHENTICATION_LEVEL_IDENTIFIER_DEFAULT = "authLevel";

	/** Desribes the location where the agent reads the agent configuration file. */
	public static final String WAM_AGENT_CONFIG_LOCATION_DESC = "Location of agent configuration file.";

	/** Describes the logged out session token value. */
	public static final String WAM_SESSION_TOKEN_LOGGEDOFF_DESC = "Value representing a logged out session token.";

	/** Default logged out session token value */
	public static final String WAM_SESSION_TOKEN_LOGGEDOFF_DEFAULT = "LOGGEDOFF";

	/** The encoding used for converting from URLEncoded string. */
	public static final String UTF_8_ENCODING = "UTF-8";

	/** The parameter name to return to the resume URL after SSO. */
	public static final String RESUME_PATH_PARAMETER = "resumePath";

	/** The partnerId Entity parameter name */
	public static final String PARTNER_IDP_ENTITY_ID_PARAMETER = "partnerIdpEntityId";

	/** URL Validator used for validation of Cookie Provider URL */
	public static final HttpURLValidator HTTP_URL_VALIDATOR = new HttpURLValidator();
	/**
	 * The directory, relative to the jar, of the plugin descriptors.
	 */
	public static final String PF_INF = "PF-INF/";

	/**
	 * The name of the WAM agent descriptor, located in the PF-INF directory.
	 */
	public static final String WAM_AGENT_CLASS_DESCRIPTOR = PF_INF + "wam-agent-plugin";

	/** Enter the same token shared secret as configured on the custom Authentication Scheme deployed on WAM server */
	public static final String WAM_AUTH_SCHEME_SECRET_DESCRIPTION = "This is the shared secret between the adapter and custom authentication scheme deployed on WAM server.";

	/** Describes the Base 64 Repad field. */
	public static final String REPAD_BASE64_DESC = "Check this box to repad the token string for Base64 encoding (if required).";

	/**
	 * RSA Adapter Config Constants
	 */

	/** The RSA server configuration description. */
	public static final String RSA_SERVER_DESC = "Hostname or IP address of RSA AM Dispatcher Server";

	/** The RSA dispatcher server port description */
	public static final String WAM_RSA_SERVER_DISPATCHER_PORT = "Dispatcher Server Port";

	/** The default RSA dispatcher port */
	public static final String WAM_RSA_SERVER_DISPATCHER_PORT_DEFAULT = "5608";

	/** The Authentication mode of the RSA Server, Clear=0, SSL_ANON=1, SSL_AUTH=2 */
	public static final String RSA_SERVER_AUTH_DESC = "The Authentication mode of the RSA Server, Clear=0, SSL_ANON=1, SSL_AUTH=2";

	/** Keystore path */
	public static final String RSA_SERVER_KEYSTORE_PATH_DESC = "Location of keystore file";

	/** Keystore password */
	public static final String RSA_SERVER_KEYSTORE_PASSWORD_DESC = "Keystore Password";

	/** Key alias */
	public static final String RSA_SERVER_KEY_ALIAS_DESC = "Key Alias";

	/** Key password */
	public static final String RSA_SERVER_KEY_PASSWORD_DESC = "Key Password";

	/** Timeout */
	public static final String RSA_SERVER_TIMEOUT_DESC = "Timeout(in milliseconds) for server connection";

	/**
	 * Help text for the HttpOnly option on the WAM session cookie. A cookie with the HttpOnly
	 * attribute is still sent with each request but cannot be read by page scripts through
	 * document.cookie. Enabling it therefore does not stop the cookie from reaching the
	 * WAM-protected services that depend on it.
	 */
	public static final String WAM_IS_HTTP_ONLY_DESC = "Enable this to set WAM Cookie as HttpOnly.";

	/**
	 * Help text for the Secure option on the WAM session cookie. Browsers only return a Secure
	 * cookie over HTTPS. If this is enabled while PingFederate or the protected services are
	 * reached over plain HTTP, the cookie is not sent and the WAM session is not seen.
	 */
	public static final String WAM_IS_SECURE_DESC = "Enable this to set WAM Cookie as secure.";

	/** The algorithm, cipher mode, and key size that should be used for encrypting the token. */
	public static final String CIPHER_SUITE_DESC = "The algorithm, cipher mode, and key size that should be used for encrypting the token.";

	/**
	 * The set of cipher suites available for encryption.
	 */
	public static final String[] CIPHER_SUITES = { "Null", "AES-256/CBC", "AES-128/CBC", "3DES-168/CBC" };

	/**
	 * Help text for the authentication service URL. The two literals are joined at compile time
	 * into a single constant string. The space before the closing quote of the first part keeps
	 * "overrides" and "the" from running together, so keep it when rewording either half.
	 */
	public static final String AUTHENTICATION_SERVICE_URL_DESC = "The URL to which the user is redirected for an SSO event. This URL overrides "
			+ "the Target Resource which is sent as a parameter to the Authentication Service.";

	/** The attribute name representing a wamSessionToken. */
	public static final String ATTR_WAM_TOKEN = "wamSessionToken";

	/** Describes whether the WAM cookie is set in the browser. */
	public static final String WAM_SET_BROWSER_COOKIE_DESC = "If unchecked, the WAM Cookie will not be set in the browser.";

	/** Will set the WAM Token in extended parameters. */
	public static final String WAM_SET_TOKEN_EXTENDED_DESC = "If checked, the WAM session token is added to extended attributes within OpenToken. This flag is only used if "
			+ "extended attributes are being sent through OpenToken.";

}
