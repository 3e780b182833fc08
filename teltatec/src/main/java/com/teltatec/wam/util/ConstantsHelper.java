/*
 * Holds the shared string values of the WAM adapter. These include the description texts of its
 * configuration fields, their defaults in *_DEFAULT twins, the labels of choice options, request
 * parameter and attribute names, and the classpath resource name that ClassHelper reads agent
 * class names from. There are no methods and no state beyond these fields. Every String here is a
 * compile-time constant, so Java copies its value into each class that reads it, and those classes
 * must be recompiled when a value changes; HTTP_URL_VALIDATOR and CIPHER_SUITES are instead built
 * once when the class initializes.
 */
package com.teltatec.wam.util;

import org.sourceid.saml20.adapter.gui.validation.impl.HttpURLValidator;

/**
 * WAM constants
 */
public class ConstantsHelper
{

    /** Field ATTR_NAME_USERID */
    public static final String ATTR_NAME_USERID = "userId";

    /**
     * Most constants here are field descriptions, not values; where a field has a default it is in
     * the matching *_DEFAULT constant.
     */
    public static final String AGENT_NAME = "The name of the agent as configured in the WAM Server.";

    /**
     * Describes the secret field only; the secret itself is never stored in this class.
     */
    public static final String AGENT_SECRET = "Shared secret key as configured in the WAM Server.";

    /**
     * The resumePath named in this text is the value of RESUME_PATH_PARAMETER below.
     */
    public static final String LOGIN_URL = "The URL for the authentication service where PingFederate should redirect the request if the WAM session cookie is unavailable in the request object. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. ";

    /**
     * This base URL is the "Base" source of the return host in WAM_RU_OPTIONS_DESC.
     */
    public static final String PF_BASE_URL_DESC = "The base URL for PingFederate. If specified, this value is used for creating the return URL if cookie provider is being used.";

    public static final String COOKIE_PROVIDER_URL_DESC = "The URL for the cookie provider where PingFederate should redirect the request if the WAM session cookie is in a separate domain. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. ";

    /**
     * The return URL sent under this parameter name can be built with CookieHelper.addParameter,
     * which URL-encodes only the value.
     */
    public static final String COOKIE_PROVIDER_TARGET_PARAMETER_DESC = "The name of parameter used to send return URL for cookie provider.";

    /**
     * The text gives false as the default, yet no FAILOVER_DEFAULT constant exists here.
     */
    public static final String FAILOVER = "If true, failover is enabled. If false (default), load balancing is enabled.";

    /**
     * The leading period matches the form CookieHelper.extractDomain returns, e.g.
     * ".corp.example".
     */
    public static final String DOMAIN_NAME = "Your domain name, preceded by a period (e.g., .corp.example).";

    public static final String COOKIE_PATH = "Path for WAM cookies.";

    public static final String ACCOUNT_LINK = "The URL for Account Linking Service. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. The local user id is obtained from WAM session cookie. ";

    
    public static final String WAM_USER_IDENTIFIER_DESC = "WAM attribute name representing a unique user identifier.";
    
    /**
     * The default value for the field described by WAM_USER_IDENTIFIER_DESC, although its name
     * does not follow the WAM_*_DEFAULT pattern of the other pairs.
     */
    public static final String SITEMINDER_USER_IDENTIFIER_DEFAULT = "USERUNIVERSALID";
    
    public static final String WAM_SESSION_PREFIX = "WAM Session Cookie Name.";

    /**
     * The default for the cookie name field described by WAM_SESSION_PREFIX;
     * CookieHelper.getCookie matches names case-sensitively, so the stored name must match
     * exactly.
     */
    public static final String WAM_SESSION_PREFIX_DEFAULT = "WAMSESSION";

    
    public static final String WAM_CLASS_NAME = "Name of specific WAM Implementation.";
    /**
     * A fully qualified class name; renaming or moving that class without updating this string
     * breaks lookups by this default.
     */
    public static final String WAM_CLASS_NAME_DEFAULT = "com.teltatec.wam.agent.OAMAgent";

    
    public static final String PROTECTED_RESOURCE = "The protected resource configured in WAM Server.";

    public static final String PROTECTED_RESOURCE_DEFAULT = "/*";
    
    public static final String ERROR_URL = "URL to redirect for error conditions.";

    
    public static final String POLICY_SERVER = "Hostname or IP address of WAM Server";


    /**
     * MIN_CONNECTION, MAX_CONNECTION and CONN_STEP describe one pool: it starts at the minimum,
     * grows by the step when connections run out, and stops at the maximum, so the defaults give
     * 1, then 2, and so on up to 15.
     */
    public static final String MIN_CONNECTION = "Number of initial connections for WAM Server";
    
    /**
     * Defaults are kept as strings, like the other field defaults; parse them before any
     * arithmetic.
     */
    public static final String MIN_CONNECTION_DEFAULT = "1";
    
    
    public static final String MAX_CONNECTION = "Maximum number of connections for WAM Server";

    /**
     * Nothing in this class ties this value to MIN_CONNECTION_DEFAULT; keep the maximum at or
     * above the minimum when changing either.
     */
    public static final String MAX_CONNECTION_DEFAULT = "15";

    public static final String WAM_AUTHZ_PORT = "Authorization Server Port";
    
    /**
     * Port defaults are strings too; each must parse to a number from 0 to 65535.
     */
    public static final String WAM_AUTHZ_PORT_DEFAULT = "44443";

    public static final String WAM_AUTHN_PORT = "Authentication Server Port";
    
    /**
     * The three server ports are distinct defaults, 44441 to 44443, one for each service.
     */
    public static final String WAM_AUTHN_PORT_DEFAULT = "44442";

    public static final String WAM_ACCT_PORT = "Accounting Server Port";
    
    public static final String WAM_ACCT_PORT_DEFAULT = "44441";
    
    
    public static final String CONN_STEP = "Number of connections to allocate when out of connections";

    public static final String CONN_STEP_DEFAULT = "1";
    
    
    public static final String WAM_TIMEOUT = "Connection Timeout--in seconds";

    /**
     * Seconds, per the WAM_TIMEOUT text.
     */
    public static final String WAM_TIMEOUT_DEFAULT = "30";
    
    public static final String DESCRIPTION_SEND_EXTENDED_ATTRIBUTE = "The method of sending extended attributes. These attributes can be sent along with the request through browser cookies, query parameters or as an encrypted token.";

	/**
	 * These four labels and SEND_PFTOKEN are the choices for the field described by
	 * DESCRIPTION_SEND_EXTENDED_ATTRIBUTE; a stored choice is compared by its exact text, so
	 * editing a label changes which values match.
	 */
	public static final String SEND_NONE = "None";

	public static final String SEND_QUERY = "Query Parameter";

	public static final String SEND_COOKIE = "Cookie";

	public static final String SEND_POST = "POST";

    /**
     * The token settings below (holder name, password, transfer method, cipher suite) describe
     * this choice.
     */
    public static final String SEND_PFTOKEN = "OpenToken";

    public static final String DESCRIPTION_PFTOKEN_HOLDER_NAME = "The name of the cookie or the request attribute that contains the OpenToken. This name should be unique for each adapter instance.";

    public static final String DESCRIPTION_PFTOKEN_PASSWORD = "The password used for encrypting extended attributes.";

    /**
     * Its choices are the three *_METHOD labels below.
     */
    public static final String DESCRIPTION_PFTOKEN_TRANSFER_METHOD = "How the OpenToken is transferred, either via a cookie, as a query parameter or through from post.";

    /**
     * These equal SEND_QUERY, SEND_COOKIE and SEND_POST; changing one spelling without its twin
     * stops values that used to match from matching.
     */
    public static final String QUERY_PARAMETER_METHOD = "Query Parameter";

    public static final String COOKIE_METHOD = "Cookie";

    public static final String POST_METHOD = "POST";

    public static final String DESCRIPTION_AUTHN_CONTEXT = "A URN or other value that indicates how the user was authenticated. This value will be included in the SAML assertion (as 'AuthenticationMethod' for SAML 1.1). Default is 'unspecified'.";

    /**
     * The SAML 2.0 "unspecified" authentication context class, which the description above names
     * as the default.
     */
    public static final String AUTHN_CONTEXT_DEFAULT = "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified";

    public static final String AUTHENTICATION_LEVEL_IDENTIFIER_DESC = "Identifier used for the Authentication Level attribute.";

    public static final String AUTHENTICATION_LEVEL_IDENTIFIER_DEFAULT = "authLevel";

    

    public static final String WAM_AGENT_CONFIG_LOCATION_DESC = "Location of agent configuration file.";

    public static final String WAM_SESSION_TOKEN_LOGGEDOFF_DESC = "Value representing a logged out session token.";

    /**
     * Written as the session cookie value when WAM_RESET_INVALID_SESSION_COOKIE_DESC is enabled,
     * per that description.
     */
    public static final String WAM_SESSION_TOKEN_LOGGEDOFF_DEFAULT = "LOGGEDOFF";


    /**
     * Charset name passed to URLEncoder in CookieHelper; UTF-8 is always supported by the JVM, so
     * encoding with it does not throw.
     */
    public static final String UTF_8_ENCODING = "UTF-8";

    /**
     * The name of the request parameter that holds the return path; LOGIN_URL,
     * COOKIE_PROVIDER_URL_DESC and ACCOUNT_LINK all redirect back to it.
     */
    public static final String RESUME_PATH_PARAMETER = "resumePath";

    public static final String PARTNER_IDP_ENTITY_ID_PARAMETER = "partnerIdpEntityId";

    /**
     * One validator instance shared by every user of this class.
     */
    public static final HttpURLValidator HTTP_URL_VALIDATOR = new HttpURLValidator();
    /**
     * The trailing slash is needed because WAM_AGENT_CLASS_DESCRIPTOR appends its name directly;
     * without it the resource would be "PF-INFwam-agent-plugin" and no descriptor would be found.
     */
    public static final String PF_INF = "PF-INF/";
    /**
     * Resolves to "PF-INF/wam-agent-plugin". ClassLoader resource names take no leading "/", and
     * ClassHelper.parseItUp expects this name right after "!/" in jar URLs.
     */
    public static final String WAM_AGENT_CLASS_DESCRIPTOR = PF_INF + "wam-agent-plugin";

    public static final String WAM_AUTH_SCHEME_SECRET_DESCRIPTION = "This is the shared secret between the adapter and custom authentication scheme deployed on WAM server.";
    public static final String REPAD_BASE64_DESC = "Check this box to repad the token string for Base64 encoding (if required).";

    public static final String RSA_SERVER_DESC = "Hostname or IP address of RSA AM Dispatcher Server";
    public static final String WAM_RSA_SERVER_DISPATCHER_PORT = "Dispatcher Server Port";
    public static final String WAM_RSA_SERVER_DISPATCHER_PORT_DEFAULT = "5608";
    /**
     * The mode is entered as its number, 0, 1 or 2; only 2 (SSL_AUTH) needs the keystore and key
     * settings that follow.
     */
    public static final String RSA_SERVER_AUTH_DESC = "The Authentication mode of the RSA Server, Clear=0, SSL_ANON=1, SSL_AUTH=2";
    public static final String RSA_SERVER_KEYSTORE_PATH_DESC = "Location of keystore file";
    public static final String RSA_SERVER_KEYSTORE_PASSWORD_DESC = "Keystore Password";
    public static final String RSA_SERVER_KEY_ALIAS_DESC = "Key Alias";
    public static final String RSA_SERVER_KEY_PASSWORD_DESC = "Key Password";
    /**
     * RSA timeouts are in milliseconds, unlike WAM_TIMEOUT, which is in seconds; a value copied
     * between the two is off by a factor of 1000.
     */
    public static final String RSA_SERVER_TIMEOUT_DESC = "Timeout(in milliseconds) for server connection";
    public static final String RSA_SERVER_RETRIES_DESC = "Global Setting: should be set to the same value across all defined servers";


    //WAM Cookie Attributes
    public static final String WAM_IS_HTTP_ONLY_DESC = "Enable this to set WAM Cookie as HttpOnly";
    public static final String WAM_IS_SECURE_DESC = "Enable this to set WAM Cookie as secure";

    /**
     * The choices for this field are the entries of CIPHER_SUITES below.
     */
    public static final String CIPHER_SUITE_DESC = "The algorithm, cipher mode, and key size that should be used for encrypting the token.";
    /**
     * Labels give algorithm, key size in bits and mode; e.g. AES-256/CBC is AES with a 256-bit key
     * in CBC mode.
     */
    public static final String CIPHER_SUITES[] = new String[] {"Null", "AES-256/CBC", "AES-128/CBC","3DES-168/CBC"};
    public static final String AUTHENTICATION_SERVICE_URL_DESC = "The URL to which the user is redirected for an SSO event. This URL overrides the Target Resource which is sent as a parameter to the Authentication Service.";

    public static final String PER_ADAPTER_SLO_URL_DESC = "The URL to which a user is redirected for a SLO event.";
	/**
	 * An attribute name, unlike the description strings around it.
	 */
	public static final String ATTR_WAM_TOKEN = "wamSessionToken";
	
    /**
     * When unchecked, the session token can still reach the target through the OpenToken, as
     * WAM_SET_TOKEN_EXTENDED_DESC describes.
     */
    public static final String WAM_SET_BROWSER_COOKIE_DESC = "If unchecked, the WAM Cookie will not be set in the browser.";

    /**
     * This flag takes effect only when the SEND_PFTOKEN choice is selected.
     */
    public static final String WAM_SET_TOKEN_EXTENDED_DESC = "If checked, the WAM session token is added to extended attributes within OpenToken, This flag is only used if extended attributes are being sent through OpenToken.";

	public static final String ENCODE_TOKEN_DESC = "Check this box to url encode token string (if required).";
	
	/**
	 * Both session timeouts are in seconds and are only passed on; this class does not use them
	 * itself.
	 */
	public static final String WAM_SESSION_IDLE_TIMEOUT_DESC = "IDLE Timeout (in seconds). This value can be used by the specific plugin while creating session.";
	public static final String WAM_SESSION_MAX_TIMEOUT_DESC = "MAX Timeout (in seconds). This value can be used by the specific plugin while creating session.";

    /**
     * The form login settings below take effect only when this box is checked.
     */
    public static final String WAM_CREATE_FORM_LOGIN_TOKEN_DESC = "Check to create a Form Login Token (e.g. ObFormLoginCookie).";
    public static final String WAM_FORM_LOGIN_COOKIE_NAME_DESC = "Name of Form Login Cookie (e.g. ObFormLoginCookie).";
    /**
     * WAM_CREATE_FORM_LOGIN_COOKIE_FOR_HOST_DESC can make this domain be ignored in favour of the
     * request host.
     */
    public static final String WAM_FORM_LOGIN_COOKIE_DOMAIN_DESC = "The domain for the Form Login Cookie.";
    public static final String WAM_FORM_LOGIN_COOKIE_PATH_DESC = "The path for the Form Login Cookie (e.g. '/')";
    public static final String WAM_FORM_LOGIN_COOKIE_IS_SECURE_DESC = "If checked, the Form Login Cookie will have the 'secure' flag set.";
    public static final String WAM_FORM_LOGIN_COOKIE_IS_HTTP_ONLY_DESC = "If checked, the Form Login Cookie will have the 'httpOnly' flag set.";
    /**
     * Offers only cookie and query parameter, unlike DESCRIPTION_PFTOKEN_TRANSFER_METHOD, which
     * also allows POST.
     */
    public static final String WAM_FORM_LOGIN_TOKEN_TRANSFER_METHOD_DESC = "How the Form Login Token is transferred, either via a cookie or as a query parameter.";

    public static final String WAM_RESET_INVALID_SESSION_COOKIE_DESC = "If checked, invalid session cookie will be set to the configured logged-off value before redirecting to Login URL.";
    /**
     * Using the request host is like leaving the cookie domain unset in CookieHelper.setCookie,
     * which scopes the cookie to that host alone.
     */
    public static final String WAM_CREATE_FORM_LOGIN_COOKIE_FOR_HOST_DESC = "If checked, the Form Login Cookie will be created for the host name in the request ignoring the Domain name provided above. Enabling this assumes that the WAM provider and PF are under same host name.";
    
    /**
     * The concatenated text has a newline after the first sentence and four spaces before each
     * later option.
     */
    public static final String WAM_RU_OPTIONS_DESC = "Determines how \"ru\" URL is derived:"
			+ "\n\"Base\": Full path using RH from 'PF BASE URL'; "
			+ "    \"Request\": Full path using RH from HTTP request; "
			+ "    \"Relative\": Use relative (no RH added)";

}
