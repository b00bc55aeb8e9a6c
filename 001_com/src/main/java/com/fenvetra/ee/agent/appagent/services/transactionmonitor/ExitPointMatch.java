/*
 * Value object for one exit point: a name plus an optional display name, exit-point type and
 * argument list. equals compares all four fields, and hashCode returns a hash that is fixed once
 * the constructor finishes. The static serializeAll and appendAll turn a list of matches into
 * MetricAttributes entries keyed by the first four labels; toString uses the other four as
 * separators. RuntimeOptions.enableInstanceShortCircuit is read on every call. When it is set,
 * argument loops and exit-point loops stop after their first element.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.ObjectEquality;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Identifies an exit point by name, arguments, display name and type.
 */
public class ExitPointMatch {
    private final String name;
    private String displayName;
    private TransactionExitPointType type;
    private List<String> arguments;

    //cached hash code, computed once in the constructor
    private final int cachedHash;
    
    public ExitPointMatch(String theName, String theDisplayName, TransactionExitPointType theType) {
        name = theName;
        displayName = theDisplayName;
        type = theType;
        // This must stay the last statement of each constructor, because computeHash reads every
        // field set before it.
        cachedHash = computeHash();
    }

    public ExitPointMatch(String name, List<String> arguments, String displayName, TransactionExitPointType type)
    {
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.arguments = arguments;
        cachedHash = computeHash();
    }

    /**
     * Leaves displayName and type null, so the result is argument-only: a name with argument x
     * gives isArgumentsOnly true and arguments [x].
     */
    public ExitPointMatch(String name, String argument) {
        this.name = name;
        addArgument(argument);
        cachedHash = computeHash();
    }
    
    /**
     * @return true if this instance is used to keep only arguments.
     */
    public boolean isArgumentsOnly() {
        return arguments != null && displayName == null && type == null;
    }
    
    public List<String> getArguments() {
        return arguments;
    }

    public void setArguments(List<String> arguments) {
        this.arguments = arguments;
    }

    public void addArgument(String argument) {
        if (arguments == null) {
            // A capacity of 1 fits the single-argument constructor, and the list grows as more
            // arguments are added.
            arguments = new ArrayList<String>(1);
        }
        arguments.add(argument);
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public TransactionExitPointType getType() {
        return type;
    }

    public boolean equals(Object obj) {
        // A null obj fails the instanceof test, so equals returns false for it.
        if(!(obj instanceof ExitPointMatch)){
            return false;
        }

        ExitPointMatch exitPoint = (ExitPointMatch)obj;
        
        // type is compared with == because each enum constant is a single instance.
        boolean result = ObjectEquality.areStringEqual(name, exitPoint.getName())
                         && ObjectEquality.areStringEqual(displayName, exitPoint.displayName)
                         && type == exitPoint.type
                         && ObjectEquality.areCollectionEqual(arguments, exitPoint.arguments);
        return result;
    }

    public int hashCode() {
        return cachedHash;
    }

    private int computeHash() {
        // Each non-null field is folded in as hash = 37 * hash + fieldHash, in the order name,
        // type, displayName; a null field is skipped rather than mixed in as zero.
        int hash = 17;
        if (name != null) {
            hash = 37 * hash + name.hashCode();
        }
        if (type != null) {
            hash = 37 * hash + EnumUtil.hashOf(type);
        }
        if (displayName != null) {
            hash = 37 * hash + displayName.hashCode();
        }
        if (arguments != null) {
            hash = 37 * computeArgumentsHash();
        }

        return hash;
    }

    private int computeArgumentsHash() {
        // With the short-circuit flag set, only the first argument contributes, so [a, b] and [a,
        // c] hash alike while equals still compares whole lists. Every element must be non-null,
        // because hashCode is called on it.
        boolean shortDistrib = RuntimeOptions.enableInstanceShortCircuit;
        int hash = 17;

        for (Iterator i = arguments.iterator(); i.hasNext();) {
            String currentArg = (String) i.next();
            hash = 37 * hash + currentArg.hashCode();
            if (shortDistrib) {
                break;
            }
        }
        return hash;
    }

    /**
     * Eight constants. Indices 0 to 3 are the attribute keys for display name, name, argument and
     * type. Index 4 is what toString places before the type, 5 before the name, 6 before the
     * display name and 7 before the arguments.
     */
    private static final String[] labels = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };

    /**
     * Builds a new MetricAttributes and serializes it. For each exit point the keys are added in
     * the order name, each argument, type, display name, and absent optional fields are left out.
     * An empty list serializes nothing added, and a null list throws at isEmpty.
     */
    public static String serializeAll(List<ExitPointMatch> exitPoints) {
        boolean shortDistrib = RuntimeOptions.enableInstanceShortCircuit;
        MetricAttributes dataItems = new MetricAttributes((String) null);
        if (!exitPoints.isEmpty()) {
            for (Iterator i = exitPoints.iterator(); i.hasNext();) {
                ExitPointMatch exitPoint = (ExitPointMatch) i.next();
                dataItems.add(labels[1], exitPoint.getName());
                //arguments may be null
                if (exitPoint.getArguments() != null) {
                	List<String> args = exitPoint.getArguments();
                    for (Iterator j = args.iterator(); j.hasNext();) {
                        String arg = (String) j.next();
                        dataItems.add(labels[2], arg);
                        if (shortDistrib) {
                            break;
                        }
                    }
                }
                if (exitPoint.getType() != null) {
                    dataItems.add(labels[3], EnumUtil.nameOfOther(exitPoint.getType(), exitPoint.getType()));
                }
                if (exitPoint.getDisplayName() != null) {
                    dataItems.add(labels[0], exitPoint.getDisplayName());
                }
                if (shortDistrib) {
                    break;
                }
            }
        }
        return dataItems.serialize();
    }

    /**
     * Uses the same key layout as serializeAll, but appends to the caller's MetricAttributes and
     * also honours EntryExitTransactionHelper.distributeLastArgument.
     */
    public static void appendAll(MetricAttributes dataItems, List<ExitPointMatch> exitPoints) {
        boolean shortDistrib = RuntimeOptions.enableInstanceShortCircuit;
        boolean distribLastArgument = EntryExitTransactionHelper.distributeLastArgument;
        if (!exitPoints.isEmpty()) {
            for (Iterator i = exitPoints.iterator(); i.hasNext();) {
                ExitPointMatch exitPoint = (ExitPointMatch) i.next();
                dataItems.add(labels[1], exitPoint.getName());
                //arguments may be null
                List args = exitPoint.getArguments();
                if (args != null) {
                    boolean lastArgumentOnly = false;
                    // Traced for arguments [a, b, c]: with only the last-argument flag set, only c
                    // is sent. With both flags set, c is sent and then the short-circuited loop
                    // adds a. With neither flag set, a, b and c follow in order. An empty list
                    // adds nothing.
                    if (distribLastArgument && args.size() > 0) {
                        //send only the last argument
                        dataItems.add(labels[2], (String) args.get(args.size() - 1));
                        lastArgumentOnly = !shortDistrib;
                    }
                    if (!lastArgumentOnly) {
                        for (Iterator j = args.iterator(); j.hasNext();) {
                            String arg = (String) j.next();
                            dataItems.add(labels[2], arg);
                            if (shortDistrib) {
                                break;
                            }
                        }
                    }
                }
                if (exitPoint.getType() != null) {
                    dataItems.add(labels[3], EnumUtil.nameOfOther(exitPoint.getType(), exitPoint.getType()));
                }
                if (exitPoint.getDisplayName() != null) {
                    dataItems.add(labels[0], exitPoint.getDisplayName());
                }
                if (shortDistrib) {
                    break;
                }
            }
        }
    }

    /**
     * Rough size in characters: a fixed 30 plus the lengths of the name, type name, display name
     * and arguments. Name 5, display name 4, no type and arguments of 2 and 3 give 44, or 41 with
     * the short-circuit flag, which counts only the first argument. name must be non-null.
     */
    public int estimateLength() {
        boolean shortDistrib = RuntimeOptions.enableInstanceShortCircuit;
        int approximateLength =
                30
                + name.length() + (type != null ? EnumUtil.nameOfOther(type, type).length() : 0) + (displayName != null ? displayName.length() : 0);
        if (arguments != null) {
            for (int i = 0; i < arguments.size(); i++) {
                String argument = arguments.get(i);
                approximateLength += argument.length();
                if (shortDistrib) {
                    break;
                }
            }
        }
        return approximateLength;
    }

    public String toString() {
        StringBuilder paramsAsString = new StringBuilder();
        // StringBuilder appends a null type or displayName as the text null; the argument list is
        // joined only when it is present.
        paramsAsString.append(labels[5])
                .append(name)
                .append(labels[7]);
                if (arguments != null) {
                    paramsAsString.append(StringUtils.joinList(arguments));
                }
                paramsAsString.append(labels[4])
                .append(type)
                .append(labels[6])
                .append(displayName)
                .append("");
        return paramsAsString.toString();
    }

    // reverses the XOR masking of a string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // XORs each character with a key chosen by its index modulo 5 and interns the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
