/*
 * Holds one condition that a monitored call must meet. It names the value to read, which is either
 * a parameter position or the return value. It also holds an optional chain of getter names to
 * walk from that value and the string match to apply. A condition is built either from a
 * controller match-condition config or directly from getters and a match, and
 * MatchConditionEvaluator reads it through its getters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class DataMatchCondition {

    /**
     * Index into the call's parameter array, consulted only when returnValue is false; it stays 0
     * when the two-argument constructor is used.
     */
    private int position;
    /**
     * When true, the call's return value is tested and position is ignored.
     */
    private boolean returnValue;
    /**
     * Getter names walked in order from the extracted object; null or an empty array means the
     * object's own toString is matched.
     */
    private String[] getterMethods;
    private StringMatch match;

    /**
     * Static counter shared by all instances and read by this constructor and by
     * MatchConditionEvaluator; toString may increment it.
     */
    public static int counter = 0;

    /**
     * Text fragments for toString, decoded once at class load through xorDecode.
     */
    private static final String[] strings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * Copies position, return-value flag and getter chain out of the nested data gatherer config;
     * cfg, its gatherer config and its transformer must be non-null, or a NullPointerException
     * follows.
     */
    public DataMatchCondition(MethodInvocationDataMatchCondition cfg) {
        boolean loopFlag = counter != 0;

        this.position = cfg.getMethodDataGathererConfig().getPosition();
        this.returnValue = cfg.getMethodDataGathererConfig().isReturnValue();
        this.getterMethods = cfg.getMethodDataGathererConfig().getObjectDataTransformer().getObjectStateGetterMethods();
        this.match = cfg.getMatch();

        if (loopFlag) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }

    }

    /**
     * Leaves position at 0 and returnValue false, so a condition built this way reads the first
     * parameter.
     */
    public DataMatchCondition(String[] getterMethods, StringMatch match) {
        this.getterMethods = getterMethods;
        this.match = match;
    }

    public int getPosition2() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String[] getGetterMethods() {
        return this.getterMethods;
    }

    public void setGetterMethods(String[] getterMethods) {
        this.getterMethods = getterMethods;
    }

    public StringMatch getMatch() {
        return this.match;
    }

    public void setMatch(StringMatch match) {
        this.match = match;
    }

    public boolean isReturnValue2() {
        return this.returnValue;
    }

    @Override
    public String toString() {

        int current = counter;
        // The fragments are placed in the order 0, 2, 1 between position, getter chain and match.
        String returnString = strings[0] + this.position + strings[2] + this.getterMethods + strings[1] + this.match + "";
        if (BciEngineState.stateFlag) {
            counter = current + 1;
        }

        return returnString;
    }

    /**
     * Returns the string's characters as a fresh array that xorDecode then overwrites.
     */
    private static char[] toXorChars(String s1) {
        char[] cs1 = s1.toCharArray();
        return cs1;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key.
    private static String xorDecode(char[] s) {
        // Works on the given array in place, choosing the key for each character by its index
        // modulo 5, so the key pattern repeats every five characters.
        int c0 = s.length;

        for (int i1 = 0; i1 < c0; ++i1) {
            int xorWord;
            switch (i1 % 5) {
                case 0:
                    xorWord = 38;
                    break;
                case 1:
                    xorWord = 5;
                    break;
                case 2:
                    xorWord = 34;
                    break;
                case 3:
                    xorWord = 44;
                    break;
                default:
                    xorWord = 126;
            }

            s[i1] = (char) (s[i1] ^ xorWord);
        }

        // Interning lets equal decoded strings share one instance.
        String s1 = (new String(s)).intern();
        return s1;
    }
}
