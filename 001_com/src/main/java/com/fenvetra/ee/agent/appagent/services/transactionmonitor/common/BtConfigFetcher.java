/*
 * Builds one business-transaction configuration request for the controller that the configuration
 * channel names, sends it, and wraps the reply. fetchBusinessTransactions attaches the new
 * transactions and lets the TransactionSyncHandler add unresolved exit calls and active ids. It
 * then attaches the ids to delete and, when listeners exist, mirrors both the request and the
 * reply to the BT debug channel. A readable reply becomes a RegistrationResponse, and every other
 * outcome gives null. failureCount carries state from one call to the next, so warnings about null
 * replies stop after five in a row.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;
import org.apache.log4j.Logger;

import java.util.List;

public class BtConfigFetcher {
    /**
     * Number of consecutive null replies that still log a warning; the check below compares
     * against the same value 5.
     */
    private static final int WARN_LIMIT = 5;
    private IConfigurationChannel configChannel;
    private Logger logger;
    private AgentLogger eventLogger;
    private TransactionSyncHandler handler;
    /**
     * Count of consecutive calls whose reply read back as null; any readable reply resets it to
     * zero.
     */
    private int failureCount = 0;
    /**
     * Log message prefixes, filled once in the static block below; indexes 0 to 5 are each used by
     * one logging call in fetchBusinessTransactions.
     */
    private static final String[] strings;

    // Decodes the obfuscated string literals.
    static {
        String[] arrstring = new String[6];
        char[] arrc = "".toCharArray();
        int n = arrc.length;
        int n2 = 0;
        char[] arrc2 = arrc;
        int n3 = n;
        while (n3 > n2) {
            arrc2[n2] = (char) (arrc2[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 44 : 97) : 5) : 41) : 50));
            ++n2;
            n3 = n = n3;
        }
        arrstring[0] = new String(arrc2).intern();
        arrc = "".toCharArray();
        n = arrc.length;
        n2 = 0;
        arrc2 = arrc;
        n3 = n;
        while (n3 > n2) {
            arrc2[n2] = (char) (arrc2[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 44 : 97) : 5) : 41) : 50));
            ++n2;
            n3 = n = n3;
        }
        arrstring[1] = new String(arrc2).intern();
        arrc = "".toCharArray();
        n = arrc.length;
        n2 = 0;
        arrc2 = arrc;
        n3 = n;
        while (n3 > n2) {
            arrc2[n2] = (char) (arrc2[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 44 : 97) : 5) : 41) : 50));
            ++n2;
            n3 = n = n3;
        }
        arrstring[2] = new String(arrc2).intern();
        arrc = "".toCharArray();
        n = arrc.length;
        n2 = 0;
        arrc2 = arrc;
        n3 = n;
        while (n3 > n2) {
            arrc2[n2] = (char) (arrc2[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 44 : 97) : 5) : 41) : 50));
            ++n2;
            n3 = n = n3;
        }
        arrstring[3] = new String(arrc2).intern();
        arrc = "".toCharArray();
        n = arrc.length;
        n2 = 0;
        arrc2 = arrc;
        n3 = n;
        while (n3 > n2) {
            arrc2[n2] = (char) (arrc2[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 44 : 97) : 5) : 41) : 50));
            ++n2;
            n3 = n = n3;
        }
        arrstring[4] = new String(arrc2).intern();
        arrc = "".toCharArray();
        n = arrc.length;
        n2 = 0;
        arrc2 = arrc;
        n3 = n;
        while (n3 > n2) {
            arrc2[n2] = (char) (arrc2[n2] ^ (n2 % 5 != 0 ? (n2 % 5 != 1 ? (n2 % 5 != 2 ? (n2 % 5 != 3 ? 44 : 97) : 5) : 41) : 50));
            ++n2;
            n3 = n = n3;
        }
        arrstring[5] = new String(arrc2).intern();
        strings = arrstring;
    }

    /**
     * Package-private; the handler passed here adds its exit-call and active-id data to every
     * request this fetcher builds.
     */
    BtConfigFetcher(TransactionSyncHandler btprocessor, IConfigurationChannel configChannel,
                    Logger logger, AgentLogger eventLogger) {
        this.handler = btprocessor;
        this.configChannel = configChannel;
        this.logger = logger;
        this.eventLogger = eventLogger;
    }

    /**
     * A RestException raised while building or executing the request propagates to the caller. One
     * raised while reading the reply is logged and turned into null.
     */
    RegistrationResponse fetchBusinessTransactions(List<BusinessTransaction> transactions,
                                                   long[] deleteActiveBtIds) throws RestException {
        ActionRequest configRequest = RequestFactoryProvider.getProvider().createBtConfigRequest(this.configChannel.getControllerHost(), this.configChannel.getControllerPort(), this.configChannel.getMachineID(), this.eventLogger);
        configRequest.setNodeId(this.configChannel.getNodeIDString());
        // transactions must be non-null; an empty list sends the request with no business
        // transactions attached.
        if (!transactions.isEmpty()) {
            configRequest.setBusinessTransactions(transactions);
            this.logger.info(strings[1] + CollectionUtils2.collectionToString(transactions));
        }
        // Besides filling the request, the handler keeps a copy of the active ids it sent, which
        // its handleResponse later retires.
        this.handler.populateRequest(configRequest);
        // A null or zero-length array leaves the request without ids to delete.
        if (deleteActiveBtIds != null && deleteActiveBtIds.length > 0) {
            this.logger.info(strings[0] + StringUtils.join(deleteActiveBtIds));
            configRequest.setMetricIds(deleteActiveBtIds);
        }
        if (AgentDebugEventSender.hasBTChannelListeners) {
            BtChannelDebugPublisher.publishRequest(configRequest);
        }
        ResultInfo resultInfo = configRequest.execute();
        // Both the failed flag and the error flag must be clear before the reply is read.
        if (!resultInfo.isFailed() && !resultInfo.isError()) {
            ActionRequest rawResponse;
            handled: {
                try {
                    rawResponse = RequestFactoryProvider.getProvider().readResponse(resultInfo, this.eventLogger);
                    if (rawResponse != null) {
                        // Any readable reply ends a run of failures, so the next null reply warns
                        // again.
                        this.failureCount = 0;
                        // A reply with no configuration changes skips the change log and is
                        // returned as it is.
                        if (!rawResponse.hasConfigChanges()) {
                            break handled;
                        }
                        ConfigChangeLogger.logConfigChange(strings[3], configRequest, rawResponse);
                        if (ConstantsHolder.flag == 0) {
                            break handled;
                        }
                    }
                    // Post-increment: counts 0 to 4 pass the test, so a run of null replies logs
                    // five warnings. The sixth reply sees 5 and stays quiet until failureCount is
                    // reset.
                    if (this.failureCount++ < 5) {
                        this.logger.warn(strings[2]);
                    }
                }
                catch (RestException e) {
                    this.logger.warn(strings[4] + e);
                    return null;
                }
            }
            // Reached after the warning when the reply was null.
            if (rawResponse == null) {
                return null;
            }
            if (AgentDebugEventSender.hasBTChannelListeners) {
                BtChannelDebugPublisher.publishResponse(rawResponse);
            }
            return new RegistrationResponse(rawResponse);
        }
        // Failed or errored requests are logged at error level with the result's message, and no
        // response is built.
        this.logger.error(strings[5] + resultInfo.getMessage());
        return null;
    }
}
