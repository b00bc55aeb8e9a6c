/*
 * A single shared instance turns an intercepted HTTP call, carried as an HttpExitCallInfo, into
 * backend properties and a display name. collectProperties tries stages in order: resolver
 * identity with host and port, first or last path segments from TransactionMonitorService8, host
 * and port when config is resolved, and finally the owner's identity-handler map. When
 * AbstractHttpExitPoint.detailedRequestNames is false, the first stage that adds entries returns
 * its map at once. computeDisplayName then either resolves a URI-style name or builds one from
 * exitCallKeys, defaultValues and the collected properties. resolveName and resolvePropertyValue
 * read the same call node for name and single-property lookups.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionLoader;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPExitCallConstants;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class HttpExitPointHandler extends AbstractExitCallInterceptor3
{
    private static final Logger logger;

    /**
     * Read by index: entries 6, 8, 9 and 4 are matched against property names, 5 is the value used
     * when a getter gives nothing, 0 is the identity key, and 1, 2, 3 and 7 form log and exception
     * text.
     */
    private static final String[] messages = {decodeString(toCharArray2("")),
            decodeString(toCharArray2("")),
            decodeString(toCharArray2("")),
            decodeString(toCharArray2("")),
            decodeString(toCharArray2("")), decodeString(toCharArray2("")),
            decodeString(toCharArray2("")), decodeString(toCharArray2("")), decodeString(toCharArray2("")),
            decodeString(toCharArray2(""))};
    private static final String[] exitCallKeys;
    private static final String[] defaultValues;

    private static final HttpExitPointHandler instance;

    static {
        logger = Logger.getLogger(decodeString(toCharArray2("")));
        // Parallel to defaultValues: both hold five entries, and buildNameFromMap in
        // computeDisplayName reads them pairwise by index.
        exitCallKeys = new String[]{decodeString(toCharArray2("")),
                EnumUtil.nameOf(HTTPExitCallConstants.HOST, HTTPExitCallConstants.HOST),
                EnumUtil.nameOf(HTTPExitCallConstants.PORT, HTTPExitCallConstants.PORT),
                EnumUtil.nameOf(HTTPExitCallConstants.URI, HTTPExitCallConstants.URI),
                EnumUtil.nameOf(HTTPExitCallConstants.QUERY_STRING, HTTPExitCallConstants.QUERY_STRING)};
        defaultValues = new String[]{null, decodeString(toCharArray2("")), "", "", ""};
        // Built after the logger and both tables, so the static fields are already set whenever
        // getInstance hands it out.
        instance = new HttpExitPointHandler();
    }

    private HttpExitPointHandler() {
    }


    public static HttpExitPointHandler getInstance() {
        return instance;
    }

    @Override
    public String[] getPropertyKeys() {
        // Returns a fresh array of nulls sized to the HTTP rule's identity-handler count, the same
        // shape collectProperties passes to collectPropertyMap.
        return new String[BackendRule.getHttpRule().getIdentityHandlers().length];
    }

    @Override
    public boolean isRecording() {
        return config.isEnabled();
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.HTTP;
    }


    @Override
    public String resolvePropertyValue(TransactionInfo2 property, CallNode callInfo, Object identity) {
        // The cast requires an HttpExitCallInfo; any other CallNode throws ClassCastException.
        // Each recognised name maps to one getter, and a value that StringUtils.isEmpty accepts is
        // replaced by messages[5].
        HttpExitCallInfo httpCall = (HttpExitCallInfo) callInfo;
        if (property.getName().equals(messages[6])) {
            String value = httpCall.getPath();
            if(!StringUtils.isEmpty(value)){
                return value;
            } else {
                return messages[5];
            }
        } else if (property.getName().equals(messages[8])) {
            String value = httpCall.getHost();
            if(!StringUtils.isEmpty(value)){
                return value;
            } else {
                return messages[5];
            }
        } else if (property.getName().equals(messages[9])) {
            String value = httpCall.getPort();
            if(!StringUtils.isEmpty(value)){
                return value;
            } else {
                return messages[5];
            }
        } else if (property.getName().equals(messages[4])) {
            String value = httpCall.getQuery();
            if(!StringUtils.isEmpty(value)){
                return value;
            } else {
                return messages[5];
            }
        }
         else {
            // Any other property name is logged at debug level and then rejected with
            // IllegalStateException, so callers may ask only for the four names above.
            logger.debug(messages[3] + property.getName());
            throw new IllegalStateException(messages[7] + property.getName() + messages[2]);
        }
    }

    @Override
    public String resolveName(final CallNode callInfo, final Object identity) {
        final HttpExitCallInfo httpCall = (HttpExitCallInfo) callInfo;
        String name;
        // The resolver is looked up again from the definition here. Its name wins. Otherwise a
        // positive first-segment count is used before the last-segment count, and the full URL is
        // used only when both counts are zero or below. For example, a first count of 2 passes the
        // path and 2 to firstPathSegments.
        ExitCallResolver callResolver = TransactionDefinitionLoader.findHttpDefinition(httpCall.getDefinition());
        if(callResolver!=null){
            name = callResolver.getName();
        } else {
            if(TransactionMonitorService8.getInstance().getFirstSegmentCount()>0){
                name = StringUtils.firstPathSegments(httpCall.getDefinition().getPath(),TransactionMonitorService8.getInstance().getFirstSegmentCount());
            } else if(TransactionMonitorService8.getInstance().getLastSegmentCount()>0){
                name = StringUtils.lastPathSegments(httpCall.getDefinition().getPath(),TransactionMonitorService8.getInstance().getLastSegmentCount());
            } else {
                name = httpCall.getDefinition().getUrl();
            }
        }
        return name;
    }


    @Override
    protected Map<String, String> collectProperties(final Object owner, final String className, final String methodName, final Object[] params, final Throwable throwable, final Object returnVal, final CallNode identity) throws Exception {
        // Read once into a local, so every stage below sees the same value even if the shared flag
        // changes during the call.
        boolean detailedRequestNames = AbstractHttpExitPoint.detailedRequestNames;
        Map<String, String> toReturn = new HashMap<String, String>();
        final HttpExitCallInfo httpCall = (HttpExitCallInfo) identity;

        // a resolver exists for this definition
        if (httpCall.getHandler() != null) {
            // With an identity and detailed names off, the map holds only the identity entry.
            if (httpCall.getHandler().hasIdentity()) {
                toReturn.put(messages[0], httpCall.getHandler().getIdentity());
                if (!detailedRequestNames) {
                    return toReturn;
                }
            }
            toReturn.put(EnumUtil.nameOf(HTTPExitCallConstants.HOST, HTTPExitCallConstants.HOST), StringUtils.truncate(httpCall.getDefinition().getHost(), 50));
            toReturn.put(EnumUtil.nameOf(HTTPExitCallConstants.PORT, HTTPExitCallConstants.PORT), httpCall.getDefinition().getPort());
            toReturn.put(messages[0], httpCall.getHandler().getIdentity());
            if (!detailedRequestNames) {
                return toReturn;
            }
        }
        // Both segment counts come from the service singleton; if both are positive and detailed
        // names are on, the last-segment URI overwrites the first-segment one under the same key.
        if (TransactionMonitorService8.getInstance().getFirstSegmentCount() > 0) {
            toReturn.put(EnumUtil.nameOf(HTTPExitCallConstants.URI, HTTPExitCallConstants.URI), StringUtils.firstPathSegments(httpCall.getDefinition().getPath(), TransactionMonitorService8.getInstance().getFirstSegmentCount()));
            if (!detailedRequestNames) {
                return toReturn;
            }
        }
        if (TransactionMonitorService8.getInstance().getLastSegmentCount() > 0) {
            toReturn.put(EnumUtil.nameOf(HTTPExitCallConstants.URI, HTTPExitCallConstants.URI), StringUtils.lastPathSegments(httpCall.getDefinition().getPath(), TransactionMonitorService8.getInstance().getLastSegmentCount()));
            if (!detailedRequestNames) {
                return toReturn;
            }
        }
        // Reached only when no earlier stage returned; these host and port values replace any
        // written by the resolver stage.
        if (config.isResolved()) {
            toReturn.put(EnumUtil.nameOf(HTTPExitCallConstants.HOST, HTTPExitCallConstants.HOST), StringUtils.truncate(httpCall.getDefinition().getHost(), 50));
            toReturn.put(EnumUtil.nameOf(HTTPExitCallConstants.PORT, HTTPExitCallConstants.PORT), httpCall.getDefinition().getPort());
            if (!detailedRequestNames) {
                return toReturn;
            }
        }
        // collectPropertyMap is given the owner, so a node without one is rejected here before
        // that call.
        if (httpCall.getOwner() == null) {
            throw new IllegalStateException(messages[1]);
        }
        // This returns the map from collectPropertyMap, not toReturn, so entries from the stages
        // above are absent from the result on this path.
        Map<String, String> propertyVals = collectPropertyMap(new String[BackendRule.getHttpRule().getIdentityHandlers().length], httpCall.getOwner(), identity, owner );
        return propertyVals;
    }

    @Override
    protected String computeDisplayName(final Object owner, final String className, final String methodName,
                                        final Object[] params, final Throwable throwable, final Object returnVal, final CallNode identity,
                                        final Map<String, String> collectedProperties, final Map<String, String> collectedElements) {
        String displayName = null;
        // When config is resolved, the name comes from resolveUri. Otherwise an owner is needed:
        // without one the result is null; with a null or empty map it is the owner's name;
        // otherwise buildNameFromMap combines keys, defaults and properties.
        if (config.isResolved()) {
            return resolveUri(collectedProperties, identity);
        }
        if (identity.getOwner() != null) {
            if (collectedProperties != null && !collectedProperties.isEmpty()) {
                displayName = buildNameFromMap(exitCallKeys, defaultValues, collectedProperties, identity.getOwner());
            } else {
                displayName = identity.getOwner().getName();
            }
        }
        return displayName;
    }

    private String resolveUri(Map<String, String> collectedProperties, CallNode callNode) {
        HttpExitCallInfo info = (HttpExitCallInfo) callNode;
        // The order is resolver name, then the URI entry in collectedProperties, then the
        // definition's full URL. collectedProperties must be non-null here, because get is called
        // on it without a check.
        if (info.getHandler() != null) {
            return info.getHandler().getName();
        } else {
            if (collectedProperties.get(EnumUtil.nameOf(HTTPExitCallConstants.URI, HTTPExitCallConstants.URI)) != null) {
                return collectedProperties.get(EnumUtil.nameOf(HTTPExitCallConstants.URI, HTTPExitCallConstants.URI));
            } else {
                return info.getDefinition().getUrl();
            }
        }
    }


        /**
         * Returns the argument's chars for decodeString, and String.toCharArray always gives a
         * fresh array, so the later in-place XOR changes no shared data.
         */
        private static char[] toCharArray2(final String encoded) {
            final char[] chars = encoded.toCharArray();
            if(chars.length == 1)
                chars[0] ^=0X16;
            return chars;
        }

        // XOR-decodes an obfuscated string
        private static String decodeString(final char[] chars) {
            // XORs each char with a key picked by index mod 5, for example index 6 uses the case 1
            // key, then interns the String.
            final char[] buffer = chars;
            for(int i=0, len=buffer.length; i<len; i++) {
                int key;
                switch (i%5) {
                    case 0 -> key = 0X44;
                    case 1 -> key = 0X4E;
                    case 2 -> key = 0X5E;
                    case 3 -> key = 0X2A;
                    default -> key = 0X16;
                }
                buffer[i] = (char) (buffer[i] ^ key);
            }
            return new String(buffer).intern();
        }

}
