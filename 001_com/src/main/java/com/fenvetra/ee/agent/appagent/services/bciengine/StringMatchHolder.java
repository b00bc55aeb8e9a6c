package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.collections.CollectionUtils3;
import com.fenvetra.ee.util.collections.ObjectEquality;

public class StringMatchHolder {

    private static final String prefix = decode("".toCharArray());

    private StringMatch matcher;

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\b' : (i % 5 == 1 ? '\u0002' : (i % 5 == 2 ? 'u':
                    (i % 5 == 3 ? 'O' : '$')))));
        }

        return (new String(chars)).intern();
    }


    public StringMatchHolder(StringMatch matcher) {
        this.matcher = new StringMatch(matcher.getMatchType(), matcher.getMatchPattern().replace("", ""));
    }

    public StringMatch getMatcher() {
        return this.matcher;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (ObjectEquality.areSame(this, other)) {
            StringMatchHolder holder = (StringMatchHolder) other;
            return ObjectEquality.areArrayEqual(new Object[]{this.matcher}, new Object[]{holder.matcher});
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return CollectionUtils3.hash(this.matcher);
    }

    @Override
    public String toString() {
        return prefix + this.matcher;
    }
}
