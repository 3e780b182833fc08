/*
 * Stand-in for a class of the Oracle Access Manager Access SDK, which no registry serves. The access
 * server is a sign-in service that is not rebuilt here: this plain stand-in answers from the file
 * access-server.properties in the agent configuration directory (see AccessClient), and holds only
 * the members OAMAgent calls.
 */
package oracle.security.am.asdk;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user's session on the access server. Sessions live in one table shared by every AccessClient
 * in the JVM, as one real server would serve every agent; each is found by its token.
 */
public class UserSession
{
    public static final int LOGGEDIN = 1;
    private static final int LOGGEDOUT = 2;
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<String, Session>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final AccessClient client;
    private final Session session;

    /**
     * Authenticates the user named by the "userid" credential through the custom scheme, whose
     * "pluginSecret" must match; the other credentials are kept with the new session.
     */
    public UserSession(AccessClient client, ResourceRequest resourceRequest, Hashtable credentials, String clientIp)
            throws AccessException
    {
        Object userId = credentials.get("userid");
        if (userId == null)
        {
            throw new AccessException("No userid given.");
        }
        String secret = client.getSchemeSecret();
        if (secret == null || !secret.equals(credentials.get("pluginSecret")))
        {
            throw new AccessException("The authentication scheme refused the credentials.");
        }
        Hashtable<String, String> kept = new Hashtable<String, String>();
        for (Object key : credentials.keySet())
        {
            if (!"userid".equals(key) && !"pluginSecret".equals(key))
            {
                kept.put(key.toString(), credentials.get(key).toString());
            }
        }
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        this.client = client;
        this.session = new Session(Base64.getEncoder().encodeToString(token), userId.toString(), kept);
        SESSIONS.put(session.token, session);
    }

    public UserSession(AccessClient client, String token) throws AccessException
    {
        this.client = client;
        this.session = token == null ? null : SESSIONS.get(token);
        if (session == null)
        {
            throw new AccessException("Unknown session token.");
        }
    }

    public int getStatus()
    {
        return session.status;
    }

    public void logoff()
    {
        session.status = LOGGEDOUT;
    }

    public String getSessionToken()
    {
        return session.token;
    }

    public String getUserIdentity()
    {
        return session.userId;
    }

    public int getLevel()
    {
        return client.getUserLevel(session.userId);
    }

    public boolean isAuthorized(ResourceRequest resourceRequest)
    {
        return session.status == LOGGEDIN && client.isUserListed(session.userId) && resourceRequest.isProtected();
    }

    public String[] getActionTypes()
    {
        return new String[] { "HeaderVar" };
    }

    /** For "HeaderVar": the user's attributes and the credentials kept with the session. */
    public Hashtable getActions(String actionType)
    {
        Hashtable<String, String> actions = new Hashtable<String, String>();
        if ("HeaderVar".equals(actionType))
        {
            actions.putAll(client.getUserSettings(session.userId));
            actions.putAll(session.credentials);
        }
        return actions;
    }

    private static class Session
    {
        private final String token;
        private final String userId;
        private final Hashtable<String, String> credentials;
        private volatile int status = LOGGEDIN;

        Session(String token, String userId, Hashtable<String, String> credentials)
        {
            this.token = token;
            this.userId = userId;
            this.credentials = credentials;
        }
    }
}
