/*
 * Finds a user's WAM session token and turns it into the identifier map that the IdP server puts
 * into a SAML assertion, and ends that WAM session on logout. configure copies the adapter
 * settings into fields and into the inherited wamConfigData, and must run before lookupAuthN or
 * logoutAuthN, which both read those settings and pass the token to the inherited wamAgent.
 * lookupAuthN looks for the token in an OpenToken, then in a cookie, then in a request parameter.
 * When none is found, it redirects the browser to a login URL or a cookie provider URL and records
 * its progress in the session attribute WAM_AUTH_STATE, so the next call knows which step comes
 * next. Failures inside the main try blocks of both entry points go to HttpHelper.handleError
 * instead of being thrown.
 */
package com.teltatec.adapters.wam.idp;

import com.teltatec.adapters.wam.base.WAMBaseAuthnAdapter;
import com.teltatec.adapters.wam.utils.HttpHelper;
import com.teltatec.opentoken.Agent;
import com.teltatec.opentoken.AgentConfiguration;
import com.teltatec.opentoken.TokenException;
import com.teltatec.wam.sdk.WAMConfiguration;
import com.teltatec.wam.sdk.WAMLoginException;
import com.teltatec.wam.sdk.WAMTokenExpiredException;
import com.teltatec.wam.sdk.WAMTokenInvalidException;
import com.teltatec.wam.sdk.WAMTokenNotAuthorizedException;
import com.teltatec.wam.util.CookieHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.FieldList;
import org.sourceid.saml20.adapter.conf.Row;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;
import org.sourceid.saml20.adapter.idp.authn.AuthnPolicy;
import org.sourceid.saml20.adapter.idp.authn.IdpAuthenticationAdapter;
import org.sourceid.saml20.adapter.idp.authn.IdpAuthnAdapterDescriptor;
import org.sourceid.saml20.adapter.state.SessionStateSupport;

/**
 * This is the Identity Provider WAM adapter
 */
public class WAMIdpAuthnAdapter extends WAMBaseAuthnAdapter implements IdpAuthenticationAdapter
{
	private static final Logger log = Logger.getLogger(WAMIdpAuthnAdapter.class);
	
	private static final String ADAPTER_NAME = "WAM IdP Adapter 2.0";

	private static final String ADAPTER_DESCRIPTION = "This IdP Authentication Adapter acts as a WAM Agent. It " +
			"calls the specific WAM interface to decrypt the WAM session cookie and makes the information available to " +
			"PingFederate to be used in a SAML assertion.";
		
	
	// Field declarations

	
	private WAMIdpAdapterConfigurator wamIdpAdapterConfig = new WAMIdpAdapterConfigurator();
	/**
	 * Built once in the constructor and returned unchanged by getAdapterDescriptor.
	 */
	protected IdpAuthnAdapterDescriptor adapterDescriptor;
	/**
	 * Redirect target used when the WAM agent reports that the user is not authorized.
	 */
	protected String authZErrorUrl = null;
	
	/**
	 * Compared to "Cookie" ignoring case when the OpenToken agent is built; any other value turns
	 * cookie use off for that agent.
	 */
	protected String openTokenTransferMethod = null;
	/**
	 * When this is empty, lookupAuthN skips the OpenToken step and reads the WAM token only from
	 * the cookie or the request parameter.
	 */
	protected String openTokenName = null;
	protected String openTokenPassword = null;
	/**
	 * These defaults only hold until configure runs, which overwrites every OpenToken field from
	 * the advanced settings.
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
	 * Rows are scanned in order by lookupAuthN to map a WAM auth level to an authentication
	 * context.
	 */
	protected Table authContextTable;

	/**
	 * Constructor
	 */
	public WAMIdpAuthnAdapter() {
		// The attribute contract offered to the server has only two names, userId and
		// wamSessionToken, and lookupAuthN fills both of them on success.
		log.debug(" + WAMIdpAuthnAdapter");
		Set<String> attrNames = new HashSet<String>();
		attrNames.add("userId");
		attrNames.add("wamSessionToken");

		AdapterConfigurationGuiDescriptor adapterConfGuiDesc = wamIdpAdapterConfig
				.getAdapterConfigurationGuiDescriptor(ADAPTER_DESCRIPTION);

		adapterDescriptor = new IdpAuthnAdapterDescriptor(this, ADAPTER_NAME,
				attrNames, true, adapterConfGuiDesc, false);

		log.debug(" - WAMIdpAuthnAdapter");
	}

	/**
	 * @return the adapter descriptor
	 */
	@Override
	public IdpAuthnAdapterDescriptor getAdapterDescriptor() {
		return this.adapterDescriptor;
	}

	/**
	 * @param configuration
	 */
	public void configure(Configuration configuration) {
		log.debug(" + configure");

		// Replaces the inherited WAM settings object; lookupAuthN, logoutAuthN and every redirect
		// helper read their URLs, cookie names and flags from it.
		this.wamConfigData = this.wamIdpAdapterConfig.configureWAMData(configuration);
		this.authZErrorUrl = configuration.getFieldValue("Authorization Error URL");
		
		FieldList advFieldList = configuration.getAdvancedFields();
		
		// OpenToken Settings //
		this.openTokenTransferMethod = advFieldList.getFieldValue("OpenToken Transfer Method");
		this.openTokenName = advFieldList.getFieldValue("OpenToken Name");
		this.openTokenPassword = advFieldList.getFieldValue("OpenToken Password");
		// Only the values 0 to 3 are kept as given, and any other configured number falls back to
		// 2; for example, 7 becomes suite 2.
		int cipherSuite = 2;
		switch( advFieldList.getIntFieldValue("OpenToken Cipher Suite") )
		{
		case 0 : cipherSuite = 0; break;
		case 1 : cipherSuite = 1; break;
		case 2 : cipherSuite = 2; break;
		case 3 : cipherSuite = 3; break;
		}
		this.openTokenCipherSuite = cipherSuite;
		this.openTokenCookieDomain = advFieldList.getFieldValue("OpenToken Cookie Domain");
		this.openTokenCookiePath = advFieldList.getFieldValue("OpenToken Cookie Path");
		this.openTokenTokenLifetime = advFieldList.getIntFieldValue("OpenToken Token Lifetime");
		this.openTokenRenewUntil = advFieldList.getIntFieldValue("OpenToken Session Lifetime");
		this.openTokenNotBeforeTolerance = advFieldList.getIntFieldValue("Not Before Tolerance");
		this.openTokenSessionCookie = advFieldList.getBooleanFieldValue("Session Cookie");
		this.openTokenSecureCookie = advFieldList.getBooleanFieldValue("Secure Cookie");
		
		this.authContextTable = configuration.getTable("Authentication Context Mapping Table");
		
		try
		{
		  // configure declares no checked exception, so an agent start-up failure is rethrown
		  // wrapped in a RuntimeException.
		  this.initializeWAMAgent();
		} catch ( AuthnAdapterException e)
		{
		 throw new RuntimeException(e);
		}
		log.debug(" - configure");

	}


	/**
	 * The implementation of lookupAuthN is where the adapter will look for an
	 * existing authentication session of a user.
	 * @param request
	 * @param response
	 * @param resumePath
	 * @return Map
	 */
	public Map lookupAuthN( HttpServletRequest request,
							HttpServletResponse response,
							String partnerSpEntityId,
							AuthnPolicy authnPolicy,
							String resumePath ) 
	throws AuthnAdapterException
	{
		log.debug(" + lookupAuthN");
		// An empty map returned from this method means that no session was found or that a
		// redirect has already been sent; null means that an error page was handled.
		Map<String,String> identifiers = new HashMap<String,String>();
		
		SessionStateSupport sessionStateSupport = new SessionStateSupport();
		
		String WAMSESSION = null;
		MultiMap opentokenAttributes = null;
		
		// wamConfigData is a shared instance field, so this overwrites the headers stored there on
		// every request.
		wamConfigData.setRequestHeaders(HttpHelper.getRequestHeaders(request));
		
		try
		{
			if (!StringUtils.isEmpty(this.openTokenName))
			{
				// A new OpenToken agent is configured on each call from the fields that configure
				// set.
				AgentConfiguration agentConfiguration = new AgentConfiguration(false);
				agentConfiguration.setTokenName(this.openTokenName);
				agentConfiguration.setPassword(this.openTokenPassword);
				agentConfiguration.setCipherSuite(this.openTokenCipherSuite);
				agentConfiguration.setCookieDomain(this.openTokenCookieDomain);
				agentConfiguration.setCookiePath(this.openTokenCookiePath);
				agentConfiguration.setTokenLifetime(this.openTokenTokenLifetime);
				agentConfiguration.setRenewUntilLifetime(this.openTokenRenewUntil);
				agentConfiguration.setNotBeforeTolerance(this.openTokenNotBeforeTolerance);
				agentConfiguration.setSessionCookie(this.openTokenSessionCookie);
				agentConfiguration.setSecureCookie(this.openTokenSecureCookie);
				agentConfiguration.setUseVerboseErrorMessages(false);
				agentConfiguration.setRemoveTrailingBackslash(true);
				if ( openTokenTransferMethod.equalsIgnoreCase("Cookie"))
					agentConfiguration.setUseCookie(true);
				else
					agentConfiguration.setUseCookie(false);
				
			
				Agent agent = new Agent(agentConfiguration);
				try
				{
					// A null result means that no OpenToken was present; the WAM token is then
					// looked for in the cookie and parameter steps below.
					opentokenAttributes = agent.readTokenToMultiMap(request);
					if (opentokenAttributes != null)
					{
						// Only the attribute names are logged, the values may hold the session token
						log.debug("OpenToken Attributes = " + opentokenAttributes.keySet());
						if (opentokenAttributes.containsKey(wamConfigData.getWAMSessionTokenName()))
						{
							@SuppressWarnings("unchecked")
							List<String> wamSessionTokenList = (List<String>) opentokenAttributes.get(wamConfigData.getWAMSessionTokenName());
							// Only the first value is used when the OpenToken carries several
							// values under the session token name.
							WAMSESSION = wamSessionTokenList.get(0) ;
						}
					}
				}
				catch (TokenException e)
				{
					// This is thrown inside the outer try block, so it is caught below and ends in
					// handleError with a null result.
					throw new AuthnAdapterException(e);
				}
			}
			
			// The sources are tried in a fixed order: OpenToken value, then cookie, then a request
			// parameter of the same name; the first one that ifEmptyToken accepts is used.
			if (ifEmptyToken(WAMSESSION, resumePath, response))
			{
				WAMSESSION = CookieHelper.getCookie(request, wamConfigData.getWAMSessionTokenName(), 
						wamConfigData.isHttpOnly(), wamConfigData.isSecure());
				if ( ifEmptyToken(WAMSESSION, resumePath, response) )
				{
					WAMSESSION =request.getParameter(wamConfigData.getWAMSessionTokenName());
									
					if ( ifEmptyToken(WAMSESSION, resumePath, response) )
					{
						// For a passive request no redirect is allowed, so the caller gets an
						// empty map.
						if (!authnPolicy.allowUserInteraction())
						{
							log.debug("IsPassive is set to true, returning empty map");
							log.debug(" - lookupAuthN");
							return identifiers;
						}

						// WAM_AUTH_STATE tracks redirects across requests. From no state, it goes
						// to exchanging when a cookie provider is set, otherwise to
						// authenticating. From authenticating it goes to exchanging, from
						// exchanging to exchangingCookie1, and from exchangingCookie1 to
						// exchangingCookie2. It is removed when a dead end is reached or once a
						// token is found.
						String wamAuthState = (String)sessionStateSupport.getAttribute("WAM_AUTH_STATE", request, response);
						if ( StringUtils.isEmpty(wamAuthState) )
						{
							if ( !StringUtils.isEmpty(wamConfigData.getCookieProviderURL()) )
							{
								log.debug("WAM sesion token not found, redirecting to the cookie provider url");
								sessionStateSupport.setAttribute("WAM_AUTH_STATE", "exchanging", request, response);
								redirectToCookieProviderService(response, resumePath, null);
							}
							else
							{
								log.debug("WAM sesion token not found, redirecting to the login url");
								// Before the login redirect, the session cookie is overwritten
								// with the logged-off value, and the form login cookie is removed
								// when one is in use.
								if (wamConfigData.getResetInvalidSessionCookie())
								{
									log.debug("Resetting session token");
									CookieHelper.setCookie(request, response,
									wamConfigData.getWAMSessionTokenName(),
									wamConfigData.getWAMSessionTokenLoggedOff(),
									wamConfigData.getDomainName(),
									wamConfigData.getCookiePath(), -1);
									if ( wamConfigData.getCreateFormLoginToken() )
									{
										log.debug("Removing Form login Cookie");
										removeFormLoginCookie(request, response);
									}
								}
								sessionStateSupport.setAttribute("WAM_AUTH_STATE", "authenticating", request, response);
								redirectToAuthenticationService(request, response, resumePath);
							}	
						}
						else if ( wamAuthState.equalsIgnoreCase("authenticating"))
						{
							// The login attempt produced no token; without a cookie provider there
							// is no further step, so the state is cleared and an empty map is
							// returned.
							if ( StringUtils.isEmpty(wamConfigData.getCookieProviderURL()) )
							{
								log.error("Could not obtain WAM Session Token after redirect to Login URL");
								log.debug(" - lookupAuthN");
								sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
								return identifiers;
							}
							log.debug("WAM sesion token not found after login URL, redirecting to the cookie provider url");
							sessionStateSupport.setAttribute("WAM_AUTH_STATE", "exchanging", request, response);
							redirectToCookieProviderService(response, resumePath, null);
						}
						else if ( wamAuthState.equalsIgnoreCase("exchanging"))
						{
							// The cookie provider returned no token, so the login URL is tried
							// once, marked exchangingCookie1.
							log.info("WAM sesion token not found, redirecting to the login url");
							sessionStateSupport.setAttribute("WAM_AUTH_STATE", "exchangingCookie1", request, response);
							redirectToAuthenticationService(request, response, resumePath);
						}
						else if ( wamAuthState.equalsIgnoreCase("exchangingCookie1"))
						{
							// After the second login attempt, the cookie provider gets a final
							// try, marked exchangingCookie2.
							if ( StringUtils.isEmpty(wamConfigData.getCookieProviderURL()) )
							{
								log.error("Could not obtain WAM Session Token after redirect to Login URL");
								log.debug(" - lookupAuthN");
								sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
								return identifiers;
							}
							log.debug("WAM sesion token not found after login URL, redirecting to the cookie provider url");
							sessionStateSupport.setAttribute("WAM_AUTH_STATE", "exchangingCookie2", request, response);
							redirectToCookieProviderService(response, resumePath, null);
						}
						else if ( wamAuthState.equalsIgnoreCase("exchangingCookie2"))
						{
							// Every route has been tried, so the state is cleared and the caller
							// gets an empty map.
							log.error("Could not obtain WAM Session Token after redirect to Cookie Provider URL");
							log.debug(" - lookupAuthN");
							sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
							return identifiers;
						}
						// Any other stored state value also ends here, with no redirect and an
						// empty map.
						log.debug(" - lookupAuthN");
					  return identifiers;
					}
				}
			}
			
			// A token was found, so any redirect progress from earlier requests is discarded.
			sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
			
			if ( this.wamConfigData.getRePadBase64() )
		    WAMSESSION = rePadBase64(WAMSESSION);
		
			try
			{
				// If the agent implementation lacks the two-argument method, the JVM throws
				// AbstractMethodError, and the one-argument form is called instead.
				try {
				  identifiers = this.wamAgent.getAttributes(wamConfigData, WAMSESSION);
				 } 
				 catch ( AbstractMethodError ame) {
				  log.debug("The plugin was built with an earlier version of WAM, attempting to invoke alternate method.");
				  identifiers = this.wamAgent.getAttributes(WAMSESSION);
				 }
			}
			catch (WAMTokenInvalidException e)
			{
				// Invalid and expired tokens are handled the same way: an empty map for passive
				// requests, otherwise a redirect to login with an empty map.
				if (!authnPolicy.allowUserInteraction())
				{
					log.debug("IsPassive is set to true, returning empty map");
					log.debug(" - lookupAuthN");
					return identifiers;
				}
				log.info("Exception in decoding token, redirecting to authentication service");
				redirectToAuthenticationService(request, response, resumePath);
				log.debug(" - lookupAuthN");
				return identifiers;
			}
			catch (WAMTokenExpiredException e)
			{
				if (!authnPolicy.allowUserInteraction())
				{
					log.debug("Expired token and IsPassive is set to true, returning empty map");
					log.debug(" - lookupAuthN");
					return identifiers;
				}
				log.info("Invalid token, redirecting to authentication service");
				redirectToAuthenticationService(request, response, resumePath);
				log.debug(" - lookupAuthN");
				return identifiers;
			}
			catch (WAMTokenNotAuthorizedException e)
			{
				// A not-authorized result sends the browser to the authorization error URL instead
				// of the login page.
				log.info("User not authorized to access protected resource, redirecting to authorization error URL");
				redirectForAuthorizationError(response, resumePath, this.authZErrorUrl);
				log.debug(" - lookupAuthN");
				return identifiers;
			}
			catch (WAMLoginException el)
			{
				// This exception is also caught by the outer catch, so the caller gets null after
				// handleError.
				log.error("Login to the Policy Server failed.");
				throw new AuthnAdapterException("Login to the Policy Server failed.", el);
			}

			log.debug("resumePath = " + resumePath);
			log.debug("request.getRequestURI() = " + request.getRequestURI());
			// With forced re-authentication, the current WAM session is logged out and login is
			// redirected to. A request whose URI ends with resumePath is the return from that
			// login, so it skips this branch and keeps the new session.
			if (authnPolicy.reauthenticate() && (resumePath == null || !request.getRequestURI().endsWith(
					resumePath)))
			{
				log.info( "ForceAuthn flag is set, logging out from existing session");
				try
				{
					boolean logoutResult = this.wamAgent.logout(this.wamConfigData, WAMSESSION);
					if (!logoutResult)
					{
						log.error("Unable to logout existing session.");
						throw new AuthnAdapterException("Unable to logout existing session.");
					}
					// After a successful logout, the session cookie is overwritten with the
					// logged-off token value.
					CookieHelper.setCookie(request, response,
							wamConfigData.getWAMSessionTokenName(),
							wamConfigData.getWAMSessionTokenLoggedOff(),
							wamConfigData.getDomainName(),
							wamConfigData.getCookiePath(), -1);
				}
				catch (WAMTokenInvalidException e)
				{
					log.error("Exception in logging out existing  session.");
					throw new AuthnAdapterException(
							"Exception in logging out existing  session.",
							e);
				}
				redirectToAuthenticationService(request, response, resumePath);
				log.debug(" - lookupAuthN");
				return identifiers;
			}
			
			// Takes the user id from the WAM attribute named by the configured user identifier; it
			// is null if the agent returned no such attribute.
			String userId = identifiers.get(wamConfigData.getUserIdentifier());
			log.debug("User id is : " + userId);
			// Adding the userId to the SSO identifiers
			identifiers.put("userId", userId );
			identifiers.put("wamSessionToken", WAMSESSION );
			
			if ( this.wamConfigData.getAuthLevelIdentifier() != null )
			{
				String authLevel = identifiers.get(this.wamConfigData.getAuthLevelIdentifier());
				log.debug("Auth Level = " + authLevel);
				if ( authLevel != null )
				{
					String newAuthenticationContext = null;
					if ( this.authContextTable != null )
					{
						// Rows are scanned until one yields a non-empty context. A row matches
						// when its Auth Level equals the session level, ignoring case, and its
						// Attribute Filter, if present, evaluates to true.
						ListIterator<Row> iterator = this.authContextTable.getRows().listIterator();
						while(iterator.hasNext() && StringUtils.isEmpty(newAuthenticationContext))
						{
							Row authContextMappingRow = iterator.next();
							String authLevelEntry = authContextMappingRow.getFieldValue("Auth Level");
							if ( authLevel.equalsIgnoreCase(authLevelEntry))
							{
								Boolean attributesMatch = true;
								String attributesFilterEntry = authContextMappingRow.getFieldValue("Attribute Filter");
								if ( !StringUtils.isEmpty(attributesFilterEntry))
								{
									// getEngineByName returns null when the JVM has no JavaScript
									// engine, and eval must return a Boolean; either failure is
									// caught by the outer catch.
									ScriptEngineManager mgr = new ScriptEngineManager();
									// create a JavaScript engine
									ScriptEngine engine = mgr.getEngineByName("JavaScript");
									// evaluate JavaScript code from String
									String expression = createExpression(identifiers, attributesFilterEntry);
									attributesMatch = (Boolean)engine.eval(expression);
									log.debug("Expression evaluation = " + attributesMatch);
								}
								// A row with a matching level but no filter always matches,
								// because attributesMatch starts as true.
								String authContextEntry = authContextMappingRow.getFieldValue("Auth Context");
								if ( attributesMatch )
								{
									newAuthenticationContext = authContextEntry;
								}	
							}
							if ( !StringUtils.isEmpty(newAuthenticationContext))
							{
								identifiers.put("org.sourceid.saml20.adapter.idp.authn.authnCtx", newAuthenticationContext);
							}
							// Each visited row writes the raw auth level under the context key, so
							// after the loop that key holds the mapped context only because of the
							// put that follows.
							identifiers.put("org.sourceid.saml20.adapter.idp.authn.authnCtx", authLevel );
						}
						if ( !StringUtils.isEmpty(newAuthenticationContext))
						{
							identifiers.put("org.sourceid.saml20.adapter.idp.authn.authnCtx", newAuthenticationContext );
						}
					}
				}
			}
			// The configured default context applies only when no context key was set, which
			// happens when there is no auth level, no table, or an empty table.
			if ( !identifiers.containsKey("org.sourceid.saml20.adapter.idp.authn.authnCtx") && !StringUtils.isEmpty(this.wamConfigData.getAuthnContext()))
			{
				identifiers.put("org.sourceid.saml20.adapter.idp.authn.authnCtx", this.wamConfigData.getAuthnContext() );
			}
			// OpenToken attributes are added last, so an OpenToken attribute with the same name
			// replaces userId, wamSessionToken or any WAM attribute already in the map.
			if ( opentokenAttributes != null )
				identifiers.putAll(opentokenAttributes);
		}
		catch (Exception ex)
		{
			// Every exception from the steps above, including the AuthnAdapterExceptions thrown
			// inside the try block, ends here, and null is returned after handleError.
			HttpHelper.handleError(response, resumePath, this.wamConfigData.getErrorURL(),
					ex.getMessage(), ex.getCause());
			return null;
		}
		
		log.debug(" - lookupAuthN");
		return identifiers;
	}

	
	/**
	 * The implementation for this method should invalidate any existing
	 * authentication sessions.
	 * 
	 * @param authnIdentifiers
	 * @param request
	 * @param response
	 * @param resumePath
	 * @return boolean
	 * @throws java.io.IOException
	 */
	public boolean logoutAuthN(Map authnIdentifiers,
			HttpServletRequest request, HttpServletResponse response,
			String resumePath)
		throws AuthnAdapterException, IOException
	{

		log.debug(" + logoutAuthN");
		SessionStateSupport sessionStateSupport = new SessionStateSupport();
		
		wamConfigData.setRequestHeaders(HttpHelper.getRequestHeaders(request));
		
		// Logout reads the token only from the cookie here; when a cookie provider is set, it may
		// be taken from a request parameter instead.
		String WAMSESSION = CookieHelper.getCookie(request, wamConfigData.getWAMSessionTokenName());
		
		String wamAuthState = (String)sessionStateSupport.getAttribute("WAM_AUTH_STATE", request, response);
		// With a cookie provider, logout is a round trip. The first call redirects to the provider
		// and marks exchanging. The return call takes the token from the parameter. After the WAM
		// logout, the loggingout state finishes on the next call.
		if ( !StringUtils.isEmpty(this.wamConfigData.getCookieProviderURL()))
		{
			if ( StringUtils.isEmpty(wamAuthState) )
			{
				if ( !StringUtils.isEmpty(wamConfigData.getCookieProviderURL()) )
				{
					log.debug("WAM sesion token not found, redirecting to the cookie provider url");
					sessionStateSupport.setAttribute("WAM_AUTH_STATE", "exchanging", request, response);
					redirectToCookieProviderService(response, resumePath, null);
					return false;
				}
			}
			else if ( wamAuthState.equalsIgnoreCase("exchanging"))
			{
				// On return from the cookie provider, the token is expected as a request parameter
				// with the session token name.
				WAMSESSION = request.getParameter(wamConfigData.getWAMSessionTokenName());	
			}
			else if ( wamAuthState.equalsIgnoreCase("loggingout"))
			{
				// Second half of the provider logout: the WAM session is already gone, so only the
				// state is cleared and the optional per-adapter SLO redirect is made.
				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
				if ( !StringUtils.isEmpty(wamConfigData.getPerAdapterSLORedirectURL()))
				{
					log.debug("Redirecting to the Per-Adapter SLO url for logut");
					redirectToPerAdapterSLO(response, resumePath);
				}
				return true;
			}
		}
		
		// Clears any leftover state before the logout attempt; each exit below also clears it.
		sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
			
    try
    {
			// With no token there is nothing to log out, so the call counts as success.
			if (ifEmptyToken(WAMSESSION, resumePath, response))
			{
				log.debug(" - logoutAuthN");
				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
				return true;
			}
			
			// Fix Base 64 padding
			if ( this.wamConfigData.getRePadBase64() )
				WAMSESSION = rePadBase64(WAMSESSION);
	
			try
			{
			  boolean logoutResult = false;
			  try {
			    // Same AbstractMethodError fallback as in lookupAuthN, for agents that have only
			    // the one-argument logout.
			    logoutResult = this.wamAgent.logout(wamConfigData, WAMSESSION);
			  } catch ( AbstractMethodError ame) {
			    log.debug("The plugin was built with an earlier version of WAM, attempting to invoke alternate method.");
			    logoutResult = this.wamAgent.logout(WAMSESSION);
			  }
				if (!logoutResult)
				{
					log.error("Unable to logout existing  session.");
					sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
					// This exception is caught by the outer catch below, so the caller gets false
					// after handleError.
					throw new AuthnAdapterException("Unable to logout existing  session.");
				}
				// Returns false because the cookie provider redirect is pending; the loggingout
				// branch above completes logout on the next call.
				if ( !StringUtils.isEmpty(wamConfigData.getCookieProviderURL()))
				{
					log.debug("Redirecting to the cookie provider url for logut");
					sessionStateSupport.setAttribute("WAM_AUTH_STATE", "loggingout", request, response);
					redirectToCookieProviderService(response, resumePath, "logout");
					return false;
				}
				// Without a cookie provider, the session cookie is overwritten locally with the
				// logged-off value.
				CookieHelper.setCookie(request, response, wamConfigData.getWAMSessionTokenName(),
						wamConfigData.getWAMSessionTokenLoggedOff(), wamConfigData.getDomainName(), wamConfigData.getCookiePath(), -1);
				
				if ( wamConfigData.getCreateFormLoginToken() )
				{
					log.debug("Removing Form login Cookie");
					removeFormLoginCookie(request, response);
				}
				if ( !StringUtils.isEmpty(wamConfigData.getPerAdapterSLORedirectURL()))
				{
					log.debug("Redirecting to the Per-Adapter SLO url for logut");
					redirectToPerAdapterSLO(response, resumePath);
				}
				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
				return logoutResult;
			}
			catch (WAMTokenInvalidException e)
			{
				log.error("Error in logging out existing session.");
				log.debug(" - logoutAuthN");
				sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
				return false;
			}
		}
		catch (Exception ex)
		{
			HttpHelper.handleError(response, resumePath, this.wamConfigData.getErrorURL(),
					ex.getMessage(), ex.getCause());
			log.debug(" - logoutAuthN");
			sessionStateSupport.removeAttribute("WAM_AUTH_STATE", request, response);
			return false;
		}
	}
	
	private void redirectToAuthenticationService(HttpServletRequest request, HttpServletResponse response,
			String resumePath) throws AuthnAdapterException
	{
		try
		{
			// defaultString turns a null login URL into an empty buffer, so a missing URL is
			// caught by the length check.
			StringBuffer  url = new StringBuffer(StringUtils.defaultString(wamConfigData.getLoginURL()));
			if (url == null
					|| url.length() == 0)
			{
				log.warn("Login URL not specified in the adapter configuration");
				throw new AuthnAdapterException("Login URL not specified in the adapter configuration");
			}
			
			// Setting up Form Login
			if (wamConfigData.getCreateFormLoginToken())
			{
				// The transfer method must equal "Cookie" exactly; any other value sends the token
				// as a login URL parameter under the form login cookie name.
				String transportMethod = wamConfigData.getFormLoginTokenTransferMethod();
				if (transportMethod.equals("Cookie"))
				{
				 log.debug("Send Form Login Token as cookie");
				 setFormLoginCookie(request, response, resumePath);
				}
				else
				{
					log.debug("Send Form Login Token as parameter");
				  String tokenName = wamConfigData.getFormLoginCookieName();
				  String tokenValue = createFormLoginToken(request, resumePath);
				  CookieHelper.addParameter(url, tokenName, tokenValue);
				}
			}
			// resumePath is always appended so the login page can send the browser back to the
			// server's resume endpoint.
			CookieHelper.addParameter(url, "resumePath", resumePath);
			log.debug("Do redirect to Login URL. URL = " + url);
			response.sendRedirect(url.toString());
		}
		catch (IOException ioe)
		{
			log.error("Error in redirecting the user to the Login URL", ioe);
			throw new AuthnAdapterException("Error in redirecting the user to the Login URL");
		}
	}
	
	private void redirectToCookieProviderService(HttpServletResponse response,
			String resumePath, String action) throws AuthnAdapterException
	{
		try
		{
			// Unlike the login redirect, a null cookie provider URL is not defaulted here; callers
			// check that it is set before calling.
			StringBuffer  url = new StringBuffer(wamConfigData.getCookieProviderURL());
			if (url == null
					|| url.length() == 0)
			{
				log.warn("Cookie Provider URL not specified in the adapter configuration");
				throw new AuthnAdapterException("Cookie Provider URL not specified in the adapter configuration");
			}
			// The target is the server base URL, when configured, followed by resumePath; for
			// example, base B and resumePath /r give B/r, which is URL-encoded before it is
			// appended.
			String targetResource = "";
			if (!StringUtils.isEmpty(wamConfigData.getPFBaseURL()))
				targetResource = wamConfigData.getPFBaseURL();
			targetResource += resumePath;
			url = CookieHelper.addParameter(url, wamConfigData.getCookieProviderTargetParameter(), URLEncode(targetResource));
			// Logout passes "logout" as action, which is appended; lookup passes null, so no
			// action parameter is sent.
			if (!StringUtils.isEmpty(action))
				url = CookieHelper.addParameter(url, "action", action);
			log.debug("Do redirect to Cookie URL. URL = " + url);
			response.sendRedirect(url.toString());
		}
		catch (IOException ioe)
		{
			log.error("Error in redirecting the user to the Cookie Provider URL", ioe);
			throw new AuthnAdapterException("Error in redirecting the user to the Cookie Provider URL");
		}
	}
	
	private void redirectToPerAdapterSLO(HttpServletResponse response,
			String resumePath) throws AuthnAdapterException
	{
		try
		{
			StringBuffer  url = new StringBuffer(wamConfigData.getPerAdapterSLORedirectURL());
			if (url == null
					|| url.length() == 0)
			{
				log.warn("Per-Adapter SLO URL not specified in the adapter configuration");
				throw new AuthnAdapterException("Per-Adapter SLO URL not specified in the adapter configuration");
			}

			// resumePath is passed on so the SLO endpoint can return the browser to the server.
			CookieHelper.addParameter(url, "resumePath", resumePath);

			log.debug("Do redirect to Per-Adapter SLO URL. URL = " + url);
			response.sendRedirect(url.toString());
		}
		catch (IOException ioe)
		{
			log.error("Error in redirecting the user to the Per-Adapter SLO URL", ioe);
			throw new AuthnAdapterException("Error in redirecting the user to the Per-Adapter SLO URL");
		}
	}

	private String getRUUrl(WAMConfiguration configData, String hostPathFromRequest, String rhUrl, String resumePath)
			throws UnsupportedEncodingException
	{
		// resumePath is UTF-8 URL-encoded, for example /a/b becomes %2Fa%2Fb. The flags are
		// checked in order, and the first one set decides the prefix: the rh value, the request
		// host, or none. With no flag set, the value stays relative.
		String ru = URLEncoder.encode(resumePath, "UTF-8");
		if ( configData.getUseRHFromPFBaseURL() )
			ru = rhUrl + ru;
		else if (configData.getUseRHFromHTTPRequest())
			ru = hostPathFromRequest + ru;
		else if (configData.getUseRelativeNoRH())
		{ // Do Nothing
		}
		return ru;
	}

	private String getRHUrl(WAMConfiguration configData, String hostPathFromRequest)
	{
		// Falls back to the host taken from the request when no server base URL is configured.
		String rh = configData.getPFBaseURL();
		if (rh == null || rh.isEmpty())
			rh = hostPathFromRequest;
		return rh;
	}
	
	private void setFormLoginCookie(HttpServletRequest request,
			HttpServletResponse response, String resumePath)
			throws AuthnAdapterException, UnsupportedEncodingException
	{
		String cookieValue = createFormLoginToken(request, resumePath);
		String formLoginCookieName = wamConfigData.getFormLoginCookieName();
		log.debug(formLoginCookieName + " prepared =" + cookieValue);
		// A host-level cookie gets no domain, so the browser scopes it to the host that set it;
		// otherwise CookieHelper sets it with the configured form login domain.
		if (wamConfigData.getCreateLoginCookieUnderHost())
		{
			log.debug("Creating " + formLoginCookieName
					+ " at server(host) level");
			Cookie myCookie = new Cookie(formLoginCookieName, cookieValue);
			myCookie.setPath(wamConfigData.getFormLoginCookiePath());
			// A max age of -1 makes the cookie last only until the browser closes.
			myCookie.setMaxAge(-1);
			myCookie.setSecure(wamConfigData.getFormLoginCookieIsSecure());
			myCookie.setHttpOnly(wamConfigData.getFormloginCookieIsHttpOnly());
			response.addCookie(myCookie);
		}
		else
			CookieHelper.setCookie(
					request,
					response,
					formLoginCookieName,
					cookieValue,
					wamConfigData.getFormLoginCookieDomain(),
					wamConfigData.getFormLoginCookiePath(), -1, wamConfigData
							.getFormloginCookieIsHttpOnly(),
					wamConfigData.getFormLoginCookieIsSecure());
	}

	private void removeFormLoginCookie(HttpServletRequest request, HttpServletResponse response)
	{
		// The cookie is overwritten with the logged-off token value while it is expired.
		String cookieValue = wamConfigData.getWAMSessionTokenLoggedOff();
		
		String formLoginCookieName = wamConfigData.getFormLoginCookieName();
		log.debug("Removing '" + formLoginCookieName + "'");
		if (wamConfigData.getCreateLoginCookieUnderHost())
		{
			log.debug("removing " + formLoginCookieName
					+ " at server(host) level");
			Cookie myCookie = new Cookie(formLoginCookieName, cookieValue);
			myCookie.setPath(wamConfigData.getFormLoginCookiePath());
			// A max age of 0 tells the browser to delete the cookie at once; path, secure and
			// httpOnly match setFormLoginCookie so the same cookie is targeted.
			myCookie.setMaxAge(0);
			myCookie.setSecure(wamConfigData.getFormLoginCookieIsSecure());
			myCookie.setHttpOnly(wamConfigData.getFormloginCookieIsHttpOnly());
			response.addCookie(myCookie);
		}
		else
			CookieHelper.setCookie(
					request,
					response,
					formLoginCookieName,
					cookieValue,
					wamConfigData.getFormLoginCookieDomain(),
					wamConfigData.getFormLoginCookiePath(), 0, wamConfigData
									.getFormloginCookieIsHttpOnly(),
					wamConfigData.getFormLoginCookieIsSecure());
	}

	private String createFormLoginToken(HttpServletRequest request, String resumePath) throws AuthnAdapterException, UnsupportedEncodingException
	{
		String wh = null;
		String wu = null;
		String wo = null;
		String rh = null;
		String ru = null;
		
		String protectedResource = this.wamConfigData.getProtectedResource();
		// A protected resource that starts with // is given https: so that java.net.URL can parse
		// it.
		if ( protectedResource.startsWith("//"))
			protectedResource = "https:" + protectedResource;
		URL urlObject;
		try
		{
			urlObject = new URL(protectedResource);
		}
		catch (MalformedURLException ie)
		{
			String errorMsg = "Protected Resource URL is malformed";
			log.error(errorMsg, ie);
			throw new AuthnAdapterException(errorMsg, ie);
		}
		// The host keeps an explicit port, for example host:8443, but omits it when the URL has
		// none (getPort returns -1).
		wh = urlObject.getHost();
		if ( urlObject.getPort() != -1 )
			wh = wh + ":" + urlObject.getPort();
		wu = urlObject.getPath();
		// GET requests give "1" and every other method gives "2".
		wo = "GET".equals(request.getMethod()) ? "1" : "2";
		
		String hostPathFromRequest = 
				request.getScheme()+"://"+request.getServerName();
		// The port is added only when it is not the default for the scheme; for example, http on
		// 8080 adds :8080, while https on 443 adds nothing.
		if ( ( request.getScheme().equalsIgnoreCase("http") && request.getServerPort() != 80 )
				|| ( request.getScheme().equalsIgnoreCase("https") && request.getServerPort() != 443 ))
			hostPathFromRequest += ":" + request.getServerPort();
		
		rh = getRHUrl(wamConfigData, hostPathFromRequest);
		
		ru = getRUUrl(this.wamConfigData, hostPathFromRequest, rh, resumePath);
		
		// Five key=value pairs separated by single spaces form the token before it is encoded.
		String tokenValue = "wh=" + wh + " " + "wu=" + wu + " " + "wo=" + wo
				+ " " + "rh=" + rh + " " + "ru=" + ru;
		
		tokenValue = URLEncoder.encode(tokenValue, "UTF-8");
		// URLEncoder writes spaces as + and a literal + as %2B, so this replacement turns only the
		// separator spaces into %20.
		tokenValue = tokenValue.replace("+", "%20");
		StringUtils.remove(tokenValue, '\r');
		StringUtils.remove(tokenValue, '\n');
		log.debug("Form login token created: " + tokenValue);
		return tokenValue;
	}

}
