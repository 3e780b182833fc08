/*
 * Builds the admin screen for the WAM SP adapter and turns the saved settings into runtime
 * configuration. getAdapterConfigurationGuiDescriptor adds to the base descriptor: main fields,
 * advanced OpenToken and cookie fields, a protected-resource mapping table and a Download action.
 * configureWAMData later reads the same fields back by their display labels into the
 * WAMConfiguration the superclass builds. The labels are the only link between the two methods, so
 * a label renamed in one place must be renamed in every lookup. The download action builds an
 * OpenToken AgentConfiguration from the advanced fields and returns its stored text form.
 */
package com.teltatec.adapters.wam.sp;

import com.teltatec.adapters.opentoken.config.NonNullValidator;
import com.teltatec.adapters.wam.base.WAMAdapterConfigurator;
import com.teltatec.adapters.wam.base.WAMAttributeFilterValidator;
import com.teltatec.adapters.wam.base.WAMOpenTokenValidator;
import com.teltatec.adapters.wam.utils.OpenTokenConstants;
import com.teltatec.opentoken.Agent;
import com.teltatec.opentoken.AgentConfiguration;
import com.teltatec.wam.sdk.WAMConfiguration;
import com.teltatec.wam.util.ConstantsHelper;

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
import org.sourceid.saml20.adapter.gui.SelectFieldDescriptor;
import org.sourceid.saml20.adapter.gui.TableDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.HttpURLValidator;
import org.sourceid.saml20.adapter.gui.validation.impl.IntegerValidator;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

/**
 * Adapter configurator for WAM SP Adapter
 */
public class WAMSpAdapterConfigurator extends WAMAdapterConfigurator{
	/**
	 * One shared instance, attached to the secret field and to the two required columns of the
	 * mapping table.
	 */
	private static final RequiredFieldValidator REQUIRED_VALIDATOR = new RequiredFieldValidator();

	@Override
	protected AdapterConfigurationGuiDescriptor getAdapterConfigurationGuiDescriptor(String description) {
		// Starting from the base descriptor keeps its fields first; every field added below is
		// appended after them.
		AdapterConfigurationGuiDescriptor adapterConfGuiDesc =
			super.getAdapterConfigurationGuiDescriptor(description);

		TextFieldDescriptor authServiceField =
			new TextFieldDescriptor("Authentication Service URL",
				"The URL to which the user is redirected for an SSO event. This URL overrides the Target Resource which is sent as a parameter to the Authentication Service.");
		authServiceField.addValidator(ConstantsHelper.HTTP_URL_VALIDATOR, true);
		adapterConfGuiDesc.addField(authServiceField);

		TextFieldDescriptor authSchemeSecretField =
			new TextFieldDescriptor("Authentication Scheme Secret",
				"This is the shared secret between the adapter and custom authentication scheme deployed on WAM server.", true);
		// Required because configureWAMData copies this value into the WAMConfiguration as the
		// auth scheme secret.
		authSchemeSecretField.addValidator(REQUIRED_VALIDATOR);
		adapterConfGuiDesc.addField(authSchemeSecretField);

		TextFieldDescriptor perAdapterSLORedirectURLField =
		    new TextFieldDescriptor("Per-Adapter SLO URL",
		        "The URL to which a user is redirected for a SLO event.");
		perAdapterSLORedirectURLField.addValidator(new HttpURLValidator(), true);
		adapterConfGuiDesc.addField(perAdapterSLORedirectURLField);

		TextFieldDescriptor accountLinkField =
			new TextFieldDescriptor("Account Link Service",
				"The URL for Account Linking Service. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. The local user id is obtained from WAM session cookie. ");
		accountLinkField.addValidator(ConstantsHelper.HTTP_URL_VALIDATOR, true);
		adapterConfGuiDesc.addField(accountLinkField);

		// A single validator instance is attached to each OpenToken-related field below: the
		// select, transfer method, name, password, the three timing fields and both cookie flags.
		WAMOpenTokenValidator pftokenValidator = new WAMOpenTokenValidator();

		// Each option's value equals its label, so the saved value is the text itself, and
		// configureWAMData passes it on unchanged, e.g. "OpenToken".
		List <SelectFieldDescriptor.OptionValue> selectOptions = new ArrayList<>();
		selectOptions.add(SelectFieldDescriptor.SELECT_ONE);
		selectOptions.add(new AbstractSelectionFieldDescriptor.OptionValue("None", "None"));
		selectOptions.add(new AbstractSelectionFieldDescriptor.OptionValue("Query Parameter", "Query Parameter"));
		selectOptions.add(new AbstractSelectionFieldDescriptor.OptionValue("Cookie", "Cookie"));
		selectOptions.add(new AbstractSelectionFieldDescriptor.OptionValue("OpenToken", "OpenToken"));

		SelectFieldDescriptor selectField  = new SelectFieldDescriptor("Send extended attributes",
				"The method of sending extended attributes. These attributes can be sent along with the request through browser cookies, query parameters or as an encrypted token.", selectOptions);

		selectField.addValidator(pftokenValidator);
		// The default is "None", not the SELECT_ONE entry that heads the list, so a new instance
		// starts with extended attributes off.
		selectField.setDefaultValue("None");
		adapterConfGuiDesc.addAdvancedField(selectField);

		// In the download action, "Cookie" is the only value that turns on cookie transport;
		// "Query Parameter" and "POST" both leave it off.
		String[] transferValues = new String[] { "Cookie", "Query Parameter", "POST" };

		RadioGroupFieldDescriptor pftokenTransferMethod = new RadioGroupFieldDescriptor("OpenToken Transfer Method",
			"How the OpenToken is transferred, either via a cookie, as a query parameter or through from post.", transferValues);

		pftokenTransferMethod.setDefaultValue("POST");

		pftokenTransferMethod.addValidator(pftokenValidator);

		adapterConfGuiDesc.addAdvancedField(pftokenTransferMethod);

		TextFieldDescriptor pftokenHolderField = new TextFieldDescriptor("OpenToken Name",
			"The name of the cookie or the request attribute that contains the OpenToken. This name should be unique for each adapter instance.");
		pftokenHolderField.addValidator(pftokenValidator);
		adapterConfGuiDesc.addAdvancedField(pftokenHolderField);

		TextFieldDescriptor pftokenPassword = new TextFieldDescriptor("OpenToken Password",
			"The password used for encrypting extended attributes.", true);
		pftokenPassword.addValidator(pftokenValidator);
		adapterConfGuiDesc.addAdvancedField(pftokenPassword);

		// Each suite name is shown with its array index as the stored value, e.g. the first entry
		// is saved as "0", so readers parse it back with getIntFieldValue.
		List<AbstractSelectionFieldDescriptor.OptionValue> options = new ArrayList<>();
		for (int i = 0; i < OpenTokenConstants.CIPHER_SUITES.length; i++) {
			options.add(new AbstractSelectionFieldDescriptor.OptionValue(OpenTokenConstants.CIPHER_SUITES[i], Integer.toString(i)));
		}

		FieldDescriptor cipherSuiteField = new RadioGroupFieldDescriptor("OpenToken Cipher Suite",
			"The algorithm, cipher mode, and key size that should be used for encrypting the token.", options);
		// "1" selects the entry at index 1 of CIPHER_SUITES.
		cipherSuiteField.setDefaultValue("1");
		adapterConfGuiDesc.addAdvancedField(cipherSuiteField);

		TextFieldDescriptor openTokenCookieDomainField =
			new TextFieldDescriptor("OpenToken Cookie Domain",
				"The server domain, preceded by a period (e.g. .example.com). If no domain is specified, the value is obtained from the request.");
		// No validator is attached, so an empty domain is accepted.
		adapterConfGuiDesc.addAdvancedField(openTokenCookieDomainField);

		TextFieldDescriptor openTokenCookiePathField =
			new TextFieldDescriptor("OpenToken Cookie Path",
				"The path for the cookie that contains the opentoken.");
		openTokenCookiePathField.setDefaultValue("/");
		adapterConfGuiDesc.addAdvancedField(openTokenCookiePathField);

		TextFieldDescriptor openTokenTokenLifetimeField =
			new TextFieldDescriptor("OpenToken Token Lifetime",
				"The duration (in seconds) for which the opentoken is valid. Valid range is 1 to 28800.");
		// The default of 300 seconds lies inside the validated range of 1 to 28800.
		openTokenTokenLifetimeField.setDefaultValue("300");
		openTokenTokenLifetimeField.addValidator(pftokenValidator);
		openTokenTokenLifetimeField.addValidator(new NonNullValidator(new IntegerValidator(1, 28800)));
		adapterConfGuiDesc.addAdvancedField(openTokenTokenLifetimeField);

		TextFieldDescriptor openTokenRenewUntilField =
			new TextFieldDescriptor("OpenToken Session Lifetime",
				"The duration (in seconds) for which the opentoken may be re-issued without authentication. Valid range is 1 to 259200.");
		// The default of 43200 seconds (12 hours) lies inside the range of 1 to 259200.
		openTokenRenewUntilField.setDefaultValue("43200");
		openTokenRenewUntilField.addValidator(pftokenValidator);
		openTokenRenewUntilField.addValidator(new NonNullValidator(new IntegerValidator(1, 259200)));
		adapterConfGuiDesc.addAdvancedField(openTokenRenewUntilField);

		TextFieldDescriptor openTokenToleranceField =
			new TextFieldDescriptor("Not Before Tolerance",
				"The amount of time (in seconds) to allow for clock skew between servers. Valid range is 0 to 3600.");
		openTokenToleranceField.setDefaultValue("0");
		openTokenToleranceField.addValidator(pftokenValidator);
		// Unlike the two lifetimes, the lower bound here is 0, so a tolerance of zero passes.
		openTokenToleranceField.addValidator(new NonNullValidator(new IntegerValidator(0, 3600)));
		adapterConfGuiDesc.addAdvancedField(openTokenToleranceField);

		CheckBoxFieldDescriptor openTokenSessionCookie =
			new CheckBoxFieldDescriptor("Session Cookie",
				"If checked, the OpenToken will be set as a session cookie (rather than a persistent cookie). " +
				"Applies only if the OpenToken Transfer Method is set as 'Cookie'.");
		openTokenSessionCookie.setDefaultValue(false);
		openTokenSessionCookie.addValidator(pftokenValidator);
		// Both cookie flags are read by the download action and written into the agent
		// configuration.
		adapterConfGuiDesc.addAdvancedField(openTokenSessionCookie);

		CheckBoxFieldDescriptor openTokenSecureCookie =
			new CheckBoxFieldDescriptor("Secure Cookie",
				"If checked, the OpenToken cookie will be set only if the request is on a secure channel (https). " +
				"Applies only if the OpenToken Transfer Method " + "is set as 'Cookie'.");
		openTokenSecureCookie.setDefaultValue(false);
		openTokenSecureCookie.addValidator(pftokenValidator);
		adapterConfGuiDesc.addAdvancedField(openTokenSecureCookie);

		CheckBoxFieldDescriptor setWAMCookieField = new CheckBoxFieldDescriptor("Set WAM Cookie",
		"If unchecked, the WAM Cookie will not be set in the browser.");
		// Defaults to checked, so a new instance sets the WAM cookie unless an administrator
		// clears the box.
		setWAMCookieField.setDefaultValue(true);
		adapterConfGuiDesc.addAdvancedField(setWAMCookieField);

		CheckBoxFieldDescriptor addWAMTokenField = new CheckBoxFieldDescriptor("Add WAM Token",
		"If checked, the WAM session token is added to extended attributes within OpenToken. This flag is only used if extended attributes are being sent through OpenToken.");
		addWAMTokenField.setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(addWAMTokenField);

		CheckBoxFieldDescriptor encodeTokenField = new CheckBoxFieldDescriptor("Encode Token",
		"Check this box to url encode token string (if required).");
		encodeTokenField .setDefaultValue(false);
		adapterConfGuiDesc.addAdvancedField(encodeTokenField);

		// Each table row holds three columns. Auth Context and Protected Resource carry the
		// required validator; Attribute Filter is checked by WAMAttributeFilterValidator.
		TableDescriptor authContextTable = new TableDescriptor(
				"Protected Resource Mapping Table",
				"Add one or more mappings for Protected Resource."
			);
		TextFieldDescriptor authContextField = new TextFieldDescriptor("Auth Context", "Authentication Context.");
		authContextField.addValidator(REQUIRED_VALIDATOR);
		authContextTable.addRowField(authContextField);
		TextFieldDescriptor attributesFilterField = new TextFieldDescriptor("Attribute Filter",
				"Additional Attribute(s) Filter, more than one can be specified using 'AND' and 'OR' operators. " +
				"For e.g. " + "${attribute1}='value1' AND ${attribute2}='value2'");
		attributesFilterField.addValidator(new WAMAttributeFilterValidator());
		authContextTable.addRowField(attributesFilterField);
		TextFieldDescriptor protectedResourceField = new TextFieldDescriptor("Protected Resource", "Protected Resource.");
		protectedResourceField.addValidator(REQUIRED_VALIDATOR);
		authContextTable.addRowField(protectedResourceField);
		adapterConfGuiDesc.addTable(authContextTable);

		TextFieldDescriptor idleTimeoutField =
			new TextFieldDescriptor("IDLE Timeout",
				"IDLE Timeout (in seconds). This value can be used by the specific plugin while creating session.");
		// The upper bound of Integer.MAX_VALUE accepts any positive int. configureWAMData here
		// does not copy this field or MAX Timeout.
		idleTimeoutField.addValidator(new NonNullValidator(new IntegerValidator(1, Integer.MAX_VALUE)));
		adapterConfGuiDesc.addAdvancedField(idleTimeoutField);

		TextFieldDescriptor maxTimeoutField =
			new TextFieldDescriptor("MAX Timeout",
				"MAX Timeout (in seconds). This value can be used by the specific plugin while creating session.");
		maxTimeoutField.addValidator(new NonNullValidator(new IntegerValidator(1, Integer.MAX_VALUE)));
		adapterConfGuiDesc.addAdvancedField(maxTimeoutField);
		String actionDesc = "Download the configuration file for the agent.";
		// The string the action returns is offered as a text download named agent-config.txt.
		adapterConfGuiDesc.addAction(new ActionDescriptor("Download", actionDesc, "text",
			"agent-config.txt", new ActionDescriptor.Action() {
			public String actionInvoked(Configuration configuration) {
				// Values come from the saved advanced fields, looked up by the same labels used
				// above; the three timing fields are read as ints.
				FieldList advFieldList = configuration.getAdvancedFields();
				String openTokenTransferMethod  = advFieldList.getFieldValue("OpenToken Transfer Method");
				String openTokenName = advFieldList.getFieldValue("OpenToken Name");
				String openTokenPassword = advFieldList.getFieldValue("OpenToken Password");
				String openTokenCookieDomain = advFieldList.getFieldValue("OpenToken Cookie Domain");
				String openTokenCookiePath = advFieldList.getFieldValue("OpenToken Cookie Path");
				int openTokenTokenLifetime = advFieldList.getIntFieldValue("OpenToken Token Lifetime");
				int openTokenRenewUntil = advFieldList.getIntFieldValue("OpenToken Session Lifetime");
				int openTokenNotBeforeTolerance = advFieldList.getIntFieldValue("Not Before Tolerance");
				boolean openTokenSessionCookie = advFieldList.getBooleanFieldValue("Session Cookie");
				boolean openTokenSecureCookie = advFieldList.getBooleanFieldValue("Secure Cookie");

				// Unknown selections fall back to cipher suite 2
				int cipherSuite = 2;
				// The stored value is the index string written when the cipher suite options were
				// built.
				switch (advFieldList.getIntFieldValue("OpenToken Cipher Suite")) {
					case 0: cipherSuite = 0; break;
					case 1: cipherSuite = 1; break;
					case 2: cipherSuite = 2; break;
					case 3: cipherSuite = 3; break;
				}

				// The password is the only value checked. StringUtils.isEmpty is true for both
				// null and "", and either one aborts the download before any agent configuration
				// is built.
				if(StringUtils.isEmpty(openTokenPassword)) {
					throw new RuntimeException("One or more of OpenToken properties are not configured for this adapter instance.");
				}

				AgentConfiguration agentConfiguration = new AgentConfiguration(false);
				agentConfiguration.setObfuscatePassword(true);
				agentConfiguration.setTokenName(openTokenName);
				agentConfiguration.setPassword(openTokenPassword);
				agentConfiguration.setCipherSuite(cipherSuite);
				agentConfiguration.setUseVerboseErrorMessages(false);
				agentConfiguration.setRemoveTrailingBackslash(true);
				agentConfiguration.setCookieDomain(openTokenCookieDomain);
				agentConfiguration.setCookiePath(openTokenCookiePath);
				agentConfiguration.setTokenLifetime(openTokenTokenLifetime);
				agentConfiguration.setRenewUntilLifetime(openTokenRenewUntil);
				agentConfiguration.setNotBeforeTolerance(openTokenNotBeforeTolerance);
				agentConfiguration.setSessionCookie(openTokenSessionCookie);
				agentConfiguration.setSecureCookie(openTokenSecureCookie);

				// The comparison ignores case, e.g. "cookie" gives true, while "POST" gives false.
				if (openTokenTransferMethod.equalsIgnoreCase("Cookie")) {
					agentConfiguration.setUseCookie(true);
				} else {
					agentConfiguration.setUseCookie(false);
				}
				// The agent wraps the configuration. Its settings are written to an in-memory
				// stream, so no file is created on the server.
				Agent agent = new Agent(agentConfiguration);
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					agent.getAgentConfiguration().storeConfiguration(bos);
					// new String(byte[]) decodes with the platform default charset.
					return new String(bos.toByteArray());
				} catch (IOException e) {
					// The IOException is kept as the cause, so the stack trace shows where storing
					// failed.
					throw new RuntimeException("Error occurred while generating agent configuration.", e);
				}
			}
		}));
		return adapterConfGuiDesc;
	}

    @Override
    protected WAMConfiguration configureWAMData(Configuration configuration) {
    	// The superclass creates the object and fills the shared fields; the lines below add the
    	// SP-specific values to that same object.
    	WAMConfiguration WAMConfigData  = super.configureWAMData(configuration);
    	// Main-screen fields are read straight from the configuration. Fields added with
    	// addAdvancedField must instead be read through getAdvancedFields below.
    	WAMConfigData.setWAMAuthSchemeSecret(configuration.getFieldValue("Authentication Scheme Secret"));
    	WAMConfigData.setAccountLink(configuration.getFieldValue("Account Link Service"));
    	WAMConfigData.setAuthServiceURL(configuration.getFieldValue("Authentication Service URL"));

    	FieldList advFieldList = configuration.getAdvancedFields();

    	WAMConfigData.setSendExtendedAttributes(advFieldList.getFieldValue("Send extended attributes"));
    	WAMConfigData.setOpenTokenName(advFieldList.getFieldValue("OpenToken Name"));
    	WAMConfigData.setOpenTokenPassword(advFieldList.getFieldValue("OpenToken Password"));

    	// Stored as the raw radio label, e.g. "POST", with no mapping to a flag as the download
    	// action does.
    	WAMConfigData.setOpenTokenTransferMethod(advFieldList.getFieldValue("OpenToken Transfer Method"));

    	// This uses the same mapping as the download action, so the runtime and the downloaded
    	// agent file agree on the suite: a stored "3" stays 3, and any value outside 0 to 3
    	// becomes 2.
    	int cipherSuite = 2;
		switch (advFieldList.getIntFieldValue("OpenToken Cipher Suite")) {
			case 0: cipherSuite = 0; break;
			case 1: cipherSuite = 1; break;
			case 2: cipherSuite = 2; break;
			case 3: cipherSuite = 3; break;
		}
    	WAMConfigData.setOpenTokenCipherSuite(cipherSuite);

    	// An unchecked check box yields false.
    	WAMConfigData.setWAMCookie(advFieldList.getBooleanFieldValue("Set WAM Cookie"));
    	// Stored whatever extended-attribute method is chosen; per its help text, the flag matters
    	// only when attributes are sent through OpenToken.
    	WAMConfigData.addWAMTokenInOpenToken(advFieldList.getBooleanFieldValue("Add WAM Token"));
    	WAMConfigData.setIsEncodeToken(advFieldList.getBooleanFieldValue("Encode Token"));
    	// Returns the object the superclass created, now also holding the SP settings.
    	return WAMConfigData;
    }
}
