/*
 * Turns a call key and script file name into a pooled ResolvedCall. The configured call type is
 * tried first. If there is none, the code can try ColdFusion or JRuby parsing, then a lookup on
 * the key's prefix, and finally a default POJO or POCO call. Each resolved call comes from
 * ResolvedCallPool. The static tables are built once, at class load, through xorToString and
 * xorKey.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ResolvedCallPool;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.CallTypeInfo;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import org.apache.log4j.Logger;

public class CallStackRecorder {

    /**
     * Separates a ColdFusion function name from its method name inside a key; resolveColdFusion
     * splits on its first occurrence.
     */
    private static final String marker = xorToString(toXorChars(""));
    private static final int DEFAULT_LIMIT = 5;
    private static final String EMPTY = "";

    private static final String strippedToken = xorToString(toXorChars(""));
    private static final String delimiter = xorToString(toXorChars(""));

    /**
     * Message fragments, prefixes and file names used by resolve, resolveJRuby and
     * resolveColdFusion, indexed by position.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decryptedStrings = new String[11];
        decryptedStrings[0] = xorToString(toXorChars(""));
        decryptedStrings[1] = xorToString(toXorChars(""));
        decryptedStrings[2] = xorToString(toXorChars(""));
        decryptedStrings[3] = xorToString(toXorChars(""));
        decryptedStrings[4] = xorToString(toXorChars(""));
        decryptedStrings[5] = xorToString(toXorChars(""));
        decryptedStrings[6] = xorToString(toXorChars(""));
        decryptedStrings[7] = xorToString(toXorChars(""));
        decryptedStrings[8] = xorToString(toXorChars(""));
        decryptedStrings[9] = xorToString(toXorChars(""));
        decryptedStrings[10] = xorToString(toXorChars(""));
        strings = decryptedStrings;
    }

    private static final Logger logger = Logger.getLogger(xorToString(toXorChars("")));

    private static final AgentLogger agentLogger = new LoggerAdapter(logger);


    /**
     * Returns the first match, in order: configured type for the whole key, ColdFusion, JRuby,
     * configured type for the key's prefix, then a default call. It returns null only if one of
     * the pool calls does.
     */
    public ResolvedCall resolve(String key, String scriptFileName, String namespace, boolean coldfusionCheck, boolean jRubyCheck) {
        int suppressionFlag = AbstractCallStackManager.suppressionFlag;
        // A configured type for the exact key wins, and the graph name from the config replaces
        // the key.
        CallTypeInfo callTypeInfo = SnapshotConfig2.getCallTypeInfo(key);

        if (callTypeInfo != null && callTypeInfo.getCallType() != null) {
            ResolvedCall resolvedCall = ResolvedCallPool.acquireThreeStringCall(callTypeInfo.getGraphName(),
                    EMPTY, scriptFileName, callTypeInfo.getCallType());

            return resolvedCall;
        } else {
            ResolvedCall resolvedCall;

            // Runs once; a break skips the remaining language checks and jumps to the default
            // handling.
            do {
                if (coldfusionCheck) {
                    resolvedCall = resolveColdFusion(key, scriptFileName);
                    if (resolvedCall != null) {
                        return resolvedCall;
                    }

                    // When the flag is zero, a failed ColdFusion attempt also skips the JRuby and
                    // prefix lookups.
                    if (suppressionFlag == 0) {
                        break;
                    }
                }

                if (jRubyCheck) {
                    resolvedCall = resolveJRuby(key, namespace);
                    if (resolvedCall != null) {
                        return resolvedCall;
                    }

                    if (suppressionFlag == 0) {
                        break;
                    }
                }

                // Retries the config lookup on the part of the key before the first match.
                // callTypeInfo may then be non-null with no call type, and that still affects the
                // choice below.
                if (key.contains(EMPTY)) {
                    callTypeInfo = SnapshotConfig2.
                            getCallTypeInfo(key.substring(0, key.indexOf(EMPTY)));
                    if (callTypeInfo != null && callTypeInfo.getCallType() != null) {
                        resolvedCall = ResolvedCallPool.acquireFourStringCall(strings[2],
                                callTypeInfo.getGraphName(), EMPTY, scriptFileName,
                                callTypeInfo.getCallType());

                        return resolvedCall;
                    }
                }
            } while (false);

            // The key is kept as the first string when a prefix config was found, or when the
            // script file name lacks the strings[3] fragment. Otherwise a two-string call with the
            // strings[1] label and the key is used.
            if (callTypeInfo != null || !scriptFileName.contains(strings[3])) {
                resolvedCall = ResolvedCallPool.acquireThreeStringCall(key, EMPTY, scriptFileName,
                        resolveDefaultCallType());

                return resolvedCall;
            } else {
                resolvedCall = ResolvedCallPool.acquireTwoStringCall(strings[1], key,
                        resolveDefaultCallType());

                return resolvedCall;
            }
        }
    }

    /**
     * The default type depends on the agent: POCO when AgentManager reports a .NET app agent,
     * otherwise POJO.
     */
    private CallType resolveDefaultCallType() {
        return AgentManager.getInstance().isDotNetAppAgent() ? CallType.POCO : CallType.POJO;
    }

    /**
     * Returns null unless the key starts with the strings[0] prefix and a namespace is given, so
     * the caller falls through to later steps.
     */
    private ResolvedCall resolveJRuby(String key, String namespace) {
        ResolvedCall resolvedCall;

        do {
            if (!key.startsWith(strings[0]) || namespace == null) {
                return null;
            }

            // A null name from the key extraction means the key cannot be parsed, and the method
            // returns null.
            String functionName = StringUtils.extractKeyName(key, agentLogger);

            if (functionName == null) {
                return null;
            }

            resolvedCall = ResolvedCallPool.acquireThreeStringCall(namespace, EMPTY, functionName,
                    CallType.JRUBY);
        } while (false);

        return resolvedCall;
    }

    /**
     * Only keys with the strings[4] prefix are ColdFusion keys; any other key returns null. The
     * file name chooses between a function call and a script call.
     */
    private ResolvedCall resolveColdFusion(String key, String file) {
        if (key.startsWith(strings[4])) {
            if (key.contains(marker)) {
                // A function call needs both the marker in the key and one of two known file
                // names; otherwise it falls through to the script case.
                if (file.equals(strings[6]) || file.equals(strings[8])) {
                    int index = key.indexOf(marker);
                    // Skips the two-character prefix. For example, with the marker at index 10,
                    // the function text is key characters 2 to 9, and only the part before the
                    // first delimiter is kept.
                    String functionName = key.substring(2, index);
                    functionName = functionName.replace(strippedToken, EMPTY);
                    String[] pieces = StringUtil.split(functionName, delimiter);
                    String name = pieces[0];

                    // The method name starts five characters past the marker's start, so index 10
                    // gives the method from index 15.
                    String methodName = key.substring(index + 5);

                    if (logger.isTraceEnabled()) {
                        logger.trace(strings[7] + key
                                + strings[10] + file
                                + strings[5] + name + strings[9]
                                + methodName
                        );
                    }

                    ResolvedCall resolvedCall = ResolvedCallPool.acquireThreeStringCall
                            (name, EMPTY, methodName, CallType.COLD_FUSION_FUNCTION);

                    return resolvedCall;
                }
            }

            // Script case: the whole key after the prefix, with strippedToken removed, and cut at
            // the first delimiter.
            String functionName = key.substring(2);
            functionName = functionName.replace(strippedToken, EMPTY);
            String[] pieces = StringUtil.split(functionName, delimiter);
            String name = pieces[0];

            if (logger.isTraceEnabled()) {
                logger.trace(strings[7] + key
                        + strings[10] + file
                        + strings[5] + name
                );
            }

            ResolvedCall resolvedCall = ResolvedCallPool.acquireOneStringCall(name, CallType.COLD_FUSION_SCRIPT);

            return resolvedCall;
        } else {
            return null;
        }
    }

    /**
     * Only a one-character input gets an extra XOR with 66 before the general decode; longer
     * inputs pass through unchanged.
     */
    private static char[] toXorChars(String data) {
        char[] dataChars = data.toCharArray();

        if (dataChars.length == 1) {
            dataChars[0] = (char) (dataChars[0] ^ 66);
        }
        return dataChars;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String xorToString(char[] data) {
        char[] chars = data;
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ xorKey(i % 5));
        }

        return new String(chars).intern();
    }

    /**
     * Positions 4 and above share the last key, and callers pass i % 5, so the cycle is five long.
     */
    private static int xorKey(int position) {
        switch (position) {
            case 0:
                return 34;
            case 1:
                return 107;
            case 2:
                return 54;
            case 3:
                return 57;
            default:
                return 66;
        }
    }
}
