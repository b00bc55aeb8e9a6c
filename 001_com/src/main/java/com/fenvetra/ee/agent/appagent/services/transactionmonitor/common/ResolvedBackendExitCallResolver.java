/*
 * Resolves exit calls for a request whose exit call info already pairs backend ids with resolved
 * component ids. isApplicable accepts a request only when that resolved array is present. resolve
 * zips the two parallel arrays into a map, then walks a copy of the registry's resolved map. Each
 * entry whose primary id appears in the map is sorted by its value: positive means resolved, zero
 * is ignored, -1 means unresolved and any other negative value is logged. Resolved entries go into
 * a new ExitCallData that applyResult hands to the request context, and unresolved primary ids go
 * back in the ExitCallResult.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.rest.controller.request.AppAgentExitCallInfo;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Exit call resolver for requests whose exit call info already carries the resolved
 * backend component ids, so no additional lookup is needed
 */
public class ResolvedBackendExitCallResolver extends BaseExitCallResolver
{
    /**
     * A resolved id of zero means there is nothing to record, and the entry is skipped without a
     * log line.
     */
    private static final long ZERO_ID = 0;
    /**
     * Marks a backend that could not be resolved; its primary id is returned among the result's
     * unresolved ids.
     */
    private static final long UNRESOLVED_ID = -1;
    private static final boolean assertionsOff;

    private static final String[] STRINGS = { decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    private static final Logger LOGGER;

    static {
        // Read once, so the null check in resolve only runs when assertions are enabled for this
        // class.
        assertionsOff = !ResolvedBackendExitCallResolver.class.desiredAssertionStatus();
        LOGGER = Logger.getLogger(decodeString(decodeChars("")));
    }

    public ResolvedBackendExitCallResolver(ExitCallRegistry exitCallRegistry)
    {
        super(exitCallRegistry);
    }

    @Override
    public String getName()
    {
        return STRINGS[7];
    }

    @Override
    protected Logger getLogger()
    {
        return LOGGER;
    }

    @Override
    public boolean isApplicable(RequestContext reqContext)
    {
        AppAgentExitCallInfo appAgentExitCallInfo = reqContext.getAppAgentExitCallInfo();
        if (appAgentExitCallInfo == null)
        {
            return false;
        }
        // Only the presence of this array matters here; the array of ids to resolve is checked
        // later, in resolve.
        long[] resolvedBackendComponentIds = appAgentExitCallInfo.getResolvedBackendComponentIds();
        return resolvedBackendComponentIds != null;
    }

    @Override
    public ExitCallResult resolve(RequestContext reqContext)
    {
        boolean flag = AbstractExitCallResolver.flag;
        AppAgentExitCallInfo appAgentExitCallInfo = reqContext.getAppAgentExitCallInfo();
        // isApplicable returns false for a null info, so calling resolve only after it passes
        // keeps the next line from throwing NullPointerException when assertions are off.
        if (!ResolvedBackendExitCallResolver.assertionsOff && appAgentExitCallInfo == null)
        {
            throw new AssertionError(STRINGS[1]);
        }
        long[] backendIds = appAgentExitCallInfo.getExitCallBackendIdsToResolveToComponent();
        // Returns null rather than an empty result, so applyResult is not called and the request
        // context is left as it was.
        if (backendIds == null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug(STRINGS[6]);
            }
            return null;
        }
        long[] resolvedBackendComponentIds = appAgentExitCallInfo.getResolvedBackendComponentIds();
        if (resolvedBackendComponentIds == null)
        {
            LOGGER.warn(STRINGS[3]);
            return null;
        }
        // The arrays are parallel, with element i of one resolving element i of the other; when
        // their lengths differ the whole batch is dropped.
        if (backendIds.length != resolvedBackendComponentIds.length)
        {
            LOGGER.warn(STRINGS[4]);
            return null;
        }
        Map<LongValueKey, LongValueKey> resolvedBackendIdMap = new HashMap<LongValueKey, LongValueKey>();
        int index = 0;
        while (index < backendIds.length)
        {
            // Example: backend ids {7, 9} with resolved ids {42, -1} give 7→42 and 9→-1; a
            // repeated backend id keeps its last pairing.
            resolvedBackendIdMap.put(new LongValueKey(backendIds[index]), new LongValueKey(resolvedBackendComponentIds[index]));
            index++;
            if (flag)
            {
                break;
            }
        }
        ExitCallData exitCallData = new ExitCallData();
        ExitCallResult result = new ExitCallResult(exitCallData);
        // Iterating a shallow copy keeps the loop apart from changes to the registry's map, but
        // setSecondary below still changes the ComponentPair object the registry holds.
        Map<ExitCallInfo, ComponentPair> resolvedMap = new HashMap<ExitCallInfo, ComponentPair>(exitCallRegistry.getResolvedMap());
        for (ExitCallInfo exitCallInfo : resolvedMap.keySet())
        {
            ComponentPair componentIds = resolvedMap.get(exitCallInfo);
            LongValueKey primaryId = componentIds.getPrimary();
            // Registry entries whose primary id is not among this request's backend ids are
            // skipped.
            LongValueKey secondaryId = resolvedBackendIdMap.get(primaryId);
            if (secondaryId == null && !flag)
            {
                continue;
            }
            long value = secondaryId.getValue();
            check:
            {
                // With 7→42, the registry entry whose primary is 7 gets 42 as its secondary and is
                // added to exitCalls, exitCallStats and recordResolution.
                if (value > 0)
                {
                    exitCallData.getExitCalls().add(exitCallInfo);
                    componentIds.setSecondary(secondaryId);
                    exitCallData.getExitCallStats().put(exitCallInfo, componentIds);
                    recordResolution(exitCallData, secondaryId, primaryId);
                    if (!flag)
                    {
                        break check;
                    }
                }
                if (value == ZERO_ID && !flag)
                {
                    continue;
                }
                // With 9→-1, primary id 9 is added to the result's unresolved ids and nothing is
                // recorded for it.
                if (value == UNRESOLVED_ID)
                {
                    result.getUnresolvedIds().add(primaryId.getValue());
                    if (!flag)
                    {
                        break check;
                    }
                }
                // Reached for other negative values such as -5; the pair is logged and left out.
                LOGGER.warn(STRINGS[2] + primaryId + STRINGS[0] + "" + secondaryId + STRINGS[5]);
                if (!flag)
                {
                    continue;
                }
            }
            if (flag)
            {
                break;
            }
        }
        // Runs even when nothing resolved, so the request context then receives an empty
        // ExitCallData.
        applyResult(reqContext, exitCallData);
        return result;
    }

    // Applies the single-character XOR step of the string obfuscation.
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = 2;
        // Only a one-character input is changed; an empty or longer array is returned as it is.
        if (chars.length >= length || chars.length == 0) return chars;
        char c = chars[0];
        int n = 11;
        c = (char)(c ^ n);
        chars[0] = c;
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
            switch (index % 5) {
                case 0: {
                    n = 71;
                    break;
                }
                case 1: {
                    n = 117;
                    break;
                }
                case 2: {
                    n = 33;
                    break;
                }
                case 3: {
                    n = 70;
                    break;
                }
                default: {
                    n = 11;
                }
            }
            char c = decodedChars[index];
            decodedChars[index] = (char)(c ^ n);
            ++index;
        }
        return new String(decodedChars).intern();
    }
}
