/*
 * Stand-in for a class of the Oracle Access Manager Access SDK, which no registry serves. The access
 * server is a sign-in service that is not rebuilt here: this plain stand-in answers from the file
 * access-server.properties in the agent configuration directory (see AccessClient), and holds only
 * the members OAMAgent calls.
 */
package oracle.security.am.asdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A connection to the access server. Its settings come from access-server.properties in the
 * configuration directory:
 * <ul>
 * <li>protected.resources: comma-separated; an entry ending in '*' matches every resource that
 * starts with what precedes it, any other entry matches exactly;</li>
 * <li>scheme.secret: the shared secret of the custom authentication scheme;</li>
 * <li>user.&lt;id&gt;.level: the user's authentication level (1 when absent), and
 * user.&lt;id&gt;.&lt;name&gt;=&lt;value&gt; for each of the user's attributes.</li>
 * </ul>
 */
public class AccessClient
{
    public static final String CONFIG_FILE = "access-server.properties";

    public enum CompatibilityMode
    {
        OAM_10G
    }

    private final Properties settings;

    private AccessClient(Properties settings)
    {
        this.settings = settings;
    }

    /** The second argument is not used by this stand-in. */
    public static AccessClient createInstance(String configLocation, String unused, CompatibilityMode mode)
            throws AccessException
    {
        File file = new File(configLocation, CONFIG_FILE);
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            settings.load(in);
        }
        catch (IOException e)
        {
            throw new AccessException("Cannot read the access server configuration " + file + ": " + e.getMessage());
        }
        return new AccessClient(settings);
    }

    boolean isProtected(String resource)
    {
        for (String entry : settings.getProperty("protected.resources", "").split(","))
        {
            entry = entry.trim();
            boolean prefix = entry.endsWith("*");
            String pattern = prefix ? entry.substring(0, entry.length() - 1) : entry;
            if (!entry.isEmpty() && resource != null && (prefix ? resource.startsWith(pattern) : resource.equals(pattern)))
            {
                return true;
            }
        }
        return false;
    }

    String getSchemeSecret()
    {
        return settings.getProperty("scheme.secret");
    }

    boolean isUserListed(String userId)
    {
        return !getUserSettings(userId).isEmpty() || settings.containsKey(userPrefix(userId) + "level");
    }

    int getUserLevel(String userId)
    {
        return Integer.parseInt(settings.getProperty(userPrefix(userId) + "level", "1").trim());
    }

    /** The user's attributes: every user.&lt;id&gt;.&lt;name&gt; but the level. */
    Hashtable<String, String> getUserSettings(String userId)
    {
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        String prefix = userPrefix(userId);
        for (String key : settings.stringPropertyNames())
        {
            if (key.startsWith(prefix) && !key.equals(prefix + "level"))
            {
                attributes.put(key.substring(prefix.length()), settings.getProperty(key));
            }
        }
        return attributes;
    }

    private static String userPrefix(String userId)
    {
        return "user." + userId + ".";
    }
}
