/*
 * Decides whether a request carries backend data, stamps outgoing requests with the registry's
 * last known timestamp, and stores the timestamp from each response back in the registry. It also
 * turns the response's resolution info, held per component and per node, into ExitCallData.
 * populateRequest and applyResponse form a round trip: the timestamp saved by applyResponse is the
 * one the next populateRequest sends, unless the request is a reset.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.ee.rest.controller.request.MachinesIPPortConfig;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.agent.util.LongValueKey;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;

/**
 * Resolves backend exit calls from the machine IP/port configuration returned for a request.
 */

public class BackendExitCallResolver extends BaseExitCallResolver {

    public static final Logger logger;

	public BackendExitCallResolver(ExitCallRegistry exitCallRegistry) {
        super(exitCallRegistry);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Applicable when a machine IP/port config is present. Failing that, the entity map must hold
     * a non-empty set under the BACKEND entity type; a missing map or set means not applicable.
     */
    @Override
    public boolean isApplicable(RequestContext requestContext) {
		if (requestContext.getMachinesIPPortConfig() != null) {
			return true;
		}
        final Map map = requestContext.getEntityMap();
		if (map == null) {
			return false;
		}
        final Set set = (Set) map.get(EntityType.BACKEND.toString());
		if (set == null || set.isEmpty()) {
			return false;
		}
		return true;
    }

    @Override
    public void populateRequest(RequestContext requestContext) {
		// A reset request is sent with timestamp -1 instead of the stored one, and unless flowFlag
		// is set the method stops there.
		if (requestContext.isReset()) {
            requestContext.setTimestamp(-1L);
            if (!BaseExitCallResolver.flowFlag) {
			    return;
            }
		}
        final long time = this.exitCallRegistry.getTimestamp();
		if (logger.isTraceEnabled()) {
			logger.trace(strings[0] + time);
		}
        requestContext.setTimestamp(time);
    }

    @Override
    public void applyResponse(RequestContext requestContext) {
		// Superclass handling runs first. Then, if a config came back, its timestamp replaces the
		// registry's.
		super.applyResponse(requestContext);
        MachinesIPPortConfig xMLConfigManager = requestContext.getMachinesIPPortConfig();
		if (xMLConfigManager != null) {
            this.exitCallRegistry.setTimestamp(xMLConfigManager.getTimestamp());
		}
    }

    @Override
    public ExitCallResult resolve(RequestContext requestContext
            ) {
        // flowFlag is read once. When it is true, each loop below breaks after its first pass, so
        // at most one resolution entry is recorded.
        final boolean flag = BaseExitCallResolver.flowFlag;
		ExitCallData exitCallData = null;
        MachinesIPPortConfig xMLConfigManager = requestContext.getMachinesIPPortConfig();
		// Without a config, exitCallData stays null and the result carries only the unresolved
		// ids.
		if (xMLConfigManager != null) {
            exitCallData = new ExitCallData();
            final Map<Long, Map<Long, NodeResolutionInfo[]>> resolutionInfo = xMLConfigManager.getComponentIdVsNodeIdVsResolutionInfo();
        if (logger.isDebugEnabled()) {
			logger.debug(strings[2] + resolutionInfo);
        }
			if (resolutionInfo != null) {
			    // Walks component id, then node id, then each NodeResolutionInfo. Each one becomes
			    // an ExitCallInfo of its exit point type and property map, keyed in the stats to
			    // its component and node pair, and appended to the exit call list.
			    for (Long componentId : resolutionInfo.keySet()) {
			        final Map<Long, NodeResolutionInfo[]> node2ri = resolutionInfo.get(componentId);
			        for (Long nodeId : node2ri.keySet()) {
			            final NodeResolutionInfo[] nodeInfo = node2ri.get(nodeId);
                            for (NodeResolutionInfo nResInfo : nodeInfo) {
			            	final NameValuePair[] props = nResInfo.getProperties();
			            	final Map<String, String> propMap = NameValuePair.convertNameValuePairsToMap(props);
			            	ExitCallInfo exitCallInfo = new ExitCallInfo(
			            			nResInfo.getExitPointType(), propMap);
			            	final LongValueKey componentKey = new LongValueKey(componentId);
							final LongValueKey nodeKey = new LongValueKey(nodeId);
			            	exitCallData.getExitCallStats().put(
								exitCallInfo, new ComponentPair(componentKey, nodeKey));
							recordResolution(exitCallData, componentKey, nodeKey);
			            	exitCallData.getExitCalls().add(exitCallInfo);
                            if (flag) {
                                break;
                            }
                    }
                    if (flag) {
                        break;
                    }
                }
                if (flag) {
                    break;
                }
            }
        }
        }
		ExitCallResult returnResult = new ExitCallResult(exitCallData);
		// Unresolved ids come from collectUnresolvedIds whether or not a config was present.
		returnResult.getUnresolvedIds().addAll(collectUnresolvedIds(requestContext));
		return returnResult;
    }

    private static final String strings[];
    static {
        final String a[] = new String[3];
        a[0] = decodeString(decodeChars(""));
        a[1] = decodeString(decodeChars(""));
        a[2] = decodeString(decodeChars(""));
        strings = a;
        logger = Logger.getLogger(decodeString(decodeChars("")));
}

    /**
     * A single-character input has that character XORed with 0x74 before decodeString runs; longer
     * inputs pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x74;
        return a;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5 (0→53, 1→31, 2→42,
     * 3→48, 4→116), then interns the result.
     */
    private static String decodeString(char[] a) {
        for (int i = 0, l; (l = a.length) > i; i++) {
            a[i] ^= i % 5 == 3 ? 48 : i % 5 == 0 ? 53 : i % 5 == 1 ? 31 : i % 5 == 2 ? 42 : 116;
        }
        return new String(a).intern();
    }
}
