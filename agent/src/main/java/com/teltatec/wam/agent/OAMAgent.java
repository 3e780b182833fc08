package com.teltatec.wam.agent;

import com.teltatec.wam.sdk.WAMAgent;
import com.teltatec.wam.sdk.WAMAgentHelper;
import com.teltatec.wam.sdk.WAMAgentInitializeException;
import com.teltatec.wam.sdk.WAMConfigValidationException;
import com.teltatec.wam.sdk.WAMConfiguration;
import com.teltatec.wam.sdk.WAMLoginException;
import com.teltatec.wam.sdk.WAMTokenCreationException;
import com.teltatec.wam.sdk.WAMTokenExpiredException;
import com.teltatec.wam.sdk.WAMTokenInvalidException;
import com.teltatec.wam.sdk.WAMTokenNotAuthorizedException;

import java.io.File;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.security.am.asdk.AccessClient;
import oracle.security.am.asdk.AccessException;
import oracle.security.am.asdk.ResourceRequest;
import oracle.security.am.asdk.UserSession;

import org.apache.commons.collections.MultiMap;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * WAM Agent for Oracle Access Manager
 *
 */
public class OAMAgent implements WAMAgent {

	// Define Logging
	private static final Logger log = Logger.getLogger(OAMAgent.class);
	
	private WAMConfiguration wamConfiguration = null;
	
	/**
	 * Stays null until initializeAgent runs.
	 */
	private AccessClient accessClient = null;

	/**
	 * Retrieve the service type this agent is to interact with
	 * 
	 * @return String representation of the service type interacting with this WAM Agent
	 */
	public String getAgentType() {
		return "OAM";
	}

	/**
	 * Initialize the WAMAgent
	 * 
	 * @param wamConfiguration
	 * @exception WAMAgentInitializeException
	 * @return boolean indicating if the initialization was successful or not
	 */
	public boolean initializeAgent(WAMConfiguration wamConfiguration) throws WAMAgentInitializeException {
		StringBuilder msg = new StringBuilder();
		msg.append("\n---------------OAMAgent.initializeAgent(...)-----------------\n");
		msg.append("WAM Configuration: "+wamConfiguration.toString());
		msg.append("\n----------------------------------------------------------------------\n");
		log.debug(msg);
	
		this.wamConfiguration = wamConfiguration;
		
		try {
			// Every other method uses this client, so initializeAgent must succeed before any of
			// them is called. A failure surfaces only as WAMAgentInitializeException, so the
			// method never returns false.
			this.accessClient = AccessClient.createInstance(this.wamConfiguration.getAgentConfigLocation(), null, AccessClient.CompatibilityMode.OAM_10G);
			
		} catch (AccessException e) {
			throw new WAMAgentInitializeException(e);
		}		
		
		return true;
	}

	/**
	 * This Method should examine the Provided WAM Configuration and insure that 
	 * all Parameters are valid for this Agent, using Agent specific 
	 * logic to determine validity
	 * 
	 * @param wamConfiguration
	 * @exception WAMConfigValidationException 
	 */
	public void validateConfiguration(WAMConfiguration wamConfiguration) throws WAMConfigValidationException {
		StringBuilder msg = new StringBuilder();
		msg.append("\n---------------OAMAgent.validateConfiguration(...)-----------------\n");
		msg.append("WAM Configuration: "+wamConfiguration.toString());
		msg.append("\n----------------------------------------------------------------------\n");
		log.debug(msg);		
		
		String agentConfigLoc = wamConfiguration.getAgentConfigLocation();
		// isBlank rejects null, empty and whitespace-only values.
		if (StringUtils.isBlank(agentConfigLoc)) {
			throw new WAMConfigValidationException("'Agent Config Location' must be specified.");
		} else {
			File agentPath = new File(agentConfigLoc);
			// isDirectory is false both for a missing path and for a plain file, so both are
			// rejected.
			if (!agentPath.isDirectory()) {
				throw new WAMConfigValidationException("'Agent Config Location' value '"+agentConfigLoc+"' is not a valid path.");
			}
		}
	}

	/**
	 * Create a Token from the provided Username
	 * 
	 * @param wamConfiguration
	 * @param username 
	 * @exception WAMTokenCreationException 
	 * @exception WAMTokenNotAuthorizedException 
	 * 
	 * @return String the encoded representation of the token
	 */
	public String createToken(WAMConfiguration wamConfiguration, String username, MultiMap extendedAttributes) throws WAMTokenCreationException, WAMTokenNotAuthorizedException {
		StringBuilder msg = new StringBuilder();
		msg.append("\n---------------OAMAgent.createToken(...)-----------------\n");
		msg.append("WAM Configuration: "+wamConfiguration.toString());
		msg.append("username: "+username);
		msg.append("\n----------------------------------------------------------------------\n");
		log.debug(msg);		
		
		ResourceRequest rreq = null;
		UserSession user = null;
	    Hashtable credentialMap = new Hashtable();
		String encodedSessionToken = null;
		
		try {
			// The resource comes from the wamConfiguration argument, which carries the one chosen
			// for this request; the secret comes from the configuration stored by initializeAgent.
			rreq = new ResourceRequest(this.accessClient, "http", wamConfiguration.getProtectedResource(), "GET");
			if (!rreq.isProtected()) {
				String errMsg = "Target resource is not protected by OAM Access Server.";
				log.error(errMsg);
				throw new WAMTokenCreationException(errMsg);
			}
			
			// Hashtable rejects null values, so a null username or secret throws and ends up as
			// WAMTokenCreationException.
			credentialMap.put("userid", username);
			credentialMap.put("pluginSecret", this.wamConfiguration.getWAMAuthSchemeSecret());
			
			// IF Extended Attributes were passed in, add to the Credential Map
			log.info("Adding extended attributes to the Credential Map");
		    if (extendedAttributes != null && extendedAttributes.size() > 0) {
		    	Iterator keys = extendedAttributes.keySet().iterator();
		    	log.debug("--Begin Extended Attributes--");
		    	while (keys.hasNext()) {
		    		String key = keys.next().toString();
		    		// Only the first value of each multi-valued attribute is sent. An empty list
		    		// or a null first value throws here, and the catch-all below turns that into
		    		// WAMTokenCreationException. These puts come after the fixed entries, so an
		    		// attribute named "userid" or "pluginSecret" replaces them.
		    		credentialMap.put(key, (String)((List)extendedAttributes.get(key)).get(0));	
		    	}
		    	log.debug("--End Extended Attributes--");
		    }
			
		    // Create an instance of UserSession with a new token
		    user = new UserSession(this.accessClient, rreq, credentialMap, WAMAgentHelper.getServerAddress());
		    
		    // Check user authorization for the resource
		    boolean isSessionAuthorized = user.isAuthorized(rreq);
		    if (isSessionAuthorized) {
		        log.debug("User is authorized to access protected resource");
		    } else {
		        String errMsg = "User is not authorized to access protected resource";
		        log.warn(errMsg);
		        throw new WAMTokenNotAuthorizedException(errMsg);
		    }
		    
		    // Session is successfully created
		    // Retrieve the session token
		    String sessionToken = user.getSessionToken();
		    log.debug("OAM Session Token = " + "*****");

		    if (wamConfiguration.isEncodeToken()) {
			    // URL encode sessionToken so character like '+' isn't stripped out and replaced with a space.
			    encodedSessionToken = URLEncoder.encode(sessionToken);
			    log.debug("OAM Encoded Session Token = " + "*****");
		    } else {
		    	encodedSessionToken = sessionToken;
		    }
		} catch (WAMTokenNotAuthorizedException e) {
			throw e;
		} catch (AccessException e) {
			log.error(e);
			throw new WAMTokenCreationException(e.getMessage(), e);
		} catch (Exception e) {
			log.error(e);
			throw new WAMTokenCreationException(e.getMessage(), e);
		}
		
		//-------------------------
		// Return the encoded token
		//-------------------------
		return encodedSessionToken;
	}
	
	/**
	 * Return and Authorized Map of Attributes from the Token String
	 * 
	 * @param wamConfiguration
	 * @param tokenString
	 * @exception WAMTokenInvalidException
	 * @exception WAMTokenExpiredException 
	 * @exception WAMTokenNotAuthorizedException 
	 * @exception WAMLoginException 
	 * @return Map The Attributes that the provided Token is Authorized to receive.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getAttributes(WAMConfiguration wamConfiguration, String tokenString) throws WAMTokenInvalidException, WAMTokenExpiredException, WAMTokenNotAuthorizedException, WAMLoginException {
		StringBuilder msg = new StringBuilder();
		msg.append("\n---------------OAMAgent.getAttributes(...)-----------------\n");
		msg.append("WAM Configuration: "+wamConfiguration.toString());
		msg.append("WAM Token String: "+"*****");
		msg.append("\n----------------------------------------------------------------------\n");
		log.debug(msg);		
		
		Map<String, String> attributes = new HashMap<String, String>();
		UserSession user = null;
		
		try {
			log.debug("About to decode token");
			user = new UserSession(this.accessClient, tokenString);
			log.debug("Token decoded");			
		
			// Attributes are only collected for a logged-in session
			if(user.getStatus() == UserSession.LOGGEDIN) {
				// Construct a Resource Request
				ResourceRequest rreq = new ResourceRequest(this.accessClient, "http", this.wamConfiguration.getProtectedResource(), "GET");
				// If the resource is not protected by the Access Server
				if (!rreq.isProtected()) {
				   throw new WAMTokenNotAuthorizedException("Protected Resource '"+this.wamConfiguration.getProtectedResource()+"' is not protected by OAM Access Server.");
				}				
				 
				//if the user is not authorized to access the resource
				if(!user.isAuthorized(rreq)){
				   throw new WAMTokenNotAuthorizedException("User '"+user.getUserIdentity()+"' is not authorized to access protected resource '"+this.wamConfiguration.getProtectedResource()+"'.");
				}
				 
				//if the user is authorized to access the resource
				String actionTypes[] = user.getActionTypes();
				log.debug("About to loop through for actions");
				for(int x = 0; x < actionTypes.length; x++) {
					log.debug("loop + "+x);
				    Hashtable actions = user.getActions(actionTypes[x]);
				    Enumeration enumeration = actions.keys();
				    int index = 0;
				    log.debug("Printing Actions for type " + actionTypes[x]);
				    while(enumeration.hasMoreElements()) {
				        String name = (String) enumeration.nextElement();
				        log.debug("Actions[" + index + "] - Name: " + name + " value: " + "*****");
				        // A name that appears under more than one action type keeps the value from
				        // the last type read. A value that is not a String fails the cast and ends
				        // up as WAMTokenInvalidException.
				        attributes.put(name, (String) actions.get(name));
				        index++;
				    }
				}
				
				// Retrieve Authorization Level if it was set in the WAMConfiguration
				if (this.wamConfiguration.getAuthLevelIdentifier() != null) {
					// This runs after the action loop, so the level replaces any action of the
					// same name. A level of 2 is stored as "2".
					attributes.put(this.wamConfiguration.getAuthLevelIdentifier(), String.valueOf(user.getLevel()));
				}
			}
		} catch (WAMTokenNotAuthorizedException e) {
			// A refused user is reported as such, not as an invalid token.
			throw e;
		} catch (AccessException e) {
			log.error(e);
			throw new WAMTokenInvalidException(e.getMessage(), e);
		} catch (Exception e) {
			log.error(e);
			throw new WAMTokenInvalidException(e.getMessage(), e);
		}
		
		// When the session is not logged in, the map comes back empty and no error is raised.
		return attributes;
	}
	
	/**
	 * Perform Logout
	 * 
	 * @param wamConfiguration
	 * @param tokenString
	 * @exception WAMTokenInvalidException
	 * @return boolean indicating if the logout was successful or not
	 */
	public boolean logout(WAMConfiguration wamConfiguration, String tokenString) throws WAMTokenInvalidException {
		StringBuilder msg = new StringBuilder();
		msg.append("\n---------------OAMAgent.logout(...)-----------------\n");
		msg.append("WAM Configuration: "+wamConfiguration.toString());
		msg.append("WAM Token String: "+"*****");
		msg.append("\n----------------------------------------------------------------------\n");
		log.debug(msg);		
		
		// Every failure, including a token that cannot be decoded, is reported by returning false;
		// this method does not throw.
		boolean logoutSuccessful = true;
		UserSession user = null;

		try {
			log.debug("Attempting to terminate existing user session");
			
			user = new UserSession(this.accessClient, tokenString);
			user.logoff();
			
		} catch (AccessException e) {
			logoutSuccessful = false;
			log.warn("Existing token not found or token was invalid.");
		} catch (Exception e) {
			logoutSuccessful = false;
			log.warn("Existing token not found or token was invalid.");
		}		
		
		return logoutSuccessful;
	}
	
	
	
	
	/**
	 * Create a Token from the provided Username
	 * 
	 * @param username 
	 *  
	 * @exception WAMTokenCreationException 
	 * 
	 * @return String the encoded representation of the token
	 */
	public String createToken(String username, MultiMap extendedAttributes) throws WAMTokenCreationException {
		// The overloads without a configuration always throw, each with a different exception
		// type.
		String msg = "createToken(String username, MultiMap extendedAttributes) Method not implemented for this version.";
		log.warn(msg);
		throw new WAMTokenCreationException(msg);
	}
	
	/**
	 * Return and Authorized Map of Attributes from the Token String
	 *  
	 * @param tokenString
	 * @exception WAMTokenInvalidException
	 * @exception WAMTokenExpiredException 
	 * @exception WAMTokenNotAuthorizedException 
	 * @exception WAMLoginException 
	 * @return Map The Attributes that the provided Token is Authorized to receive.
	 */
	public Map<String, String> getAttributes(String tokenString) throws WAMTokenInvalidException, WAMTokenExpiredException, WAMTokenNotAuthorizedException, WAMLoginException {
		String msg = "getAttributes(String tokenString) Method not implemented for this version.";
		log.warn(msg);
		throw new WAMLoginException(msg);		
	}
	
	/**
	 * Perform Logout
	 *  
	 * @param tokenString
	 * @exception WAMTokenInvalidException
	 * @return boolean indicating if the logout was successful or not
	 */
	public boolean logout(String tokenString) throws WAMTokenInvalidException {
		String msg = "logout(String tokenString) Method not implemented for this version.";
		log.warn(msg);
		throw new WAMTokenInvalidException(msg);		
	}	
}
