/*
 * Holds string constants that describe which JDBC methods the agent instruments, and builds
 * matching rule objects from them. Each constant is produced once during static initialisation by
 * xorChars followed by xorDecode. The builder methods only wrap those constants in StringMatch or
 * NamedStrings instances, and return new objects on every call. The rule lists pair one name with
 * either no extra strings or one or more qualifiers, which gives several variants of the same
 * target.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.ArrayList;
import java.util.List;

public abstract class JdbcInstrumentationRules
{
    public static final String classNameA;
    public static final String classNameB;
    public static final String classNameC;
    public static final String classNameD;
    public static final String classNameE;
    /**
     * Set in its declarator, which runs before the static block because it appears earlier in the
     * class; methodNameM is set the same way.
     */
    public static final String statementTypeName = xorDecode(xorChars(""));
    public static final String classNameG;
    public static final String connectionClassName;
    public static final String statementClassName;
    public static final String preparedStatementClassName;
    public static final String classNameK;
    public static final String classNameL;
    public static final String methodNameM = xorDecode(xorChars(""));
    public static final String closeMethodName;
    public static final String executeMethodName;
    public static final String classNameP;
    public static final String tagQualifier;
    public static final String classNameR;
    public static final String classNameS;
    public static final String classNameT;
    public static final String classNameU;
    public static final String classNameV;
    public static final String classNameW;
    public static final String classNameX;
    public static final String classNameY;
    /**
     * getStrings returns this array itself, so every caller shares it and can change its entries.
     */
    public static final String[] strings;

    static {
        // Assignments follow a different order from the declarations. Each constant is computed
        // independently, so only the final values matter.
        classNameE = xorDecode(xorChars(""));
        executeMethodName = xorDecode(xorChars(""));
        statementClassName = xorDecode(xorChars(""));
        classNameC = xorDecode(xorChars(""));
        classNameX = xorDecode(xorChars(""));
        classNameV = xorDecode(xorChars(""));
        classNameL = xorDecode(xorChars(""));
        classNameG = xorDecode(xorChars(""));
        classNameW = xorDecode(xorChars(""));
        preparedStatementClassName = xorDecode(xorChars(""));
        closeMethodName = xorDecode(xorChars(""));
        classNameP = xorDecode(xorChars(""));
        classNameY = xorDecode(xorChars(""));
        tagQualifier = xorDecode(xorChars(""));
        classNameA = xorDecode(xorChars(""));
        classNameS = xorDecode(xorChars(""));
        classNameK = xorDecode(xorChars(""));
        classNameD = xorDecode(xorChars(""));
        classNameT = xorDecode(xorChars(""));
        connectionClassName = xorDecode(xorChars(""));
        classNameU = xorDecode(xorChars(""));
        classNameB = xorDecode(xorChars(""));
        classNameR = xorDecode(xorChars(""));
        // Fourteen entries, reached by index through getStrings.
        strings = new String[] { xorDecode(xorChars("")), xorDecode(xorChars("")),
                xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
                xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
                xorDecode(xorChars("")), xorDecode(xorChars("")), xorDecode(xorChars("")),
                xorDecode(xorChars("")), xorDecode(xorChars("")) };
    }

    public static String[] getStrings()
    {
        return strings;
    }

    /**
     * Matches by exact equality against methodNameM.
     */
    protected static StringMatch getConnectionRules()
    {
        return new StringMatch(StringMatchType.EQUALS, methodNameM);
    }

    /**
     * Two rules for connectionClassName: one with no extra strings and one whose only extra string
     * is tagQualifier.
     */
    protected static List<NamedStrings> buildStatementRules()
    {
        List rules = new ArrayList();
        rules.add(new NamedStrings(connectionClassName, new String[0]));
        rules.add(new NamedStrings(connectionClassName, new String[] { tagQualifier }));
        return rules;
    }

    /**
     * Single rule for statementClassName with no extra strings.
     */
    protected static NamedStrings buildPrepareRule()
    {
        return new NamedStrings(statementClassName, new String[0]);
    }

    /**
     * Single rule for preparedStatementClassName with no extra strings.
     */
    protected static NamedStrings buildQueryRule()
    {
        return new NamedStrings(preparedStatementClassName, new String[0]);
    }

    /**
     * Single rule for closeMethodName with no extra strings.
     */
    protected static NamedStrings buildCloseRule()
    {
        return new NamedStrings(closeMethodName, new String[0]);
    }

    /**
     * Builds four rules for the given name and signature, each starting with tagQualifier. The
     * first has nothing else, and the next three add classNameW, classNameS and classNameT, in
     * that list order.
     */
    protected static List<NamedStrings> buildRules(String methodName, String methodSig) {
        int isCTU = RabbitMqClientCorrelationInterceptor.logger;
        List rules = new ArrayList();

        NamedStrings rule1 = new NamedStrings(methodName, methodSig);
        rule1.add(tagQualifier);
        rules.add(rule1);

        NamedStrings rule2 = new NamedStrings(methodName, methodSig);
        rule2.add(tagQualifier);
        rule2.add(classNameW);
        rules.add(rule2);

        NamedStrings rule3 = new NamedStrings(methodName, methodSig);
        rule3.add(tagQualifier);
        rule3.add(classNameS);
        rules.add(rule3);

        NamedStrings rule4 = new NamedStrings(methodName, methodSig);
        rule4.add(tagQualifier);
        rule4.add(classNameT);
        rules.add(rule4);
        if (BciEngineState.enabled) {
            isCTU++;
            RabbitMqClientCorrelationInterceptor.logger = isCTU;
        }
        return rules;
    }

    /**
     * Two variants for executeMethodName: one with no extra strings and one with tagQualifier
     * given twice.
     */
    protected static List<NamedStrings> buildBatchRules() {
        List rules = new ArrayList();
        rules.add(new NamedStrings(executeMethodName, new String[0]));

        rules.add(new NamedStrings(executeMethodName, new String[] { tagQualifier, tagQualifier }));

        return rules;
    }

    private static char[] xorChars(String s)
    {
        // Returns the input's characters. A one-character input first has that character xor-ed
        // with '9'.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ '9'));
        }
        return chars;
    }

    // Decodes a constant by xor-ing each char with a key cycling over five values.
    private static String xorDecode(char[] chars) {
        // The keys by i % 5 are 6, 26, 26, 100 and 57. Positions 1 and 2 share a key, so index 6
        // and index 7 are both xor-ed with 26.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
