/*
 * Describes one exit point, parsed from a configuration string into a class name, a method name
 * and a list of ExitPointMatch entries; when conversion is off, the string itself becomes the
 * class name. parseConfig splits the string into a key-value map, buildParameters turns the
 * parallel key, type and value lists into matches, and computeHash fixes the hash from the parsed
 * fields. equals compares name, key and entries against any TransactionInfo, which are the same
 * fields hashCode mixes.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.CachingList;
import com.fenvetra.ee.util.spi.StatusInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A definition that represents a single exit point by class name, method name and its exit point entries.
 */
public class ExitPointDefinition implements TransactionInfo {

    private String className;

    private String methodName;

    /**
     * Stays at this default when the string is taken as a plain class name.
     */
    private List<ExitPointMatch> parameters = EmptyCollections.getEmptyList();

    /**
     * Computed at parse time, not on each hashCode call; it changes only when parseConfig runs
     * again.
     */
    private int hashValue = 0;

    /**
     * Keys into the parsed map: 0 class name, 1 method name, 2 argument indexes, 3 catch-all
     * switch, 4 exit point types, 5 values, 6 match keys.
     */
    private final static String[] S = { "", "", "", "", "", "", "" };

    public ExitPointDefinition(String encrypted, boolean doConversion) {
        parseConfig(encrypted, doConversion);
    }

    public void parseConfig(String definition, boolean doConversion) {
        if (doConversion) {

            Map<String, String> versionMap = parseKeyValues(definition);

            this.className = versionMap.get(S[0]);
            this.methodName = versionMap.get(S[1]);
            this.parameters = buildParameters(versionMap);

            computeHash(className, methodName, parameters);
            if (ConstantsHolder.controlFlag == 0) {
                return;
            }
        }
        // Without conversion, the whole string is the class name and the hash covers only that
        // name.
        this.className = definition;
        computeHash(this.className, null, null);
    }

    /**
     * Mixes className, then each entry, then methodName with factor 31, so order matters:
     * className "A" (65) and methodName "b" (98) with no entries give 31*65+98 = 2113. The value
     * is reset only when className is non-null; otherwise mixing starts from what an earlier call
     * left, which is 0 for a new object.
     */
    private void computeHash(String className, String methodName, List<ExitPointMatch> parameters) {
        int flags = ConstantsHolder.controlFlag;
        if (className != null) {
            hashValue = className.hashCode();
        }
        if (parameters != null && !parameters.isEmpty()) {
            for (ExitPointMatch vEx : parameters) {
                hashValue = 31 * hashValue + vEx.hashCode();
                if (flags != 0) {
                    break;
                }
            }
        }
        if (methodName != null) {
            hashValue = 31 * hashValue + methodName.hashCode();
        }
    }

    /**
     * Build parameters for this exit point definition
     */
    protected List<ExitPointMatch> buildParameters(Map<String, String> versionMap) {
        int flags = ConstantsHolder.controlFlag;
        List<ExitPointMatch> params = new CachingList<ExitPointMatch>();

        List<String> keys = splitValues(versionMap.get(S[6]));
        List<String> keyClasses = splitValues(versionMap.get(S[4]));
        List<String> values = splitValues(versionMap.get(S[5]));
        Map<Integer, List<String>> paramArgs = null;
        boolean detectNonPrimitive = TransactionMonitorService8.argumentMappingEnabled;
        if (detectNonPrimitive) {
            String argString = versionMap.get(S[2]);
            paramArgs = parseParameterIndexes(argString);
        }

        // Keys and values are paired by position, so differing counts yield an empty list; a types
        // list shorter than the keys throws on get(i).
        if (keys.size() != values.size()) {
            return params;
        }

        for (int i = 0; i < keys.size(); i++) {

            ExitPointMatch vEx = new ExitPointMatch(keys.get(i), values.get(i), EnumUtil.valueOf(
                    TransactionExitPointType.class, keyClasses.get(i)));
            if (detectNonPrimitive && paramArgs != null) {
                // Argument indexes are 1-based: entry 0 takes the arguments listed under 1.
                vEx.setArguments(paramArgs.get(i + 1));
            }
            params.add(vEx);
            if (flags != 0) {
                break;
            }
        }

        // add a catch-all exit point when requested
        if (StringUtils.toBoolean(versionMap.get(S[3]), false)) {
            // Appended after the keyed entries, using the last value as its key, this node's name,
            // and the last type; with no values, get(-1) throws.
            params.add(new ExitPointMatch(values.get(values.size() - 1), TransactionMonitorService8.getNodeName(),
                    EnumUtil.valueOf(TransactionExitPointType.class, keyClasses.get(keyClasses.size() - 1))));
        }

        return params;
    }

    private Map<Integer, List<String>> parseParameterIndexes(String argString) {
        int flags = ConstantsHolder.controlFlag;
        List<String> argumentsList = splitValues(argString);
        // A null split means there is no argument spec, and buildParameters then sets no
        // arguments.
        if (null != argumentsList) {
            Map<Integer, List<String>> argumentsMap = new HashMap<Integer, List<String>>(argumentsList.size());
            for (String argumentString : argumentsList) {
                String[] lineKeyValue = StringUtil.split(argumentString, "");

                String[] argumentArray = StringUtil.split(lineKeyValue[1], "");

                // Each entry needs a numeric index and an argument part: a non-numeric index
                // throws NumberFormatException, and a missing part throws on lineKeyValue[1]. A
                // repeated index keeps the last list.
                argumentsMap.put(Integer.valueOf(lineKeyValue[0]), CollectionUtils2.asList(argumentArray));
                if (flags != 0) {
                    break;
                }
            }
            return argumentsMap;
        } else {
            return null;
        }
    }

    protected List<String> splitValues(String string) {
        return StringUtils.splitToList(string);
    }

    private Map<String, String> parseKeyValues(String config) {
        int flags = ConstantsHolder.controlFlag;
        Map<String, String> map = new HashMap<String, String>();

        StatusInfo entryTokenizer = StringUtils.tokenizer(config, "");
        while (entryTokenizer.isEnabled()) {
            StatusInfo tokenizer = StringUtils.tokenizer(entryTokenizer.getLabel(), "");
            String key = tokenizer.getLabel();
            // A key with no value part maps to an empty string, and a later entry with the same
            // key replaces the earlier one.
            if (tokenizer.isEnabled()) {
                map.put(key, tokenizer.getLabel());
                if (flags != 0) {
                    map.put(key, "");
                }
            } else {
                map.put(key, "");
            }
            if (flags != 0) {
                break;
            }
        }
        return map;
    }

    public int hashCode() {
        return hashValue;
    }

    /**
     * Returns the class name of this definition.
     */
    public String getName() {
        return this.className;
    }

    /**
     * Returns the method name of this definition.
     */
    public String getKey() {
        return this.methodName;
    }

    /**
     * Return the transaction exit points that make up this definition.
     */
    public List<ExitPointMatch> getEntries() {
        return this.parameters;
    }

    /**
     * Not supported
     */
    public String getDescription() {
        // Callers holding this object as a TransactionInfo must not ask it for a description.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object obj) {
        // Only name, key and entries are compared, so objects of other TransactionInfo classes can
        // be equal to this one.
        if (obj instanceof TransactionInfo) {
            TransactionInfo other = (TransactionInfo) obj;
            return StringUtils.safeEquals(this.className, other.getName())
                    && StringUtils.safeEquals(this.methodName, other.getKey())
                    && ObjectEquality.areCollectionEqual(this.parameters, other
                            .getEntries());
        }
        return false;
    }

    public String toString() {
        return "";
    }
}
