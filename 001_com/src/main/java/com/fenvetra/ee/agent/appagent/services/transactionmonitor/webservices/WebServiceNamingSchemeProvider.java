/*
 * Exposes the static naming-scheme lookup through ClassNamerFactory. An unparsable or unmapped
 * scheme string yields null, because the lookup swallows every exception instead of throwing the
 * declared IllegalArgumentException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class WebServiceNamingSchemeProvider implements ClassNamerFactory {

    public NamingScheme getNamingScheme(String namingScheme) throws IllegalArgumentException {
        return WebServiceNamingSchemes.getSchemeHandler(namingScheme);
    }

}
