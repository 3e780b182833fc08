/*
 * Service-provider adapter that turns a completed SAML sign-on into a WAM session and ends that
 * session on logout. createAuthN asks the WAM agent for a session token for the asserted userId,
 * may set it as a cookie or hand it to a cookie provider URL, then rewrites the SSO target URL so
 * that extended attributes travel as cookies, query parameters or an encrypted OpenToken.
 * lookupLocalUserId resolves a local user from an existing WAM session cookie, and logoutAuthN
 * logs that session out. configure must run first, because it fills wamConfigData and the
 * OpenToken fields and initializes wamAgent. Across redirect round trips, the session attribute
 * WAM_AUTH_STATE records where a multi-step exchange stands. Agent calls first try the overload
 * that takes a configuration and fall back to the older signature on AbstractMethodError.
 */
package com.teltatec.adapters.wam.sp;

import com.teltatec.adapters.wam.base.WAMBaseAuthnAdapter;
import com.teltatec.adapters.wam.idp.WAMIdpAuthnAdapter;
import com.teltatec.adapters.wam.utils.HttpHelper;
import com.teltatec.opentoken.Agent;
import com.teltatec.opentoken.AgentConfiguration;
import com.teltatec.opentoken.TokenException;
import com.teltatec.opentoken.util.UrlHelper;
import com.teltatec.wam.sdk.WAMConfiguration;
import com.teltatec.wam.sdk.WAMLoginException;
import com.teltatec.wam.sdk.WAMSystemException;
import com.teltatec.wam.sdk.WAMTokenExpiredException;
import com.teltatec.wam.sdk.WAMTokenInvalidException;
import com.teltatec.wam.sdk.WAMTokenNotAuthorizedException;
import com.teltatec.wam.util.CookieHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis.utils.StringUtils;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.AuthnAdapterDescriptor;
import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.attribute.AttributeValue;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.FieldList;
import org.sourceid.saml20.adapter.conf.Row;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;
import org.sourceid.saml20.adapter.sp.authn.SpAuthenticationAdapter;
import org.sourceid.saml20.adapter.sp.authn.SsoContext;
import org.sourceid.saml20.adapter.state.SessionStateSupport;
import org.sourceid.websso.bindings.FormPost;

/**
 * PingFederate Adapter which is responsible for reading the SAML attributes and
 * create a WAM session cookie. This Authentication Adapter is intended to
 * be used with a service provider
 */
public class WAMSpAuthnAdapter extends WAMBaseAuthnAdapter implements
		SpAuthenticationAdapter {

	/** The logger. */
	private static final Logger log = Logger.getLogger(WAMSpAuthnAdapter.class);
	/** Adapter Name */
	private static final String ADAPTER_NAME = "WAM SP Adapter 2.0";
	/** Description of the Adapter */
	private static final String ADAPTER_DESCRIPTION ="This SP Authentication Adapter calls the specific WAM interface to connect with the WAM Server. "
					+ "It relies on a PingFederate authentication scheme that must be deployed with the WAM Server. "
					+ "It uses information received from a SAML assertion to create a WAM session cookie.";

	/**
	 * Builds the GUI descriptor in the constructor and parses the common WAM fields in configure,
	 * so both steps read the same field definitions.
	 */
	private WAMSpAdapterConfigurator wamSpAdapterConfig = new WAMSpAdapterConfigurator();
	
	/**
	 * Built once in the constructor and returned unchanged by getAdapterDescriptor; it declares
	 * "userId" as the single attribute name.
	 */
	protected AuthnAdapterDescriptor adapterDescriptor;

	/**
	 * Redirect target used when token creation reports the user as not authorized; it stays null
	 * until configure runs.
	 */
	protected String authZErrorUrl = null;

	// OpenToken attributes
	protected String openTokenTransferMethod = null;
	/**
	 * The OpenToken fields below keep these initial values only until configure overwrites them
	 * from the advanced fields; createAuthN copies them into a new AgentConfiguration on every
	 * request.
	 */
	protected String openTokenName = null;
	protected String openTokenPassword = null;
	/**
	 * configure always stores a value from 0 to 3 here.
	 */
	protected int openTokenCipherSuite = 1;
	protected String openTokenCookieDomain = null;
	protected String openTokenCookiePath = "/";
	protected int openTokenTokenLifetime = 300;
	protected int openTokenRenewUntil = 43200;
	protected int openTokenNotBeforeTolerance = 0;
	protected boolean openTokenSessionCookie = false;
	protected boolean openTokenSecureCookie = false;

	/**
	 * createAuthN reads rows with the columns "Auth Context", "Attribute Filter" and "Protected
	 * Resource" from this table, in row order.
	 */
	protected Table protectedResourceTable;
	/**
	 * The idle and max timeouts are set only on the per-request configuration clone in
	 * createAuthN, never on the shared wamConfigData.
	 */
	protected long idleTimeout;
	protected long maxTimeout;

	/**
	 * Default Constructor. Initialize the SP Adapter Descriptor and
	 * Configuration Descriptor.
	 */
	public WAMSpAuthnAdapter() {
		log.debug(" + WAMSpAuthnAdapter");

		// The single attribute name announced to the server; createAuthN reads the asserted user
		// under the same "userId" key.
		Set<String> attrNames = new HashSet<String>();
		attrNames.add("userId");	

		// Create the AdapterConfigurationGuiDescriptor instance
		AdapterConfigurationGuiDescriptor adapterConfGuiDesc = wamSpAdapterConfig.getAdapterConfigurationGuiDescriptor(ADAPTER_DESCRIPTION);

		adapterDescriptor = new AuthnAdapterDescriptor(this,
												ADAPTER_NAME, 
												attrNames, 
												true,
												adapterConfGuiDesc);

		log.debug(" - WAMSpAuthnAdapter");
	}

	/**
	 * This method persists the authentication scheme configuration accepted by
	 * the PingFederate server.
	 * 
	 * @param configuration
	 *            - provides access to the configuration parameters
	 */
	public void configure(Configuration configuration) {
		log.debug(" + configure");

		// Configure common WAM data
		wamConfigData = wamSpAdapterConfig.configureWAMData(configuration);

		authZErrorUrl = configuration.getFieldValue("Authorization Error URL");

		FieldList advFieldList = configuration.getAdvancedFields();
		openTokenTransferMethod = advFieldList.getFieldValue("OpenToken Transfer Method");
		openTokenName = advFieldList.getFieldValue("OpenToken Name");
		openTokenPassword = advFieldList.getFieldValue("OpenToken Password");

		// Configured values 0 to 3 pass through unchanged, and any other integer falls back to 2;
		// a configured 7, for example, ends up as cipher suite 2.
		int cipherSuite = 2;
		switch (advFieldList.getIntFieldValue("OpenToken Cipher Suite")) {
		case 0:
			cipherSuite = 0;
			break;
		case 1:
			cipherSuite = 1;
			break;
		case 2:
			cipherSuite = 2;
			break;
		case 3:
			cipherSuite = 3;
			break;
		}

		openTokenCipherSuite = cipherSuite;
		openTokenCookieDomain = advFieldList.getFieldValue("OpenToken Cookie Domain");
		// Replaces the "/" default with whatever value the configuration holds.
		openTokenCookiePath = advFieldList.getFieldValue("OpenToken Cookie Path");
		openTokenTokenLifetime = advFieldList.getIntFieldValue("OpenToken Token Lifetime");
		openTokenRenewUntil =  advFieldList.getIntFieldValue("OpenToken Session Lifetime");
		openTokenNotBeforeTolerance =  advFieldList.getIntFieldValue("Not Before Tolerance");
		openTokenSessionCookie = advFieldList.getBooleanFieldValue("Session Cookie");
		openTokenSecureCookie = advFieldList.getBooleanFieldValue("Secure Cookie");
		
		protectedResourceTable = configuration.getTable("Protected Resource Mapping Table");
		idleTimeout = advFieldList.getLongFieldValue("IDLE Timeout");
		maxTimeout = advFieldList.getLongFieldValue("MAX Timeout");
		
		// The agent is initialized last, after every field above is read; configure declares no
		// checked exceptions, so a failure is rethrown wrapped in a RuntimeException.
		try {
			initializeWAMAgent();
		} catch (AuthnAdapterException e) {
			throw new RuntimeException(e);
		}

		log.debug(" - configure");
	}
	
	/**
	 * Lookup the UserId of the user for the supplied parameters. The Adapter
	 * will get the WAM session token of the current user and exchange it with the
	 * WAM Server to get an userId.
	 * 
	 * @param request
	 *            - HTTP Request object.
	 * @param response
	 *            - HTTP Response object.
	 * @param partnerIdpEntityId
	 * @param resumePath
	 *            the path on the host FQDN to redirect to.
	 * @return Value of the attribute that is used for account linking. If
	 *         authentication is unsuccessful or the user is not already linked,
	 *         return null.
	 * @throws IOException
	 * @throws AuthnAdapterException
	 */
	public String lookupLocalUserId(HttpServletRequest request,
			HttpServletResponse response, String partnerIdpEntityId,
			String resumePath) throws AuthnAdapterException, IOException {
		log.debug(" + lookupLocalUserId");

		// Request headers go on the shared wamConfigData before any agent call, so each request
		// overwrites the headers left by the previous one.
		wamConfigData.setRequestHeaders(HttpHelper.getRequestHeaders(request));
		try {
			Map<String, String> identifiers = new HashMap<String, String>();

			String WAMSESSION = CookieHelper.getCookie(request, wamConfigData.getWAMSessionTokenName());

			// With no session token there is nothing to exchange, so the browser goes to the
			// account-linking service and null tells the caller that no user is linked yet.
			if (ifEmptyToken(WAMSESSION, resumePath, response)) {
				redirectToAccountLinkingService(response, resumePath, partnerIdpEntityId);
				log.debug(" - lookupLocalUserId");
				return null;
			}

			// The inner try only handles the older agent signature. The outer catches map WAM
			// failures: an invalid token leaves the map empty, an expired token sends the user to
			// account linking, and authorization or login failures become AuthnAdapterException.
			try {
				try {
					identifiers = wamAgent.getAttributes(wamConfigData, WAMSESSION);
				} catch (AbstractMethodError ame) {
					log.debug("The plugin was built with an earlier version of WAM, attempting to invoke alternate method.");
					identifiers = wamAgent.getAttributes(WAMSESSION);
				}
			} catch (WAMTokenInvalidException e) {
				log.error("Error in decoding " + wamConfigData.getWAMSessionTokenName() + ". Returning a null map", e);
			} catch (WAMTokenExpiredException e) {
				log.debug("Expired token, redirecting to account link service");
				redirectToAccountLinkingService(response, resumePath, partnerIdpEntityId);
				log.debug(" - lookupLocalUserId");
				return null;
			} catch (WAMTokenNotAuthorizedException e) {
				log.error("User not authorized to access protected resource.", e);
				throw new AuthnAdapterException("User not authorized to access protected resource.", e);
			} catch (WAMLoginException el) {
				log.error("Login to the Policy Server failed.");
				throw new AuthnAdapterException("Login to the Policy Server failed.", el);
			}

			// The user id is stored under the configured identifier name; if that name is "uid"
			// and the agent returns {uid=jdoe}, the result is "jdoe".
			String userId = identifiers.get(wamConfigData.getUserIdentifier());
			log.debug("User id is : " + userId);
			identifiers.put("userId", userId);
			log.debug(" - lookupLocalUserId");
			return userId;
		} catch (Exception ex) {
			HttpHelper.handleError(response, resumePath, wamConfigData.getErrorURL(), ex.getMessage(), ex.getCause());
			return null;
		}
	}

	/**
	 * Returns true when logout has finished here, and false when the browser has been sent to the
	 * cookie provider to continue the flow or when logout failed.
	 */
	public boolean logoutAuthN(Serializable authnBean, HttpServletRequest request, HttpServletResponse response, String resumePath) throws AuthnAdapterException, IOException {

		log.debug(" + logoutAuthN");

		// Keeps WAM_AUTH_STATE between requests, because a logout through a cookie provider spans
		// several browser round trips.
		SessionStateSupport sessionStateSupport = new SessionStateSupport();

		wamConfigData.setRequestHeaders(HttpHelper.getRequestHeaders(request));

		String WAMSESSION = CookieHelper.getCookie(request, wamConfigData.getWAMSessionTokenName());

		String wamAuthState = (String) sessionStateSupport.getAttribute("WAM_AUTH_STATE", request, response);

		// With a cookie provider configured, a logout runs in three calls. The first call has no
		// state, so it sets "exchanging", redirects and returns false. The second reads the token
		// from a request parameter, logs out, sets "loggingout", redirects with action=logout and
		// returns false. The third sees "loggingout", clears the state and returns true.
		if (!StringUtils.isEmpty(wamConfigData.getCookieProviderURL())) {
			if (StringUtils.isEmpty(wamAuthState)) {
				if (!StringUtils.isEmpty(wamConfigData.getCookieProviderURL())) {
					log.debug("WAM sesion token not found, redirecting to the cookie provider url");
					sessionStateSupport.setAttribute("WAM_AUTH_STATE",	"exchanging", request, response);
					// Passing a null action makes the cookie provider redirect carry no "action"
					// parameter.
					redirectToCookieProviderService(response, resumePath, null);
					return false;
				}
			} else {
				if (wamAuthState.equalsIgnoreCase("exchanging")) {
					// On the return trip the cookie provider passes the token as a request
					// parameter named after the WAM token name, so the cookie value read above is
					// replaced.
					WAMSESSION = request.getParameter(wamConfigData.getWAMSessionTokenName());
				} else if (wamAuthState.equalsIgnoreCase("loggingout")) {
					// The cookie provider has already completed its logout step, so the agent is
					// not called again.
					sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);

					if (!StringUtils.isEmpty(wamConfigData.getPerAdapterSLORedirectURL())) {
						log.debug("Redirecting to the Per-Adapter SLO url for logut");
						redirectToPerAdapterSLO(response, resumePath);
					}
					return true;
				}
			}
		}

		// Clears the state before the agent call, so a failure further on cannot leave a stale
		// "exchanging" that would skew the next call.
		sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);

		try {

			// A missing token means there is no session left to end, so logout counts as
			// successful.
			if (ifEmptyToken(WAMSESSION, resumePath, response)) {
				log.debug(" - logoutAuthN");
				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request,response);
				return true;
			}

			try {
				boolean logoutResult = false;
				try {
					logoutResult = wamAgent.logout(wamConfigData, WAMSESSION);
				} catch (AbstractMethodError ame) {
					log.debug("The plugin was built with an earlier version of WAM, attempting to invoke alternate method.");
					logoutResult = wamAgent.logout(WAMSESSION);	
				}

				// A false result becomes an exception, which the outer catch passes to handleError
				// before returning false.
				if (!logoutResult) {
					log.error("Unable to logout existing  session.");
					sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
					throw new AuthnAdapterException("Unable to logout existing session.");
				}

				// The state must be set before the redirect, so that the cookie provider's return
				// lands in the "loggingout" branch above.
				if (!StringUtils.isEmpty(wamConfigData.getCookieProviderURL())) {
					log.debug("Redirecting to the cookie provider url for logut");
					sessionStateSupport.setAttribute("WAM_AUTH_STATE", "loggingout", request, response);
					redirectToCookieProviderService(response, resumePath, "logout");
					return false;
				}

				// Without a cookie provider, the WAM cookie is overwritten locally with the
				// configured logged-off value; the -1 max age makes it a browser-session cookie.
				CookieHelper.setCookie(request, response, 
										wamConfigData.getWAMSessionTokenName(),
										wamConfigData.getWAMSessionTokenLoggedOff(), 
										wamConfigData.getDomainName(),
										wamConfigData.getCookiePath(), -1);

				// The SLO redirect is sent, but the method still returns the agent's true result.
				if (!StringUtils.isEmpty(wamConfigData.getPerAdapterSLORedirectURL())) {
					log.debug("Redirecting to the Per-Adapter SLO url for logut");
					redirectToPerAdapterSLO(response, resumePath);
				}

				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);

				return logoutResult;

			} catch (WAMTokenInvalidException e1) {
				log.error("Error in decoding the " + wamConfigData.getWAMSessionTokenName() + ". Returning a null map");
				log.debug(" - logoutAuthN");
				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
				return false;
			}
		} catch (Exception ex) {
			HttpHelper.handleError(response, resumePath, wamConfigData.getErrorURL(), ex.getMessage(), ex.getCause());
			sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
			return false;
		}
	}

	/**
	 * Call the WAM Server with the user id of the authenticated user. WAM
	 * Server will create the WAM Session token
	 * 
	 * @param ssoContext
	 *            - information about the authenticated user.
	 * @param request
	 *            - HTTP Request object.
	 * @param response
	 *            - HTTP Response object.
	 * @param resumePath
	 *            the relative path of the current request.
	 * @throws IOException
	 * @throws AuthnAdapterException
	 */
	public Serializable createAuthN(SsoContext ssoContext,
			HttpServletRequest request, HttpServletResponse response,
			String resumePath) throws AuthnAdapterException, IOException {
		log.info(" + createAuthN");

		SessionStateSupport sessionStateSupport = new SessionStateSupport();

		wamConfigData.setRequestHeaders(HttpHelper.getRequestHeaders(request));

		try {
			// Multi-valued attributes keep every value in the MultiMap, and userId is the first
			// value under "userId". If that attribute is absent, get returns null and the chained
			// get(0) throws, which the outer catch hands to handleError.
			MultiMap outmap = convertToMultiMap(ssoContext.getSubjectAttrs());
			String userId = (String) ((List) outmap.get("userId")).get(0);

			// Get the userId from the SSO Context
			if (userId == null || userId.length() == 0) {
				log.error("userId not found in ssoContext");
				throw new AuthnAdapterException(
						"SAML_SUBJECT not found in ssoContext");
			}
			log.debug("User ID is : " + userId);

			String sessionID = null;
			String wamNewToken = null;

			// An empty state means a new sign-on, so a token is created. Any other state means the
			// browser is returning from the cookie provider redirect made below, and the token is
			// read from the cookie instead.
			String wamAuthState = (String) sessionStateSupport.getAttribute("WAM_AUTH_STATE", request, response);


			if (StringUtils.isEmpty(wamAuthState)) {

				try {

					try {

						// This request's timeouts and protected resource go on its own copy, so the
						// shared configuration keeps the configured resource for the next request.
						WAMConfiguration requestConfigData = wamConfigData.clone();
						requestConfigData.setIdleTimeout(idleTimeout);
						requestConfigData.setMaxTimeout(maxTimeout);

						log.debug("Authentication Context = " + ssoContext.getAuthenticationContext());

						String newProtectedResource = null;

						// Rows are scanned in order, and the loop stops at the first matching row
						// with a non-empty Protected Resource. A row matches when its Auth Context
						// equals the SSO authentication context, ignoring case, and its Attribute
						// Filter is empty or evaluates to true. With rows (ctxA, no filter, /a)
						// and (ctxB, filter, /b), a ctxB sign-on whose filter is true gets /b.
						if (protectedResourceTable != null) {

							ListIterator<Row> iterator = protectedResourceTable.getRows().listIterator();
							while (iterator.hasNext() && StringUtils.isEmpty(newProtectedResource)) {

								Row protectedResourceMappingRow = iterator.next();

								String authContextEntry = protectedResourceMappingRow.getFieldValue("Auth Context");

								// Check the Authentication Context
								if (ssoContext.getAuthenticationContext().equalsIgnoreCase(authContextEntry)) {

									Boolean attributesMatch = true;

									// Check the attributes filter
									String attributesFilterEntry = protectedResourceMappingRow.getFieldValue("Attribute Filter");

									if (!StringUtils.isEmpty(attributesFilterEntry)) {

										// A new script engine is created for each row that has a
										// filter; the expression built from the subject attributes
										// must evaluate to a Boolean.
										ScriptEngineManager mgr = new ScriptEngineManager();
										ScriptEngine engine = mgr.getEngineByName("JavaScript");
										String expression = WAMIdpAuthnAdapter.createExpression(ssoContext.getSubjectAttributes(), attributesFilterEntry);
										attributesMatch = (Boolean) engine.eval(expression);
										log.debug("Expression evaluation = " + attributesMatch);
									}

									String protectedResourceEntry = protectedResourceMappingRow.getFieldValue("Protected Resource");

									if (attributesMatch) {
										newProtectedResource = protectedResourceEntry;
										requestConfigData.setProtectedResource(newProtectedResource);
									}
								}
							}
						}
						// The per-request clone carries the timeouts and any matched protected
						// resource. The fallback call below passes only the userId and attributes.
						wamNewToken = wamAgent.createToken(requestConfigData, userId, outmap);

					} catch (AbstractMethodError ame) {
						log.debug("The plugin was built with an earlier version of WAM, attempting to invoke alternate method.");
						wamNewToken = wamAgent.createToken(userId, outmap);
					}
				} catch (WAMTokenNotAuthorizedException e2) {
					log.info("User not authorized to access protected resource, redirecting to authorization error URL");
					redirectForAuthorizationError(response, resumePath, authZErrorUrl);
					log.debug(" - createAuthn");
					return null;
				} catch (WAMSystemException sse) {
					log.error("Error in creating " + wamConfigData.getWAMSessionTokenName() + "");
					throw new AuthnAdapterException("Error in creating " + wamConfigData.getWAMSessionTokenName() + "");
				}

				// A null token is treated the same as a creation failure.
				if (wamNewToken == null) {
					log.error("Failed to authenticateUser.");
					throw new AuthnAdapterException("Error in creating " + wamConfigData.getWAMSessionTokenName() + "");
				}

				// If "Set Cookie" is checked, set the cookie in the current domain
				if ((wamConfigData.setWAMCookie())) {
					log.debug("Setting " + wamConfigData.getWAMSessionTokenName() + " in the domain");

					CookieHelper.setCookie(request, response,
							wamConfigData.getWAMSessionTokenName(),
							wamNewToken, 
							wamConfigData.getDomainName(),
							wamConfigData.getCookiePath(), -1, 
							wamConfigData.isHttpOnly(), 
							wamConfigData.isSecure());
				}

				// With a cookie provider, the new token is sent to it together with a target made
				// of the optional base URL plus resumePath, both URL-encoded; a base B and
				// resumePath /r give B/r. When the browser comes back to resumePath, createAuthN
				// runs again, finds "exchanging" and reads the token from the cookie.
				if (!StringUtils.isEmpty(wamConfigData.getCookieProviderURL())) {

					sessionStateSupport.setAttribute("WAM_AUTH_STATE","exchanging", request, response);

					UrlHelper redirectUrl = new UrlHelper( wamConfigData.getCookieProviderURL());

					String targetResource = "";

					if (!StringUtils.isEmpty(wamConfigData.getPFBaseURL())) {
						targetResource=wamConfigData.getPFBaseURL();
					}

					targetResource =  targetResource + resumePath;

					redirectUrl.addParameter(wamConfigData.getCookieProviderTargetParameter(), URLEncode(targetResource));
					redirectUrl.addParameter(wamConfigData.getWAMSessionTokenName(),URLEncode(wamNewToken));

					log.debug("Redirect to cookie provider: " + redirectUrl.toString());

					response.sendRedirect(redirectUrl.toString());

					return null;

				}

				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request,	response);

			} else {

				// This is the return trip from the cookie provider: the token comes from the
				// cookie, and the state is cleared so the next sign-on starts fresh.
				wamNewToken = CookieHelper.getCookie(request, wamConfigData.getWAMSessionTokenName());

				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);

			}

			UrlHelper redirectUrl = null;

			// If an auth service URL is configured, it becomes the destination, with the original
			// target in a URL-encoded "resume" parameter; otherwise the original target is used
			// directly.
			if (!StringUtils.isEmpty(wamConfigData.getAuthServiceURL())) {
				redirectUrl = new UrlHelper(wamConfigData.getAuthServiceURL());
				if (ssoContext.getTargetResourceUrl() != null) {
					redirectUrl.addParameter("resume",
							URLEncode(ssoContext.getTargetResourceUrl()));
				}
			} else {
				redirectUrl = new UrlHelper(ssoContext.getTargetResourceUrl());
			}

			log.debug("Adding extended attributes");

			Map opentokenAttributes = new HashMap ();

			// Only the first value of each attribute is sent, including userId itself. "Cookie"
			// mode sets one cookie per attribute, "Query Parameter" mode adds them to the redirect
			// URL, and any other mode collects them for the OpenToken, which is built only when
			// the mode is "OpenToken".
			if (outmap != null && outmap.size() > 0) {
				Set infoNames = outmap.keySet();
				Iterator iterator = infoNames.iterator();
				log.debug("--Begin Extended Attributes--");
				while (iterator.hasNext()) {
					String infoName = iterator.next().toString();
					String infoValue = (String) ((List) outmap.get(infoName)).get(0);

					if (infoName != null && infoValue != null) {
						log.debug(infoName + ":" + infoValue);
						if (wamConfigData.getSendExtendedAttributes()
								.equalsIgnoreCase("Cookie")) {
							log.debug("Sending extended attributes through browser cookies");
							CookieHelper.setCookie(request, response,
									infoName, infoValue, 
									wamConfigData.getDomainName(),
									wamConfigData.getCookiePath(), -1);
						} else if (wamConfigData.getSendExtendedAttributes().equalsIgnoreCase("Query Parameter")) {
							log.debug("Sending extended attributes through query parameter");
							redirectUrl.addParameter(infoName, infoValue);
						} else {
							opentokenAttributes.put(infoName, infoValue);
						}
					}
				}

				if (wamConfigData.getSendExtendedAttributes().equalsIgnoreCase("OpenToken")) {

					String opentoken = null;

					// A new agent configuration is built from the configured OpenToken fields on
					// every request, so changes made in configure apply to the next token written.
					AgentConfiguration agentConfiguration = new AgentConfiguration(false);
					agentConfiguration.setTokenName(openTokenName);
					agentConfiguration.setPassword(openTokenPassword);
					agentConfiguration.setCipherSuite(openTokenCipherSuite);
					agentConfiguration.setCookieDomain(openTokenCookieDomain);
					agentConfiguration.setCookiePath(openTokenCookiePath);
					agentConfiguration.setTokenLifetime(openTokenTokenLifetime);
					agentConfiguration.setRenewUntilLifetime(openTokenRenewUntil);
					agentConfiguration.setNotBeforeTolerance(openTokenNotBeforeTolerance);
					agentConfiguration.setSessionCookie(openTokenSessionCookie);
					agentConfiguration.setSecureCookie(openTokenSecureCookie);
					agentConfiguration.setUseVerboseErrorMessages(false);
					agentConfiguration.setRemoveTrailingBackslash(true);

					Agent agent = new Agent(agentConfiguration);

					try {
						// "subject" is set from the same first userId value used to create the WAM
						// token.
						opentokenAttributes.put("subject", (String) ((List) outmap.get("userId")).get(0));

						if (wamConfigData.addWAMTokenInOpenToken()) {
							log.debug("Adding WAM Session Token in OpenToken");

							// The WAM token is added only when present; after a cookie provider
							// round trip it may be missing from the cookie.
							if (!ifEmptyToken(wamNewToken, resumePath, response)) {
								opentokenAttributes.put(wamConfigData.getWAMSessionTokenName(), wamNewToken);
							} else {
								log.warn("WAM Session token could not be obtained. This can happen if Set WAM Cookie is disab;ed and Cookie Provider URL is specified.");
							}
						}

						log.debug("Adding TargetResource attribute to OpenToken");
						// This records the target URL as it stood before the rewrite below.
						opentokenAttributes.put("TargetResource",
								ssoContext.getTargetResourceUrl());

						opentoken = agent.writeToken(opentokenAttributes);
					} catch (TokenException e) {

						throw new AuthnAdapterException(e);
					}

					log.debug("Encrypted OpenToken created");

					// "Cookie" sets a cookie that lasts the token lifetime, or the browser session
					// when the session-cookie option is set. "POST" writes an auto-submitting form
					// aimed at the redirect URL. Any other value appends the token as a query
					// parameter.
					if (wamConfigData.getOpenTokenTransferMethod().equalsIgnoreCase("Cookie")) {
						log.debug("Sending OpenToken through cookie");
						Cookie c = new Cookie(openTokenName, opentoken);
						if (openTokenCookieDomain != null	&& openTokenCookieDomain.length() > 0) {
							c.setDomain(openTokenCookieDomain);
						}
						if (openTokenSessionCookie) {
							c.setMaxAge(-1);
						} else {
							c.setMaxAge(openTokenTokenLifetime);
						}
						c.setSecure(openTokenSecureCookie);
						c.setPath(openTokenCookiePath);
						response.addCookie(c);

					} else if (wamConfigData.getOpenTokenTransferMethod().equalsIgnoreCase("POST")) {
						log.debug("Sending OpenToken through post");
						Map postParams = new HashMap ();
						postParams.put(openTokenName, opentoken);
						FormPost.post(redirectUrl.toString(), postParams, response);
					} else {
						log.debug("Sending OpenToken through query parameter");
						redirectUrl.addParameter(openTokenName, opentoken);
					}
				}
				log.debug("--End Extended Attributes--");

			}

			log.debug("redirectUrl = " + redirectUrl);

			// The adapter does not redirect here; it hands the built URL back as the SSO context's
			// new target resource.
			ssoContext.setTargetResourceUrl(redirectUrl.toString());

			log.info(" - createAuthN");
			return sessionID;
		} catch (Exception ex) {
			HttpHelper.handleError(response, resumePath, wamConfigData.getErrorURL(), ex.getMessage(), ex.getCause());
			return null;
		}
	}

	/** {@inheritDoc} */
	@Override
	public AuthnAdapterDescriptor getAdapterDescriptor() {
		return adapterDescriptor;
	}

	/**
	 * Sends the browser to the configured account-linking service with resumePath and
	 * partnerIdpEntityId added; an empty service URL or a failed redirect is raised as
	 * AuthnAdapterException.
	 */
	private void redirectToAccountLinkingService(HttpServletResponse response,
			String resumePath, String partnerIdpEntityId)
			throws AuthnAdapterException {
		try {
			StringBuffer url = new StringBuffer(wamConfigData.getAccountLink());
			if (url == null || url.length() == 0) {
				String errorMessage = "Account Link Service not specified in the Adapter configuration";
				log.error(errorMessage);
				throw new AuthnAdapterException(errorMessage);
			}
			CookieHelper.addParameter(url, "resumePath", resumePath);
			CookieHelper.addParameter(url, "partnerIdpEntityId",
					partnerIdpEntityId);
			log.debug("Do redirect to SP application Account Linking Service. URL = "
					+ url);
			response.sendRedirect(url.toString());

		} catch (IOException ioe) {
			String errorMessage = "Error in redirecting the user to the Account Link Service";
			log.error(errorMessage, ioe);
			throw new AuthnAdapterException(errorMessage);
		}
	}

	/**
	 * Each key maps to a list of its values in insertion order, and null attribute values are
	 * skipped. For example, groups=[a,b] and userId=jdoe give groups→[a,b] and userId→[jdoe],
	 * which is why callers read get(0).
	 */
	private MultiMap convertToMultiMap(Map<String, AttributeValue> attributes) {
		MultiMap map = new MultiValueMap();
		for (Map.Entry<String, AttributeValue> e : attributes.entrySet()) {
			String key = e.getKey();
			if (e.getValue() == null)
				continue;
			if (e.getValue().isMultiValue()) {
				for (String s : e.getValue().getValues()) {
					map.put(key, s);
				}
			} else {
				map.put(key, e.getValue().getValue());
			}
		}
		return map;
	}

	/**
	 * Builds the cookie provider redirect: the target parameter is the optional base URL plus
	 * resumePath, URL-encoded. The "action" parameter is added only when action is non-empty;
	 * logoutAuthN passes null for the token-fetch trip and "logout" for the logout trip.
	 */
	private void redirectToCookieProviderService(HttpServletResponse response, String resumePath, String action) throws AuthnAdapterException {
		try {
			StringBuffer url = new StringBuffer(wamConfigData.getCookieProviderURL());
			if (url == null || url.length() == 0) {
				log.warn("Cookie Provider URL not specified in the adapter configuration");
				throw new AuthnAdapterException("Cookie Provider URL not specified in the adapter configuration");
			}

			String targetResource = "";

			if (!StringUtils.isEmpty(wamConfigData.getPFBaseURL())) {
				targetResource=wamConfigData.getPFBaseURL();
			}

			targetResource =  targetResource + resumePath;

			url = CookieHelper.addParameter(url, wamConfigData.getCookieProviderTargetParameter(), URLEncode(targetResource));

			if (!StringUtils.isEmpty(action)) {
				url = CookieHelper.addParameter(url,"action", action);
			}

			log.debug("Do redirect to Cookie URL. URL = " + url);
			response.sendRedirect(url.toString());

		} catch (IOException ioe) {
			log.error("Error in redirecting the user to the Cookie Provider URL", ioe);
			throw new AuthnAdapterException("Error in redirecting the user to the Cookie Provider URL");
		}
	}

	/**
	 * Sends the browser to the per-adapter SLO URL with resumePath attached; an empty URL or a
	 * failed redirect becomes an AuthnAdapterException.
	 */
	private void redirectToPerAdapterSLO(HttpServletResponse response, String resumePath) throws AuthnAdapterException {
		try {
			StringBuffer url = new StringBuffer(wamConfigData.getPerAdapterSLORedirectURL());
			if (url == null || url.length() == 0) {
				log.warn("Per-Adapter SLO URL not specified in the adapter configuration");
				throw new AuthnAdapterException("Per-Adapter SLO URL not specified in the adapter configuration");
			}

			CookieHelper.addParameter(url, "resumePath", resumePath);
			log.debug("Do redirect to Per-Adapter SLO URL. URL = " + url);
			response.sendRedirect(url.toString());

		} catch (IOException ioe) {
			log.error("Error in redirecting the user to the Per-Adapter SLO URL", ioe);
			throw new AuthnAdapterException("Error in redirecting the user to the Per-Adapter SLO URL");
		}
	}
}
