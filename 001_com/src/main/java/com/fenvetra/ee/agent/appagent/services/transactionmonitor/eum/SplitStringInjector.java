/*
 * Splits one string at an index into a header prefix and a footer suffix, each null when empty, so
 * the base class writes the prefix, then the context value, then the suffix. Values stay strings
 * and pass through convert unchanged. applyValue writes each value by reflectively calling a
 * one-String-argument method, named by a constant, on the target.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

class SplitStringInjector extends EumContentInjector<String> {
    String prefix;
    String suffix;
    /**
     * Name of the method applyValue invokes on the target, built once at class load.
     */
    private static final String targetMethod = decodeString("".toCharArray());

    /**
     * splitPoint must lie between 0 and content.length(), or substring throws. For ("abcXYZ", 3)
     * the prefix is "abc" and the suffix is "XYZ". A split at 0 leaves the prefix null and the
     * whole string as the suffix. Building an injector while injectCount is non-zero flips
     * BciEngineState.stateFlag.
     */
    public SplitStringInjector(String content, int splitPoint) {
        int currentCount = EumContentInjector.injectCount;
        this.prefix = content.substring(0, splitPoint);
        String prefixValue = this.prefix;
        if (prefixValue.equals(""))
            this.prefix = null;
        this.suffix = content.substring(splitPoint);
        String suffixValue = this.suffix;
        if (suffixValue.equals(""))
            this.suffix = null;
        boolean neq = currentCount != 0;
        if (neq)
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
    }

    @Override
    public void applyValue(Object target, String value) throws AgentException {
        // The count is read before the reflective call, and the increment happens only if that
        // call returns without throwing and stateFlag is set.
        int currentCount = EumContentInjector.injectCount;
        ReflectionHelper.invokeMethodSafe(target, targetMethod, new Class[]{String.class}, new String[]{value});
        if (BciEngineState.stateFlag) {
            int inc = currentCount + 1;
            EumContentInjector.injectCount = inc;
        }
    }

    @Override
    public String convert(String input) throws AgentException {
        return input;
    }

    @Override
    public String getHeader() {
        return this.prefix;
    }

    @Override
    public String getFooter() {
        return this.suffix;
    }

    /**
     * Same in-place scheme as the manager's routine, with masks 22, 60, 116, 49 and 107 by index
     * mod 5, so index 4 uses 107; the result is interned.
     */
    private static String decodeString(char[] encoded) {
        char[] chars = encoded;
        int len = encoded.length;
        for (int i = 0; i < len; ++i) {
            char c = chars[i];
            int idx = i;
            char ch = c;
            char[] arr = chars;
            int mod = i % 5;
            int mask = mod;
            switch (mod) {
                case 0:
                    mask = 22;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 107;
            }
            arr[idx] = (char) (ch ^ mask);
        }
        String decoded = new String(chars);
        decoded = decoded.intern();
        return decoded;
    }
}
