/*
 * Serves NamingScheme lookups by class name by handing each one to NamingSchemeRegistry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class EntryPointConfigFactory implements ClassNamerFactory {


    public EntryPointConfigFactory() {
    }

    @Override
    public NamingScheme getNamingScheme(String className) throws IllegalArgumentException {
        // Any IllegalArgumentException from the registry passes through to the caller unchanged.
        return NamingSchemeRegistry.getConfigForName(className);
    }

}
