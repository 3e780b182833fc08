/*
 * Holds string constants fixed at compile time. Most are the display labels of single settings or
 * of table columns, and a few groups are the option texts those settings can hold, such as the
 * ways to send attributes or tokens and the ru URL choices. A stored setting is matched against
 * these with equals, and where two constants share the same text they match the same setting.
 */
package com.teltatec.wam.sdk;

/**
 * A number of different constants used by the WAM Adapter.
 */

public class WAMConstants
{
    /**
     * WAM Connection Field identifiers.
     */
    public final static String WAM_AGENT_CONFIG_LOCATION_FIELD =
            "Agent Config Location";
    /**
     * Being compile-time constants, these literals are copied into the classes that read them, so
     * a changed value takes effect there only after those classes are recompiled.
     */
    public final static String WAM_AGENT_NAME_FIELD="Agent Name";
    public final static String WAM_AGENT_SECRET_FIELD="Agent Secret";
    public final static String WAM_FAILOVER_FIELD="Failover";
    public final static String DOMAIN_NAME_FIELD="Domain Name";
    public final static String COOKIE_PATH_FIELD="Cookie Path";
    public final static String LOGIN_URL_FIELD="Login URL";
    public final static String PF_BASE_URL_FIELD="PingFederate Base URL";
    public final static String COOKIE_PROVIDER_URL_FIELD="Cookie Provider URL";
    public final static String COOKIE_PROVIDER_TARGET_PARAMETER_FIELD="Cookie Provider Target Parameter";
    public final static String AUTHENTICATION_SERVICE_URL_FIELD =
            "Authentication Service URL";
    public final static String PER_ADAPTER_SLO_URL_FIELD = "Per-Adapter SLO URL";
    public final static String ACCOUNT_LINK_SERVICE_FIELD="Account Link Service";
    public final static String WAM_USER_IDENTIFIER_FIELD="User Identifier";
    public final static String WAM_SESSION_TOKEN_NAME_FIELD="Session Token Name";
    /**
     * The label text differs from the constant's name, so a lookup by label must use "WAM Plug-in
     * Type", not anything built from the identifier.
     */
    public final static String WAM_AGENT_CLASS_NAME_FIELD="WAM Plug-in Type";
    public final static String WAM_PROTECTED_RESOURCE_FIELD="Protected Resource";

    public static final String ERROR_URL_FIELD="Error URL";
    /**
     * Names the server table, grouped with the Hostname through Connection Timeout labels that
     * follow.
     */
    public final static String WAM_SERVER_TABLE_NAME = "WAM Server";
    public final static String WAM_SERVER_NAME_FIELD="Hostname";
    public static final String WAM_MIN_CONNECTION_FIELD = "Min Connection";
    public static final String WAM_MAX_CONNECTION_FIELD = "Max Connection";
    public static final String WAM_AUTHZ_PORT_FIELD = "Authz Port";
    public static final String WAM_AUTHN_PORT_FIELD = "Authn Port";
    public static final String WAM_ACCT_PORT_FIELD = "Acct Port";
    public static final String WAM_CONN_STEP_FIELD = "Connection Step";
    public static final String WAM_TIMEOUT_FIELD = "Connection Timeout";
  
    public static final String SEND_EXTENDED_ATTRIBUTE_FIELD =
            "Send extended attributes";

    /**
     * Option texts for the Send extended attributes setting. Query Parameter, Cookie and POST are
     * identical to QUERY_PARAMETER_METHOD, COOKIE_METHOD and POST_METHOD, so an equals check
     * against either constant of a pair gives the same answer.
     */
    public static final String SEND_NONE = "None";
    public static final String SEND_QUERY = "Query Parameter";
    public static final String SEND_COOKIE = "Cookie";
    public static final String SEND_POST = "POST";
    public static final String SEND_OPENTOKEN = "OpenToken";		

    public static final String OPENTOKEN_HOLDER_NAME_FIELD = "OpenToken Name";
    public static final String OPENTOKEN_PASSWORD_FIELD = "OpenToken Password";
    public static final String OPENTOKEN_TRANSFER_METHOD_FIELD =
            "OpenToken Transfer Method";
    /**
     * Transfer method texts. None and OpenToken from the send options have no counterpart among
     * these three.
     */
    public static final String QUERY_PARAMETER_METHOD = "Query Parameter";
    public static final String COOKIE_METHOD = "Cookie";
    public static final String POST_METHOD = "POST";

    public static final String AUTHN_CONTEXT_FIELD = "Authentication Context";
    public static final String WAM_AUTHENTICATION_LEVEL_IDENTIFIER_FIELD =
            "Authentication Level Identifier";

    public static final String WAM_SESSION_TOKEN_LOGGEDOFF_FIELD =
            "Session Token LOGGEDOFF Value";
    public static final String WAM_AUTH_SCHEME_SECRET_FIELD =
            "Authentication Scheme Secret";

    /**
     * The label reads Repad Token String, not the Base64 wording of the identifier; equals is case
     * and space sensitive, so lookups must use this exact text.
     */
    public static final String WAM_REPAD_BASE64_FIELD =
            "Repad Token String";

    public static final String WAM_RSA_SERVER_TABLE_NAME =
            "RSA AM Dispatcher Server";
    /**
     * Same text as WAM_SERVER_NAME_FIELD, so only the table it is read from tells the two apart.
     */
    public static final String WAM_RSA_SERVER_NAME_FIELD = "Hostname";

    public static final String WAM_RSA_SERVER_DISPATCHER_PORT_FIELD =
            "Dispatcher Port";

    public static final String WAM_RSA_SERVER_AUTH_FIELD =
            "Authentication Type";

    // Certificate Configuration
    public static final String WAM_RSA_SERVER_KEYSTORE_PATH_FIELD =
            "Keystore Path";
    public static final String WAM_RSA_SERVER_KEYSTORE_PASSWORD_FIELD =
            "Keystore Password";
    public static final String WAM_RSA_SERVER_KEY_ALIAS_FIELD = "Key Alias";
    public static final String WAM_RSA_SERVER_KEY_PASSWORD_FIELD =
            "Key Password";

    // Timeout/Retries Configuration
    public static final String WAM_RSA_SERVER_TIMEOUT_FIELD = "Timeout";
    public static final String WAM_RSA_SERVER_RETRIES_FIELD = "Retries";

    public static final String WAM_IS_HTTP_ONLY_FIELD = "HttpOnly";
    public static final String WAM_IS_SECURE_FIELD = "Secure";

    public static final String CIPHER_SUITE_FIELD =
            "OpenToken Cipher Suite";

    public static final String WAM_SET_BROWSER_COOKIE_FIELD =
            "Set WAM Cookie";
    public static final String WAM_SET_TOKEN_EXTENDED_FIELD =
            "Add WAM Token";
    /**
     * Unlike the labels around it, its text is written exactly like its identifier, in capitals
     * with underscores.
     */
    public static final String WAM_CLIENT_IP_ADDRESS =
            "WAM_CLIENT_IP_ADDRESS";

    public static final String ENCODE_TOKEN_FIELD = "Encode Token";

    // WAM Session Timeout
    public static final String WAM_SESSION_IDLE_TIMEOUT = "IDLE Timeout";
    public static final String WAM_SESSION_MAX_TIMEOUT = "MAX Timeout";

    // Form Login Token Creation Configuration fields
    public static final String WAM_CREATE_FORM_LOGIN_TOKEN_FIELD =
            "Create Form Login Token";
    public static final String WAM_FORM_LOGIN_COOKIE_NAME_FIELD =
            "Form Login Cookie Name";
    public static final String WAM_FORM_LOGIN_COOKIE_DOMAIN_FIELD =
            "Form Login Cookie Domain";
    public static final String WAM_FORM_LOGIN_COOKIE_PATH_FIELD =
            "Form Login Cookie Path";
    public static final String WAM_FORM_LOGIN_COOKIE_IS_SECURE_FIELD =
            "Form Login Cookie is Secure";
    public static final String WAM_FORM_LOGIN_COOKIE_IS_HTTP_ONLY_FIELD =
            "Form Login Cookie is HTTP Only";
    public static final String WAM_FORM_LOGIN_TOKEN_TRANSFER_METHOD_FIELD =
            "Form Login Token Transfer Method";
    /**
     * The lowercase i in invalid is part of the label, and a case-sensitive match must keep it.
     */
    public static final String WAM_RESET_INVALID_SESSION_COOKIE_FIELD =
            "Reset invalid Session Cookie";
    public static final String WAM_CREATE_FORM_LOGIN_COOKIE_FOR_HOST_FIELD =
            "Create Form Login Cookie for Host";

    /**
     * Label of the ru URL setting, whose value is one of the three texts that follow: Base,
     * Request or Relative.
     */
    public static final String WAM_RU_OPTIONS_FIELD = "ru URL";
    public static final String RU_OPTION_RH_FROM_BASE = "Base";
    public static final String RU_OPTION_RH_FROM_HTTP = "Request";
    public static final String RU_OPTION_NO_RH = "Relative";
}
