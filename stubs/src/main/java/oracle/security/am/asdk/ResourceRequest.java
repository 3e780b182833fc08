/*
 * Stand-in for a class of the Oracle Access Manager Access SDK, which no registry serves. The access
 * server is a sign-in service that is not rebuilt here: this plain stand-in answers from the file
 * access-server.properties in the agent configuration directory (see AccessClient), and holds only
 * the members OAMAgent calls.
 */
package oracle.security.am.asdk;

/** A request for a resource; the type and operation are kept but not used by this stand-in. */
public class ResourceRequest
{
    private final AccessClient client;
    private final String resource;

    public ResourceRequest(AccessClient client, String type, String resource, String operation)
    {
        this.client = client;
        this.resource = resource;
    }

    public boolean isProtected()
    {
        return client.isProtected(resource);
    }
}
