/*
 * Runs one short test per job of the two adapters through a freshly started example host: showing
 * the configuration screens, validation on saving, the Test Connection and Download actions, IdP
 * and SP SSO, account linking, logout and error routing. Tests that need a session first call
 * spSso, whose WAMSESSION cookie stays in the shared cookie map for the following requests.
 * Expected texts come from the host's describe output, the action results and the printed adapter
 * results.
 */
package com.teltatec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/** One short test for each job the adapters offer, run through the example host. */
public class JobsTest extends HostTestSupport
{
    @Test
    public void idpAdapterIsFoundAndShowsItsConfigurationScreen() throws Exception
    {
        start();
        // Each expected string is one line of the describe output, such as a field with its
        // default or a selection option as [label = value].
        assertContains(get("/idp/descriptor").body(), "WAM IdP Adapter 2.0",
                "WAM Plug-in Type = com.teltatec.wam.agent.OAMAgent", "[OAM = com.teltatec.wam.agent.OAMAgent]",
                "Table WAM Server:", "Table Authentication Context Mapping Table:", "  Attribute Filter = ",
                "Login URL = ", "OpenToken Cipher Suite = 1", "Create Form Login Token = false", "ru URL = Base",
                "Test Connection", "Download (agent-config.txt)");
    }

    @Test
    public void spAdapterIsFoundAndShowsItsConfigurationScreen() throws Exception
    {
        start();
        assertContains(get("/sp/descriptor").body(), "WAM SP Adapter 2.0",
                "[OAM = com.teltatec.wam.agent.OAMAgent]", "Table Protected Resource Mapping Table:",
                "Authentication Scheme Secret = ", "Send extended attributes = None", "IDLE Timeout = ",
                "Set WAM Cookie = true", "Test Connection", "Download (agent-config.txt)");
    }

    @Test
    public void savingAConfigurationIsValidated() throws Exception
    {
        try
        {
            // The exception is raised by the ExampleHost constructor, so the host never starts and
            // stopHost finds it null.
            start(settings("idp.properties", "Domain Name", "example.com"), settings("sp.properties"));
            fail("a broken configuration was saved");
        }
        catch (ValidationException e)
        {
            assertEquals("'Domain Name' must be preceeded by '.'.", e.getMessage());
        }
    }

    @Test
    public void testConnectionAnswers() throws Exception
    {
        // A copy in a temporary directory lets the test remove the file afterwards and call the
        // same action again.
        Path directory = Files.createTempDirectory("oam");
        Path file = directory.resolve("access-server.properties");
        Files.copy(Paths.get("oam/access-server.properties"), file);
        start(settings("idp.properties"), settings("sp.properties", "Agent Config Location", directory.toString()));
        assertEquals("Test Connection successful.", get("/sp/action?name=Test+Connection").body().trim());

        // After deleting the file the same configured adapter can no longer read the access server
        // configuration.
        Files.delete(file);
        assertContains(get("/sp/action?name=Test+Connection").body(), "Cannot read the access server configuration");
    }

    @Test
    public void downloadGivesTheOpenTokenAgentConfiguration() throws Exception
    {
        start();
        String text = get("/idp/action?name=Download").body();
        // The Download action returns the OpenToken agent configuration text with the password
        // given in encoded form.
        assertContains(text, "token-name=opentoken\n", "password=RXqgnNSdMK2CPGUny46nHC0h\n", "obfuscate-password=true\n",
                "cipher-suite=1\n", "use-cookie=false\n", "token-lifetime=300\n", "renew-until-lifetime=43200\n");
        // Asserts that the password never appears in plain text in the download.
        assertTrue(!text.contains("Example-Password-1"));
    }

    @Test
    public void idpSsoWithAWamSessionGivesTheUsersAttributes() throws Exception
    {
        start();
        String token = spSso("alice");
        assertContains(get("/idp/sso").body(), "userId=alice", "wamSessionToken=" + token, "mail=alice@example.com",
                "authnCtx=urn:oasis:names:tc:SAML:2.0:ac:classes:PasswordProtectedTransport");
    }

    @Test
    public void idpSsoWithoutASessionRedirectsToLogin() throws Exception
    {
        start();
        // A passive request without a session yields an empty attribute map instead of a redirect.
        assertEquals("{}", get("/idp/sso?passive=true").body().trim());
        assertEquals("http://localhost:8080/login?resumePath=%2Fresume%2Fidp%2Fsso", location(get("/idp/sso")));
    }

    @Test
    public void idpLogoutEndsTheWamSession() throws Exception
    {
        start();
        String token = spSso("alice");
        assertEquals("true", get("/idp/slo").body().trim());
        assertEquals("LOGGEDOFF", cookies.get("WAMSESSION"));
        assertContains(get("/idp/sso?WAMSESSION=" + encode(token)).body(), "userId=null");
    }

    @Test
    public void spSsoCreatesTheWamSession() throws Exception
    {
        start();
        HttpResponse<String> response = get("/sp/sso?userId=alice&TargetResource=http%3A%2F%2Fapp.example%2F");
        assertEquals("http://app.example/", location(response));
        // The session cookie ends in base64 padding.
        assertTrue(cookies.get("WAMSESSION").endsWith("=="));

        // carol is a user the access server refuses, so the SP redirects to the denied URL.
        assertEquals("http://localhost:8080/denied?resumePath=%2Fresume%2Fsp%2Fsso",
                location(get("/sp/sso?userId=carol&TargetResource=http%3A%2F%2Fapp.example%2F")));
    }

    @Test
    public void spAccountLinkingFindsTheLocalUser() throws Exception
    {
        start();
        // Without a session the SP redirects to its link page; the partner id is the host's
        // default example-idp.
        assertEquals("http://localhost:8080/link-account?resumePath=%2Fresume%2Fsp%2Flink&partnerIdpEntityId=example-idp",
                location(get("/sp/link")));
        spSso("bob");
        assertEquals("bob", get("/sp/link").body().trim());
    }

    @Test
    public void spLogoutEndsTheWamSession() throws Exception
    {
        start();
        String token = spSso("alice");
        assertEquals("true", get("/sp/slo").body().trim());
        assertEquals("LOGGEDOFF", cookies.get("WAMSESSION"));
        assertContains(get("/idp/sso?WAMSESSION=" + encode(token)).body(), "userId=null");
    }

    @Test
    public void errorsGoToTheErrorUrlOrReachTheHost() throws Exception
    {
        // An explicit empty Login URL is kept as "" rather than replaced by the default, and the
        // SP gets an error URL.
        start(settings("idp.properties", "Login URL", ""), settings("sp.properties", "Error URL", "http://localhost:8080/error"));
        // A /sp/sso without userId fails in the SP, which sends the browser to its error URL with
        // the resume path.
        assertEquals("http://localhost:8080/error?resumePath=%2Fresume%2Fsp%2Fsso", location(get("/sp/sso")));

        HttpResponse<String> response = get("/idp/sso");
        assertEquals(500, response.statusCode());
        // The IdP has no error URL to send to, so its exception reaches the host and becomes a 500
        // with the message.
        assertEquals("The adapter failed: Login URL not specified in the adapter configuration", response.body().trim());
    }
}
