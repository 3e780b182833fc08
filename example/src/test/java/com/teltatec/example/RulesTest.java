/*
 * Checks that building an ExampleHost from saved IdP and SP settings refuses each broken rule with
 * its exact ValidationException message. It also checks how CookieHelper.extractDomain cuts host
 * names and how ClassHelper.getInstalledClassNames merges listings from the class path. Each
 * refusal starts from the saved properties files and overrides only the fields that break one
 * rule. The other fields must stay valid, so that the expected message is the one raised.
 */
package com.teltatec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.teltatec.wam.util.ClassHelper;
import com.teltatec.wam.util.CookieHelper;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/** The rules the jobs rest on: what saving a configuration refuses, and the helpers' rules. */
public class RulesTest
{
    /**
     * Prefix for one cell of row 1 of the mapping table; the overrides append a column name to it.
     */
    private static final String FILTER_ROW = "Authentication Context Mapping Table.1.";

    /**
     * Passes only when construction throws ValidationException with exactly this message; a
     * different message fails the assertEquals.
     */
    private static void assertRefused(String message, Map<String, String> idpSettings, Map<String, String> spSettings)
            throws Exception
    {
        try
        {
            new ExampleHost(idpSettings, spSettings);
            // fail throws AssertionError, which the catch below does not take, so a host that
            // builds fails the test.
            fail("saved a configuration that breaks: " + message);
        }
        catch (ValidationException e)
        {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * The overrides are field name and value pairs that replace entries of idp.properties; the SP
     * settings stay as saved.
     */
    private static void assertIdpRefused(String message, String... overrides) throws Exception
    {
        assertRefused(message, HostTestSupport.settings("idp.properties", overrides), HostTestSupport.settings("sp.properties"));
    }

    @Test
    public void theConfigurationValidatorRefusesEachBrokenRule() throws Exception
    {
        assertIdpRefused("'Domain Name' must be of the format (.example.com).", "Domain Name", ".com");
        // wam1 is given for servers 1 and 3, and the message names that repeated host.
        assertIdpRefused("Duplicate WAM Servers found, a server can only be specified once. Duplicate server: wam1",
                "WAM Server.1.Hostname", "wam1", "WAM Server.2.Hostname", "wam2", "WAM Server.3.Hostname", "wam1");
        assertIdpRefused("Cookie Provider Target Parameter must be configured if Cookie Provider URL is specified.",
                "Cookie Provider URL", "http://cookies.example/");
        assertIdpRefused("OpenToken Cookie Path must be configured if OpenToken Transfer Method is set as 'Cookie'.",
                "OpenToken Transfer Method", "Cookie", "OpenToken Cookie Path", "");
        assertIdpRefused("OpenToken Password must be at least six characters, containing at least one uppercase, one lowercase, and one numeric character.",
                "OpenToken Password", "password1");
        assertIdpRefused("'OpenToken Cookie Domain' must be preceeded by '.'.", "OpenToken Cookie Domain", "example.com");
        assertIdpRefused("Form Login Cookie Name must be configured if Create Form Login Token is set to 'true'.",
                "Create Form Login Token", "true", "Form Login Cookie Name", "");
        assertIdpRefused("Form Login Cookie Path must be configured if Create Form Login Token is set to 'true', and Form Login Token Transfer Method is set as 'Cookie'.",
                "Create Form Login Token", "true", "Form Login Cookie Path", "");
        // Only the token flag is turned on here, so the domain check depends on the saved transfer
        // method and host flag in idp.properties.
        assertIdpRefused("Form Login Cookie Domain must be configured if Create Form Login Token is set to 'true', Form Login Token Transfer Method is set as 'Cookie', and Create Form Login Cookie for Host is unchecked.",
                "Create Form Login Token", "true");
        assertIdpRefused("'Form Login Cookie Domain' must be of the format (.example.com).",
                "Create Form Login Token", "true", "Form Login Cookie Domain", ".example");
        assertIdpRefused("Invalid Configuration: WAM Plug-in type not selected", "WAM Plug-in Type", "");
        assertIdpRefused("Invalid Configuration: 'Agent Config Location' value 'no-such-directory' is not a valid path.",
                "Agent Config Location", "no-such-directory");
    }

    @Test
    public void fieldValidatorsRefuseBrokenFields() throws Exception
    {
        // The trailing AND leaves the filter incomplete, so it cannot be evaluated; the level and
        // context cells are filled so that only the filter is wrong.
        assertIdpRefused("Attribute Filter could not be evaluated, please make sure to specify all attributes in proper syntax ( e.g., ${Attribute1}='Value1' AND ${Attribute2}='Value2' OR ${Attribute3}='Value3').",
                FILTER_ROW + "Auth Level", "2", FILTER_ROW + "Attribute Filter", "${mail}='a' AND", FILTER_ROW + "Auth Context", "c");
        assertIdpRefused("'OpenToken Password' has to be specified in order to use OpenToken.", "OpenToken Password", "");
        assertIdpRefused("'OpenToken Token Lifetime' must be between 1 and 28800.", "OpenToken Token Lifetime", "0");
        // The IdP settings stay as saved here, and the overrides go to the SP side instead.
        assertRefused("'OpenToken Name' has to be specified for sending extended attributes through OpenToken.",
                HostTestSupport.settings("idp.properties"),
                HostTestSupport.settings("sp.properties", "Send extended attributes", "OpenToken", "OpenToken Name", ""));
        assertRefused("'IDLE Timeout' must be specified.", HostTestSupport.settings("idp.properties"),
                HostTestSupport.settings("sp.properties", "IDLE Timeout", ""));
    }

    @Test
    public void extractDomainGivesTheLastTwoLabelsOfAHostName() throws Exception
    {
        // Four labels give the last two with a leading dot.
        assertEquals(".corp.example", CookieHelper.extractDomain("www.eu.corp.example"));
        // A name of only two labels gives null.
        assertNull(CookieHelper.extractDomain("corp.example"));
        assertNull(CookieHelper.extractDomain("192.0.2.10"));
        assertEquals(".0.300", CookieHelper.extractDomain("192.0.0.300"));
    }

    @Test
    public void getInstalledClassNamesReadsEveryListingOnTheClassPath() throws Exception
    {
        Path first = Files.createTempDirectory("plugins");
        Path second = Files.createTempDirectory("plugins");
        Files.createDirectories(first.resolve("PF-INF"));
        Files.createDirectories(second.resolve("PF-INF"));
        // Both listings name com.example.B, so the expected result checks that a duplicate is kept
        // once.
        Files.write(first.resolve("PF-INF/wam-agent-plugin"), "com.example.A\ncom.example.B\n".getBytes());
        Files.write(second.resolve("PF-INF/wam-agent-plugin"), "com.example.B\ncom.example.C\n".getBytes());
        ClassLoader before = Thread.currentThread().getContextClassLoader();
        // The null parent keeps the loader to the two temporary directories, with no listings from
        // the test's own class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { first.toUri().toURL(), second.toUri().toURL() }, null))
        {
            Thread.currentThread().setContextClassLoader(loader);
            Set<String> names = ClassHelper.getInstalledClassNames("PF-INF/wam-agent-plugin");
            // Both sides are copied into TreeSets, so the order in which the listings are read
            // does not matter.
            assertEquals(new TreeSet<String>(Set.of("com.example.A", "com.example.B", "com.example.C")), new TreeSet<String>(names));
        }
        finally
        {
            // Restoring the previous context loader keeps later tests on this thread from
            // resolving through the closed temporary loader.
            Thread.currentThread().setContextClassLoader(before);
        }
    }
}
