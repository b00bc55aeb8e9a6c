/*
 * Builds application diagnostic data objects and sends the ones whose keys have no cached id to
 * the controller in one configuration request, caching the ids it returns. The cache is keyed by
 * key alone and kept across calls, so a key registered once is answered locally until reset clears
 * it. A failed exchange returns null and caches nothing new.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.agent.appagent.kernel.RequestFactoryProvider;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.util.RateLimitedLogger;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.util.spi.ResultInfo;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers application diagnostic data with the controller and keeps the ids it returned, by key.
 */
public class ConfigurationPublisher {
    private final IConfigurationChannel channel;
    /**
     * Ids by data key; being a ConcurrentHashMap, a data item with a null key makes the lookup in
     * publish throw NullPointerException.
     */
    private final Map<String, Long> registeredIds = new ConcurrentHashMap<String, Long>();

    public ConfigurationPublisher(IConfigurationChannel channel) {
        this.channel = channel;
    }

    public ApplicationDiagnosticData createDiagnosticData(String key, String name, String summary, ApplicationDiagnosticDataType type) {
        ApplicationDiagnosticData data = new ApplicationDiagnosticData();
        data.setKey(key);
        data.setName(name);
        data.setSummary(summary);
        data.setDiagnosticType(type);
        return data;
    }

    /**
     * Null metaInfo leaves the meta info unset; otherwise each entry becomes one name/value pair
     * in the map's iteration order, so an empty map yields an empty array.
     */
    public ApplicationDiagnosticData createDiagnosticData(String key, String name, String summary, ApplicationDiagnosticDataType type, Map<String, String> metaInfo) {
        ApplicationDiagnosticData data = createDiagnosticData(key, name, summary, type);
        if (metaInfo != null) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(metaInfo.size());
            for (Map.Entry<String, String> entry : metaInfo.entrySet()) {
                pairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
            }
            data.setMetaInfo(pairs.toArray(new NameValuePair[pairs.size()]));
        }
        return data;
    }

    public ApplicationDiagnosticData createDiagnosticWithEntities(String key, String name, String summary, ApplicationDiagnosticDataType type, EntityDefinition[] entities, byte[] details) {
        ApplicationDiagnosticData data = createDiagnosticData(key, name, summary, type);
        data.setConfigEntities(entities);
        data.setDetails(details);
        return data;
    }

    /**
     * Sends the data not registered yet and returns the id of every given key the controller knows,
     * or null when the controller could not be reached.
     */
    public Map<String, Long> publish(List<ApplicationDiagnosticData> items, Logger logger) {
        Map<String, Long> ids = new HashMap<String, Long>();
        List<ApplicationDiagnosticData> pending = new ArrayList<ApplicationDiagnosticData>();
        // Splits the items: keys with a cached id go straight into the result, the rest are sent.
        // Example: A cached as 5 and B not gives ids={A:5} and pending=[B].
        for (ApplicationDiagnosticData data : items) {
            Long id = registeredIds.get(data.getKey());
            if (id != null) {
                ids.put(data.getKey(), id);
            } else {
                pending.add(data);
            }
        }
        // When nothing is uncached, including an empty item list, the method returns without
        // contacting the controller.
        if (pending.isEmpty()) {
            return ids;
        }
        RateLimitedLogger eventLogger = new RateLimitedLogger(logger);
        // A fresh request is built on every call from the channel's controller host, port and
        // machine id, then tagged with the node id.
        ActionRequest request = RequestFactoryProvider.getProvider().createBtConfigRequest(channel.getControllerHost(), channel.getControllerPort(), channel.getMachineID(), eventLogger);
        request.setNodeId(channel.getNodeIDString());
        request.setDiagnosticData(pending);
        try {
            ResultInfo resultInfo = request.execute();
            // A failed or error result discards even the cached ids gathered above and returns
            // null.
            if (resultInfo.isFailed() || resultInfo.isError()) {
                logger.warn(resultInfo.getMessage());
                return null;
            }
            ActionRequest response = RequestFactoryProvider.getProvider().readResponse(resultInfo, eventLogger);
            Map<ApplicationDiagnosticDataType, Map<String, Long>> idsByType = response == null ? null : response.getDiagnosticData();
            if (idsByType == null) {
                return null;
            }
            // The response groups ids by diagnostic type, so an id is found only under the item's
            // own type. Continuing the example, {type:{B:9}} caches B as 9 and returns {A:5, B:9}.
            // A key the controller leaves out is absent from the result and is sent again on the
            // next call.
            for (ApplicationDiagnosticData data : pending) {
                Map<String, Long> typeIds = idsByType.get(data.getDiagnosticType());
                Long id = typeIds == null ? null : typeIds.get(data.getKey());
                if (id != null) {
                    registeredIds.put(data.getKey(), id);
                    ids.put(data.getKey(), id);
                }
            }
        } catch (RestException e) {
            logger.warn(e);
            return null;
        }
        return ids;
    }

    /** Forgets the registered ids, so that the data is registered again (after a restart of the agent). */
    public void reset() {
        registeredIds.clear();
    }
}
