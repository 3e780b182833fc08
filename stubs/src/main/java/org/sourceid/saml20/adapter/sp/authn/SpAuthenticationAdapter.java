/*
 * Stand-in for a class of the PingFederate adapter SDK, which the host supplies at run time and no
 * registry serves. It holds only the members this project and the example host call.
 */
package org.sourceid.saml20.adapter.sp.authn;

import java.io.IOException;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.sourceid.saml20.adapter.AuthnAdapterDescriptor;
import org.sourceid.saml20.adapter.AuthnAdapterException;
import org.sourceid.saml20.adapter.ConfigurableAuthnAdapter;

public interface SpAuthenticationAdapter extends ConfigurableAuthnAdapter
{
    AuthnAdapterDescriptor getAdapterDescriptor();

    Serializable createAuthN(SsoContext ssoContext, HttpServletRequest request, HttpServletResponse response,
            String resumePath) throws AuthnAdapterException, IOException;

    String lookupLocalUserId(HttpServletRequest request, HttpServletResponse response, String partnerIdpEntityId,
            String resumePath) throws AuthnAdapterException, IOException;

    boolean logoutAuthN(Serializable authnBean, HttpServletRequest request, HttpServletResponse response,
            String resumePath) throws AuthnAdapterException, IOException;
}
