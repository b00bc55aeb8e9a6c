/*
 * Resolves exit calls to backends that the request's exit call info carries resolution details
 * for. isApplicable accepts a request when that exit call info is present, or when its entity map
 * holds a non-empty id set under the BACKEND entity type. resolve turns each resolution entry with
 * a positive id and a positive component id into an ExitCallInfo and a ComponentPair, records them
 * in a new ExitCallData and applies it to the request context. The returned ExitCallResult also
 * carries the ids that collectUnresolvedIds reports for the request.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.rest.controller.request.AppAgentExitCallInfo;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.Set;

/**
 * This class handles looking up the details of exit calls to unresolved backends
 */
public class UnresolvedBackendExitCallResolver extends BaseExitCallResolver 
{

	private static final String[] STRINGS = {decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))};

	private static final Logger LOGGER = Logger.getLogger(
	        decodeString(decodeChars("")));


	public UnresolvedBackendExitCallResolver(ExitCallRegistry exitCallRegistry)
	{
		super(exitCallRegistry);
	}


	@Override
	public String getName()
	{
		return STRINGS[0];
	}


	@Override
	protected Logger getLogger()
	{
		return LOGGER;
	}


	@Override
	public boolean isApplicable(RequestContext reqContext)
	{
		// If we have any entity map entries of EntityType.BACKEND.toString() then
		// we need to look those up.  We also need to look up any marked exit
		// call information for backend entries
		//
		// Return true if we have pending work to do for this resolver
		AppAgentExitCallInfo appAgentExitCallInfo = reqContext.getAppAgentExitCallInfo();
		// Exit call info is checked first; the entity map is consulted only when there is none.
		if (appAgentExitCallInfo != null && appAgentExitCallInfo.getExitCallInfo() != null) {
			return true;
		}
		
		Map<String, Set<Long>> entityMap = reqContext.getEntityMap();
		if (entityMap == null) {
			return false;
		}

		Set<Long> waitingIds = entityMap.get(
				EntityType.BACKEND.toString());
		// A missing or empty set of backend ids counts as no work for this resolver.
		return waitingIds != null && !waitingIds.isEmpty();
	}

	
	@Override
	public ExitCallResult resolve(RequestContext reqContext)
	{
		boolean flag = AbstractExitCallResolver.flag;
		// Process up the list of potentially unresolved backends
		ExitCallData exitCallData = null;
		AppAgentExitCallInfo appAgentExitCallInfo = reqContext.getAppAgentExitCallInfo();
		if (appAgentExitCallInfo != null) {
			com.fenvetra.ee.rest.controller.request.ExitCallInfo exitCallInfo = appAgentExitCallInfo.getExitCallInfo();
			if (exitCallInfo != null)
			{
				// Created only when exit call info exists; otherwise exitCallData stays null.
				exitCallData = new ExitCallData();
				UnresolvedBackendCallInfo[] resolutionArray = exitCallInfo.getResolutionInfo();
				if (resolutionArray != null) {
					for (UnresolvedBackendCallInfo unresolvedBackend : resolutionArray) {
						check:
						{
							// A null entry in the array is logged and skipped, and the loop goes
							// on to the next entry.
							if (unresolvedBackend == null)
							{
								LOGGER.warn(STRINGS[2]);
								if (!flag) break check;
							}
							long originalId = unresolvedBackend.getId();
							// A backend id of zero or less cannot key a resolution, so the entry
							// is skipped with a warning.
							if (originalId <= 0L)
							{
								LOGGER.warn(STRINGS[4]);
								if (!flag) break check;
							}
							long newId = unresolvedBackend.getApplicationComponentId();
							// A component id of zero or less means the backend still has no
							// component; the entry is skipped and is logged only when debug
							// logging is enabled.
							if (newId <= 0L)
							{
								if (!LOGGER.isDebugEnabled()) break check;
								LOGGER.debug(STRINGS[5] + unresolvedBackend + STRINGS[3]
										+ STRINGS[1]);
								if (!flag) break check;
							}
							// Example: id 12 with component id 30 gives ComponentPair(30, 12),
							// with the new component id first, and recordResolution gets 30 and 12
							// in that same order.
							LongValueKey oldId = new LongValueKey(originalId);
							LongValueKey appCompId = new LongValueKey(newId);
							NodeResolutionInfo resolution = unresolvedBackend.getResolutionInfo();
							// The exit point type and its property pairs rebuild the ExitCallInfo
							// that serves as the key for this call.
							ExitCallInfo oldExitCall = new ExitCallInfo(resolution.getExitPointType(), 
									NameValuePair.convertNameValuePairsToMap(resolution.getProperties()));
							//update all the structures that need to know the result of this
							exitCallData.getExitCallStats().put(oldExitCall, new ComponentPair(appCompId, oldId));
							recordResolution(exitCallData, appCompId, oldId);
							exitCallData.getExitCalls().add(oldExitCall);
						}
						if (flag) break;
					}
				}
				// Applied only when exit call info exists, even if every entry was skipped and
				// exitCallData is empty.
				applyResult(reqContext, exitCallData);
			}	
		}
		// When there is no exit call info this wraps a null ExitCallData, but unresolved ids are
		// still collected for the request.
		ExitCallResult exitCallResult = new ExitCallResult(exitCallData);
		exitCallResult.getUnresolvedIds().addAll(collectUnresolvedIds(reqContext));
		return exitCallResult;
	}

	// Applies the single-character XOR step of the string obfuscation.
	private static char[] decodeChars(String decoded) {
	    char[] chars = decoded.toCharArray();
	    // Only a one-character input is changed; any other length is returned as it is.
	    if (chars.length == 1) {
	        char c = chars[0];
	        c = (char)(c ^ 0x4BL);
	        chars[0] = c;
	    }
	    return chars;
	}

	// Reverses the repeating-key XOR of the string obfuscation.
	private static String decodeString(char[] decoded) {
	    int n;
	    int length = decoded.length;
	    // Works in place on the array it is given, so the caller's array is overwritten.
	    char[] decodedChars = decoded;
	    int index = 0;
	    while (length > index) {
	        // Picks one of five keys by index modulo 5, so the keys repeat every five chars.
	        switch (index % 5) {
	            case 0: {
	                n = 81;
	                break;
	            }
	            case 1: {
	                n = 54;
	                break;
	            }
	            case 2: {
	                n = 40;
	                break;
	            }
	            case 3: {
	                n = 89;
	                break;
	            }
	            default: {
	                n = 75;
	            }
	        }
	        char c = decodedChars[index];
	        decodedChars[index] = (char)(c ^ n);
	        ++index;
	    }
	    return new String(decodedChars).intern();
	}


}
