/*
 * Starts an ExampleHost for a test and acts as its browser. settings loads an example settings
 * file and applies overrides, start builds and starts the host on a free port, and get sends a
 * request with the stored cookies and records the Set-Cookie answers. The cookie map is shared by
 * every get of one test, so calls build on each other's session. The host is stopped after each
 * test.
 */
package com.teltatec.example;

import java.io.IOException;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;

/**
 * Starts the example host on a free port with the example settings (and overrides), and talks to it
 * as a browser that keeps cookies and does not follow redirects.
 */
public abstract class HostTestSupport
{
    /**
     * Stays null when the ExampleHost constructor throws, which stopHost checks.
     */
    protected ExampleHost host;
    /**
     * Insertion-ordered, so the Cookie header lists cookies in the order they were first set.
     */
    protected final Map<String, String> cookies = new LinkedHashMap<String, String>();
    /**
     * Redirects are never followed, so a test can assert on the Location header of each step.
     */
    private final HttpClient client = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1)
            .followRedirects(HttpClient.Redirect.NEVER).build();

    /** The example's settings file with the given name/value overrides. */
    protected static Map<String, String> settings(String file, String... overrides) throws IOException
    {
        // The file path is resolved against the working directory.
        Map<String, String> settings = ExampleHost.readSettings(file);
        // Set before the overrides, so a test may still replace it with another location.
        settings.put("Agent Config Location", "oam");
        // Overrides come as name, value pairs; an odd count makes overrides[i + 1] throw.
        for (int i = 0; i < overrides.length; i += 2)
        {
            settings.put(overrides[i], overrides[i + 1]);
        }
        return settings;
    }

    protected void start(Map<String, String> idpSettings, Map<String, String> spSettings) throws Exception
    {
        host = new ExampleHost(idpSettings, spSettings);
        // Port 0 lets the system pick a free port; host.getPort reports it.
        host.start(0);
    }

    protected void start() throws Exception
    {
        start(settings("idp.properties"), settings("sp.properties"));
    }

    @After
    public void stopHost() throws Exception
    {
        if (host != null)
        {
            host.stop();
        }
    }

    protected HttpResponse<String> get(String path) throws Exception
    {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + host.getPort() + path));
        if (!cookies.isEmpty())
        {
            StringBuilder header = new StringBuilder();
            // Joins the cookies as "name=value" with "; " between them, as a browser's Cookie
            // header does.
            cookies.forEach((name, value) -> header.append(header.length() == 0 ? "" : "; ").append(name).append('=').append(value));
            request.header("Cookie", header.toString());
        }
        HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        for (String setCookie : setCookies(response))
        {
            // Only the name=value pair before the first ';' is kept; attributes such as Path are
            // dropped.
            String pair = setCookie.split(";")[0];
            String name = pair.substring(0, pair.indexOf('='));
            // A Max-Age of 0 or an Expires at the epoch deletes the cookie; any other value,
            // LOGGEDOFF included, is stored as an ordinary cookie.
            if (setCookie.contains("Max-Age=0") || setCookie.contains("Expires=Thu, 01-Jan-1970"))
            {
                cookies.remove(name);
            }
            else
            {
                cookies.put(name, pair.substring(pair.indexOf('=') + 1));
            }
        }
        return response;
    }

    protected static void assertContains(String text, String... parts)
    {
        for (String part : parts)
        {
            assertTrue("missing '" + part + "' in:\n" + text, text.contains(part));
        }
    }

    protected static String encode(String value)
    {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    protected static List<String> setCookies(HttpResponse<String> response)
    {
        return response.headers().allValues("Set-Cookie");
    }

    protected static String location(HttpResponse<String> response)
    {
        // Null when the response has no Location header.
        return response.headers().firstValue("Location").orElse(null);
    }

    /** SP SSO for the user, as after a SAML assertion; returns the WAM session cookie. */
    protected String spSso(String userId) throws Exception
    {
        get("/sp/sso?userId=" + userId + "&TargetResource=http%3A%2F%2Fapp.example%2F");
        // Null when the SP set no WAMSESSION cookie.
        return cookies.get("WAMSESSION");
    }
}
