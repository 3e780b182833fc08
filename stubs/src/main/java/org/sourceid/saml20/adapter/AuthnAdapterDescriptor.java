/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter;

import java.util.Set;

import org.sourceid.saml20.adapter.gui.AdapterConfigurationGuiDescriptor;

public class AuthnAdapterDescriptor
{
    private final String name;
    private final AdapterConfigurationGuiDescriptor guiDescriptor;

    public AuthnAdapterDescriptor(Object adapter, String name, Set<String> attributeContract,
            boolean supportsExtendedContract, AdapterConfigurationGuiDescriptor guiDescriptor)
    {
        // The adapter, its attribute contract and the extended-contract flag are not used by this
        // stand-in.
        this.name = name;
        this.guiDescriptor = guiDescriptor;
    }

    public String getName()
    {
        return name;
    }

    public AdapterConfigurationGuiDescriptor getGuiDescriptor()
    {
        return guiDescriptor;
    }
}
