/*
 * ClassNamerFactory that passes each content string to WebServiceSchemeRegistry.getHandler and
 * returns the NamingScheme it selects; the method declares IllegalArgumentException for content it
 * cannot use.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

public class TransactionConfigParser implements ClassNamerFactory {

    public NamingScheme getNamingScheme(String content) throws IllegalArgumentException {
        return WebServiceSchemeRegistry.getHandler(content);
    }

}
