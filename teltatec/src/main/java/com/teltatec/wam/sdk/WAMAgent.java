package com.teltatec.wam.sdk;

import java.util.Map;

import org.apache.commons.collections.MultiMap;

/**
 * A point-of-integration for use with WAM products. This interface provides abstractions for use at various points in the application.
 * <ul>
 * <li>At the point of PingFederate integration.</li>
 * <li>At the point of application integration.
 * </ul>
 * <p/>
 * 
 */
public interface WAMAgent {

	/**
	 * Returns the name of the Agent.
	 * <p/>
	 * <p>
	 * An Agent should report the WAM vendor, such as <code>SiteMinder</code> or <code>OpenAM.</code>
	 * </p>
	 * 
	 * @return The WAM vendor name.
	 */
	public String getAgentType();

	/**
	 * Validates the configuration.
	 * <p/>
	 * 
	 * @param agentConfig
	 *            The configuration to validate.
	 * @throws WAMConfigValidationException
	 *             On Validation Error.
	 */
	public void validateConfiguration(WAMConfiguration agentConfig) throws WAMConfigValidationException;

	/**
	 * Performs initialization of the agent
	 * <p/>
	 * 
	 * @param agentConfig
	 *            The configuration for the agent.
	 * @return <code>TRUE</code>, if successful. Otherwise <code>FALSE</code>.
	 * @throws WAMAgentInitializeException
	 *             If there is trouble initializing the WAM Agent
	 */
	public boolean initializeAgent(WAMConfiguration agentConfig) throws WAMAgentInitializeException;

	/**
	 * Creates an Access Token using the Agent API.
	 * 
	 * @param attrMap
	 *            - a {@link MultiMap} containing the request attributes.
	 * 
	 * @return a String containing the Access Token.
	 * @throws WAMTokenCreationException
	 * @deprecated
	 */
	@Deprecated
	public String createToken(String userId, MultiMap attrMap) throws WAMTokenCreationException;

	/**
	 * Retrieves the attributes associated with an Access Token.
	 * 
	 * @param accessToken
	 *            a String containing the AccessToken.
	 * @return A HashMap containing a set of key-pair values.
	 * 
	 * @throws WAMTokenInvalidException
	 * @throws WAMTokenExpiredException
	 * @throws WAMTokenNotAuthorizedException
	 * @throws WAMLoginException
	 * @deprecated
	 */
	@Deprecated
	public Map<String, String> getAttributes(String accessToken) throws WAMTokenInvalidException, WAMTokenExpiredException, WAMTokenNotAuthorizedException,
			WAMLoginException;

	/**
	 * Performs a logout.
	 * <p/>
	 * <p>
	 * 
	 * 
	 * @param accessToken
	 *            The accessToken used to authenticate the session.
	 * @return <code>TRUE</code>, if access token successfully invalidated. Returns <code>FALSE</code> if access token can not be invalidated, but can be
	 *         ignored.
	 * 
	 * @throws WAMTokenInvalidException
	 * @deprecated
	 */
	@Deprecated
	public boolean logout(String accessToken) throws WAMTokenInvalidException;

	/**
	 * Creates an Access Token using the Agent API.
	 * 
	 * @param config
	 *            - The {@link WAMConfiguration}.
	 * @param attrMap
	 *            - a {@link MultiMap} containing the request attributes.
	 * 
	 * @return a String containing the Access Token.
	 * @throws WAMTokenCreationException
	 * @throws WAMTokenNotAuthorizedException 
	 */
	public String createToken(WAMConfiguration config, String userId, MultiMap attrMap) throws WAMTokenCreationException, WAMTokenNotAuthorizedException;

	/**
	 * Retrieves the attributes associated with an Access Token.
	 * 
	 * @param config
	 *            - The {@link WAMConfiguration}.
	 * @param accessToken
	 *            a String containing the AccessToken.
	 * @return A HashMap containing a set of key-pair values.
	 * 
	 * @throws WAMTokenInvalidException
	 * @throws WAMTokenExpiredException
	 * @throws WAMTokenNotAuthorizedException
	 * @throws WAMLoginException
	 */
	public Map<String, String> getAttributes(WAMConfiguration config, String accessToken) throws WAMTokenInvalidException, WAMTokenExpiredException,
			WAMTokenNotAuthorizedException, WAMLoginException;

	/**
	 * Performs a logout.
	 * <p/>
	 * <p>
	 * 
	 * 
	 * @param config
	 *            - The {@link WAMConfiguration}.
	 * @param accessToken
	 *            The accessToken used to authenticate the session.
	 * @return <code>TRUE</code>, if access token successfully invalidated. Returns <code>FALSE</code> if access token can not be invalidated, but can be
	 *         ignored.
	 * 
	 * @throws WAMTokenInvalidException
	 */
	public boolean logout(WAMConfiguration config, String accessToken) throws WAMTokenInvalidException;

}
