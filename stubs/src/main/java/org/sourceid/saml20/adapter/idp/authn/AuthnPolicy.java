/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.idp.authn;

/**
 * What the SP asked of this authentication: a passive request allows no user interaction, and
 * ForceAuthn asks for a new authentication.
 */
public class AuthnPolicy
{
    private final boolean allowUserInteraction;
    private final boolean reauthenticate;

    public AuthnPolicy(boolean allowUserInteraction, boolean reauthenticate)
    {
        this.allowUserInteraction = allowUserInteraction;
        this.reauthenticate = reauthenticate;
    }

    public boolean allowUserInteraction()
    {
        return allowUserInteraction;
    }

    public boolean reauthenticate()
    {
        return reauthenticate;
    }
}
