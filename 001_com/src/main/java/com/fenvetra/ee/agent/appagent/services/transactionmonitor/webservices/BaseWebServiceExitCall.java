/*
 * Names outgoing web-service calls for transaction monitoring. getExitPoint builds an exit name
 * from the call context and turns it into an ExitCallKey. It does so directly when the shared
 * discovery chain is resolved, and otherwise after picking a matching BackendRule, which it stores
 * in matchedBackend. buildPropertyMap and combineNames read that field on the same instance, so
 * getExitPoint must run first or they take their unresolved branches. discoveryState and
 * discoveryActive are static, shared by every instance and replaced only by refreshDiscovery.
 * Subclasses supply only getDefaultName.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallChain;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.WebServiceExitCallConstants;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseWebServiceExitCall extends AbstractExitPointInterceptor {
    /**
     * Call context read by getExitPoint, resolvePropertyValue and collectServiceProperties; it
     * stays null when the no-argument constructor is used.
     */
    CallContext exitDefinition = null;

    private static final Logger logger = org.apache.log4j.Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Replaced as a whole by refreshDiscovery and never changed in place, so a reader sees either
     * the old chain or the new one.
     */
    private static volatile ExitCallChain discoveryState = new ExitCallChain();
    /**
     * Result of computeDiscoveryActive, recomputed only inside refreshDiscovery.
     */
    private static volatile boolean discoveryActive = false;
    /**
     * When true, the early returns in computeDiscoveryActive, getExitPoint and
     * collectServiceProperties are skipped, so full matching runs and every available property is
     * collected.
     */
    public static boolean verbose;

    public BaseWebServiceExitCall() {
    }

    @Override
    public boolean isRecording() {
        // Reads the shared chain, so every instance reports the recording flag from the last
        // refreshDiscovery.
        return discoveryState.isEnabled();
    }

    public static boolean isDiscoveryActive() {
        return discoveryActive;
    }


    /**
     * One map shared by all instances, capped through putCached.
     */
    private static TrackedConcurrentMap<String, String> cache = new TrackedConcurrentMap<String, String>();

    /**
     * The size check comes before put, so once trackedSize() reaches 10000 even a key that is
     * already present is refused: the call logs at debug and returns false.
     */
    public static boolean putCached(String key, String value) {
        if (cache.trackedSize() < 10000) {
            cache.put(key, value);
            return true;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(messages[4] + key + messages[2] + value + messages[1] + cache.size() + messages[3] + cache.trackedSize());
        }
        return false;
    }

    public static String getCached(String key) {
        return cache.get(key);
    }

    /**
     * The new chain must be stored before computeDiscoveryActive runs, because that method reads
     * discoveryState; a concurrent reader can briefly see the new chain with the old flag.
     */
    public static void refreshDiscovery(List<BackendRule> backendRules, boolean recording) {
        discoveryState = new ExitCallChain(recording, backendRules, BackendRule.getWebServiceRule());
        discoveryActive = computeDiscoveryActive();
    }

    /**
     * Returns true when a matched rule has a discovery condition whose identity name equals
     * messages[0], or when any rule has an enabled identity option with that name. A resolved
     * chain gives false at once unless verbose is set. Verbose mode scans further but yields the
     * same boolean.
     */
    private static boolean computeDiscoveryActive() {
        boolean isActive = false;
        // A local copy keeps one verbose value for the whole scan, even if the static field
        // changes meanwhile.
        boolean verbose = BaseWebServiceExitCall.verbose;
        if (discoveryState.isResolved() && !verbose) {
            return isActive;
        }
        for (BackendRule backendRule : discoveryState.getExitPoints()) {
            if (backendRule.isMatched()) {
                BackendDiscoveryCondition[] conditions = backendRule.getDiscoveryConditions();
                for (BackendDiscoveryCondition discoveryCondition : conditions) {
                    if (discoveryCondition.getIdentityName().equals(messages[0])) {
                        isActive = true;
                        // This break leaves only the condition loop; the check at the end of the
                        // rule loop stops the outer scan.
                        if (!verbose) break;
                    }
                }
            }

            // Options are consulted only while nothing has matched yet, so in verbose mode later
            // rules' options are skipped once isActive is true.
            if (!isActive) {
                //consider the possibility of the discovery condition being satisfied by one of the options
                BackendIdentityOption[] options = backendRule.getIdentityOptions();
                for (BackendIdentityOption option : options) {
                    if (option.isEnabled() && option.getName().equals(messages[0])) {
                        isActive = true;
                        if (!verbose) return isActive;
                    }
                }
            }

            if (isActive && !verbose) break;
        }
        return isActive;
    }

    public BaseWebServiceExitCall(MethodExecutionEnvironment ee, CallContext pepDef) {
        super(ee);
        this.exitDefinition = pepDef;
    }

    public CallContext getExitDefinition() {
        return this.exitDefinition;
    }


    /**
     * Set only on the unresolved path of getExitPoint, and read by buildPropertyMap and
     * combineNames.
     */
    private BackendRule matchedBackend = null;
    String exitName = null;

    /**
     * Uses the endpoint as the name when it is non-empty, and otherwise service name plus
     * getDefaultName with no separator. For example, service "Orders" and default "X" give
     * "OrdersX"; a null service name yields "nullX" by Java concatenation. Returns null when the
     * chain has no exit points.
     */
    @Override
    public ExitCallKey getExitPoint() {


        // The call node is used without a null check, so a current node must exist.
        CallNode cn = TransactionMonitorService8.getInstance().getCurrentCallNode();
        exitName = exitDefinition.getEndpoint();
        if (!StringUtils.isEmpty(exitName)) {
            // NOP
         } else {
            // Fall back to the service name followed by the vendor name
            exitName = exitDefinition.getServiceName() + getDefaultName();
        }
        cn.setIdentifier(exitName);
        // The null test must come first, or isEmpty would throw on a missing list.
        if (discoveryState.getExitPoints() == null || discoveryState.getExitPoints().isEmpty()) {
            logger.warn(messages[5] + cn.getExitPointType().name());
            return null;
        }

        if (discoveryState.isResolved()) {
            // A resolved chain assigns the call to its first exit point. In verbose mode execution
            // continues, and matching then overwrites both owner and name.
            cn.setOwner(discoveryState.getExitPoints().get(0));
            if (!verbose) {
                return createExitCallKey(exitName);
            }
        }
        // collect properties for matching
        String[] matchProperties = new String[BackendRule.getWebServiceRule().getIdentityHandlers().length];
        matchedBackend = this.selectMatchingDefinition(discoveryState.getExitPoints(), matchProperties, cn, environment.getInvokedObject());

        // resolve the properties of the matched backend and return the ID string
        exitName = this.buildDisplayName(matchedBackend, matchProperties, cn, environment.getInvokedObject());
        cn.setOwner(matchedBackend);
        return createExitCallKey(exitName);
    }


    /**
     * Returns a fresh array of nulls, sized like the one getExitPoint passes to matching.
     */
    @Override
    public String[] getPropertyKeys() {
        // data to collect for matching
        return new String[BackendRule.getWebServiceRule().getIdentityHandlers().length];
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.WEB_SERVICE;
    }

    /**
     * Key names that combineNames passes to buildNameFromMap together with optionValues.
     */
    private static final String[] constantKeys = new String[]{
            decodeString(decodeChars("")),
            WebServiceExitCallConstants.SERVICE_NAME.name(),
            WebServiceExitCallConstants.OPERATION_NAME.name(),
            WebServiceExitCallConstants.SOAP_ACTION.name(),
            WebServiceExitCallConstants.VENDOR_NAME.name(),
            WebServiceExitCallConstants.TRANSPORT_URL.name()
    };

    /**
     * Same length as constantKeys. It is static, so all instances share it, and nothing here
     * writes to it.
     */
    private static final String[] optionValues = new String[constantKeys.length];

    /**
     * The first equal name wins. Service name, endpoint and default name fall back to messages[10]
     * when empty, while operation and property value are returned as they are, null included. Any
     * other name is logged at debug and then raises IllegalStateException.
     */
    @Override
    public String resolvePropertyValue(TransactionInfo2 info, CallNode cn, Object webService) {

        if (info.getName().equals(messages[12])) {
            String svcname = exitDefinition.getServiceName();
            return !StringUtils.isEmpty(svcname) ? svcname : messages[10];
        } else if (info.getName().equals(messages[16])) {
            String exitpoint = exitDefinition.getEndpoint();
            return !StringUtils.isEmpty(exitpoint) ? exitpoint : messages[10];
        } else if(info.getName().equals(messages[9]))
            return !StringUtils.isEmpty(getDefaultName())?getDefaultName():messages[10];
        else if(info.getName().equals(messages[0]))  {
            return exitDefinition.getOperation();
        }
        else if (info.getName().equals(messages[13]))  {
            return exitDefinition.getPropertyValue();
        }
        else {
            logger.debug(messages[11] + info.getName());
        }
        throw new IllegalStateException(messages[15] + info.getName() + messages[14]);
    }


    /**
     * Resolved chain: properties come straight from the call context. Matched backend:
     * collectPropertyMap is called with a fresh empty slot array. Neither case applies before a
     * successful getExitPoint, and then it throws.
     */
    @Override
    protected Map<String, String> buildPropertyMap(CallNode cn) throws Exception {
        // ok now we need to get the properties so we can resolve the final name or ID of the exit point
        Map<String, String> props = new HashMap<String, String>();
        if (discoveryState.isResolved()) {
            return collectServiceProperties();
        } else if (matchedBackend != null) {
            if (logger.isDebugEnabled()) {
                logger.debug(messages[6] + matchedBackend.getName() + messages[7]);
            }
            String[] matchProperties = new String[BackendRule.getWebServiceRule().getIdentityHandlers().length];
            return collectPropertyMap(matchProperties, matchedBackend, cn, environment.getInvokedObject());

        } else {
            throw new IllegalStateException(messages[8]);
        }
    }


    protected Map<String, String> collectServiceProperties() throws Exception {
        boolean verbose = BaseWebServiceExitCall.verbose;
        Map<String, String> constants = new HashMap<String, String>();
        String svcname = exitDefinition.getServiceName();
        if (!StringUtils.isEmpty(svcname)) {
            constants.put(EnumUtil.nameOf(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME), StringUtils.truncate(svcname, 50));
            if (!verbose) return constants;
        }
        String exitpoint = exitDefinition.getEndpoint();
        if (!StringUtils.isEmpty(exitpoint)) {
            constants.put(EnumUtil.nameOf(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL), StringUtils.truncate(exitpoint, 100));
            if (!verbose) return constants;
        }
        constants.put(EnumUtil.nameOf(WebServiceExitCallConstants.VENDOR_NAME, WebServiceExitCallConstants.VENDOR_NAME), StringUtils.truncate(getDefaultName(), 50));
        return constants;
    }


    /**
     * Returns null when the chain is unresolved and no backend was matched. A matched backend with
     * no properties uses the backend's own name.
     */
    @Override
    protected String combineNames(Map<String, String> matchProperties, Map<String, String> constants) {

        String backendName = null;

        if (discoveryState.isResolved()) {
            return resolveFromProperties(matchProperties, constants);
        } else if (matchedBackend != null) {
            if (matchProperties == null || matchProperties.isEmpty()) {
                backendName = matchedBackend.getName();
            } else {
                backendName = buildNameFromMap(constantKeys, optionValues, matchProperties, matchedBackend);
            }
        }
        return backendName;
    }


    /**
     * Tries service name first, then transport URL, then getDefaultName; only the matchProperties
     * map is read.
     */
    private String resolveFromProperties(Map<String, String> matchProperties, Map<String, String> constants) {
        String backendName = null;
        backendName = matchProperties.get(EnumUtil.nameOf(WebServiceExitCallConstants.SERVICE_NAME, WebServiceExitCallConstants.SERVICE_NAME));
        if (StringUtils.isEmpty(backendName)) {
            backendName = matchProperties.get(EnumUtil.nameOf(WebServiceExitCallConstants.TRANSPORT_URL, WebServiceExitCallConstants.TRANSPORT_URL));
            if (StringUtils.isEmpty(backendName)) {
                backendName = getDefaultName();
            }
        }
        return backendName;
    }

    /**
     * Used in the fallback exit name, in the vendor property and as the last fallback in
     * resolveFromProperties.
     */
    protected abstract String getDefaultName();

    /*
        String decoding
     */

    private static char[] decodeChars(String data) {

        char[] chars = data.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\u001f';
        }

        return chars;
    }

    /**
     * XORs each character in place with a key chosen by index modulo 5, so the caller's array is
     * changed, and returns the interned result.
     */
    private static String decodeString(char[] chars) {

        int length = chars.length;
        for (int i = 0; i < length; i++) {

            int key = 0;

            switch (i % 5) {
                case 0:
                    key = '=';
                    break;
                case 1:
                    key = '\u0011';
                    break;
                case 2:
                    key = '|';
                    break;
                case 3:
                    key = 'Y';
                    break;
                case 4:
                    key = '\u001f';
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    /**
     * Texts indexed by position, used in log messages, property-name comparisons and fallback
     * values; built once at class initialization.
     */
    private static final String[] messages = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

}
