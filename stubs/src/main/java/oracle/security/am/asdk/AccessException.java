/*
 * Stand-in for a class of the Oracle Access Manager Access SDK, which no registry serves. The access
 * server is a sign-in service that is not rebuilt here: this plain stand-in answers from the file
 * access-server.properties in the agent configuration directory (see AccessClient), and holds only
 * the members OAMAgent calls.
 */
package oracle.security.am.asdk;

public class AccessException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AccessException(String message)
    {
        super(message);
    }
}
