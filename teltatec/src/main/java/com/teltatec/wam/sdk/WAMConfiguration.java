package com.teltatec.wam.sdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class containing the WAM connection specific configuration information.
 */

public class WAMConfiguration implements Cloneable {

    // Adapter access information
    private String agentName = null;
    /**
     * Included in equals and hashCode, but toString prints only a fixed mask in its place.
     */
    private String agentSecret = null;
    private String agentConfigLocation = null;
    private String loginURL = null;
    private String pfBaseURL = null;
    private String cookieProviderURL = null;
    private String cookieProviderTargetParameter = null;
    private String authServiceURL = null;
    private String perAdapterSLORedirectURL = null;
    /**
     * Every Boolean setting here starts as null rather than false, so null means never set;
     * unboxing it into a boolean throws NullPointerException.
     */
    private Boolean failover = null;

    private String domainName = null;
    private String cookiePath = null;
    private String accountLink = null;
    private String userIdentifier = null;
    private String protectedResource = null;

    private String errorURL = null;

    /**
     * Package-private, unlike the other fields. Each map describes one server. equals compares
     * these lists element by element, so the same servers in another order make two configurations
     * unequal.
     */
    List<HashMap<String, String>> wamServers = null;
    List<HashMap<String, String>> rsaServers = null;

    private String sendExtendedAttributes = null;
    private String opentokenName = null;
    private String opentokenPassword = null;
    private String opentokenTransferMethod = null;
    private Integer opentokenCipherSuite = null;

    private String wamSessionTokenName = null;

    private String authnContext = null;
    private String authLevelIdentifier = null;
    private String wamClassName = null;

    private String wamSessionTokenLoggedOff = null;
    private String wamAuthSchemeSecret = null;

    private Boolean rePadBase64 = null;
    private Boolean isHttpOnly = null;
    private Boolean isSecure = null;

    private Boolean setWAMCookie = null;
    private Boolean addWAMTokenInOpenToken = null;
    private Boolean encodeToken = null;

    // IDLE Timeout
    private long idleTimeout = -1;
    // MAX Timeout
    private long maxTimeout = -1;
    
    // Request headers, kept per thread: one configuration serves every request at once, and each
    // request sees only the headers set while serving it
    private final ThreadLocal<Map<String, String>> requestHeaders = new ThreadLocal<Map<String, String>>();

    // Form Login Token Creation Configuration
    private Boolean createFormLoginToken = null;
    private String formLoginCookieName = null;
    private String formLoginCookieDomain = null;
    private String formLoginCookiePath = null;
    private Boolean formLoginCookieIsSecure = null; 
    private Boolean formloginCookieIsHttpOnly = null;
    private String formLoginTokenTransferMethod = null;
    private Boolean resetInvalidSessionCookie = null;
    private Boolean useRHFromPFBaseURL = null;
    private Boolean useRHFromHTTPRequest = null;
    private Boolean useRelativeNoRH = null;
    private Boolean createLoginCookieUnderHost = null;
    
    /**
     * Identity rests on six fields only: agent name, agent secret, agent config location, both
     * server lists and the class name. Two configurations that differ only in URLs, cookies,
     * tokens or timeouts compare equal. Any field added here must also be added to hashcode().
     */
    public boolean equals(Object aThat) {
        if (this == aThat) return true;
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if ((aThat instanceof WAMConfiguration) == false) return false;
        WAMConfiguration that = (WAMConfiguration) aThat;
        return
            areEqual(this.agentName, that.agentName) && 
            areEqual(this.agentSecret, that.agentSecret) && 
            areEqual(this.agentConfigLocation, that.agentConfigLocation) &&
            areEqual(this.wamServers, that.wamServers) &&
            areEqual(this.rsaServers, that.rsaServers) &&
            areEqual(this.wamClassName, that.wamClassName);

    }

    /**
     * Two nulls are equal and null against a value is not. Otherwise the first value's own equals
     * decides.
     */
    private boolean areEqual(Object aThis, Object aThat) {
        return aThis == null ? aThat == null : aThis.equals(aThat);
    }

    /**
     * Lower-case helper that hashCode() delegates to. It must hash exactly the fields compared in
     * equals. Each term is added rather than chained, so the result ignores which field holds a
     * value: agentName "a" with agentSecret "b" hashes the same as the reverse. With all six
     * fields null the result is 1. Sums that overflow wrap silently, which does no harm to a hash.
     */
    public int hashcode() {
        int hash = 1;
        // Example: agentName "a" with every other field null adds 31 * 97 = 3007, giving 3008.
        hash = hash + (31 * (this.agentName == null ? 0 : this.agentName.hashCode()));
        hash = hash + (31 * (this.agentSecret == null ? 0 : this.agentSecret.hashCode()));
        hash = hash + (31 * (this.agentConfigLocation == null ? 0 : this.agentConfigLocation.hashCode()));
        hash = hash + (31 * (this.wamServers == null ? 0 : this.wamServers.hashCode()));
        hash = hash + (31 * (this.rsaServers == null ? 0 : this.rsaServers.hashCode()));
        hash = hash + (31 * (this.wamClassName == null ? 0 : this.wamClassName.hashCode()));
        return hash;
    }

    /**
     * Overrides Object.hashCode by forwarding to hashcode(), so configurations that are equal also
     * hash alike.
     */
    @Override
    public int hashCode() {
        return hashcode();
    }

    public String toString() {
        // StringBuffer locks on each append. This buffer never leaves the method, so that locking
        // has no effect here.
        StringBuffer buf = new StringBuffer();

        buf.append("\n----------  WAMData ----------\n");
        buf.append("wamSessionTokenName: " + wamSessionTokenName + "\n");
        buf.append("agentName: " + agentName + "\n");
        // A fixed mask replaces the secret, so neither its value nor its length reaches the
        // output.
        buf.append("agentSecret: ******\n");
        buf.append("agentConfigLocation: " + agentConfigLocation + "\n");
        buf.append("loginURL: " + loginURL + "\n");
        buf.append("pfBaseURL: " + pfBaseURL + "\n");
        buf.append("cookieProviderURL: " + cookieProviderURL + "\n");
        buf.append("cookieProviderTargetParameter: " + cookieProviderTargetParameter + "\n");
        buf.append("authServiceURL: " + authServiceURL + "\n");
        buf.append("perAdapterSLORedirectURL: " + perAdapterSLORedirectURL + "\n");
        buf.append("failover: " + failover + "\n");
        buf.append("domainName: " + domainName + "\n");
        buf.append("cookiePath: " + cookiePath + "\n");
        buf.append("accountLink: " + accountLink + "\n");
        buf.append("userIdentifier: " + userIdentifier + "\n");
        buf.append("protectedResource: " + protectedResource + "\n");
        buf.append("errorURL: " + errorURL + "\n");
        // The label differs from the field: wamServers prints as wamPolicyServers. Each server map
        // is printed in full through its own toString.
        buf.append("wamPolicyServers: " + wamServers + "\n");
        buf.append("rsaServers: " + rsaServers + "\n");
        buf.append("authnContext: " + authnContext + "\n");
        buf.append("authLevelIdentifier: " + authLevelIdentifier + "\n");
        buf.append("wamClassName: " + wamClassName + "\n");
        buf.append("wamSessionTokenLoggedOff: " + wamSessionTokenLoggedOff + "\n");
        // Masked the same way as agentSecret. The seven asterisks are constant and say nothing
        // about the real length.
        buf.append("wamAuthSchemeSecret: *******\n");
        buf.append("rePadBase64: " + rePadBase64 + "\n");
        buf.append("isHttpOnly: " + isHttpOnly + "\n");
        buf.append("isSecure: " + isSecure + "\n");

        buf.append("setWAMCookie: " + setWAMCookie + "\n");
        buf.append("addWAMTokenInOpenToken: " + addWAMTokenInOpenToken + "\n");
        buf.append("encodeToken: " + encodeToken + "\n");
        // Prints -1 when the timeout was never set.
        buf.append("idleTimeout: " + idleTimeout + "\n");
        buf.append("maxTimeout: " + maxTimeout + "\n");
        buf.append("requestHeaders: " + requestHeaders.get() + "\n");
        
        // Form Login Token Creation Configuration
        buf.append("createFormLoginToken: " + createFormLoginToken + "\n");
        buf.append("formLoginCookieName: " + formLoginCookieName + "\n");
        buf.append("formLoginCookieDomain: " + formLoginCookieDomain + "\n");
        buf.append("formLoginCookiePath: " + formLoginCookiePath + "\n");
        buf.append("formLoginCookieIsSecure: " + formLoginCookieIsSecure + "\n");
        buf.append("formloginCookieIsHttpOnly: " + formloginCookieIsHttpOnly + "\n");
        buf.append("formLoginTokenTransferMethod: " + formLoginTokenTransferMethod + "\n");
        // The label createObSSoCookie carries the resetInvalidSessionCookie value, so search
        // output under that label.
        buf.append("createObSSoCookie: " + resetInvalidSessionCookie + "\n");
        buf.append("useRHFromPFBaseURL: " + useRHFromPFBaseURL + "\n");
        buf.append("useRHFromHTTPRequest: " + useRHFromHTTPRequest + "\n");
        buf.append("useRelativeNoRH: " + useRelativeNoRH + "\n");
        buf.append("createLoginCookieUnderHost: " + createLoginCookieUnderHost + "\n");
        
        // Fields not appended above never appear in this text, including sendExtendedAttributes
        // and the OpenToken name, password, transfer method and cipher suite.
        return buf.toString();
    }

    /**
     * Gets the WAM Agent Name.
     */
    public String getAgentName() {
        return agentName;
    }

    /**
     * Sets the WAM Agent Name.
     */
    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    /**
     * Gets the WAM Agent Secret.
     * 
     * @return The WAM Agent Secret.
     */
    public String getAgentSecret() {
        return agentSecret;
    }

    /**
     * Sets the WAM Agent Secret.
     */
    public void setAgentSecret(String agentSecret) {
        this.agentSecret = agentSecret;
    }

    /**
     * Gets the WAM Agent Config location.
     * 
     * @return The WAM Agent Config location.
     */
    public String getAgentConfigLocation() {
        return agentConfigLocation;
    }

    /**
     * Sets the WAM Agent Config Location.
     */
    public void setAgentConfigLocation(String agentConfigLocation) {
        this.agentConfigLocation = agentConfigLocation;
    }

    /**
     * Gets the WAM Failover.
     * 
     * @return The WAM Failover.
     */
    public Boolean getFailover() {
        // Returns null when failover was never set.
        return failover;
    }

    /**
     * Sets the WAM Failover.
     */
    public void setFailover(Boolean failover) {
        this.failover = failover;
    }

    /**
     * Gets the Login URL.
     */
    public String getLoginURL() {
        return loginURL;
    }

    /**
     * Sets the Login URL.
     */
    public void setLoginURL(String loginURL) {
        this.loginURL = loginURL;
    }

    /**
     * Gets the PingFederate Base URL.
     */
    public String getPFBaseURL() {
        return pfBaseURL;
    }

    /**
     * Sets the PingFederate Base URL.
     */
    public void setPFBaseURL(String pfBaseURL) {
        this.pfBaseURL = pfBaseURL;
    }

    /**
     * Gets the Cookie Provider URL.
     */
    public String getCookieProviderURL() {
        return cookieProviderURL;
    }

    /**
     * Sets the Cookie Provider URL.
     */
    public void setCookieProviderURL(String cookieProviderURL) {
        this.cookieProviderURL = cookieProviderURL;
    }
    
    /**
     * Gets the Cookie Provider target parameter
     */
    public String getCookieProviderTargetParameter() {
        return cookieProviderTargetParameter;
    }

    /**
     * Sets the Cookie Provider target parameter
     */
    public void setCookieProviderTargetParameter(String cookieProviderTargetParameter) {
        this.cookieProviderTargetParameter = cookieProviderTargetParameter;
    }

    /**
     * Gets the Authentication Service URL.
     */
    public String getAuthServiceURL() {
        return authServiceURL;
    }

    /**
     * Sets the Authentication Service URL
     */
    public void setAuthServiceURL(String authServiceURL) {
        this.authServiceURL = authServiceURL;
    }

    /**
     * Gets the Per-Adapter SLO Redirect URL.
     */
    public String getPerAdapterSLORedirectURL() {
        return perAdapterSLORedirectURL;
    }

    /**
     * Sets the Per-Adapter SLO Redirect URL.
     */
    public void setPerAdapterSLORedirectURL(String perAdapterSLORedirectURL) {
        this.perAdapterSLORedirectURL = perAdapterSLORedirectURL;
    }

    /**
     * Gets the WAM User Identifier.
     */
    public String getUserIdentifier() {
        return userIdentifier;
    }

    /**
     * Sets the WAM User Identifier.
     */
    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Gets the Domain name.
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * Sets the Domain name.
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Gets the Account Link Service.
     */
    public String getAccountLink() {
        return accountLink;
    }

    /**
     * Sets the Account Link Service.
     */
    public void setAccountLink(String accountLink) {
        this.accountLink = accountLink;
    }

    /**
     * Gets the Cookie Path.
     */
    public String getCookiePath() {
        return cookiePath;
    }

    /**
     * Sets the Cookie Path.
     */
    public void setCookiePath(String cookiePath) {
        this.cookiePath = cookiePath;
    }

    /**
     * Gets the Protected Resource.
     */
    public String getProtectedResource() {
        return protectedResource;
    }

    /**
     * Sets the Protected Resource.
     */
    public void setProtectedResource(String protectedResource) {
        this.protectedResource = protectedResource;
    }

    /**
     * Gets the Error URL.
     */
    public String getErrorURL() {
        return errorURL;
    }

    /**
     * Sets the Error URL.
     */
    public void setErrorURL(String errorURL) {
        this.errorURL = errorURL;
    }

    /**
     * Gets the WAM Policy Server List.
     */
    public List<HashMap<String, String>> getWAMServers() {
        // Returns the stored list itself. Changing it or its maps changes what equals and hashCode
        // report for this object.
        return wamServers;
    }

    /**
     * Sets the WAM Policy Server List.
     */
    public void setWAMServers(List<HashMap<String, String>> wamServers) {
        // Keeps the caller's list by reference, so later changes the caller makes show through
        // here.
        this.wamServers = wamServers;
    }

    /**
     * Gets the RSA Server List.
     */
    public List<HashMap<String, String>> getRSAServers() {
        return rsaServers;
    }

    /**
     * Sets the RSA Server List.
     */
    public void setRSAServers(List<HashMap<String, String>> rsaServers) {
        this.rsaServers = rsaServers;
    }

    /**
     * Gets the Send Extended Attributes field.
     */
    public String getSendExtendedAttributes() {
        return sendExtendedAttributes;
    }

    /**
     * Sets the Send Extended Attributes field.
     */
    public void setSendExtendedAttributes(String sendExtendedAttributes) {
        this.sendExtendedAttributes = sendExtendedAttributes;
    }

    /**
     * Gets the OpenToken Name.
     */
    public String getOpenTokenName() {
        return opentokenName;
    }

    /**
     * Sets the OpenToken Name.
     */
    public void setOpenTokenName(String opentokenName) {
        this.opentokenName = opentokenName;
    }

    /**
     * Gets the OpenToken Password.
     */
    public String getOpenTokenPassword() {
        return opentokenPassword;
    }

    /**
     * Sets the OpenToken Password.
     */
    public void setOpenTokenPassword(String opentokenPassword) {
        this.opentokenPassword = opentokenPassword;
    }

    /**
     * Gets the OpenToken Transfer Method.
     */
    public String getOpenTokenTransferMethod() {
        return opentokenTransferMethod;
    }

    /**
     * Sets the OpenToken Transfer Method.
     */
    public void setOpenTokenTransferMethod(String opentokenTransferMethod) {
        this.opentokenTransferMethod = opentokenTransferMethod;
    }

    /**
     * Gets the WAM OpenToken Cipher Suite.
     */
    public Integer getOpenTokenCipherSuite() {
        // Integer, so the result is null when no cipher suite was set.
        return opentokenCipherSuite;
    }

    /**
     * Sets the WAM OpenToken Cipher Suite.
     */
    public void setOpenTokenCipherSuite(Integer opentokenCipherSuite) {
        this.opentokenCipherSuite = opentokenCipherSuite;
    }

    /**
     * Gets the WAM Session Token Name.
     */
    public String getWAMSessionTokenName() {
        return wamSessionTokenName;
    }

    /**
     * Sets the WAM Session Token Name.
     */
    public void setWAMSessionTokenName(String wamSessionTokenName) {
        this.wamSessionTokenName = wamSessionTokenName;
    }

    /**
     * Gets the Authentication Context.
     */
    public String getAuthnContext() {
        return authnContext;
    }

    /**
     * Sets the Authentication Context.
     */
    public void setAuthnContext(String authnContext) {
        this.authnContext = authnContext;
    }

    /**
     * Gets the Authentication Level Identifier.
     */
    public String getAuthLevelIdentifier() {
        return authLevelIdentifier;
    }

    /**
     * Sets the Authentication Level Identifier.
     */
    public void setAuthLevelIdentifier(String authLevelIdentifier) {
        this.authLevelIdentifier = authLevelIdentifier;
    }

    /**
     * Gets the WAM Agent Class Name.
     */
    public String getWAMClassName() {
        return wamClassName;
    }

    /**
     * Sets the WAM Agent Class Name.
     */
    public void setWAMClassName(String wamClassName) {
        this.wamClassName = wamClassName;
    }

    /**
     * Gets the WAM Session Token Logged Off Value.
     */
    public String getWAMSessionTokenLoggedOff() {
        return wamSessionTokenLoggedOff;
    }

    /**
     * Sets the WAM Session Token Logged Off Value.
     */
    public void setWAMSessionTokenLoggedOff(String wamSessionTokenLoggedOff) {
        this.wamSessionTokenLoggedOff = wamSessionTokenLoggedOff;
    }

    /**
     * Gets the WAM Authentication Scheme Secret.
     */
    public String getWAMAuthSchemeSecret() {
        return wamAuthSchemeSecret;
    }

    /**
     * Sets the WAM Authentication Scheme Secret.
     */
    public void setWAMAuthSchemeSecret(String wamAuthSchemeSecret) {
        this.wamAuthSchemeSecret = wamAuthSchemeSecret;
    }

    /**
     * Gets the Flag for Repad Base64 Token String.
     */
    public Boolean getRePadBase64() {
        return rePadBase64;
    }

    /**
     * Sets the Flag for Repad Base 64 Token String.
     */
    public void setRePadBase64(Boolean rePadBase64) {
        this.rePadBase64 = rePadBase64;
    }

    /**
     * Gets the IsHttpOnly flag for Cookie headers.
     */
    public Boolean isHttpOnly() {
        // Returns the wrapper, not a primitive. It is null when never set, so using it directly as
        // a condition throws NullPointerException in that case.
        return isHttpOnly;
    }

    /**
     * Sets the IsHttpOnly flag for Cookie headers.
     */
    public void setIsHttpOnly(Boolean isHttpOnly) {
        this.isHttpOnly = isHttpOnly;
    }

    /**
     * Gets the IsSecure flag for Cookie headers.
     */
    public Boolean isSecure() {
        // Null when never set, as with isHttpOnly.
        return isSecure;
    }

    /**
     * Sets the IsSecure flag for Cookie headers.
     */
    public void setIsSecure(Boolean isSecure) {
        this.isSecure = isSecure;
    }

    /**
     * Gets the Set WAM Cookie flag.
     */
    public Boolean setWAMCookie() {
        // Despite the set prefix, this no-argument overload only reads the flag. The overload
        // taking a Boolean writes it.
        return setWAMCookie;
    }

    /**
     * Sets the Set WAM Cookie flag.
     */
    public void setWAMCookie(Boolean setWAMCookie) {
        this.setWAMCookie = setWAMCookie;
    }

    /**
     * Gets the flag for adding the WAM Token to the OpenToken.
     */
    public Boolean addWAMTokenInOpenToken() {
        // The no-argument overload reads the flag. The overload taking a Boolean writes it.
        return addWAMTokenInOpenToken;
    }

    /**
     * Sets the flag for adding the WAM Token to the OpenToken.
     */
    public void addWAMTokenInOpenToken(Boolean addWAMTokenInOpenToken) {
        this.addWAMTokenInOpenToken = addWAMTokenInOpenToken;
    }

    /**
     * Gets the WAM Encode Token setting.
     */
    public Boolean isEncodeToken() {
        // Null when never set; the matching setter is named setIsEncodeToken.
        return encodeToken;
    }

    /**
     * Sets the WAM Encode Token setting.
     */
    public void setIsEncodeToken(Boolean encodeToken) {
        this.encodeToken = encodeToken;
    }

    /**
     * Sets the IDLE Session Timeout.
     */
    public void setIdleTimeout(long idleTimeout) {
        // No range check: any long, including negatives, is stored as given.
        this.idleTimeout = idleTimeout;
    }
    
    /**
     * Gets the IDLE Session Timeout
     */
    public long getIdleTimeout() {
        // Returns -1 until setIdleTimeout is called.
        return idleTimeout;
    }

    /**
     * Sets the MAX Session Timeout.
     */
    public void setMaxTimeout(long maxTimeout) {
        // No range check: any long, including negatives, is stored as given.
        this.maxTimeout = maxTimeout;
    }
    
    /**
     * Gets the MAX Session Timeout
     */
    public long getMaxTimeout() {
        // Returns -1 until setMaxTimeout is called.
        return maxTimeout;
    }
    
    /**
     * Gets the Request Headers
     */
    public Map<String, String> getRequestHeaders() {
        // The map set on this thread is returned as stored, so edits through it change what this
        // request sees.
        return requestHeaders.get();
    }

    /**
     * Sets the Request Headers
     */
    public void setRequestHeaders(Map<String, String> requestHeaders) {
        // Keeps the caller's map by reference, for the calling thread only.
        this.requestHeaders.set(requestHeaders);
    }
    
    /**
     * A copy that one request can change (protected resource, timeouts) without changing the
     * configuration the adapter shares between requests. Server lists are shared with this one.
     */
    @Override
    public WAMConfiguration clone() {
        try {
            return (WAMConfiguration) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gets the flag for whether to create form login token
     */
    public Boolean getCreateFormLoginToken() {
        return createFormLoginToken;
    }

    /**
     * Sets the flag for whether to create form login token
     */
    public void setCreateFormLoginToken(Boolean createFormLoginToken) {
        this.createFormLoginToken = createFormLoginToken;
    }
    
    /**
     * Gets the form login cookie name
     */
    public String getFormLoginCookieName() {
        return formLoginCookieName;
    }

    /**
     * Sets the form login cookie name
     */
    public void setFormLoginCookieName(String formLoginCookieName) {
        this.formLoginCookieName = formLoginCookieName;
    }
    
    /**
     * Gets the form login cookie domain
     */
    public String getFormLoginCookieDomain() {
        return formLoginCookieDomain;
    }

    /**
     * Sets the form login cookie domain
     */
    public void setFormLoginCookieDomain(String formLoginCookieDomain) {
        this.formLoginCookieDomain = formLoginCookieDomain;
    }
    
    /**
     * Gets the form login cookie path
     */
    public String getFormLoginCookiePath() {
        return formLoginCookiePath;
    }

    /**
     * Sets the form login cookie path
     */
    public void setFormLoginCookiePath(String formLoginCookiePath) {
        this.formLoginCookiePath = formLoginCookiePath;
    }
    
    /**
     * Gets the form login cookie is secure flag
     */
    public Boolean getFormLoginCookieIsSecure() {
        return formLoginCookieIsSecure;
    }

    /**
     * Sets the form login cookie is secure flag
     */
    public void setFormLoginCookieIsSecure(Boolean formLoginCookieIsSecure) {
        this.formLoginCookieIsSecure = formLoginCookieIsSecure;
    }
    
    /**
     * Gets the form login cookie HTTP only flag
     */
    public Boolean getFormloginCookieIsHttpOnly() {
        // The name uses Formlogin with a lower-case l, matching the field, unlike the other
        // formLogin accessors.
        return formloginCookieIsHttpOnly;
    }

    /**
     * Sets the form login cookie HTTP only flag
     */
    public void setFormloginCookieIsHttpOnly(Boolean formloginCookieIsHttpOnly) {
        this.formloginCookieIsHttpOnly = formloginCookieIsHttpOnly;
    }
    
    /**
     * Gets the form login token transfer method
     */
    public String getFormLoginTokenTransferMethod() {
        return formLoginTokenTransferMethod;
    }

    /**
     * Sets the form login token transfer method
     */
    public void setFormLoginTokenTransferMethod(String formLoginTokenTransferMethod) {
        this.formLoginTokenTransferMethod = formLoginTokenTransferMethod;
    }
    
    /**
     * Gets the flag for resetting an invalid session cookie
     */
    public Boolean getResetInvalidSessionCookie() {
        return resetInvalidSessionCookie;
    }

    /**
     * Sets the flag for resetting an invalid session cookie
     */
    public void setResetInvalidSessionCookie(Boolean resetInvalidSessionCookie) {
        this.resetInvalidSessionCookie = resetInvalidSessionCookie;
    }
    
    /**
     * Returns useRHFromPFBaseURL flag. 
     */
    public Boolean getUseRHFromPFBaseURL() {
        return useRHFromPFBaseURL;
    }

    /**
     * Sets the useRHFromPFBaseURL flag.
     */
    public void setUseRHFromPFBaseURL(Boolean useRHFromPFBaseURL) {
        this.useRHFromPFBaseURL = useRHFromPFBaseURL;
    }

    /**
     * Returns useRHFromHTTPRequest flag. 
     */
    public Boolean getUseRHFromHTTPRequest() {
        return useRHFromHTTPRequest;
    }

    /**
     * Sets the useRHFromHTTPRequest flag.
     */
    public void setUseRHFromHTTPRequest(Boolean useRHFromHTTPRequest) {
        this.useRHFromHTTPRequest = useRHFromHTTPRequest;
    }
    
    /**
     * Returns useRelativeNoRH flag. 
     */
    public Boolean getUseRelativeNoRH() {
        return useRelativeNoRH;
    }

    /**
     * Sets the useRelativeNoRH flag.
     */
    public void setUseRelativeNoRH(Boolean useRelativeNoRH) {
        this.useRelativeNoRH = useRelativeNoRH;
    }
    
    /**
     * Returns createLoginCookieUnderHost flag. 
     */
    public Boolean getCreateLoginCookieUnderHost() {
        return createLoginCookieUnderHost;
    }

    /**
     * Sets the createLoginCookieUnderHost flag.
     */
    public void setCreateLoginCookieUnderHost(Boolean createLoginCookieUnderHost) {
        this.createLoginCookieUnderHost = createLoginCookieUnderHost;
    }
}
