/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.idp.authn;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.ConfigurableAuthnAdapter;

public interface IdpAuthenticationAdapter extends ConfigurableAuthnAdapter
{
    IdpAuthnAdapterDescriptor getAdapterDescriptor();

    Map lookupAuthN(HttpServletRequest request, HttpServletResponse response, String partnerSpEntityId,
            AuthnPolicy authnPolicy, String resumePath) throws AuthnAdapterException, IOException;

    boolean logoutAuthN(Map authnIdentifiers, HttpServletRequest request, HttpServletResponse response,
            String resumePath) throws AuthnAdapterException, IOException;
}
