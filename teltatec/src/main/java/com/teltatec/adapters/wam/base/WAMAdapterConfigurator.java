/*
 * Builds the adapter's admin configuration form and turns a saved configuration back into a
 * WAMConfiguration for a WAM agent. getAdapterConfigurationGuiDescriptor creates the descriptor,
 * attaches WAMAdapterConfigValidator and calls setFieldDesc. setFieldDesc adds the plug-in
 * selector, the top-level fields, the "WAM Server" and "RSA AM Dispatcher Server" tables and a
 * "Test Connection" action. configureWAMData and that action read values back by the same label
 * strings used when the fields are declared, so each label is a shared key. getServers and
 * getRSAServers flatten table rows into one string map per row, keyed by the column labels.
 */
package com.teltatec.adapters.wam.base;

import com.teltatec.wam.sdk.WAMAgent;
import com.teltatec.wam.sdk.WAMAgentInitializeException;
import com.teltatec.wam.sdk.WAMConfiguration;
import com.teltatec.wam.util.ClassHelper;
import com.teltatec.wam.util.ConstantsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.sourceid.saml20.adapter.conf.Configuration;
import org.sourceid.saml20.adapter.conf.FieldList;
import org.sourceid.saml20.adapter.conf.Row;
import org.sourceid.saml20.adapter.conf.Table;
import org.sourceid.saml20.adapter.gui.AbstractSelectionFieldDescriptor.OptionValue;
import org.sourceid.saml20.adapter.gui.ActionDescriptor;
import org.sourceid.saml20.adapter.gui.ActionDescriptor.Action;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;
import org.sourceid.saml20.adapter.gui.CheckBoxFieldDescriptor;
import org.sourceid.saml20.adapter.gui.RadioGroupFieldDescriptor;
import org.sourceid.saml20.adapter.gui.SelectFieldDescriptor;
import org.sourceid.saml20.adapter.gui.TableDescriptor;
import org.sourceid.saml20.adapter.gui.TextFieldDescriptor;
import org.sourceid.saml20.adapter.gui.validation.impl.HttpURLValidator;
import org.sourceid.saml20.adapter.gui.validation.impl.IntegerValidator;
import org.sourceid.saml20.adapter.gui.validation.impl.RequiredFieldValidator;

/**
 * This class is used to define the various configuration fields.
 * 
 */
public class WAMAdapterConfigurator {

    /**
     * One stateless required-value validator instance is shared by every mandatory field and
     * column below instead of creating one per field.
     */
    private static final RequiredFieldValidator REQUIRED_VALIDATOR = new RequiredFieldValidator();

    private static final Logger log = Logger.getLogger(WAMAdapterConfigurator.class);

    /**
     * Returns the adapter configuration descriptor.
     * 
     * @return the adapter configuration descriptor
     */
    protected AdapterConfigurationGuiDescriptor getAdapterConfigurationGuiDescriptor(String description) {
        // A new descriptor is built on each call, so callers never share field or table state
        // between descriptors.
        AdapterConfigurationGuiDescriptor adapterConfGuiDesc = new AdapterConfigurationGuiDescriptor();

        adapterConfGuiDesc.setDescription(description);
        // The descriptor-level validator is attached before the fields are added; it can check
        // across fields, while each field's own validators check it alone.
        adapterConfGuiDesc.addValidator(new WAMAdapterConfigValidator());
        // All fields, tables and the test action come from setFieldDesc; if plug-in discovery
        // there throws, this method fails with it and no descriptor is returned.
        setFieldDesc(adapterConfGuiDesc);
        return adapterConfGuiDesc;
    }

    /**
     * Adds the configuration fields, server tables and the test action to the descriptor.
     * 
     * @param adapterConfGuiDesc the adapter configuration descriptor
     */
    private static void setFieldDesc(AdapterConfigurationGuiDescriptor adapterConfGuiDesc) {
        // Options for the plug-in selector: a "select one" placeholder, then the built-in agent,
        // then each discovered plug-in class.
        List<OptionValue> selectOptions = new ArrayList<OptionValue>();

        // Names of agent classes installed as plug-ins under this resource path; each name is both
        // instantiated for its label and used as the option value.
        Set<String> classNames = ClassHelper.getInstalledClassNames("PF-INF/wam-agent-plugin");
        // The placeholder goes first so it heads the list ahead of every real agent option.
        selectOptions.add(SelectFieldDescriptor.SELECT_ONE);
        try {

            // Each option's label comes from a throwaway agent instance's getAgentType(), while
            // its stored value is the fully qualified class name that the test action and
            // configureWAMData later pass to ClassHelper.newInstance.
            selectOptions.add(new OptionValue(ClassHelper.newInstance("com.teltatec.wam.agent.OAMAgent", WAMAgent.class).getAgentType(), "com.teltatec.wam.agent.OAMAgent"));
            for (String className : classNames) {
                // Every discovered class must instantiate as a WAMAgent here; one failure aborts
                // the whole loop.
                selectOptions.add(new OptionValue(ClassHelper.newInstance(className, WAMAgent.class).getAgentType(), className));
            }
        } catch (Exception e) {
            // Any instantiation failure is logged and rethrown unchecked, so the form cannot be
            // built with a partial plug-in list.
            log.error(e);
            throw new RuntimeException(e);
        }

        // The label "WAM Plug-in Type" is the key read back by both the test action and
        // configureWAMData.
        SelectFieldDescriptor selectField = new SelectFieldDescriptor("WAM Plug-in Type", "Name of specific WAM Implementation.", selectOptions);
        // The default must equal an option value, which is a class name and not the displayed
        // agent type.
        selectField.setDefaultValue("com.teltatec.wam.agent.OAMAgent");
        adapterConfGuiDesc.addField(selectField);

        // The label "Agent Name" must match the key passed to getFieldValue in configureWAMData
        // and the test action; renaming one without the other yields a missing value.
        TextFieldDescriptor agentNameField = new TextFieldDescriptor("Agent Name", "The name of the agent as configured in the WAM Server.");
        adapterConfGuiDesc.addField(agentNameField);

        TextFieldDescriptor agentSecretField = new TextFieldDescriptor("Agent Secret", "Shared secret key as configured in the WAM Server.", true);
        adapterConfGuiDesc.addField(agentSecretField);

        TextFieldDescriptor agentConfigLocationField = new TextFieldDescriptor("Agent Config Location", "Location of agent configuration file.");
        adapterConfGuiDesc.addField(agentConfigLocationField);

        // The option strings "true" and "false" are the values getBooleanFieldValue("Failover")
        // later reads.
        String[] options = { "true" , "false" };
        RadioGroupFieldDescriptor failoverField = new RadioGroupFieldDescriptor("Failover", "If true, failover is enabled. If false (default), load balancing is enabled.", options);

        // With "false" as the default, load balancing is used unless failover is chosen.
        failoverField.setDefaultValue("false");
        adapterConfGuiDesc.addField(failoverField);

        TextFieldDescriptor domainNameField = new TextFieldDescriptor("Domain Name", "Your domain name, preceded by a period (e.g., .company.example).");
        adapterConfGuiDesc.addField(domainNameField);

        TextFieldDescriptor cookiePathField = new TextFieldDescriptor("Cookie Path", "Path for WAM cookies.");
        // Cookie path defaults to "/" and is mandatory, so a blank value is rejected instead of
        // reaching the agent.
        cookiePathField.setDefaultValue("/");
        cookiePathField.addValidator(REQUIRED_VALIDATOR);
        adapterConfGuiDesc.addField(cookiePathField);

        TextFieldDescriptor protectedResourceField = new TextFieldDescriptor("Protected Resource", "The protected resource configured in WAM Server.");
        protectedResourceField.setDefaultValue("/*");
        protectedResourceField.addValidator(REQUIRED_VALIDATOR);
        adapterConfGuiDesc.addField(protectedResourceField);

        TextFieldDescriptor errorURLField = new TextFieldDescriptor("Error URL", "URL to redirect for error conditions.");
        // The error URL uses the shared HTTP URL validator from ConstantsHelper, whereas later URL
        // fields each create their own HttpURLValidator.
        errorURLField.addValidator(ConstantsHelper.HTTP_URL_VALIDATOR, true);
        adapterConfGuiDesc.addField(errorURLField);

        // Each row of this table becomes one map in getServers, keyed by these column labels; the
        // table's own name "WAM Server" is the key used to fetch it back.
        TableDescriptor table = new TableDescriptor("WAM Server", "Add one or more WAM servers.");
        TextFieldDescriptor policyServerIPAddressField = new TextFieldDescriptor("Hostname", "Hostname or IP address of WAM Server");
        policyServerIPAddressField.addValidator(REQUIRED_VALIDATOR);
        // Hostname is the only mandatory column; the numeric columns below carry only an integer
        // check.
        table.addRowField(policyServerIPAddressField);

        TextFieldDescriptor minConnField = new TextFieldDescriptor("Min Connection", "Number of initial connections for WAM Server");
        // The connection and port columns are stored as strings; the integer validator only checks
        // their format and does not convert them.
        minConnField.addValidator(new IntegerValidator(), true);
        table.addRowField(minConnField);

        TextFieldDescriptor maxConnField = new TextFieldDescriptor("Max Connection", "Maximum number of connections for WAM Server");
        maxConnField.addValidator(new IntegerValidator(), true);
        table.addRowField(maxConnField);

        TextFieldDescriptor authzPortField = new TextFieldDescriptor("Authz Port", "Authorization Server Port");
        authzPortField.addValidator(new IntegerValidator(), true);
        table.addRowField(authzPortField);

        TextFieldDescriptor authnPortField = new TextFieldDescriptor("Authn Port", "Authentication Server Port");
        authnPortField.addValidator(new IntegerValidator(), true);
        table.addRowField(authnPortField);

        TextFieldDescriptor acctPortField = new TextFieldDescriptor("Acct Port", "Accounting Server Port");
        acctPortField.addValidator(new IntegerValidator(), true);
        table.addRowField(acctPortField);

        TextFieldDescriptor connStepField = new TextFieldDescriptor("Connection Step", "Number of connections to allocate when out of connections");
        connStepField.addValidator(new IntegerValidator(), true);
        table.addRowField(connStepField);

        TextFieldDescriptor timeoutField = new TextFieldDescriptor("Connection Timeout", "Connection Timeout--in seconds");
        timeoutField.addValidator(new IntegerValidator(), true);
        table.addRowField(timeoutField);

        // The table is added only after all its columns are declared, so the form shows it
        // complete.
        adapterConfGuiDesc.addTable(table);

        // Rows of this table are read back by getRSAServers under the name "RSA AM Dispatcher
        // Server".
        TableDescriptor rsaTable = new TableDescriptor("RSA AM Dispatcher Server", "Add one or more RSA AM Dispatcher servers.");
        TextFieldDescriptor rsaServerIPAddressField = new TextFieldDescriptor("Hostname", "Hostname or IP address of RSA AM Dispatcher Server");
        rsaServerIPAddressField.addValidator(REQUIRED_VALIDATOR);
        rsaTable.addRowField(rsaServerIPAddressField);

        TextFieldDescriptor dispatcherPortField = new TextFieldDescriptor("Dispatcher Port", "Dispatcher Server Port");
        dispatcherPortField.addValidator(new IntegerValidator(), true);
        rsaTable.addRowField(dispatcherPortField);

        // The list order sets the stored codes: each name is stored as its index, so "Clear" is
        // "0", "Anon" is "1" and "Auth" is "2".
        String serverAuth[] = { "Clear", "Anon", "Auth" };
        List<OptionValue> serverAuthOptions = new ArrayList<OptionValue>();
        for (int i = 0; i < serverAuth.length; i++) {
            // Example: i = 1 gives an option labelled "Anon" whose stored value is "1", which
            // getRSAServers passes on as "Authentication Type".
            serverAuthOptions.add(new OptionValue(serverAuth[i], Integer.toString(i)));
        }

        SelectFieldDescriptor serverAuthField = new SelectFieldDescriptor("Authentication Type", "The Authentication mode of the RSA Server, Clear=0, SSL_ANON=1, SSL_AUTH=2", serverAuthOptions);
        // option values are the indexes, so the default must be the index of "Clear"
        serverAuthField.setDefaultValue(Integer.toString(0));
        rsaTable.addRowField(serverAuthField);

        TextFieldDescriptor rsaServerKeyStorePathField = new TextFieldDescriptor("Keystore Path", "Location of keystore file");
        rsaTable.addRowField(rsaServerKeyStorePathField);

        TextFieldDescriptor rsaServerKeyStorePasswordField = new TextFieldDescriptor("Keystore Password", "Keystore Password", true);
        rsaTable.addRowField(rsaServerKeyStorePasswordField);

        TextFieldDescriptor rsaServerKeyAliasField = new TextFieldDescriptor("Key Alias", "Key Alias");
        rsaTable.addRowField(rsaServerKeyAliasField);

        TextFieldDescriptor rsaServerKeyPasswordField = new TextFieldDescriptor("Key Password", "Key Password", true);
        rsaTable.addRowField(rsaServerKeyPasswordField);

        TextFieldDescriptor rsaServerTimeoutField = new TextFieldDescriptor("Timeout", "Timeout(in milliseconds) for server connection");
        rsaServerTimeoutField.addValidator(new IntegerValidator(), true);
        rsaTable.addRowField(rsaServerTimeoutField);

        // This is a per-row column, but its description asks for one shared value across all rows;
        // nothing here enforces that.
        TextFieldDescriptor rsaServerRetriesField = new TextFieldDescriptor("Retries", "Global Setting: should be set to the same value across all defined servers");
        rsaServerRetriesField.addValidator(new IntegerValidator(), true);
        rsaTable.addRowField(rsaServerRetriesField);

        adapterConfGuiDesc.addTable(rsaTable);

        // User identifier, session token name and its logged-off value are all mandatory top-level
        // fields read back by configureWAMData.
        TextFieldDescriptor userIdentifierField = new TextFieldDescriptor("User Identifier", "WAM attribute name representing a unique user identifier.");
        userIdentifierField.addValidator(REQUIRED_VALIDATOR);
        adapterConfGuiDesc.addField(userIdentifierField);

        TextFieldDescriptor sessionPrefixField = new TextFieldDescriptor("Session Token Name", "WAM Session Cookie Name.");
        sessionPrefixField.addValidator(REQUIRED_VALIDATOR);
        adapterConfGuiDesc.addField(sessionPrefixField);

        TextFieldDescriptor wamSessionTokenLoggedOffField = new TextFieldDescriptor("Session Token LOGGEDOFF Value", "Value representing a logged out session token.");
        wamSessionTokenLoggedOffField.addValidator(REQUIRED_VALIDATOR);
        adapterConfGuiDesc.addField(wamSessionTokenLoggedOffField);

        
        // Both cookie check boxes default to unchecked and are read with getBooleanFieldValue
        // under the labels "HttpOnly" and "Secure".
        CheckBoxFieldDescriptor isHttpOnlyFieldDesc = new CheckBoxFieldDescriptor("HttpOnly", 
                "Enable this to set WAM Cookie as HttpOnly.");        
        isHttpOnlyFieldDesc.setDefaultValue(false);        
        adapterConfGuiDesc.addField(isHttpOnlyFieldDesc);

        CheckBoxFieldDescriptor isSecureFieldDesc = new CheckBoxFieldDescriptor("Secure", 
        "Enable this to set WAM Cookie as secure.");        
        isSecureFieldDesc.setDefaultValue(false);        
        adapterConfGuiDesc.addField(isSecureFieldDesc);
        
        // The base URL is optional; per its description, it is used to build the return URL when a
        // Cookie Provider URL is also set.
        TextFieldDescriptor pfBaseURLField = new TextFieldDescriptor("PingFederate Base URL", "The base URL for PingFederate. If specified, this value is used for creating the return URL if the Cookie Provider URL is specified.");
        pfBaseURLField.addValidator(new HttpURLValidator(), true);
        adapterConfGuiDesc.addField(pfBaseURLField);
        
        
        TextFieldDescriptor authZErrorURLField = new TextFieldDescriptor("Authorization Error URL", "URL to redirect for authorization errors.");
        authZErrorURLField.addValidator(new HttpURLValidator(), true);
        adapterConfGuiDesc.addField(authZErrorURLField);

        
        // Cookie provider URL and its target parameter name work as a pair read back under these
        // two labels.
        TextFieldDescriptor cookieProviderURLField = new TextFieldDescriptor("Cookie Provider URL", "The URL for the cookie provider where PingFederate should redirect the request if the WAM session cookie is in a separate domain. This service must be protected by WAM and would simply redirect back to the PingFederate resumePath. ");
        cookieProviderURLField.addValidator(new HttpURLValidator(), true);
        adapterConfGuiDesc.addField(cookieProviderURLField);

        
        
        TextFieldDescriptor cookieProviderTargetParameterField = new TextFieldDescriptor("Cookie Provider Target Parameter", "The name of parameter used to send the return URL for cookie provider.");
        adapterConfGuiDesc.addField(cookieProviderTargetParameterField);

        
        
        // The test action builds a configuration from the form's current values and tries to
        // initialize an agent with it, without saving anything.
        String actionDesc = "Test WAM Configuration by initializing a dummy Agent.";
        adapterConfGuiDesc.addAction(new ActionDescriptor("Test Connection", actionDesc, new Action() {

            // Returns a message for the admin UI instead of throwing: a success text, a failure
            // text or an exception message.
            public String actionInvoked(Configuration configuration) {

                // Holds the agent's initializeAgent outcome; false is only its starting value.
                boolean result = false;
                // Copies the form into a new WAMConfiguration; the copy mirrors configureWAMData
                // except the logged-off token value and the advanced OpenToken settings, which are
                // not set here.
                WAMConfiguration wamConfigData = new WAMConfiguration();
                wamConfigData.setAgentName(configuration.getFieldValue("Agent Name"));
                wamConfigData.setAgentSecret(configuration.getFieldValue("Agent Secret"));
                wamConfigData.setAgentConfigLocation(configuration.getFieldValue("Agent Config Location"));
                wamConfigData.setFailover(configuration.getBooleanFieldValue("Failover"));
                wamConfigData.setDomainName(configuration.getFieldValue("Domain Name"));
                wamConfigData.setCookiePath(configuration.getFieldValue("Cookie Path"));

                // Tables are fetched by the same names used in setFieldDesc and flattened with
                // getServers and getRSAServers.
                Table wamPolicyServerTable = configuration.getTable("WAM Server");
                wamConfigData.setWAMServers(getServers(wamPolicyServerTable.getRows()));

                Table rsaServerTable = configuration.getTable("RSA AM Dispatcher Server");
                wamConfigData.setRSAServers(getRSAServers(rsaServerTable.getRows()));

                wamConfigData.setProtectedResource(configuration.getFieldValue("Protected Resource"));
                wamConfigData.setErrorURL(configuration.getFieldValue("Error URL"));
                wamConfigData.setUserIdentifier(configuration.getFieldValue("User Identifier"));
                wamConfigData.setWAMSessionTokenName(configuration.getFieldValue("Session Token Name"));
                wamConfigData.setPerAdapterSLORedirectURL(configuration.getFieldValue("Per-Adapter SLO URL"));
                // The stored value is the agent class name chosen in the plug-in selector, which
                // drives the instantiation below.
                wamConfigData.setWAMClassName(configuration.getFieldValue("WAM Plug-in Type"));
                wamConfigData.setRePadBase64(configuration.getBooleanFieldValue("Repad Token String"));
                wamConfigData.setIsHttpOnly(configuration.getBooleanFieldValue("HttpOnly"));
                wamConfigData.setIsSecure(configuration.getBooleanFieldValue("Secure"));

                wamConfigData.setPFBaseURL(configuration.getFieldValue("PingFederate Base URL"));
                wamConfigData.setCookieProviderURL(configuration.getFieldValue("Cookie Provider URL"));
                wamConfigData.setCookieProviderTargetParameter(configuration.getFieldValue("Cookie Provider Target Parameter"));
                
                WAMAgent wamAgent = null;
                try {
                    try {

                        // A separate inner try turns any class-loading or instantiation failure
                        // straight into the returned message, before initialization is attempted.
                        wamAgent = ClassHelper.newInstance(wamConfigData.getWAMClassName(), WAMAgent.class);

                    } catch (Exception e) {
                        log.error(e);
                        // Returning here leaves wamAgent unused; the exception message becomes the
                        // action's result text.
                        return e.getMessage();
                    }
                    // initializeAgent either returns a boolean, mapped to one of two fixed
                    // messages, or throws, handled by the outer catches.
                    result = wamAgent.initializeAgent(wamConfigData);
                    if (result) {
                        return "Test Connection successful.";
                    } else {
                        return "Error in initializing WAM Agent";
                    }

                } catch (WAMAgentInitializeException e) {
                    // An initialization exception is logged and its message shown to the admin as
                    // the action result.
                    log.error(e);
                    return e.getMessage();
                } catch (Exception e) {
                    // Any other exception, including one from a null agent reference, ends the
                    // same way, with its message returned.
                    log.error(e);
                    return e.getMessage();
                }
            }
        }));
    }

    /**
     * Method to populate the WAMConfiguration object from the
     * Adapter Configuration.
     * 
     * @param conf Adapter Configuration.
     * @return the WAMConfiguration
     */
    protected WAMConfiguration configureWAMData(Configuration conf) {
        // Builds the runtime WAMConfiguration from a saved configuration; every field is read by
        // its form label, so each label here must match its declaration in setFieldDesc.
        WAMConfiguration wamConfigData = new WAMConfiguration();

        wamConfigData.setAgentName(conf.getFieldValue("Agent Name"));
        wamConfigData.setAgentSecret(conf.getFieldValue("Agent Secret"));
        wamConfigData.setAgentConfigLocation(conf.getFieldValue("Agent Config Location"));
        wamConfigData.setFailover(conf.getBooleanFieldValue("Failover"));
        wamConfigData.setDomainName(conf.getFieldValue("Domain Name"));
        wamConfigData.setCookiePath(conf.getFieldValue("Cookie Path"));

        // Server tables are flattened into lists of maps in row order; a table with no rows gives
        // an empty list.
        Table wamPolicyServerTable = conf.getTable("WAM Server");
        wamConfigData.setWAMServers(getServers(wamPolicyServerTable.getRows()));

        Table rsaServerTable = conf.getTable("RSA AM Dispatcher Server");
        wamConfigData.setRSAServers(getRSAServers(rsaServerTable.getRows()));

        wamConfigData.setProtectedResource(conf.getFieldValue("Protected Resource"));
        wamConfigData.setErrorURL(conf.getFieldValue("Error URL"));
        wamConfigData.setUserIdentifier(conf.getFieldValue("User Identifier"));
        wamConfigData.setWAMSessionTokenName(conf.getFieldValue("Session Token Name"));
        wamConfigData.setPerAdapterSLORedirectURL(conf.getFieldValue("Per-Adapter SLO URL"));
        wamConfigData.setWAMClassName(conf.getFieldValue("WAM Plug-in Type"));
        // Unlike the test action, this also copies the logged-off token value.
        wamConfigData.setWAMSessionTokenLoggedOff(conf.getFieldValue("Session Token LOGGEDOFF Value"));
        wamConfigData.setRePadBase64(conf.getBooleanFieldValue("Repad Token String"));
        wamConfigData.setIsHttpOnly(conf.getBooleanFieldValue("HttpOnly"));
        wamConfigData.setIsSecure(conf.getBooleanFieldValue("Secure"));
        
        wamConfigData.setPFBaseURL(conf.getFieldValue("PingFederate Base URL"));
        wamConfigData.setCookieProviderURL(conf.getFieldValue("Cookie Provider URL"));
        wamConfigData.setCookieProviderTargetParameter(conf.getFieldValue("Cookie Provider Target Parameter"));

        
        // The OpenToken settings come from the configuration's advanced field list, not the main
        // fields declared in setFieldDesc.
        FieldList advFieldList = conf.getAdvancedFields();
        wamConfigData.setOpenTokenTransferMethod(advFieldList.getFieldValue("OpenToken Transfer Method"));
        wamConfigData.setOpenTokenName(advFieldList.getFieldValue("OpenToken Name"));
        wamConfigData.setOpenTokenPassword(advFieldList.getFieldValue("OpenToken Password"));
        // Suite 2 is the fallback kept when the stored value is outside 0 to 3.
        int cipherSuite = 2;

        // Values 0, 1, 2 and 3 pass through unchanged; any other integer, such as 7 or -1, leaves
        // cipherSuite at 2.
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
            default:
                break;
        }
        // The configuration object is returned new on each call; nothing here caches it.
        wamConfigData.setOpenTokenCipherSuite(cipherSuite);

        return wamConfigData;

    }

    /**
     * Converts "WAM Server" table rows into one map per row, keeping row order; an empty row list
     * yields an empty result list.
     */
    public static List<HashMap<String, String>> getServers(List<Row> wamPolicyServersRow) {

        List<HashMap<String, String>> policyServers = new ArrayList<HashMap<String, String>>();

        // A list iterator is used only to walk forward; rows are not modified or removed.
        ListIterator<Row> iterator = wamPolicyServersRow.listIterator();

        while (iterator.hasNext()) {
            Row wamPolicyServerRow = iterator.next();
            // A fresh map per row keeps rows independent, so changing one server's map leaves the
            // others untouched.
            HashMap<String, String> policyServer = new HashMap<String, String>();

            // Map keys are the column labels from setFieldDesc, so consumers of these maps depend
            // on those exact strings; values stay as the raw field strings.
            policyServer.put("Hostname", wamPolicyServerRow.getFieldValue("Hostname"));
            policyServer.put("Min Connection", wamPolicyServerRow.getFieldValue("Min Connection"));
            policyServer.put("Max Connection", wamPolicyServerRow.getFieldValue("Max Connection"));
            policyServer.put("Connection Step", wamPolicyServerRow.getFieldValue("Connection Step"));
            policyServer.put("Connection Timeout", wamPolicyServerRow.getFieldValue("Connection Timeout"));
            policyServer.put("Authn Port", wamPolicyServerRow.getFieldValue("Authn Port"));
            policyServer.put("Authz Port", wamPolicyServerRow.getFieldValue("Authz Port"));
            policyServer.put("Acct Port", wamPolicyServerRow.getFieldValue("Acct Port"));
            // Each row always produces all eight keys, even when a column value is empty.
            policyServers.add(policyServer);
        }

        return policyServers;

    }

    /**
     * Converts "RSA AM Dispatcher Server" rows into one map per row, nine keys each, in row order;
     * no rows gives an empty list.
     */
    public static List<HashMap<String, String>> getRSAServers(List<Row> rsaServersRow) {
        List<HashMap<String, String>> rsaServers = new ArrayList<HashMap<String, String>>();

        ListIterator<Row> iterator = rsaServersRow.listIterator();

        while (iterator.hasNext()) {
            Row rsaServerRow = iterator.next();
            HashMap<String, String> rsaServer = new HashMap<String, String>();
            rsaServer.put("Hostname", rsaServerRow.getFieldValue("Hostname"));
            rsaServer.put("Dispatcher Port", rsaServerRow.getFieldValue("Dispatcher Port"));
            // The authentication type is the stored index string ("0", "1" or "2"), not the
            // displayed name.
            rsaServer.put("Authentication Type", rsaServerRow.getFieldValue("Authentication Type"));
            rsaServer.put("Keystore Path", rsaServerRow.getFieldValue("Keystore Path"));
            // Keystore and key passwords are copied into the map as plain strings along with the
            // other columns.
            rsaServer.put("Keystore Password", rsaServerRow.getFieldValue("Keystore Password"));
            rsaServer.put("Key Alias", rsaServerRow.getFieldValue("Key Alias"));
            rsaServer.put("Key Password", rsaServerRow.getFieldValue("Key Password"));
            rsaServer.put("Timeout", rsaServerRow.getFieldValue("Timeout"));
            rsaServer.put("Retries", rsaServerRow.getFieldValue("Retries"));
            rsaServers.add(rsaServer);
        }
        return rsaServers;
    }
}
