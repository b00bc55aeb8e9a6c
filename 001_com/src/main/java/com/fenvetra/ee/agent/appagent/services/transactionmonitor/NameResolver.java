/*
 * Declares a single operation that derives a name for an invoked object.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;

import java.util.Map;

interface NameResolver
{
    String resolveName(Object invokedObject, Map<String, String> adCache, boolean bCache, Logger LOG);
}
