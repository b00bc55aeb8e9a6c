/*
 * Links the exit-call registry to the controller configuration exchange. populateRequest adds
 * unresolved exit calls and active ids to an outgoing request and keeps a copy of those ids in
 * pendingIds. handleResponse registers the exit-call infos from the reply, notifies the
 * configuration source, and retires the remembered ids. populateRequest must therefore run before
 * handleResponse for any ids to be retired. pendingIds keeps its value until a later
 * populateRequest finds active ids again.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.KernelLoader;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentBase;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.List;

public class TransactionSyncHandler
implements TransactionMarker {
    /**
     * Debug message prefixes, built once when the class loads and indexed by the debug calls
     * below.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    private final ExitCallRegistry registry;
    /**
     * Notified whenever a response brings new exit-call infos.
     */
    private final AgentBase configSource;
    /**
     * Copy of the active ids sent by the last populateRequest that found any; handleResponse
     * retires these.
     */
    private Long[] pendingIds;
    private static final Logger logger;

    public TransactionSyncHandler(ExitCallRegistry registry) {
        // The kernel from KernelLoader serves as the configuration source.
        this(registry, KernelLoader.getKernel());
    }

    public TransactionSyncHandler(ExitCallRegistry registry, AgentBase configSource) {
        this.registry = registry;
        this.configSource = configSource;
    }

    public ExitCallRegistry getRegistry() {
        return this.registry;
    }

    public void populateRequest(ActionRequest request) {
        List ips = this.registry.collectUnresolved(true);
        // An empty list leaves the request without unresolved exit calls.
        if (ips.size() > 0) {
            request.setUnresolvedExitCalls(ips);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[4] + CollectionUtils2.collectionToString((Collection) ips));
            }
        }
        if (this.registry.getActiveIds().size() != 0) {
            Collection ids = this.registry.getActiveIds();
            // A typed array copy is kept so retiring in handleResponse does not iterate the
            // registry's live collection.
            this.pendingIds = CollectionUtils2.toTypedArray(this.registry.getActiveIds(), new Long[0]);
            if (logger.isDebugEnabled()) {
                logger.debug(strings[3] + CollectionUtils2.collectionToString(ids));
            }
            request.setActiveIds(ids);
        }
    }

    public void handleResponse(RegistrationResponse response) {
        block5: {
            int n = AbstractExitCallInterceptor3.flags;
            Collection ips = response.getExitCallInfos();
            // Nothing is registered and no notification goes out when the reply carries no
            // exit-call infos.
            if (ips != null && ips.size() > 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[0] + ips);
                }
                this.registry.registerUnresolved(ips);
                // Notification follows registration so listeners see the new exit calls.
                this.configSource.notifyConfigurationChanged();
            }
            // With no remembered ids there is nothing to retire.
            if (this.pendingIds == null || this.pendingIds.length <= 0) break block5;
            for (Long id : this.pendingIds) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[1] + id + strings[2]);
                }
                this.registry.retire(id);
                // A non-zero flags value stops after the first id is retired; zero retires all of
                // them.
                if (n != 0) break;
            }
        }
    }

    static {
        // The logger is created once, when the class loads.
        logger = Logger.getLogger(decode(toChars("")));
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x19;
        }
        return cs;
    }

    // Second step of decoding: XOR with a repeating five-value key.
    private static String decode(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i1 = 0; (length = length) > i1; i1++) {
            char[] cs2 = cs1;
            int i2 = i1;
            char c = cs2[i2];
            int i3;
            switch (i1 % 5) {
                case 0:
                    i3 = 116;
                    break;
                case 1:
                    i3 = 119;
                    break;
                case 2:
                    i3 = 55;
                    break;
                case 3:
                    i3 = 58;
                    break;
                default:
                    i3 = 25;
                    break;
            }
            cs2[i2] = (char) (c ^ i3);
        }
        return new String(cs1).intern();
    }
}
