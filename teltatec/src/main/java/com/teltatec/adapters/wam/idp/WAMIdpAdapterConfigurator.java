/*
 * Builds the admin-console configuration form for the WAM identity-provider adapter and turns the
 * saved values into a WAMConfiguration. getAdapterConfigurationGuiDescriptor starts from the
 * superclass form and appends login, authentication-context, OpenToken, form-login-token and "ru"
 * URL fields, an authentication-context mapping table and a Download action. That action reads the
 * saved OpenToken fields, builds an OpenToken AgentConfiguration from them and returns it as text.
 * configureWAMData extends the superclass WAMConfiguration with the IdP-specific values. Both
 * methods find each value by its field label, so a label and every place it is read must be
 * changed together.
 */
package com.teltatec.adapters.wam.idp;

import com.teltatec.adapters.opentoken.config.NonNullValidator;
import com.teltatec.adapters.wam.base.WAMAdapterConfigurator;
import com.teltatec.adapters.wam.base.WAMAttributeFilterValidator;
import com.teltatec.adapters.wam.base.WAMOpenTokenIdPValidator;
import com.teltatec.adapters.wam.utils.OpenTokenConstants;
import com.teltatec.opentoken.Agent;
import com.teltatec.opentoken.AgentConfiguration;
import com.teltatec.wam.sdk.WAMConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.FieldList;
import org.sourceid.saml20.adapter.gui.AbstractSelectionFieldDescriptor;
import org.sourceid.saml20.adapter.gui.ActionDescriptor;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;
import org.sourceid.saml20.adapter.gui.CheckBoxFieldDescriptor;
import org.sourceid.saml20.adapter.gui.FieldDescriptor;
import org.sourceid.saml20.adapter.gui.RadioGroupFieldDescriptor;
import org.sourceid.saml20.adapter.gui.TableDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.HttpURLValidator;
import org.sourceid.saml20.adapter.gui.validation.impl.IntegerValidator;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

/**
 * Configuration GUI and WAM configuration data for the WAM IdP adapter.
 */
public class WAMIdpAdapterConfigurator extends WAMAdapterConfigurator {
	
	/**
	 * One stateless required-value check, shared by the Auth Level and Auth Context columns of the
	 * mapping table so that neither can be left blank in a row.
	 */
	private final static RequiredFieldValidator REQUIRED_VALIDATOR = new RequiredFieldValidator();

	/**
	 * Adds fields to the descriptor returned by the superclass, so the base WAM fields come first
	 * and these follow in the order they are added. Fields added with addAdvancedField land in the
	 * advanced section, which is why the Download action reads them through getAdvancedFields. The
	 * same descriptor object is returned after the action is attached.
	 */
	@Override protected AdapterConfigurationGuiDescriptor
	getAdapterConfigurationGuiDescriptor(String description) {

		AdapterConfigurationGuiDescriptor adapterConfGuiDesc = super.getAdapterConfigurationGuiDescriptor(description);

		// Begin additional configuration specific to this Identity Provider (IdP) adapter
		TextFieldDescriptor loginURLField = new TextFieldDescriptor("Login URL", "The URL for the authentication service where PingFederate should redirect the request if the WAM session cookie is unavailable in the request object. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. ");
		loginURLField.addValidator(new HttpURLValidator(), true);
		adapterConfGuiDesc.addField(loginURLField);
                
                TextFieldDescriptor perAdapterSLORedirectURLField = new TextFieldDescriptor("Per-Adapter SLO URL", "The URL to which a user is redirected for a SLO event.");
		perAdapterSLORedirectURLField.addValidator(new HttpURLValidator(), true);
		adapterConfGuiDesc.addField(perAdapterSLORedirectURLField);
		
		// No validator is attached, so this value may be left empty and is copied as-is into
		// WAMConfiguration by configureWAMData.
		TextFieldDescriptor authnContextField = new TextFieldDescriptor("Authentication Context", "A URN or other value that indicates how the user was authenticated. This value will be included in the SAML assertion (as 'AuthenticationMethod' for SAML 1.1). Default is 'unspecified'.");
		adapterConfGuiDesc.addField(authnContextField);

		TextFieldDescriptor authLevelIdentifierField = new TextFieldDescriptor("Authentication Level Identifier", "Identifier used for the Authentication Level attribute.");
		adapterConfGuiDesc.addField(authLevelIdentifierField);
		
		// Unchecked by default; configureWAMData copies this flag into WAMConfiguration through
		// setRePadBase64.
		CheckBoxFieldDescriptor rePadBase64Field = new CheckBoxFieldDescriptor("Repad Token String", "Check this box to repad the token string for Base64 encoding (if required).");
		rePadBase64Field.setDefaultValue(false);
		adapterConfGuiDesc.addField(rePadBase64Field);
		
		// OpenToken configuration for this Identity Provider (IdP) adapter
		WAMOpenTokenIdPValidator opentokenIdPValidator = new WAMOpenTokenIdPValidator();

		TextFieldDescriptor opentokenHolderField = new TextFieldDescriptor("OpenToken Name", "The name of the cookie or the request attribute that contains the OpenToken. This name should be unique for each adapter instance.");
		opentokenHolderField.addValidator(opentokenIdPValidator);
		adapterConfGuiDesc.addAdvancedField(opentokenHolderField);
			
		// The Download action compares the saved choice with "Cookie" ignoring case; "Query
		// Parameter" and "POST" both produce an agent file with cookie use turned off.
		String[] transferValues = new String[] { "Cookie", "Query Parameter", "POST"};
		RadioGroupFieldDescriptor pftokenTransferMethod = new RadioGroupFieldDescriptor("OpenToken Transfer Method", "How the OpenToken is transferred, either via a cookie, as a query parameter or through from post.", transferValues);
		pftokenTransferMethod.setDefaultValue("POST");
		pftokenTransferMethod.addValidator(opentokenIdPValidator);
		adapterConfGuiDesc.addAdvancedField(pftokenTransferMethod);
		
		// Mask the field used for specifying the OpenToken agent password.
		TextFieldDescriptor pftokenPassword = new TextFieldDescriptor("OpenToken Password", "The password used for encrypting extended attributes.", true);
		pftokenPassword.addValidator(opentokenIdPValidator);
		adapterConfGuiDesc.addAdvancedField(pftokenPassword);
		
		// List of Cipher Suites to choose from.
		List<AbstractSelectionFieldDescriptor.OptionValue> options = new ArrayList<>();
		// Each option shows the cipher-suite name but stores its array index as a string. The
		// first entry stores "0", the second "1", and so on. The Download action reads that index
		// back as an int.
		for (int i=0; i < OpenTokenConstants.CIPHER_SUITES.length; i++){
			options.add(new AbstractSelectionFieldDescriptor.OptionValue(OpenTokenConstants.CIPHER_SUITES[i], Integer.toString(i)));
		}
		
		FieldDescriptor cipherSuiteField = new RadioGroupFieldDescriptor("OpenToken Cipher Suite", "The algorithm, cipher mode, and key size that should be used for encrypting the token.", options);
		// "1" preselects the second entry of CIPHER_SUITES, because the stored value is the array
		// index.
		cipherSuiteField.setDefaultValue("1");
		cipherSuiteField.addValidator(opentokenIdPValidator);
		adapterConfGuiDesc.addAdvancedField(cipherSuiteField);
		
		TextFieldDescriptor openTokenCookieDomainField = new TextFieldDescriptor("OpenToken Cookie Domain", "The server domain, preceded by a period (e.g. .example.com). If no domain is specified, the value is obtained from the request.");
		adapterConfGuiDesc.addAdvancedField(openTokenCookieDomainField);
		
		TextFieldDescriptor openTokenCookiePathField = new TextFieldDescriptor("OpenToken Cookie Path", "The path for the cookie that contains the opentoken.");
		openTokenCookiePathField.setDefaultValue("/");
		adapterConfGuiDesc.addAdvancedField(openTokenCookiePathField);
		
		TextFieldDescriptor openTokenTokenLifetimeField = new TextFieldDescriptor("OpenToken Token Lifetime", "The duration (in seconds) for which the opentoken is valid. Valid range is 1 to 28800.");
		openTokenTokenLifetimeField.setDefaultValue("300");
		openTokenTokenLifetimeField.addValidator(opentokenIdPValidator);
		// The range check runs inside NonNullValidator. The default of 300 seconds lies within the
		// allowed range of 1 to 28800, so an untouched form passes.
		openTokenTokenLifetimeField.addValidator(new NonNullValidator(new IntegerValidator(1, 28800)));
		adapterConfGuiDesc.addAdvancedField(openTokenTokenLifetimeField);
		
		TextFieldDescriptor openTokenRenewUntilField = new TextFieldDescriptor("OpenToken Session Lifetime", "The duration (in seconds) for which the opentoken may be re-issued without authentication. Valid range is 1 to 259200.");
		openTokenRenewUntilField.setDefaultValue("43200");
		openTokenRenewUntilField.addValidator(opentokenIdPValidator);
		// The default of 43200 seconds lies within the allowed range of 1 to 259200. The value is
		// passed to the agent file as the renew-until lifetime.
		openTokenRenewUntilField.addValidator(new NonNullValidator(new IntegerValidator(1, 259200)));
		adapterConfGuiDesc.addAdvancedField(openTokenRenewUntilField);
		
		TextFieldDescriptor openTokenToleranceField = new TextFieldDescriptor("Not Before Tolerance", "The amount of time (in seconds) to allow for clock skew between servers. Valid range is 0 to 3600.");
		openTokenToleranceField.setDefaultValue("0");
		openTokenToleranceField.addValidator(opentokenIdPValidator);
		// Unlike the two lifetimes, zero is a valid value here, and it is also the default. Zero
		// means no clock-skew allowance is granted.
		openTokenToleranceField.addValidator(new NonNullValidator(new IntegerValidator(0, 3600)));
		adapterConfGuiDesc.addAdvancedField(openTokenToleranceField);
		
		// The Download action always writes this flag and the Secure Cookie flag into the agent
		// file, whatever transfer method is chosen. The "Cookie only" note in the description is
		// not enforced in this class.
		CheckBoxFieldDescriptor openTokenSessionCookie = new CheckBoxFieldDescriptor("Session Cookie", "If checked, the OpenToken will be set as a session cookie (rather than a persistent cookie). Applies only if the OpenToken Transfer Method is set as 'Cookie'.");
		openTokenSessionCookie.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(openTokenSessionCookie);
		
		CheckBoxFieldDescriptor openTokenSecureCookie = new CheckBoxFieldDescriptor("Secure Cookie", "If checked, the OpenToken cookie will be set only if the request is on a secure channel (https). Applies only if the OpenToken Transfer Method is set as 'Cookie'.");
		openTokenSecureCookie.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(openTokenSecureCookie);

		// Table for authentication context mapping
		TableDescriptor authContextTable = new TableDescriptor("Authentication Context Mapping Table", "Add one or more mappings for Authentication Context.");
		
		TextFieldDescriptor authLevelField = new TextFieldDescriptor("Auth Level", "Authentication level.");
		authLevelField.addValidator(REQUIRED_VALIDATOR);		
		authContextTable.addRowField(authLevelField);
		
		TextFieldDescriptor attributesFilterField = new TextFieldDescriptor("Attribute Filter", "Additional Attribute(s) Filter, more than one can be specified using 'AND' and 'OR' operators. For e.g. ${attribute1}='value1' AND ${attribute2}='value2'" );
		attributesFilterField.addValidator(new WAMAttributeFilterValidator());
		authContextTable.addRowField(attributesFilterField);
		
		TextFieldDescriptor authContextField = new TextFieldDescriptor("Auth Context", "Authentication context.");
		authContextField.addValidator(REQUIRED_VALIDATOR);		
		authContextTable.addRowField(authContextField);
		
		adapterConfGuiDesc.addTable(authContextTable);
		
		// This field and the form-login fields after it are advanced fields. configureWAMData
		// nevertheless reads them through the top-level Configuration getters, not
		// getAdvancedFields.
		CheckBoxFieldDescriptor createFormLoginTokenField = new CheckBoxFieldDescriptor("Create Form Login Token", "Check to create a Form Login Token (e.g. ObFormLoginCookie).");
		createFormLoginTokenField.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(createFormLoginTokenField);
		
		TextFieldDescriptor formLoginCookieNameField = new TextFieldDescriptor("Form Login Cookie Name", "Name of Form Login Cookie (e.g. ObFormLoginCookie).");
		formLoginCookieNameField.setDefaultValue("ObFormLoginCookie");
		adapterConfGuiDesc.addAdvancedField(formLoginCookieNameField);

		TextFieldDescriptor formLoginCookieDomainField = new TextFieldDescriptor("Form Login Cookie Domain", "The domain for the Form Login Cookie.");
		adapterConfGuiDesc.addAdvancedField(formLoginCookieDomainField);
		
		TextFieldDescriptor formLoginCookiePathField = new TextFieldDescriptor("Form Login Cookie Path", "The path for the Form Login Cookie (e.g. '/')");
		formLoginCookiePathField.setDefaultValue("/");
		adapterConfGuiDesc.addAdvancedField(formLoginCookiePathField);
		
		CheckBoxFieldDescriptor formLoginCookieIsSecureField = new CheckBoxFieldDescriptor("Form Login Cookie is Secure", "If checked, the Form Login Cookie will have the 'secure' flag set.");
		formLoginCookieIsSecureField.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(formLoginCookieIsSecureField);
		
		CheckBoxFieldDescriptor formLoginCookieIsHttpOnlyField = new CheckBoxFieldDescriptor("Form Login Cookie is HTTP Only", "If checked, the Form Login Cookie will have the 'httpOnly' flag set.");
		formLoginCookieIsHttpOnlyField.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(formLoginCookieIsHttpOnlyField);
		
		// Unlike the OpenToken transfer method, no POST option is offered here. The chosen string
		// is passed unchanged to setFormLoginTokenTransferMethod.
		String formLoginTransferValues[] = new String[] { "Cookie", "Query Parameter"};
		RadioGroupFieldDescriptor formLoginTokenTransferMethod = new RadioGroupFieldDescriptor("Form Login Token Transfer Method", "How the Form Login Token is transferred, either via a cookie or as a query parameter.", formLoginTransferValues);
		formLoginTokenTransferMethod.setDefaultValue("Cookie");
		adapterConfGuiDesc.addAdvancedField(formLoginTokenTransferMethod);
		
		CheckBoxFieldDescriptor setFormloginCookieUnderHost = new CheckBoxFieldDescriptor("Create Form Login Cookie for Host", "If checked, the Form Login Cookie will be created for the host name in the request ignoring the Domain name provided above. Enabling this assumes that the WAM provider and PF are under same host name.");
		setFormloginCookieUnderHost.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(setFormloginCookieUnderHost);
		
		// configureWAMData turns the chosen string into three booleans by exact, case-sensitive
		// comparison with these literals, so a renamed option must be renamed there too.
		String[] ruOptionsArray = new String[] { "Base", "Request", "Relative" };
		RadioGroupFieldDescriptor rhConfigValue = new RadioGroupFieldDescriptor("ru URL",
				"Determines how \"ru\" URL is derived:\n" +
						"\"Base\": Full path using RH from 'PF BASE URL'; " +
						"    \"Request\": Full path using RH from HTTP request; " +
						"    \"Relative\": Use relative (no RH added)",
				ruOptionsArray);
		rhConfigValue.setDefaultValue("Base");
		adapterConfGuiDesc.addAdvancedField(rhConfigValue);

		CheckBoxFieldDescriptor resetInvalidSessionCookie = new CheckBoxFieldDescriptor("Reset invalid Session Cookie", "If checked, invalid session cookie will be set to the configured logged-off value before redirecting to Login URL.");
		resetInvalidSessionCookie.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(resetInvalidSessionCookie);


		// End additional configuration specific to this Identity Provider (IdP) adapter

		String actionDesc = "Download the configuration file for the agent.";
		// Registers a console action that returns text offered for download as agent-config.txt.
		// The anonymous Action below produces that text from the saved configuration each time it
		// is invoked.
		adapterConfGuiDesc.addAction(new ActionDescriptor("Download", actionDesc, "text", "agent-config.txt", new ActionDescriptor.Action() {

			// Reads every OpenToken setting from the advanced fields, requires a password, builds
			// an AgentConfiguration and returns its stored form as a String. It throws a
			// RuntimeException when the password is empty or when storing fails.
			public String actionInvoked(final Configuration configuration) {
				// Returns data to render in Admin console
				FieldList advFieldList = configuration.getAdvancedFields();
				String openTokenTransferMethod = advFieldList.getFieldValue("OpenToken Transfer Method");
				String openTokenName = advFieldList.getFieldValue("OpenToken Name");
				String openTokenPassword = advFieldList.getFieldValue("OpenToken Password");	
				String openTokenCookieDomain = advFieldList.getFieldValue("OpenToken Cookie Domain");
				String openTokenCookiePath = advFieldList.getFieldValue("OpenToken Cookie Path");
				// The integer reads rely on the range validators above having accepted numeric
				// values before the configuration was saved.
				int openTokenTokenLifetime = advFieldList.getIntFieldValue("OpenToken Token Lifetime");
				int openTokenRenewUntil = advFieldList.getIntFieldValue("OpenToken Session Lifetime");
				int openTokenNotBeforeTolerance = advFieldList.getIntFieldValue("Not Before Tolerance");
				boolean openTokenSessionCookie = advFieldList.getBooleanFieldValue("Session Cookie");
				boolean openTokenSecureCookie = advFieldList.getBooleanFieldValue("Secure Cookie");
				
				// Stored indexes 0 to 3 are copied unchanged, and any other index falls back to 2.
				// For example, a stored "1" gives suite 1, while a stored "7" gives suite 2.
				int cipherSuite = 2;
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
								
				// Only the password is checked here. An empty name, domain or path still passes
				// and is written into the agent configuration as read.
				if (StringUtils.isEmpty(openTokenPassword) ) {
					throw new RuntimeException("One or more of OpenToken properties are not configured for this adapter instance.");
				}

				//Get the Agent Configuration values from the admin console.
				AgentConfiguration agentConfiguration = new AgentConfiguration(false);
				// Set the values of the Agent Configuration from the admin console.
				
				agentConfiguration.setObfuscatePassword(true);
				
				/* Specify the name of the HTTP cookie. */
				agentConfiguration.setTokenName(openTokenName);
				
				/* Specify the password for the token encryption/decryption. */
				agentConfiguration.setPassword(openTokenPassword);
				
				/* Specify the cipher suite to use. */
				agentConfiguration.setCipherSuite(cipherSuite); 
				
				/* Decide if verbose error messages should be sent to the client (not advised for production). */
				agentConfiguration.setUseVerboseErrorMessages(false); 
				
				/* Remove trailing '\' from group names in tokens (DC\group). */
				agentConfiguration.setRemoveTrailingBackslash(true); 
				
				/** OPTIONAL: Specify the 'domain' for the 'Set-Cookie' header in cookie (e.g. example.com, .example.com). */
				agentConfiguration.setCookieDomain(openTokenCookieDomain);
				
				/** OPTIONAL: Specify the path for the opentoken cookie (e.g. "/"). */
				agentConfiguration.setCookiePath(openTokenCookiePath);
				
				/** OPTIONAL: Define the lifetime of the token in seconds. */
				agentConfiguration.setTokenLifetime(openTokenTokenLifetime);
				
				/** OPTIONAL: Define the lifetime a new token should be generated in seconds. */
				agentConfiguration.setRenewUntilLifetime(openTokenRenewUntil);
				
				/** OPTIONAL: Define how long to ignore NotBefore attribute (skew) in seconds. */
				agentConfiguration.setNotBeforeTolerance(openTokenNotBeforeTolerance);
				
				/** OPTIONAL: Specify whether the token cookie is temporary (non-persistent). */
				agentConfiguration.setSessionCookie(openTokenSessionCookie);
				
				/** Set cookie secure flag to secure. */
				agentConfiguration.setSecureCookie(openTokenSecureCookie);
				
				// Because the comparison ignores case, "cookie" also turns cookie use on. Both
				// other choices, "Query Parameter" and "POST", reach the else branch.
				if (openTokenTransferMethod.equalsIgnoreCase("Cookie")) {
					/* Set use cookie flag to true as transport method is the cookie. */
					agentConfiguration.setUseCookie(true);
				} else {
					agentConfiguration.setUseCookie(false);
				}							
				
				// The stored text is taken from the configuration held by this Agent, through
				// agent.getAgentConfiguration(), and not from the local variable directly.
				Agent agent = new Agent(agentConfiguration);
				
				try {
					// The configuration is written to an in-memory buffer. The bytes are then
					// decoded with the platform default charset, because new String(byte[]) is
					// called without one.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					agent.getAgentConfiguration().storeConfiguration(bos);
					return new String(bos.toByteArray());
				} catch (IOException e) {
					// An IOException from storeConfiguration is wrapped unchecked, because
					// actionInvoked declares no checked exceptions. The cause is kept for the
					// console log.
					throw new RuntimeException("Error occurred while generating agent configuration.",e);
				} 
				
			}
		}));

		return adapterConfGuiDesc;
	}

	/**
	 * Starts from the WAMConfiguration built by the superclass and sets the IdP-specific values on
	 * that same object. Each value is looked up by the exact field label used in
	 * getAdapterConfigurationGuiDescriptor.
	 */
	@Override
	protected WAMConfiguration configureWAMData(Configuration configuration) {
		
		WAMConfiguration WAMConfigData = super.configureWAMData(configuration);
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
		// Exactly one of the next three flags becomes true when the value is one of the three
		// offered options. For example, "Request" sets Base to false, Request to true and Relative
		// to false.
		String ruResult = configuration.getFieldValue("ru URL");
		WAMConfigData.setUseRHFromPFBaseURL(ruResult.equals("Base"));
		WAMConfigData.setUseRHFromHTTPRequest(ruResult.equals("Request"));
		WAMConfigData.setUseRelativeNoRH(ruResult.equals("Relative"));
				
		WAMConfigData.setCreateLoginCookieUnderHost(configuration.getBooleanFieldValue("Create Form Login Cookie for Host"));
		WAMConfigData.setResetInvalidSessionCookie(configuration.getBooleanFieldValue("Reset invalid Session Cookie"));
		
		// The returned object is the instance built by the superclass, now carrying the IdP fields
		// copied above.
		return WAMConfigData;
	}
	
}
