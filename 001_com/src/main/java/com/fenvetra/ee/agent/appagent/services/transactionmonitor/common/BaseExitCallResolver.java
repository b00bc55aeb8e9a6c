package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.rest.controller.request.AppAgentExitCallInfo;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Base of the handlers that resolve backend exit calls from the controller's answer to a request.
 */
public abstract class BaseExitCallResolver implements RequestClassifier
{
    public static boolean flowFlag;

    protected final ExitCallRegistry exitCallRegistry;

    protected BaseExitCallResolver(ExitCallRegistry exitCallRegistry) {
        this.exitCallRegistry = exitCallRegistry;
    }

    protected abstract Logger getLogger();

    public abstract ExitCallResult resolve(RequestContext requestContext);

    public void populateRequest(RequestContext requestContext) {
    }

    public void applyResponse(RequestContext requestContext) {
    }

    /**
     * Records that the backend now belongs to the given component, as the registry keeps it per backend id.
     */
    protected void recordResolution(ExitCallData data, LongValueKey componentId, LongValueKey backendId) {
        data.getBackendStats().put(backendId, new TimeKeeper(componentId));
    }

    /**
     * Copies the historical state of the backends the request asked about: the ids still historical,
     * and whether the answer is the full map.
     */
    protected void applyResult(RequestContext requestContext, ExitCallData data) {
        AppAgentExitCallInfo info = requestContext.getAppAgentExitCallInfo();
        if (info == null || data == null) {
            return;
        }
        data.setActive(info.isFullBackendResolutionMapResponse());
        long[] ids = info.getExitCallBackendIdsToResolveToComponent();
        boolean[] historical = info.getExitCallBackendIdsHistoricalState();
        if (ids != null && historical != null) {
            for (int i = 0; i < ids.length && i < historical.length; i++) {
                if (historical[i]) {
                    data.getSequenceIds().add(ids[i]);
                }
            }
        }
    }

    /**
     * The backend ids that the controller lists as changed, whose resolution must be dropped.
     */
    protected Collection<Long> collectUnresolvedIds(RequestContext requestContext) {
        Map<String, Set<Long>> entityMap = requestContext.getEntityMap();
        Set<Long> ids = entityMap == null ? null : entityMap.get(EntityType.BACKEND.toString());
        return ids == null ? Collections.<Long>emptySet() : ids;
    }

    public ExitCallResult classify(RequestContext requestContext) {
        applyResponse(requestContext);
        return resolve(requestContext);
    }
}
