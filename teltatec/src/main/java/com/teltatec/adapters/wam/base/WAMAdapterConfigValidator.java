/*
 * Validates a WAM adapter configuration in two stages. validate first applies local format and
 * dependency rules to the GUI fields and throws a ValidationException at the first rule that
 * fails. It then builds a WAMConfiguration with configureWAMData and passes it to
 * testConfiguration, which loads the selected WAM plug-in class and lets that agent check the
 * settings. configureWAMData is the one place where GUI field names are mapped onto
 * WAMConfiguration setters, so the plug-in test sees only the fields copied there. Apart from its
 * logger, the validator keeps no state between calls.
 */
package com.teltatec.adapters.wam.base;

import com.teltatec.wam.sdk.WAMAgent;
import com.teltatec.wam.sdk.WAMConfigValidationException;
import com.teltatec.wam.sdk.WAMConfiguration;
import com.teltatec.wam.util.ClassHelper;

import java.util.Hashtable;
import java.util.Iterator;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.FieldList;
import org.sourceid.saml20.adapter.conf.Row;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.saml20.adapter.gui.validation.ConfigurationValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * Implementing ConfigurationValidator gives one check the whole Configuration at once. The
 * cross-field rules below need that, for example a field that is required only when another field
 * is set.
 */
public class WAMAdapterConfigValidator implements ConfigurationValidator
{
    private static final Logger log = Logger.getLogger(WAMAdapterConfigValidator.class); 

    /**
     * Checks run in a fixed order: domain format, duplicate servers, cookie provider, OpenToken,
     * form login, and last the plug-in test. The first failing check throws and ends the call, so
     * the agent is only built once every local rule has passed.
     */
    public void validate(Configuration configuration) throws ValidationException {
		
        log.debug("+ validate");

        // validate domain name
        String domain = configuration.getFieldValue("Domain Name");
        // An empty domain skips both checks. ".example.com" passes, because it starts with '.' and
        // indexOf('.', 1) finds the second dot at 8. "example.com" fails the leading-dot test, and
        // ".com" fails the second test because no dot follows index 0.
        if (domain.length() > 0) {
            if (domain.charAt(0) != '.')
                throw new ValidationException("'Domain Name' must be preceeded by '.'.");

        	if (domain.indexOf('.', 1) == -1)
                throw new ValidationException("'Domain Name' must be of the format (.example.com).");
        
        }
                
        /*
         * Checking existence of multiple WAM servers and also the duplicate WAM server
         */
        Table policyServerTable = configuration.getTable("WAM Server");
        
        // A single row cannot duplicate anything, so the scan runs only for two or more rows.
        // Hostnames are compared as exact strings, so "host1" and "HOST1" are both accepted.
        if(policyServerTable.getRows().size()>1) {            
            log.debug("\tMultiple servers detected");
            Iterator <Row> rows=policyServerTable.getRows().iterator();
            Row currentRow;
            String currentPolicyServer;
            Hashtable <String,String> configuredServers=new Hashtable<String,String>();
            
            while(rows.hasNext()) {
            	currentRow=rows.next();
            	currentPolicyServer=currentRow.getFieldValue("Hostname");	            
            
	            //Check for duplicate entry
            	if(configuredServers.containsKey(currentPolicyServer)){
            		throw new ValidationException("Duplicate WAM Servers found, a server can only be specified once. Duplicate server: " + currentPolicyServer);
	            }else{
	            	//This is a valid configuration entry
	            	configuredServers.put(currentPolicyServer, currentPolicyServer);
	            }	            
            }
        }

        // Build the configuration data object
        WAMConfiguration WAMConfigData = configureWAMData(configuration);

        // validate cookie provider fields
        if(!StringUtils.isEmpty(WAMConfigData.getCookieProviderURL()) && StringUtils.isEmpty(WAMConfigData.getCookieProviderTargetParameter()))
            throw new ValidationException("Cookie Provider Target Parameter must be configured if Cookie Provider URL is specified.");
        
        //validation for advanced fields
        FieldList advFieldList = configuration.getAdvancedFields();
        // The OpenToken settings come from the advanced field list, not the main fields. The
        // cookie path is required only when a token name is set and the transfer method is
        // "Cookie" in any letter case. For example, name "otk", method "cookie" and an empty path
        // throws.
        String openTokenTransferMethod = advFieldList.getFieldValue("OpenToken Transfer Method");
        String openTokenName = advFieldList.getFieldValue("OpenToken Name");
        String openTokenPassword = advFieldList.getFieldValue("OpenToken Password");
        String openTokenCookiePath = advFieldList.getFieldValue("OpenToken Cookie Path"); 
        
        //Cookie path is mandatory if OpenToken is enabled and transferred as a cookie
        if(!StringUtils.isEmpty(openTokenName) && openTokenTransferMethod.equalsIgnoreCase("Cookie") && StringUtils.isEmpty(openTokenCookiePath))
            throw new ValidationException("OpenToken Cookie Path must be configured if OpenToken Transfer Method is set as 'Cookie'.");
        
        // validate OpenToken Password Field
        if(!StringUtils.isEmpty(openTokenPassword) && !this.validatePassword(openTokenPassword))
            throw new ValidationException("OpenToken Password must be at least six characters, containing at least one uppercase, one lowercase, and one numeric character.");
                

        // validate OpenToken cookie domain
        String openTokenCookieDomain = advFieldList.getFieldValue("OpenToken Cookie Domain");
        // Uses the same leading-dot and second-dot rules as "Domain Name", and an empty value
        // skips them.
        if (!StringUtils.isEmpty(openTokenCookieDomain)) {
            if (openTokenCookieDomain.charAt(0) != '.')
                throw new ValidationException("'OpenToken Cookie Domain' must be preceeded by '.'.");

        	if (openTokenCookieDomain.indexOf('.', 1) == -1)
                throw new ValidationException("'OpenToken Cookie Domain' must be of the format (.example.com).");
        
        }
                
        // validate cookie provider fields
        String cookieProviderURL = configuration.getFieldValue("Cookie Provider URL");
        String cookieProviderTargetParameter = configuration.getFieldValue("Cookie Provider Target Parameter");
        if(!StringUtils.isEmpty(cookieProviderURL) && StringUtils.isEmpty(cookieProviderTargetParameter))
            throw new ValidationException("Cookie Provider Target Parameter must be configured if Cookie Provider URL is specified.");
        
        // validate form login fields
        Boolean createFormLogin = advFieldList.getBooleanFieldValue("Create Form Login Token");
        String formLoginTokenName = advFieldList.getFieldValue("Form Login Cookie Name");
        String formLoginCookieDomain = advFieldList.getFieldValue("Form Login Cookie Domain");
        String formLoginCookiePath = advFieldList.getFieldValue("Form Login Cookie Path");
        String formLoginTokenTransferMethod = advFieldList.getFieldValue("Form Login Token Transfer Method");
        Boolean createCookieForHost = advFieldList.getBooleanFieldValue("Create Form Login Cookie for Host");
        
        // Form login checks narrow step by step. For example, with the token enabled, method
        // "Cookie", path "/", host cookie unchecked and an empty domain, the domain message is
        // thrown. A method other than "Cookie" skips the path and domain checks entirely.
        if(createFormLogin)
        {
            if(StringUtils.isEmpty(formLoginTokenName))
            {
                throw new ValidationException("Form Login Cookie Name must be configured if Create Form Login Token is set to 'true'.");
            }
            if(formLoginTokenTransferMethod.equalsIgnoreCase("Cookie"))
            {
                if(StringUtils.isEmpty(formLoginCookiePath))
                {
                    throw new ValidationException("Form Login Cookie Path must be configured if Create Form Login Token is set to 'true', and Form Login Token Transfer Method is set as 'Cookie'.");
                }
                else
                {
                    // When "Create Form Login Cookie for Host" is checked, the domain is not
                    // inspected at all, so even a malformed value passes.
                    if(!createCookieForHost)
                    {
                    	if(StringUtils.isEmpty(formLoginCookieDomain))
                        {
                            throw new ValidationException("Form Login Cookie Domain must be configured if Create Form Login Token is set to 'true', Form Login Token Transfer Method is set as 'Cookie', and Create Form Login Cookie for Host is unchecked.");
                        }
                        else
                        {
                            if (formLoginCookieDomain.charAt(0) != '.')
                                throw new ValidationException("'Form Login Cookie Domain' must be preceeded by '.'.");

                            if (formLoginCookieDomain.indexOf('.', 1) == -1)
                                throw new ValidationException("'Form Login Cookie Domain' must be of the format (.example.com).");
                        }
                    }
                }               
            }
        }
        
        // The plug-in test runs only after all local rules hold, so errors the agent reports
        // concern settings that already have the right form.
        testConfiguration(WAMConfigData);
        
        log.debug("- validate");
	}

    private WAMConfiguration configureWAMData(Configuration configuration)
    {
        // load the configuration data from the GUI
        WAMConfiguration WAMConfigData = new WAMConfiguration();

        // Each GUI field is copied into the WAMConfiguration through its matching setter. Whatever
        // the WAM agent needs to validate has to be set here, because testConfiguration sees only
        // this object.
        WAMConfigData.setAgentName( configuration.getFieldValue("Agent Name"));
        WAMConfigData.setAgentSecret( configuration.getFieldValue("Agent Secret"));
        WAMConfigData.setAgentConfigLocation( configuration.getFieldValue("Agent Config Location"));
        WAMConfigData.setFailover(configuration.getBooleanFieldValue("Failover"));
        

        WAMConfigData.setFailover(configuration.getBooleanFieldValue("Failover"));

        WAMConfigData.setDomainName( configuration.getFieldValue("Domain Name") );
        WAMConfigData.setCookiePath( configuration.getFieldValue("Cookie Path") );

        Table wamPolicyServerTable = configuration.getTable("WAM Server");
        // Server rows are turned into server lists by static helpers on WAMAdapterConfigurator,
        // once for the WAM servers and once for the RSA dispatcher table.
        WAMConfigData.setWAMServers( WAMAdapterConfigurator.getServers(wamPolicyServerTable.getRows()));

        Table rsaServerTable = configuration.getTable("RSA AM Dispatcher Server");
        WAMConfigData.setRSAServers( WAMAdapterConfigurator.getRSAServers(rsaServerTable.getRows()));

        WAMConfigData.setProtectedResource( configuration.getFieldValue("Protected Resource") );
        WAMConfigData.setErrorURL( configuration.getFieldValue("Error URL") );
        WAMConfigData.setUserIdentifier( configuration.getFieldValue("User Identifier") );
        WAMConfigData.setWAMSessionTokenName( configuration.getFieldValue("Session Token Name") );
        WAMConfigData.setPerAdapterSLORedirectURL( configuration.getFieldValue("Per-Adapter SLO URL") );
        WAMConfigData.setLoginURL( configuration.getFieldValue("Login URL") );
        WAMConfigData.setAuthnContext( configuration.getFieldValue("Authentication Context") );
        WAMConfigData.setWAMClassName( configuration.getFieldValue("WAM Plug-in Type"));
        WAMConfigData.setWAMSessionTokenLoggedOff(configuration.getFieldValue("Session Token LOGGEDOFF Value"));
        WAMConfigData.setRePadBase64(configuration.getBooleanFieldValue("Repad Token String"));
        WAMConfigData.setIsHttpOnly(configuration.getBooleanFieldValue("HttpOnly"));
        WAMConfigData.setIsSecure( configuration.getBooleanFieldValue("Secure"));
        WAMConfigData.setPFBaseURL( configuration.getFieldValue("PingFederate Base URL") );
        WAMConfigData.setCookieProviderURL(configuration.getFieldValue("Cookie Provider URL"));
        WAMConfigData.setCookieProviderTargetParameter(configuration.getFieldValue("Cookie Provider Target Parameter"));
        WAMConfigData.setLoginURL(configuration.getFieldValue("Login URL"));
        WAMConfigData.setAuthnContext(configuration.getFieldValue("Authentication Context"));
        WAMConfigData.setAuthLevelIdentifier(configuration.getFieldValue("Authentication Level Identifier"));
        
        WAMConfigData.setRePadBase64(configuration.getBooleanFieldValue("Repad Token String"));

        WAMConfigData.setCreateFormLoginToken(configuration.getBooleanFieldValue("Create Form Login Token"));
        WAMConfigData.setFormLoginCookieName(configuration.getFieldValue("Form Login Cookie Name"));
        WAMConfigData.setFormLoginCookieDomain(configuration.getFieldValue("Form Login Cookie Domain"));
        WAMConfigData.setFormLoginCookiePath(configuration.getFieldValue("Form Login Cookie Path"));
        WAMConfigData.setFormLoginCookieIsSecure(configuration.getBooleanFieldValue("Form Login Cookie is Secure"));
        WAMConfigData.setFormloginCookieIsHttpOnly(configuration.getBooleanFieldValue("Form Login Cookie is HTTP Only"));
        WAMConfigData.setFormLoginTokenTransferMethod(configuration.getFieldValue("Form Login Token Transfer Method"));
        String ruResult = configuration.getFieldValue("ru URL");
        // With a non-empty "ru URL", exactly the matching flag is set true and the other two
        // false. "Request", for example, gives false, true, false in the order of the three
        // setters. Any other non-empty text sets all three false, and an empty value calls none of
        // them.
        if(!StringUtils.isEmpty(ruResult))
        {
            WAMConfigData.setUseRHFromPFBaseURL(ruResult.equals("Base"));
            WAMConfigData.setUseRHFromHTTPRequest(ruResult.equals("Request"));
            WAMConfigData.setUseRelativeNoRH(ruResult.equals("Relative"));
        }
        WAMConfigData.setCreateLoginCookieUnderHost(configuration.getBooleanFieldValue("Create Form Login Cookie for Host"));
        WAMConfigData.setResetInvalidSessionCookie(configuration.getBooleanFieldValue("Reset invalid Session Cookie"));
        WAMConfigData.setWAMAuthSchemeSecret(configuration.getFieldValue("Authentication Scheme Secret"));
        
        // account link
        WAMConfigData.setAccountLink(configuration.getFieldValue("Account Link Service"));
        
        // authentication service
        WAMConfigData.setAuthServiceURL(configuration.getFieldValue("Authentication Service URL"));
        
        // These values are read from the advanced field list, the same source validate uses for
        // its OpenToken checks.
        FieldList advFieldList = configuration.getAdvancedFields();
        WAMConfigData.setSendExtendedAttributes(advFieldList.getFieldValue("Send extended attributes"));
        WAMConfigData.setOpenTokenName(advFieldList.getFieldValue("OpenToken Name"));
        WAMConfigData.setOpenTokenPassword(advFieldList.getFieldValue("OpenToken Password"));
        WAMConfigData.setOpenTokenTransferMethod(advFieldList.getFieldValue("OpenToken Transfer Method"));
        
        //OpenToken Cipher, 2 is used when the configured value is not known
        int cipherSuite = 2;
        // Values 0 to 3 pass through unchanged, and any other number keeps the starting value. A
        // stored 7, for example, falls to default and gives cipher suite 2.
        switch(advFieldList.getIntFieldValue("OpenToken Cipher Suite")) {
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
            default:
                break;
        }
         
        WAMConfigData.setOpenTokenCipherSuite(cipherSuite);
        WAMConfigData.setWAMCookie(advFieldList.getBooleanFieldValue("Set WAM Cookie"));
        WAMConfigData.addWAMTokenInOpenToken(advFieldList.getBooleanFieldValue("Add WAM Token"));
        WAMConfigData.setIsEncodeToken(advFieldList.getBooleanFieldValue("Encode Token"));

        return WAMConfigData;
 	}
    
	/**
	 * The method is synchronized on the validator instance, so overlapping validate calls on one
	 * instance test their configurations one at a time. Each failure message starts with the
	 * "Invalid Configuration: " prefix, followed by the cause's message.
	 */
	private synchronized void testConfiguration(WAMConfiguration WAMConfigData) throws ValidationException
	{
		WAMAgent agent=null;
		String errStr = "Invalid Configuration: ";
		
		if (StringUtils.isEmpty(WAMConfigData.getWAMClassName()))
			throw new ValidationException(errStr + "WAM Plug-in type not selected");
			
		try
		{
			try {
				// Any exception while creating the plug-in becomes a ValidationException that
				// carries its message.
				agent = ClassHelper.newInstance(WAMConfigData.getWAMClassName(), WAMAgent.class);
			}catch (Exception e) {
				errStr = errStr + e.getMessage();
				throw new ValidationException(errStr);
			}
			
			// The outer catch handles only WAMConfigValidationException, so the
			// ValidationException thrown above passes through unchanged. A validation failure
			// reported by the agent is rewrapped with the prefix.
			agent.validateConfiguration(WAMConfigData);
		
		}catch (WAMConfigValidationException e)
		{
			errStr = errStr +  e.getMessage();
			throw new ValidationException(errStr);
		    
        }
	}	

    //Password must be at least six characters with at least one uppercase, lowercase, and numeric characters
    protected boolean validatePassword(String password) {
    
        // Anything shorter than six characters fails at once. "Abc123" passes, while "abc123"
        // fails for lack of an uppercase letter.
        if(password.length() < 6)
            return false;
        
        boolean hasLower = false;
        boolean hasUpper = false;
        boolean hasNum = false;
           
        // Only the ASCII ranges a-z, A-Z and 0-9 count. Accented letters, symbols and non-ASCII
        // digits add length but satisfy no class.
        for(int i = 0; i < password.length(); i++) {
    
            if(password.charAt(i) >= 'a' && password.charAt(i) <= 'z') {
                hasLower = true;
            }
            if(password.charAt(i) >= 'A' && password.charAt(i) <= 'Z') {
                hasUpper = true;
            }
            if(password.charAt(i) >= '0' && password.charAt(i) <= '9') {
                hasNum = true;
            }
        }
        // All three classes must appear somewhere in the string, in any order and any number of
        // times.
        if(!hasLower || !hasUpper || !hasNum) {
            return false;
        }
           
        return true;
    }
}
