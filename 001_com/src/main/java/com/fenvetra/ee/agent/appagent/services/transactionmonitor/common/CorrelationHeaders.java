/*
 * Builds the string correlation headers that carry a transaction's identity and its chain of prior
 * exit points into outgoing calls, and parses them on the receiving side. Outgoing calls go
 * createExitHeader, then createExitHeaderForIndex, then createExitHeaderFlagged, then
 * buildCorrelationHeader. That method emits a bare marker for a sealed call, reuses the
 * ExitPointRule cached on the TransactionContext, or builds fresh fields and attaches a new rule
 * so that later calls take the cached path. createHeaderWithId and createHeaderFromCallInfo are
 * parallel builders. Incoming headers go resolveTransaction, then processIncomingHeader, which
 * validates the header, creates the transaction through the agent context and registers it on
 * TransactionMonitorService8. Builders and parser must use the same indexes into encodedStrings,
 * because every header key comes from that table.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.CachingList;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds outgoing correlation headers for exit calls and parses incoming correlation headers.
 */
@Deprecated
public class CorrelationHeaders {

    /**
     * Named by the same decoder that fills the key table; it is declared first, so it is
     * initialised before the table below.
     */
    private static final Logger logger = Logger.getLogger(decodeString(decodeSeed("")));

    /**
     * Shared table of header keys and log-message prefixes, addressed only by index. Writers and
     * the parser rely on the same positions: index 20 holds the application id, 15 the entry-point
     * id, 37, 31 and 30 the joined exit-point names, types and display names, 5 the argument
     * mapping, 25 the position key, 14 suppression and 7 the default marker. The array holds sixty
     * entries, and the highest index used is 59.
     */
    private static final String[] encodedStrings = {
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed("")),
            decodeString(decodeSeed("")), decodeString(decodeSeed("")), decodeString(decodeSeed(""))
    };

    /**
     * Uses the context's current sequence as the propagation index and always builds a
     * synchronous, unflagged header.
     */
    public static String createExitHeader(TransactionContext transactionContext, TransactionExitPointType exitPointType,
            String matchEndPoint) {
        return createExitHeaderForIndex(transactionContext, exitPointType, matchEndPoint, transactionContext.getSequence());
    }

    /**
     * Same as createExitHeaderFlagged with flagged false, so the current exit hop is always
     * appended to the chain.
     */
    public static String createExitHeaderForIndex(TransactionContext transactionContext, TransactionExitPointType exitPointType,
            String matchEndPoint, int propagationIndex) {
        return createExitHeaderFlagged(transactionContext, exitPointType, matchEndPoint, propagationIndex, false);
    }

    /**
     * Passes isAsync as false, so the async marker at key 11 can only be requested by calling
     * buildCorrelationHeader directly.
     */
    public static String createExitHeaderFlagged(TransactionContext transactionContext, TransactionExitPointType exitPointType,
            String matchEndPoint, int propagationIndex, boolean flagged) {
        return buildCorrelationHeader(transactionContext, exitPointType, matchEndPoint, propagationIndex, flagged, false);
    }

    /**
     * Returns one of three forms: a marker-only header for a sealed current call, a header led by
     * the cached rule's name, or a fully built header that also creates and fills a rule when the
     * entry point has an id. transactionContext must be non-null, because it is dereferenced
     * before any check.
     */
    public static String buildCorrelationHeader(TransactionContext transactionContext, TransactionExitPointType exitPointType, String endPointName, int propagationIndex, boolean flagged, boolean isAsync) {
        // Suppression is read once, and each of the three return paths writes key 14 when it is
        // set.
        boolean supress = transactionContext.isSuppressed();

        // A sealed current call yields only the default marker, plus suppression when set.
        // processIncomingHeader treats that marker as a default header and skips correlation, so
        // no ids or chain are sent.
        if (transactionContext.getCurrentCall() != null && transactionContext.getCurrentCall().getSealed()) {
            InvocationContext headerStringBuilder = new InvocationContext();
            headerStringBuilder.put(encodedStrings[7], Boolean.TRUE.toString());
            if (supress) {
                headerStringBuilder.put(encodedStrings[14], Boolean.TRUE.toString());
            }
            // If debugging is enabled, print out the header created
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[26] + headerStringBuilder.build() + "");
            }
            return headerStringBuilder.build();
        }
        // A rule exists only after an earlier no-rule call whose entry point had an id, or after
        // createHeaderWithId. Reusing it avoids rebuilding the entry and chain fields on every
        // exit call.
        ExitPointRule rule = transactionContext.getExitPointRule();
        if (rule != null) {

            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[27] + rule.toString());
            }
            // The header starts with the name stored in the existing rule
            StringBuilder tempBuffer = new StringBuilder(128);
            // The rule name is the header snapshot taken in the no-rule path after the visible
            // match point and before the position key, so only per-call fields need to be added
            // after it.
            tempBuffer.append(rule.getName());
            // create the correlation header string
            InvocationContext headerStringBuilder = new InvocationContext(tempBuffer);
            // The position key depends on the call, so it is recomputed here rather than cached in
            // the name. For example, a received prefix "a" with index 2 gives "a2".
            headerStringBuilder.put(encodedStrings[25], buildPositionKey(transactionContext, propagationIndex));
            headerStringBuilder.put(encodedStrings[19], getEntryId(transactionContext));
            // A rule that was enabled already carried the diagnostics flag in its cached name. The
            // flag is added here only when diagnostics were switched on later and this context is
            // not a duplicate.
            if (!rule.isEnabled() && transactionContext.isDiagnosticsEnabled() && !transactionContext.isDuplicate()) {
                headerStringBuilder.put(encodedStrings[23], Boolean.TRUE.toString());
            }
            // The rule name never contains key 14, because that key is written after the snapshot,
            // so suppression must be re-added on every reuse.
            if(supress){
                headerStringBuilder.put(encodedStrings[14], Boolean.TRUE.toString());
            }
            // Now append the exit point data kept in the rule
            appendExitPointFields(exitPointType, endPointName, rule.getParameters(), rule.getDescription(),
                    rule.getPath(), rule.getPattern(), headerStringBuilder, flagged, rule.getTarget());

            // Append guids
            appendGuids(headerStringBuilder);

            // After the block above, the rule's stored names, types, display names and target are
            // replayed through appendExitPointFields and the GUIDs are appended. This gives the
            // same chain layout as a freshly built header without walking the exit points again.
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[9] + headerStringBuilder.build() + "");
            }
            return headerStringBuilder.build();
        }
        // No cached rule: the header is assembled from the context. A rule is created only if the
        // entry point has an id.
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[8]);
        }
        // There is no rule for this exit point yet; build a new header from the transaction itself
        // create the correlation header string
        InvocationContext headerStringBuilder = new InvocationContext();
        // add in the application id to the correlation header
        IConfigurationChannel _config = TransactionMonitorService8.getInstance().getAgentConfig();
        // Unlike appendGuids, this path does not check the agent config for null.
        String appUniqueIdentifier = _config.getApplicationID();
        // The receiver compares this value with its own application id and drops the header on a
        // mismatch.
        headerStringBuilder.put(encodedStrings[20], appUniqueIdentifier);
        // The entry point decides between the id form (keys 15, 21 or 23, 16, 22) and the
        // component form written by appendComponentInfo.
        MonitoredTransaction entryPointSBT = transactionContext.getEntryPoint();
        // Only an entry point with an id creates a rule. Without one, every call on this context
        // comes back through this branch.
        if (entryPointSBT != null && entryPointSBT.hasId()) {
            // a new rule is created and attached to the transaction
            rule = new ExitPointRule();
            // The rule is attached before it is filled, so the name set below and the chain set by
            // appendExitPointData both land on the rule this context will reuse.
            transactionContext.setExitPointRule(rule);
            String entryPointIdentifier = BTStringConverter.convert(entryPointSBT, BTStringConverter.ConversionType.ID);
            headerStringBuilder.put(encodedStrings[15], entryPointIdentifier);

            // Capture takes precedence over diagnostics. The rule is enabled only in the
            // diagnostics branch, so a capture-only rule can later gain the diagnostics flag
            // through the reuse path.
            if (transactionContext.isCaptureEnabled()) {
                if (logger.isDebugEnabled()) {
                    logger.debug(encodedStrings[12] + transactionContext.toString());
                }
                headerStringBuilder.put(encodedStrings[21], Boolean.TRUE.toString());
            } else if (transactionContext.isDiagnosticsEnabled()) {
                headerStringBuilder.put(encodedStrings[23], Boolean.TRUE.toString());
                rule.enable();
            }
            // The baseline flag is written before the name snapshot, so it becomes part of the
            // cached rule name.
            if (transactionContext.isBaselineMatching()) {
                headerStringBuilder.put(encodedStrings[16], Boolean.TRUE.toString());
            }
            headerStringBuilder.put(encodedStrings[22], transactionContext.getVisibleMatchPoint());
            // the rule name is the header built so far
            rule.setName(headerStringBuilder.build());
            // Written after setName, so the per-call position key stays out of the cached name.
            headerStringBuilder.put(encodedStrings[25], buildPositionKey(transactionContext, propagationIndex));
        } else {
            // Without an id, the entry point is described by its component data
            if ((entryPointSBT == null || !entryPointSBT.hasId()) && entryPointSBT != null) {
                // A null entry point writes neither id nor component fields, leaving only the
                // application id and the optional diagnostics fields.
                appendComponentInfo(headerStringBuilder, entryPointSBT);
            }
            // Without an id, the visible match point and position key are sent only when
            // diagnostics are on, so a plain header has no position key here.
            if (transactionContext.isDiagnosticsEnabled()) {
                headerStringBuilder.put(encodedStrings[22], transactionContext.getVisibleMatchPoint());
                headerStringBuilder.put(encodedStrings[23], Boolean.TRUE.toString());
                headerStringBuilder.put(encodedStrings[25], buildPositionKey(transactionContext, propagationIndex));
            }
        }

        // Only this no-rule path writes the async marker. The parser reads key 11 as a boolean,
        // and when it is true it adds an extra exit hop on the receiver.
        if(isAsync){
            headerStringBuilder.put(encodedStrings[11], encodedStrings[17]);
        }

        // Entry id is the current call's timestamp, or the empty string when there is no current
        // call, as getEntryId returns.
        headerStringBuilder.put(encodedStrings[19], getEntryId(transactionContext));
        // now add in whatever information is generated by the agent detecting an exit point call
        appendExitPointData(transactionContext, headerStringBuilder, exitPointType, endPointName, rule, flagged);

        // Carries the context's skip value through unchanged. The receiver copies key 10 back onto
        // its transaction.
        if (transactionContext.getSkipValue() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[18] + transactionContext.getSkipValue());
            }
            headerStringBuilder.put(encodedStrings[10], String.valueOf(transactionContext.getSkipValue()));
        }

        // GUIDs are appended in this path too, so headers with and without a rule both identify
        // the controller and application.
        appendGuids(headerStringBuilder);

        // Written last in this path; the reuse path writes it before the chain fields.
        if (supress) {
            headerStringBuilder.put(encodedStrings[14], Boolean.TRUE.toString());
        }
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[24] + (rule != null ? rule.toString() : null));
            logger.debug(encodedStrings[13] + headerStringBuilder.build() + "");
        }
        return headerStringBuilder.build();
    }

    /**
     * Each GUID is optional and written only when non-null; a null config skips both.
     */
    private static void appendGuids(InvocationContext headerStringBuilder) {
        IConfigurationChannel _config = TransactionMonitorService8.getInstance().getAgentConfig();
        // No GUIDs are written when the agent config is missing.
        if (_config != null) {
            String controllerGUID = _config.getControllerGUID();
            if (controllerGUID != null) {
                headerStringBuilder.put(encodedStrings[59], controllerGUID);
            }

            String applicationGUID = _config.getAppGUID();
            if (applicationGUID != null) {
                headerStringBuilder.put(encodedStrings[58], applicationGUID);
            }
        }
    }

    /**
     * Used as the entry-id field in buildCorrelationHeader, and written on both the rule and
     * no-rule paths.
     */
    private static String getEntryId(TransactionContext sbt) {
        CallNode ip = sbt.getCurrentCall();
        // A missing current call gives the empty string rather than null, so the key is still
        // written.
        return ip != null ? String.valueOf(ip.getTimestamp()) : "";
    }

    /**
     * Describes an entry point that has no id by five string fields. processIncomingHeader reads
     * the same five keys and splits each one into a list for createTransaction.
     */
    private static void appendComponentInfo(InvocationContext headerStringBuilder, MonitoredTransaction sbt) {
        String entryPointName = BTStringConverter.convert(sbt, BTStringConverter.ConversionType.NAME);
        String componentIdentifier = BTStringConverter.convert(sbt, BTStringConverter.ConversionType.COMPONENT);
        String SBTtype = BTStringConverter.convert(sbt, BTStringConverter.ConversionType.TYPE);
        String matchCriteriaType = BTStringConverter.convert(sbt, BTStringConverter.ConversionType.MATCH_CRITERIA_TYPE);
        String matchCriteriaValue = BTStringConverter.convert(sbt, BTStringConverter.ConversionType.MATCH_CRITERIA_VALUE);

        // Key indexes here (4, 1, 0, 3, 2) must match the reads in processIncomingHeader.
        headerStringBuilder.put(encodedStrings[4], entryPointName);
        headerStringBuilder.put(encodedStrings[1], componentIdentifier);
        headerStringBuilder.put(encodedStrings[0], SBTtype);
        headerStringBuilder.put(encodedStrings[3], matchCriteriaType);
        headerStringBuilder.put(encodedStrings[2], matchCriteriaValue);
    }

    /**
     * Runs on the receiving side with the values list read from key 32. It changes the list
     * returned by getExitPoints by extending its last argument-only entry or by adding a new
     * entry.
     */
    private static void appendCallerChain(TransactionContext transactionContext, List<String> values) {
        // Null or empty values leave the chain untouched.
        if (null == values || values.isEmpty()) {
            return;
        }

        // This list is changed in place; later outgoing headers built from the same context read
        // these entries.
        List<ExitPointMatch> callerChain = transactionContext.getExitPoints();
        // An empty chain gets a single entry made from the local node name and the values.
        if (callerChain.isEmpty()) {
            ExitPointMatch backPortExitPoint = new ExitPointMatch(TransactionMonitorService8.getNodeName(), values,
                    null, null);
            // The new entry is added directly to the list returned by getExitPoints.
            callerChain.add(backPortExitPoint);
            return;
        }

        // append the values to the final known exit point.
        ExitPointMatch lastExitPoint = callerChain.get(callerChain.size() - 1);

        // A trailing argument-only entry absorbs the values in order. For example, arguments [a]
        // plus values [b, c] become [a, b, c].
        if (lastExitPoint.isArgumentsOnly()) {
            for (int i = 0; i < values.size(); i++) {
                lastExitPoint.addArgument(String.valueOf(values.get(i)));
            }
            return;
        }

        // otherwise the values go into a new exit point at the end of the chain
        ExitPointMatch exitPoint = new ExitPointMatch(TransactionMonitorService8.getNodeName(), values,
                null, null);
        // When the last entry is a regular hop, the values form a new entry at the end instead of
        // being mixed into that hop.
        callerChain.add(exitPoint);
    }

    /**
     * Walks the context's exit points into three parallel lists (names, types, display names) and
     * an argument map, writes them through appendExitPointFields and, when a rule is given, stores
     * them on it for reuse. rule may be null, and then nothing is cached.
     */
    private static void appendExitPointData(TransactionContext sbt, InvocationContext headerStringBuilder, TransactionExitPointType exitPointType, String exitPointDisplayName, ExitPointRule rule, boolean flagged) {

        // Must be non-null, because isEmpty is called before the null check further down.
        List<ExitPointMatch> processed = sbt.getExitPoints();

        // Leaves room for the local node name that is added to processNames after the loop.
        int maxSize = !processed.isEmpty() ? processed.size() + 1 : 1;
        // now start the concatenation process
        List<String> processNames = new ArrayList<String>(maxSize);
        List<String> processQualifiedNames = new ArrayList<String>(maxSize);
        List<String> displayNames = new ArrayList<String>(maxSize);

        // Map keys are the exit point's position in the full list, counting argument-only entries.
        // For example, [A, args-only y, C with args z] maps {3: [z]}, with terminal values [y].
        Map<Integer, List<String>> argumentMaps = null;
        List<String> terminalValues = null;
        // Argument-only entries add nothing to the three lists; if several exist, the last one's
        // arguments become the terminal values.
        if (sbt.getExitPoints() != null) {
            for (int i = 0; i < sbt.getExitPoints().size(); i++) {
                ExitPointMatch subPoint = sbt.getExitPoints().get(i);
                if (subPoint.isArgumentsOnly()) {
                    terminalValues = subPoint.getArguments();
                    continue;
                }
                processNames.add(subPoint.getName());
                processQualifiedNames.add(EnumUtil.nameOfOther(subPoint.getType(), subPoint.getType()));
                displayNames.add(subPoint.getDisplayName());
                // Add any arguments to the mappings
                if (subPoint.getArguments() != null) {
                    if (argumentMaps == null) {
                        argumentMaps = new HashMap<>(4);
                    }
                    // mapping keys are 1-based positions
                    argumentMaps.put(i + 1, subPoint.getArguments());
                }
            }
        }

        // Terminate the chain with the local node name.
        processNames.add(TransactionMonitorService8.getNodeName());

        // processNames now has one more element than types and display names, because it ends with
        // the local node name. appendExitPointFields evens the counts by appending the current
        // hop's type and display name, or by dropping the last name when flagged.
        String processNamesString = StringUtils.join(processNames, ",");
        String TypesString = StringUtils.join(processQualifiedNames, ",");
        String displayNamesString = StringUtils.join(displayNames, ",");

        if ((argumentMaps != null && !argumentMaps.isEmpty()) || terminalValues != null) {
            // Terminal values go under the index just past the last type. For example, two regular
            // hops put them under 3.
            String mapString = serializeMappings(argumentMaps, processQualifiedNames.size() + 1, terminalValues);
            headerStringBuilder.put(encodedStrings[5], mapString);
            if (null != rule) {
                rule.setTarget(mapString);
            }
        }

        // The rule keeps the names list (ending in the node name), its joined string, types and
        // display names. The reuse path hands these back to appendExitPointFields in the same
        // argument positions.
        if (rule != null) {
            rule.configure(processNames, processNamesString);
            rule.setPath(TypesString);
            rule.setPattern(displayNamesString);
        }
        // Passes the rule's target only when a rule exists; with no rule, the mapping written
        // above is the only one in the header.
        appendExitPointFields(exitPointType, exitPointDisplayName, processNames, processNamesString, TypesString, displayNamesString, headerStringBuilder, flagged, null != rule ? rule.getTarget() : null);
    }

    /**
     * As called, the fourth argument is the joined names, processNamesString is the joined types
     * and procesNamesString is the joined display names. exitPoints must be non-empty, because its
     * last element is read without a check.
     */
    private static void appendExitPointFields(TransactionExitPointType exitPointType, String exitPointDisplayName, List<String> exitPoints, String exitPointNamesString, String processNamesString, String procesNamesString, InvocationContext headerStringBuilder, boolean flagged, String target) {

        // The last chain name, normally the local node name appended by appendExitPointData.
        String remoteName = exitPoints.get(exitPoints.size() - 1);
        String procName = EnumUtil.nameOfOther(exitPointType, exitPointType);
        // When flagged and the chain already ends with this exit point, it is not appended again
        if (flagged && remoteName.equals(exitPointDisplayName) && processNamesString.endsWith(procName) && procesNamesString.endsWith(exitPointDisplayName)) {
            // Example: one prior hop named A with type T and display name N, and local node N,
            // flagged, with this exit of type T and display name N. The names become "A", while
            // types stay "T" and display names stay "N", so all three lists stay one element long.
            String toEndPoint = StringUtils.join(exitPoints.subList(0, exitPoints.size() - 1), ",");

            headerStringBuilder.put(encodedStrings[37], toEndPoint);
            headerStringBuilder.put(encodedStrings[31], processNamesString);
            headerStringBuilder.put(encodedStrings[30], procesNamesString);
            return;
        }
        // Unflagged: the names already end with the local node, and the current type and display
        // name are appended to the other two lists. For example, names "A,N", types "T1" and
        // display "x" become "A,N", "T1,T2" and "x,svc".
        headerStringBuilder.put(encodedStrings[37], exitPointNamesString);

        // A comma is added only when prior types exist, so a first hop writes just its own type.
        StringBuilder sb = new StringBuilder(processNamesString);
        if (sb.length() > 0) {
            sb.append(',');
        }
        sb.append(procName);
        headerStringBuilder.put(encodedStrings[31], sb);

        StringBuilder displayedProcessNameBuilder = new StringBuilder(procesNamesString);
        if (displayedProcessNameBuilder.length() > 0) {
            displayedProcessNameBuilder.append(',');
        }
        displayedProcessNameBuilder.append(exitPointDisplayName);
        headerStringBuilder.put(encodedStrings[30], displayedProcessNameBuilder);
        // The mapping key is written only when the target is non-empty.
        if(StringUtils.isNotEmpty(target)){
            headerStringBuilder.put(encodedStrings[5], target);
        }

    }

    /**
     * A null prefix gives just the index (2 becomes "2"); otherwise the index is appended to the
     * prefix received in key 25 ("a" and 2 become "a2").
     */
    private static String buildPositionKey(TransactionContext sbt, int propagationPositionIndex) {
        String prefix = sbt.getPositionKey();
        return ((prefix == null) ? String.valueOf(propagationPositionIndex) : prefix + "" + propagationPositionIndex);
    }

    /**
     * Carries only the default marker. processIncomingHeader recognises it, marks a POJO entry
     * point as skipped and returns false.
     */
    public static String createDefaultHeader() {
        InvocationContext headerStringBuilder = new InvocationContext();
        headerStringBuilder.put(encodedStrings[7], Boolean.TRUE.toString());

        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[6] + headerStringBuilder.build());
        }
        return headerStringBuilder.build();
    }

    /**
     * Creates a correlation header string from the information held in a transaction key.
     *
     * @param key transaction key
     * @return correlation header
     */
    public static String createHeaderFromCallInfo (TransactionKey key) {
        // Builds from a TransactionKey rather than a live context. Unlike the other builders, it
        // always writes the diagnostics flag as true or false, never appends the local node name,
        // writes no GUIDs or suppression, and creates no rule.
        StringBuilder buffer = new StringBuilder();
        InvocationContext headerStringBuilder = new InvocationContext(buffer);
        // Start by adding in the application id
        String appUniqueID = TransactionMonitorService8.getInstance().getAgentConfig().getApplicationID();
        headerStringBuilder.put(encodedStrings[20], appUniqueID);
        headerStringBuilder.put(encodedStrings[15], String.valueOf(key.getRequestId()));
        // The diagnostics key is always present here, so a receiver sees an explicit false rather
        // than a missing key.
        if (key.isDiagnosticsEnabled()) {
            headerStringBuilder.put(encodedStrings[23], Boolean.TRUE.toString());
        }
        else {
            headerStringBuilder.put(encodedStrings[23], Boolean.FALSE.toString());
        }
        // add the visible match point
        headerStringBuilder.put(encodedStrings[22], key.getVisibleMatchPoint());
        headerStringBuilder.put(encodedStrings[25], key.getPositionKey());
        // now create the exit point header information
        List<ExitPointMatch> exitPoints = key.getEntries();
        int size = exitPoints.size();
        List<String> processNames = new ArrayList<String>(size);
        List<String> processNameTypes = new ArrayList<String>(size);
        List<String> processTextNames = new ArrayList<String>(size);

        Map<Integer, List<String>> extraValues = null;
        // All entries, including argument-only ones, go into the three lists, so the map indexes
        // (i + 1) line up with list positions.
        for (int i = 0; i < exitPoints.size(); i++) {
            ExitPointMatch subExitPoint = exitPoints.get(i);
            // An argument-only entry becomes a CUSTOM_ASYNC hop whose name and display name are
            // both the local node, which keeps the three lists the same length for the parser.
            if (subExitPoint.isArgumentsOnly()) {
                // argument-only exit points are written as a custom async hop to the local node
                processNames.add(TransactionMonitorService8.getNodeName());
                processNameTypes.add(EnumUtil.nameOf(TransactionExitPointType.CUSTOM_ASYNC, TransactionExitPointType.CUSTOM_ASYNC));
                processTextNames.add(TransactionMonitorService8.getNodeName());
            } else {
                processNames.add(subExitPoint.getName());
                processNameTypes.add(EnumUtil.nameOfOther(subExitPoint.getType(), subExitPoint.getType()));
                processTextNames.add(subExitPoint.getDisplayName());
            }
            // Arguments are mapped for argument-only entries as well; there is no separate
            // terminal mapping in this builder.
            if (subExitPoint.getArguments() != null) {
                if (extraValues == null) {
                    extraValues = new HashMap<>(4);
                }
                extraValues.put(i + 1, subExitPoint.getArguments());
            }
        }

        String processNamesString = StringUtils.join(processNames, ",");
        String processNameTypesString = StringUtils.join(processNameTypes, ",");
        String processTextNamesString = StringUtils.join(processTextNames, ",");

        if (extraValues != null && !extraValues.isEmpty()) {

            // Terminal values are null, so the index argument is not written here.
            String mapString = serializeMappings(extraValues, processNameTypes.size() + 1, null);
            headerStringBuilder.put(encodedStrings[5], mapString);
        }

        // All three lists have one element per key entry; parseExitPoints rejects the header if
        // the counts differ.
        headerStringBuilder.put(encodedStrings[37], processNamesString);
        headerStringBuilder.put(encodedStrings[31], processNameTypesString);
        headerStringBuilder.put(encodedStrings[30], processTextNamesString);
        if (key.getSkipValue() != null) {
            headerStringBuilder.put(encodedStrings[10], key.getSkipValue());
        }
        String orphanHeader = headerStringBuilder.build();

        return orphanHeader;
    }

    /**
     * Serialises index-to-values entries: each entry is its index followed by its values, with
     * separators between values and between entries. Entries follow the map's iteration order. The
     * terminal values, if present, come last under index m. The receiver parses this through
     * TransactionSupport.parseIdListMap.
     */
    private static String serializeMappings(Map<Integer, List<String>> mappings, int m, List<String> terminalMapping) {

        StringBuilder sb = new StringBuilder();
        // Serialize any numerical mappings
        if (mappings != null) {
            // The map is iterated directly, so a HashMap from the callers gives no guaranteed
            // ascending order.
            for (int index : mappings.keySet()) {
                if (sb.length() > 0) {
                    sb.append("");
                }
                sb.append(index).append("");
                List<String> values = mappings.get(index);
                for (int x = 0; x < values.size(); x++) {
                    if (x > 0) {
                        sb.append("");
                    }
                    sb.append(values.get(x));
                }
            }
        }
        // Write out the terminal mapping under the given index
        if (terminalMapping != null) {
            // A separator goes before the terminal entry only when numbered entries were already
            // written.
            if (sb.length() > 0) {
                sb.append("");
            }
            // m is one past the last type index, so terminal values never share a key with a
            // numbered hop.
            sb.append(m).append("");
            for (int x = 0; x < terminalMapping.size(); x++) {
                if (x > 0) {
                    sb.append("");
                }
                sb.append(terminalMapping.get(x));
            }
        }

        return sb.toString();
    }
    /**
     * Variant builder that adds a joined value list under key 32, made of the trailing
     * argument-only entry's arguments plus the uuid when given. The receiver turns that list into
     * an argument entry through appendCallerChain.
     */
    public static String createHeaderWithId(TransactionContext sbt, int propagationPositionIndex, Long uuid) {
        boolean supress = sbt.isSuppressed();
        // Unlike buildCorrelationHeader, there is no sealed-call check here.
        ExitPointRule rule = sbt.getExitPointRule();

        // The reuse path sends the cached name, position key, flags, value list and GUIDs, but no
        // exit-point name, type or display fields.
        if (rule != null) {
            StringBuilder tempBuffer = new StringBuilder(128);
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[36] + rule.toString() + encodedStrings[35] + sbt.toString() + encodedStrings[33] + ((rule.getName() != null) ? rule.getName() : encodedStrings[34]));
            }
            // Cached name from an earlier no-rule build by either builder.
            tempBuffer.append(rule.getName());
            // create the correlation header string
            InvocationContext headerStringBuilder = new InvocationContext(tempBuffer);
            headerStringBuilder.put(encodedStrings[25], buildPositionKey(sbt, propagationPositionIndex));
            // Same rule as buildCorrelationHeader: diagnostics are added only when the rule was
            // not enabled when created, diagnostics are now on, and the context is not a
            // duplicate.
            if (!rule.isEnabled() && sbt.isDiagnosticsEnabled() && !sbt.isDuplicate()) {
                headerStringBuilder.put(encodedStrings[23], Boolean.TRUE.toString());
            }
            if(supress){
                headerStringBuilder.put(encodedStrings[14], Boolean.TRUE.toString());
            }
            // take the argument values of a trailing argument-only exit point
            List<String> values = null;
            // Only the last entry is checked; argument-only entries earlier in the list are not
            // included here.
            List<ExitPointMatch> exitPoints = sbt.getExitPoints();
            if (!exitPoints.isEmpty()) {
                ExitPointMatch terminal = exitPoints.get(exitPoints.size() - 1);
                if (terminal.isArgumentsOnly()) {
                    values = terminal.getArguments();
                }
            }
            // Append the uuid value to the values
            if (null != uuid) {
                // A uuid with no trailing arguments starts a one-element list.
                if (null == values) {
                    values = new ArrayList<>(1);
                }
                // The uuid is always last. For example, arguments [a, b] and uuid 7 give "a,b,7".
                values.add(String.valueOf(uuid));
            }
            // Without arguments or a uuid, key 32 is omitted. A receiver with no exit points and
            // no key 32 then rejects the header.
            if (null != values) {

                String chainValue = StringUtils.join(values, ",");
                // The receiver counts a non-empty key 32 as extra values, which stops it from
                // recording the last exit id and lets a header with no exit points still
                // correlate.
                headerStringBuilder.put(encodedStrings[32], chainValue);
            }
            // GUIDs are sent only on this reuse path; the no-rule path below does not append them.
            appendGuids(headerStringBuilder);

            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[9] + headerStringBuilder.build() + "");
            }
            return headerStringBuilder.build();
        }
        // There is no rule for this exit point yet; build a new header from the transaction itself
        // create the correlation header string
        InvocationContext headerStringBuilder = new InvocationContext();
        // add in the application id to the correlation header
        IConfigurationChannel _config = TransactionMonitorService8.getInstance().getAgentConfig();
        // The no-rule path always creates a rule, even if the entry point has no id, and always
        // writes key 15 from the converter.
        String appUniqueIdentifier = _config.getApplicationID();
        headerStringBuilder.put(encodedStrings[20], appUniqueIdentifier);
        MonitoredTransaction entryPointSBT = sbt.getEntryPoint();
        // Attached immediately, so the next call on this context takes the reuse path above.
        rule = new ExitPointRule();
        sbt.setExitPointRule(rule);
        // Converts the entry point without a null check.
        String entryPointIdentifier = BTStringConverter.convert(entryPointSBT, BTStringConverter.ConversionType.ID);
        headerStringBuilder.put(encodedStrings[15], entryPointIdentifier);
        // Capture and baseline flags are not written here, so the cached name differs from one
        // built by buildCorrelationHeader.
        if (sbt.isDiagnosticsEnabled()) {
            headerStringBuilder.put(encodedStrings[23], Boolean.TRUE.toString());
            rule.enable();
        }

        headerStringBuilder.put(encodedStrings[22], sbt.getVisibleMatchPoint());
        // the rule name is the header built so far
        rule.setName(headerStringBuilder.build());
        // Added after the name snapshot, so it is recomputed on each reuse.
        headerStringBuilder.put(encodedStrings[25], buildPositionKey(sbt, propagationPositionIndex));

        // Holds the last argument-only entry's arguments; the uuid is appended below.
        List<String> argumentValues = null;
        Map<Integer, List<String>> extraValues;
        List<ExitPointMatch> processed = sbt.getExitPoints();
        // With an empty list, the rule is left unconfigured and the header carries no exit-point
        // name, type or display fields.
        if (!processed.isEmpty()) {

            List<String> processNames = new ArrayList<String>(2);
            List<String> processTypes = new ArrayList<String>(2);
            List<String> processExitPoints = new ArrayList<String>(2);

            extraValues = null;
            for (int i = 0; i < sbt.getExitPoints().size(); i++) {
                ExitPointMatch subPoint = sbt.getExitPoints().get(i);
                // Argument-only entries are left out of the three lists, but their arguments feed
                // key 32.
                if (subPoint.isArgumentsOnly()) {
                    argumentValues = subPoint.getArguments();
                    continue;
                }
                processNames.add(subPoint.getName());
                processTypes.add(EnumUtil.nameOfOther(subPoint.getType(), subPoint.getType()));
                processExitPoints.add(subPoint.getDisplayName());
                // Add any arguments to the mappings
                if (subPoint.getArguments() != null) {
                    if (extraValues == null) {
                        extraValues = new HashMap<>(4);
                    }
                    // Indexes count all entries, including argument-only ones, matching
                    // appendExitPointData.
                    extraValues.put(i + 1, subPoint.getArguments());
                }
            }

            // Unlike appendExitPointData, no local node name or current exit hop is appended; the
            // lists cover prior hops only and stay equal in length.
            String processNamesString = StringUtils.join(processNames, ",");
            String processTypesString = StringUtils.join(processTypes, ",");
            String processExitPointsString = StringUtils.join(processExitPoints, ",");
            // Names, types and display names come from the same filtered entries, so
            // parseExitPoints sees equal counts.
            headerStringBuilder.put(encodedStrings[37], processNamesString);
            headerStringBuilder.put(encodedStrings[31], processTypesString);
            headerStringBuilder.put(encodedStrings[30], processExitPointsString);

            // Add any extra values
            if (extraValues != null && !extraValues.isEmpty()) {
                // Terminal values are not mapped here; they travel in key 32 instead.
                String mapString = serializeMappings(extraValues, processTypes.size() + 1, null);
                headerStringBuilder.put(encodedStrings[5], mapString);
            }
            // Now configure the rule.

            rule.configure(processNames, processNamesString);
            // Cached so that later buildCorrelationHeader calls on this context can replay the
            // chain through the rule.
            rule.setPath(processTypesString);
            rule.setPattern(processExitPointsString);
        }

        // Same uuid handling as the reuse path: it is appended last, and a list is created when
        // none exists.
        if (null != uuid) {
            if (null == argumentValues) {
                argumentValues = new ArrayList<>(1);
            }
            argumentValues.add(String.valueOf(uuid));
        }
        // Key 32 is omitted when there are neither arguments nor a uuid.
        if (null != argumentValues) {

            // append the values joined by ','
            String chainValue = StringUtils.join(argumentValues, ",");
            headerStringBuilder.put(encodedStrings[32], chainValue);
        }

        // Skip value is forwarded as on the other paths.
        if (sbt.getSkipValue() != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[18] + sbt.getSkipValue());
            }
            headerStringBuilder.put(encodedStrings[10], String.valueOf(sbt.getSkipValue()));
        }

        if (supress) {
            headerStringBuilder.put(encodedStrings[14], Boolean.TRUE.toString());
        }


        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[13] + headerStringBuilder.build() + "");
        }
        return headerStringBuilder.build();
    }

    /**
     * Sums each entry's estimateLength, adds SAFETY_MARGIN and compares the total with the
     * service's configured maximum. For example, lengths 100 and 200 give 351, which is over a
     * maximum of 350.
     */
    public static boolean isOverThreshold(List<ExitPointMatch> processed) {
        // A null list never exceeds the limit; an empty one does only if the maximum is below 51.
        if (processed == null) {
            return false;
        }

        int sum = 0;
        for (ExitPointMatch point : processed) {
            sum += point.estimateLength();
        }

        if (logger.isTraceEnabled()) {
            logger.trace(encodedStrings[56] + CollectionUtils2.collectionToString(processed) + encodedStrings[57] + sum + "");
        }

        // A strict comparison, so a total exactly equal to the maximum is allowed.
        return (sum + SAFETY_MARGIN) > TransactionMonitorService8.getInstance().getMaxExitPointLength();
    }

    /**
     * Processes the given header and returns the correlated transaction context.
     *
     * @param value header to resolve
     * @return null or resolved transactionContext.
     */
    public static TransactionContext resolveTransaction(String value) {
        // On success, returns whatever the service holds as the correlated transaction, which
        // processIncomingHeader has just set.
        boolean result = processIncomingHeader(value);
        if (result) {
            return TransactionMonitorService8.getInstance().getCorrelatedTransaction();
        }
        return null;
    }

    /**
     * Parses an incoming correlation header and, if it applies to this application, creates and registers the
     * correlated transaction context.
     *
     * @param value header to parse
     * @return true if a correlated transaction context was registered
     **/
    public static boolean processIncomingHeader(String value) {

        // Checks run in order: empty input, suppressed current transaction, default marker,
        // application mismatch, missing chain, size limit. Each failure returns false before any
        // transaction is created.
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[45] + value);
        }
        // When the thread's current transaction is suppressed, incoming headers are ignored.
        if (TransactionMonitorService8.getInstance().getCurrentTransaction() != null
                && TransactionMonitorService8.getInstance().getCurrentTransaction().isSuppressed()) {
            logger.debug(encodedStrings[40]);
            return false;
        }

        // The same key table is used to read the header as to write it.
        InvocationContext headerParser = new InvocationContext(value);
        // A missing or empty marker counts as false, so only headers with the marker set are
        // treated as default.
        String defaultConfiguration = headerParser.get(encodedStrings[7]);
        boolean defaultBooleanValue = false;
        boolean isDefaultHeader = parseBooleanSafe(encodedStrings[7], defaultConfiguration, defaultBooleanValue, logger);
        // Default headers, such as those from sealed calls or createDefaultHeader, mark a POJO
        // entry point as skipped instead of correlating.
        if (isDefaultHeader) {
            logger.debug(encodedStrings[42]);
            TransactionMonitorService8.getInstance().skipEntryPoint(TransactionEntryPointType.POJO, BusinessTransactionType.POJO);
            return false;
        }
        // The application id in the header is compared with the current application id.
        String headerApplicationUUID = headerParser.get(encodedStrings[20]);
        // Only a non-null pair that differs causes a rejection; if either id is missing, an error
        // is logged and parsing continues.
        String currentApplicationUUID = TransactionMonitorService8.getInstance().getAgentConfig().getApplicationID();
        if (headerApplicationUUID != null && currentApplicationUUID != null) {
            if (!headerApplicationUUID.equals(currentApplicationUUID)) {
                logger.debug(encodedStrings[41] + currentApplicationUUID + encodedStrings[51] + headerApplicationUUID + "");
                return false;
            }
        } else {
            // Logged at error level, but it does not stop correlation.
            logger.error(encodedStrings[48] + value + encodedStrings[50] + encodedStrings[47] + currentApplicationUUID
                    + encodedStrings[51] + headerApplicationUUID + "");
        }

        // Next, pull out the entry point information from the header.
        String matchName = headerParser.get(encodedStrings[4]);
        // These five keys come from appendComponentInfo. They are missing when the sender used the
        // id form, and splitList receives null in that case.
        String matchType = headerParser.get(encodedStrings[0]);
        String matchComponent = headerParser.get(encodedStrings[1]);
        String matchEntryPointMatchCriteriaType = headerParser.get(encodedStrings[3]);
        String entryPointEntryPointMatchCriteriaValue = headerParser.get(encodedStrings[2]);
        // Read now but applied only after the transaction exists.
        String suppressTransactionDetection = headerParser.get(encodedStrings[14]);
        // The lists stay parallel, and createTransaction receives them in this order.
        List<String> matchNames = splitList(matchName);
        List<String> matchTypes = splitList(matchType);
        List<String> matchComponents = splitList(matchComponent);
        List<String> matchCriteriaTypes = splitList(matchEntryPointMatchCriteriaType);
        List<String> matchCriteriaValues = splitList(entryPointEntryPointMatchCriteriaValue);

        // Entry-point id list from key 15, written when the sender knew the id.
        String matchIdentifier = headerParser.get(encodedStrings[15]);
        List<String> matchIdentifiers = splitList(matchIdentifier);

        // Async flag from key 11, defaulting to false when the key is absent.
        boolean isMarkedAsynchronous = StringUtils.toBoolean(headerParser.get(encodedStrings[11]), false);
        // A non-empty key 32 list counts as extra values.
        List<String> extraKeys = splitList(headerParser.get(encodedStrings[32]));
        boolean extraValues = !extraKeys.isEmpty();
        // Returns an empty list when the name, type and display lists disagree in length, which
        // leads to the rejection below unless extra values exist.
        List<ExitPointMatch> exitPoints = parseExitPoints(headerParser);

        // With no chain and no extra values there is nothing to correlate, so the POJO entry point
        // is skipped.
        if (exitPoints.size() == 0 && !extraValues) {
            logger.info(encodedStrings[39] + value + encodedStrings[46]);
            TransactionMonitorService8.getInstance().skipEntryPoint(TransactionEntryPointType.POJO, BusinessTransactionType.POJO);
            return false;
        }

        // Exit points are recorded unless the chain ends in JMS, is marked asynchronous or carries extra values
        if (!exitPoints.isEmpty() && exitPoints.get(exitPoints.size() - 1).getType() != TransactionExitPointType.JMS && !isMarkedAsynchronous
                && !extraValues) {
            // Recorded before the size check, so it happens even for headers rejected as too long.
            TransactionSupport.recordLastExitId(exitPoints);
        }

        // Checked against the parsed chain, including the extra hop added for async or JMS.
        if (isOverThreshold(exitPoints)) {
            if (logger.isDebugEnabled()) {
                logger.debug(encodedStrings[52] + CollectionUtils2.collectionToString(exitPoints));
            }
            return false;
        }

        // Uses the parsed entry-point lists and exit points, always with POJO business-transaction
        // and entry-point types.
        TransactionContext transactionContext = TransactionMonitorService8.getAgentContext()
                .createTransaction(matchNames, matchTypes, matchComponents, matchCriteriaTypes, matchCriteriaValues, matchIdentifiers, BusinessTransactionType.POJO, TransactionEntryPointType.POJO, exitPoints);
        // Called before the null check below, so a null return would fail here.
        transactionContext.setAsync(isMarkedAsynchronous);


        // Only the exact string produced by Boolean.TRUE.toString sets suppression.
        if (suppressTransactionDetection != null) {
            if(Boolean.TRUE.toString().equals(suppressTransactionDetection)){
                transactionContext.setSuppressed(true);
            }
        }


        if (transactionContext == null) {
            return false;
        }

        // Becomes the visible match point that outgoing headers from this transaction forward as
        // key 22.
        String exitPointDisplayName = headerParser.get(encodedStrings[22]);
        String exitPointDuplicateCloudFlag = headerParser.get(encodedStrings[23]);
        // A missing or empty value counts as false.
        boolean contentMarkedAsExitPointCloud = parseBooleanSafe(encodedStrings[23], exitPointDuplicateCloudFlag, false, logger);
        transactionContext.setVisibleMatchPoint(exitPointDisplayName);

        // Stored as the prefix that buildPositionKey adds to outgoing indexes. For example, a
        // received "a" becomes "a2" for index 2.
        transactionContext.setPositionKey(headerParser.get(encodedStrings[25]));
        // Keeps the raw header on the transaction.
        transactionContext.setCorrelationHeader(value);
        // The listener is notified only when argument mapping is off.
        if (!TransactionMonitorService8.argumentMappingEnabled) {
            TransactionMonitorService8.getCorrelationListener().onCorrelated(transactionContext, exitPointDisplayName);
        }

        if ((logger.isDebugEnabled())) {
            logger.debug(encodedStrings[44] + headerParser.get(encodedStrings[10]));
        }
        // Set only when present, so an existing skip value on the new context is not cleared.
        String skip = headerParser.get(encodedStrings[10]);
        if (skip != null) {
            transactionContext.setSkipValue(skip);
        }

        // The flag only turns diagnostics on; false never turns them off.
        if (contentMarkedAsExitPointCloud) {
            transactionContext.setDiagnosticsEnabled(true);
        }

        // Runs after the transaction holds its exit points, so the key 32 values extend that
        // chain.
        appendCallerChain(transactionContext, extraKeys);

        // Must run before returning true; resolveTransaction reads this value straight afterwards.
        TransactionMonitorService8.getInstance().setCorrelatedTransaction(transactionContext);

        if (logger.isDebugEnabled()) {
            logger.debug(encodedStrings[53] + matchName + "" + matchIdentifier + "");
            logger.debug(encodedStrings[43] + ExitPointMatch.serializeAll(exitPoints));
            logger.debug(encodedStrings[38] + exitPointDisplayName + "");
            logger.debug(encodedStrings[49] + contentMarkedAsExitPointCloud + "");
        }
        return true;
    }

    /**
     * Rebuilds exit points from the three parallel lists, with arguments when mapping is enabled,
     * then adds a hop to the local node for async or JMS chains.
     */
    private static List<ExitPointMatch> parseExitPoints(InvocationContext headerParser) {
        List<ExitPointMatch> exitPoints = new CachingList<>();
        List<String> names = splitList(headerParser.get(encodedStrings[37]));
        List<String> types = splitList(headerParser.get(encodedStrings[31]));
        List<String> displayNames = splitList(headerParser.get(encodedStrings[30]));

        Map<Integer, List<String>> extraValues = null;
        // When mapping is disabled, the mapping key is not parsed and entries get no arguments.
        if (TransactionMonitorService8.argumentMappingEnabled) {
            extraValues = parseMappingString(headerParser.get(encodedStrings[5]));
        }

        // Lists of unequal length are rejected as a whole, returning an empty list that the caller
        // treats as no chain.
        if (names.size() != displayNames.size() || names.size() != types.size()) {
            logger.warn(encodedStrings[55] + StringUtils.joinList(names) + encodedStrings[54] + StringUtils.joinList(displayNames));
            return exitPoints;
        }
        // Returning here also protects the last-type lookup below from an empty list.
        if (names.isEmpty()) {
            return exitPoints;
        }
        // Each position becomes one exit point; the type string is converted through
        // EnumUtil.valueOf.
        for (int i = 0; i < names.size(); i++) {
            ExitPointMatch exitPoint = new ExitPointMatch(names.get(i), displayNames.get(i),
                    EnumUtil.valueOf(TransactionExitPointType.class, types.get(i)));
            // Add in any extra arguments that were provided on the exit point
            if (TransactionMonitorService8.argumentMappingEnabled && extraValues != null) {
                // mapping keys are 1-based positions
                exitPoint.setArguments(extraValues.get(i + 1));
            }
            exitPoints.add(exitPoint);
        }

        // Read independently of processIncomingHeader, with false when the key is absent.
        String markAsyncStr = headerParser.get(encodedStrings[11]);
        boolean markAsync = false;
        markAsync = StringUtils.toBoolean(markAsyncStr, markAsync);

        // Safe to index because the names are non-empty and the three lists are equal in length.
        TransactionExitPointType lastProcessedType = EnumUtil.valueOf(TransactionExitPointType.class, types.get(types.size() - 1));

        // For asynchronous or JMS calls, an exit point from the last display name to the local node is added
        if (markAsync || lastProcessedType == TransactionExitPointType.JMS) {
            // The new hop runs from the last display name to this node and keeps the last type.
            // For example, display names [x, svc] with a final JMS type add svc → local node as
            // JMS.
            ExitPointMatch identifiedExitPoint = new ExitPointMatch(displayNames.get(displayNames.size() - 1),
                    TransactionMonitorService8.getNodeName(), lastProcessedType);
            exitPoints.add(identifiedExitPoint);

        }
        return exitPoints;

    }

    /**
     * Format must match serializeMappings on the sending side.
     */
    private static Map<Integer, List<String>> parseMappingString(String toParse) {

        return TransactionSupport.parseIdListMap(toParse);
    }

    /**
     * Used for every list-valued key; null input is handed to StringUtils.splitToList as is.
     */
    private static List<String> splitList(String header) {
        return StringUtils.splitToList(header);
    }

    /**
     * Returns the default for null or empty input, and otherwise the result of
     * Boolean.parseBoolean, which is true only for "true" in any letter case.
     */
    private static boolean parseBooleanSafe(String key, String configurationValue, boolean defaultBoolean, Logger logger) {
        // A missing key gives the caller's default rather than false.
        if (StringUtils.isEmpty(configurationValue)) {
            return defaultBoolean;
        } else {
            try {
                // A non-empty value other than "true" gives false, even if the default was true.
                defaultBoolean = Boolean.parseBoolean(configurationValue);
            } catch (Exception exception) {
                logger.warn(encodedStrings[28] + key + encodedStrings[29] + configurationValue);
            }
        }
        return defaultBoolean;
    }

    // Headroom added to the summed exit point lengths before comparing with the configured maximum.
    public static final int SAFETY_MARGIN = 51;

     /**
      * Flips a single-character input with 0x16; any other length is returned unchanged.
      * toCharArray supplies a fresh array, so the input string is not affected.
      */
     private static char[] decodeSeed(String e){
        char[] s = e.toCharArray();
        // Only one-character inputs are transformed here.
        if(s.length == 1 ){
            s[0] = (char)(s[0]^0x16);
            return s;
        }
         return s;
    }
    /**
     * Transforms the array in place, XOR-ing each character with one of five constants chosen by
     * its position modulo 5, so the pattern repeats every five characters.
     */
    private static String decodeString(char[] s){
        for(int i = 0,len=s.length; i < len; i++){
            // Position 0 uses the first constant, 1 the second, and so on, wrapping at 5.
            int ri = i % 5;
            switch(ri){
                case 0 :{
                    int sI = s[i] ^ 94;
                    s[i] = (char)(sI);
                }
                    continue;
                case 1 :{
                    int sI = s[i] ^ 89;
                    s[i] = (char)(sI);
                }
                    continue;
                case 2 :{
                    int sI = s[i] ^ 97;
                    s[i] = (char)(sI);
                }
                    continue;
                case 3 :{
                    int sI = s[i] ^ 20;
                    s[i] = (char)(sI);
                }
                    continue;
                default :{
                    int sI = s[i] ^ 22;
                    s[i] = (char)(sI);
                }
            }
        }
        // Interning makes equal results share one String instance.
        return new String(s).intern();
    }
}
