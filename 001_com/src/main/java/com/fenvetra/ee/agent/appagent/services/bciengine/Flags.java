package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class Flags extends MatchCondition {
    public static boolean enabled;

    private StringMatch matcher;
    private boolean requireTagMatch;
    private static final String prefix = decode("".toCharArray());


    private static final String defaultTagValue = decode("".toCharArray());


    public static int instanceCount=0;


    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'L' : (i % 5 == 1 ? '\b' : (i % 5 == 2 ? '&' :
                    (i % 5 == 3 ? '\u0004' : 'E')))));
        }

        return (new String(chars)).intern();
    }

    public Flags(StringMatch matcher) {
        this.matcher = matcher;
    }

    public Flags(StringMatch matcher, boolean requireTagMatch) {
        this.matcher = matcher;
        this.requireTagMatch = requireTagMatch;
    }


    @Override
    public boolean matches(MemberInfo member) {
        if (requireTagMatch && this.matcher.matchString(member.getName())) {
            return member.getDescriptor().equals(defaultTagValue);
        } else {
            return this.matcher.matchString(member.getName());
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof Flags) {
            Flags flags = (Flags) other;
            return flags.matcher.equals(this.matcher);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.matcher.hashCode();
    }

    @Override
    public String toString() {
        return prefix + this.matcher;
    }
}
