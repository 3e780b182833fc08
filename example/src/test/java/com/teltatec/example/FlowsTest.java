/*
 * Drives each branch of the SSO and logout jobs through a freshly started example host, with the
 * example settings and per-test overrides, by plain GET requests. The cookie jar in
 * HostTestSupport lasts for the whole test, so an spSso call first sets the WAMSESSION cookie that
 * later IdP requests carry unless a test clears or replaces it. Assertions read the Location
 * header, the Set-Cookie headers and the text the host prints. The fixed localhost:8080 addresses
 * come from the settings, not from the listening port, since the host is started on a free port.
 */
package com.teltatec.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The branches of the SSO and logout jobs, run through the example host. */
public class FlowsTest extends HostTestSupport
{
    /**
     * The login address every redirect to login is expected to begin with.
     */
    private static final String LOGIN = "http://localhost:8080/login";
    private static final String PROVIDER = "http://cookies.example/provide";
    /**
     * Name/value pairs handed to settings as overrides, so they must stay in pairs.
     */
    private static final String[] COOKIE_PROVIDER = { "Cookie Provider URL", PROVIDER, "Cookie Provider Target Parameter",
            "target", "PingFederate Base URL", "http://localhost:8080" };

    private static void assertStartsWith(String prefix, String text)
    {
        assertTrue("'" + text + "' does not start with '" + prefix + "'", text != null && text.startsWith(prefix));
    }

    @Test
    public void idpReadsTheWamTokenFromAnOpenTokenCookieAndMergesItsAttributes() throws Exception
    {
        // Both adapters move the OpenToken in a cookie, and the SP does not set its own WAM
        // cookie.
        start(settings("idp.properties", "OpenToken Transfer Method", "Cookie"),
                settings("sp.properties", "Send extended attributes", "OpenToken", "OpenToken Transfer Method", "Cookie",
                        "Add WAM Token", "true", "Set WAM Cookie", "false"));
        // With "Set WAM Cookie" false no WAMSESSION cookie arrives, so only the opentoken cookie
        // can carry the session to the IdP.
        assertNull(spSso("alice"));
        assertTrue(cookies.containsKey("opentoken"));
        assertContains(get("/idp/sso").body(), "uid=alice", "subject=[alice]", "TargetResource=[http://app.example/]");
    }

    @Test
    public void idpReadsTheWamTokenFromAnOpenTokenPostedBySp() throws Exception
    {
        start(settings("idp.properties"),
                settings("sp.properties", "Send extended attributes", "OpenToken", "Add WAM Token", "true"));
        // Without cookie transfer the SP answers with a form posting the opentoken to the target,
        // which the regex below extracts.
        String page = get("/sp/sso?userId=alice&TargetResource=http%3A%2F%2Fapp.example%2F").body();
        assertContains(page, "action=\"http://app.example/\"", "name=\"opentoken\"");
        Matcher token = Pattern.compile("name=\"opentoken\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(token.find());

        // Cleared so the IdP can only find the token in the query parameter.
        cookies.clear();
        assertContains(get("/idp/sso?opentoken=" + encode(token.group(1))).body(), "uid=alice", "subject=[alice]");
    }

    @Test
    public void forceAuthnLogsTheOldSessionOut() throws Exception
    {
        start();
        String token = spSso("alice");
        HttpResponse<String> response = get("/idp/sso?forceAuthn=true");
        // The resume path is URL-encoded, so "/resume/idp/sso" shows as %2Fresume%2Fidp%2Fsso.
        assertEquals(LOGIN + "?resumePath=%2Fresume%2Fidp%2Fsso", location(response));
        assertEquals("LOGGEDOFF", cookies.get("WAMSESSION"));
        // The old token, sent explicitly, no longer resolves to a user.
        assertContains(get("/idp/sso?WAMSESSION=" + encode(token)).body(), "userId=null");
    }

    @Test
    public void aUserTheAccessServerRefusesAtTheIdpGoesToTheAuthorizationErrorUrl() throws Exception
    {
        start(settings("idp.properties", "Protected Resource", "//localhost/public/index.html"), settings("sp.properties"));
        spSso("alice");
        // The configured protected resource is one the access server refuses for this user, so the
        // IdP redirects to the denied URL.
        assertEquals("http://localhost:8080/denied?resumePath=%2Fresume%2Fidp%2Fsso", location(get("/idp/sso")));
    }

    @Test
    public void theLoginRedirectCarriesTheFormLoginToken() throws Exception
    {
        start(settings("idp.properties", "Create Form Login Token", "true", "Form Login Token Transfer Method", "Query Parameter",
                "ru URL", "Relative"), settings("sp.properties"));
        String location = location(get("/idp/sso"));
        assertStartsWith(LOGIN + "?ObFormLoginCookie=", location);
        // The first query parameter is the form login token, encoded twice and so decoded twice
        // here.
        String token = URLDecoder.decode(URLDecoder.decode(location.split("[?&]")[1].substring("ObFormLoginCookie=".length()),
                StandardCharsets.UTF_8), StandardCharsets.UTF_8);
        // rh carries the real host port while ru is the relative, encoded resume path.
        assertEquals("wh=localhost wu=/protected/index.html wo=1 rh=http://localhost:" + host.getPort()
                + " ru=%2Fresume%2Fidp%2Fsso", token);
        assertTrue(location.endsWith("&resumePath=%2Fresume%2Fidp%2Fsso"));
    }

    @Test
    public void idpSsoWithoutASessionGoesThroughTheCookieProviderChain() throws Exception
    {
        start(settings("idp.properties", COOKIE_PROVIDER), settings("sp.properties"));
        // The resume target is encoded twice inside the provider URL.
        String provider = PROVIDER + "?target=" + encode(encode("http://localhost:8080/resume/idp/sso"));
        assertEquals(provider, location(get("/idp/sso")));
        // Each resumed request advances one step: provider, then login, then provider again, then
        // the empty attribute map.
        assertStartsWith(LOGIN, location(get("/resume/idp/sso")));
        assertEquals(provider, location(get("/resume/idp/sso")));
        assertEquals("{}", get("/resume/idp/sso").body().trim());
    }

    @Test
    public void idpLogoutRedirectsToTheSloUrlAndRemovesTheFormLoginCookie() throws Exception
    {
        start(settings("idp.properties", "Per-Adapter SLO URL", "http://localhost:8080/slo", "Create Form Login Token", "true",
                "Create Form Login Cookie for Host", "true"), settings("sp.properties"));
        spSso("alice");
        HttpResponse<String> response = get("/idp/slo");
        assertEquals("http://localhost:8080/slo?resumePath=%2Fresume%2Fidp%2Fslo", location(response));
        // The form login cookie is removed by Max-Age=0, while WAMSESSION is overwritten with
        // LOGGEDOFF.
        assertContains(String.join("\n", setCookies(response)), "WAMSESSION=LOGGEDOFF", "ObFormLoginCookie=LOGGEDOFF; Path=/; ", "Max-Age=0");
    }

    @Test
    public void idpLogoutMakesTheRoundTripThroughTheCookieProvider() throws Exception
    {
        start(settings("idp.properties", COOKIE_PROVIDER), settings("sp.properties"));
        String token = spSso("alice");
        String provider = PROVIDER + "?target=" + encode(encode("http://localhost:8080/resume/idp/slo"));
        assertEquals(provider, location(get("/idp/slo")));
        // The second step of the round trip repeats the provider URL with action=logout added.
        assertEquals(provider + "&action=logout", location(get("/resume/idp/slo?WAMSESSION=" + encode(token))));
        assertEquals("true", get("/resume/idp/slo").body().trim());
        assertContains(get("/idp/sso?WAMSESSION=" + encode(token)).body(), "userId=null");
    }

    @Test
    public void spSendsExtendedAttributesAsQueryParameters() throws Exception
    {
        start(settings("idp.properties"), settings("sp.properties", "Send extended attributes", "Query Parameter"));
        // Every parameter except TargetResource and authnCtx becomes an attribute and is appended
        // to the target's query.
        String location = location(get("/sp/sso?userId=alice&mail=alice%40example.com&TargetResource=http%3A%2F%2Fapp.example%2F"));
        assertStartsWith("http://app.example/?", location);
        assertContains(location, "mail=alice%40example.com", "userId=alice");
    }

    @Test
    public void spRedirectsToTheAuthenticationServiceWithTheTarget() throws Exception
    {
        start(settings("idp.properties"), settings("sp.properties", "Authentication Service URL", "http://localhost:8080/auth"));
        spSso("alice");
        // The target URL appears encoded twice in the resume parameter.
        assertEquals("http://localhost:8080/auth?resume=" + encode(encode("http://app.example/")),
                location(get("/sp/sso?userId=alice&TargetResource=http%3A%2F%2Fapp.example%2F")));
    }

    @Test
    public void spHandsTheSessionToTheCookieProvider() throws Exception
    {
        start(settings("idp.properties"), settings("sp.properties", COOKIE_PROVIDER));
        String location = location(get("/sp/sso?userId=alice&TargetResource=http%3A%2F%2Fapp.example%2F"));
        String token = cookies.get("WAMSESSION");
        // The session token is encoded twice as well, next to the double-encoded resume target.
        assertEquals(PROVIDER + "?target=" + encode(encode("http://localhost:8080/resume/sp/sso")) + "&WAMSESSION="
                + encode(encode(token)), location);
        assertEquals("http://app.example/", location(get("/resume/sp/sso?userId=alice&TargetResource=http%3A%2F%2Fapp.example%2F")));
    }

    @Test
    public void theSpMappingTableChoosesTheProtectedResource() throws Exception
    {
        String kerberos = "urn:oasis:names:tc:SAML:2.0:ac:classes:Kerberos";
        // Row 1 of the mapping table is given as "table.n.field" keys, which configure turns into
        // a table row.
        start(settings("idp.properties"), settings("sp.properties", "Protected Resource Mapping Table.1.Auth Context", kerberos,
                "Protected Resource Mapping Table.1.Attribute Filter", "${mail}='bob@example.com'",
                "Protected Resource Mapping Table.1.Protected Resource", "//localhost/public/index.html"));
        String sso = "/sp/sso?TargetResource=http%3A%2F%2Fapp.example%2F&authnCtx=" + encode(kerberos);
        // alice's mail does not match the row's filter, so the configured resource is checked and
        // the target is reached.
        assertEquals("http://app.example/", location(get(sso + "&userId=alice&mail=alice%40example.com")));

        // bob matches the row, so its protected resource is used and the adapter fails, which the
        // host reports as 500.
        HttpResponse<String> response = get(sso + "&userId=bob&mail=bob%40example.com");
        assertEquals(500, response.statusCode());
        assertEquals("The adapter failed: Error in creating WAMSESSION", response.body().trim());

        // a later login that matches no row is checked against the configured resource again
        assertEquals("http://app.example/", location(get(sso + "&userId=alice&mail=alice%40example.com")));
        // a quote in an attribute value is compared as text
        assertEquals("http://app.example/", location(get(sso + "&userId=alice&mail=o%27brien%40example.com")));
    }
}
