/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.idp.authn;

import java.util.Set;

import org.sourceid.saml20.adapter.AuthnAdapterDescriptor;
import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;

public class IdpAuthnAdapterDescriptor extends AuthnAdapterDescriptor
{
    public IdpAuthnAdapterDescriptor(Object adapter, String name, Set<String> attributeContract,
            boolean supportsExtendedContract, AdapterConfigurationGuiDescriptor guiDescriptor, boolean lastFlag)
    {
        // The last flag is not used by this stand-in; the IdP adapter passes false.
        super(adapter, name, attributeContract, supportsExtendedContract, guiDescriptor);
    }
}
