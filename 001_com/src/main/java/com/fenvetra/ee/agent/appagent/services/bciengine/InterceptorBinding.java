package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.collections.CollectionUtils3;

import java.util.ArrayList;
import java.util.List;

public class InterceptorBinding {

    private BciCallable matcher;
    private List<ExitCallListener> rules;
    private static final String nullArgMessage = decode("".toCharArray());


    private static String decode(char[] chars) {
        int length = chars.length;
        for(int i = 0; length > i; ++i) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?':':(i % 5 == 1?'R':(i % 5 == 2?'h':(i % 5 == 3?'\u0001':'-')))));
        }
        return (new String(chars)).intern();
    }

    public InterceptorBinding(BciCallable matcher, List<ExitCallListener> rules) {
        if (matcher != null && rules != null) {
            this.matcher = matcher;
            this.rules = rules;
        } else {
            throw new IllegalArgumentException(nullArgMessage);
        }
    }

    public InterceptorBinding(BciCallable matcher, ExitCallListener rule) {
        int count = InterceptorBinding2.instanceCount;

        if (matcher == null || rule == null) {
            throw new IllegalArgumentException(nullArgMessage);
        } else {
            this.matcher = matcher;
            this.rules = new ArrayList();
            this.rules.add(rule);
            boolean flag = count != 0;
            if (flag) {
                BciEngineState.flag = !BciEngineState.flag;
            }

        }
    }

    public BciCallable getMatcher() {
        return this.matcher;
    }

    public List<ExitCallListener> getRules() {
        return this.rules;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof InterceptorBinding) {
            InterceptorBinding binding = (InterceptorBinding) other;
            return this.matcher.equals(binding.getMatcher());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return CollectionUtils3.hash(this.matcher);
    }

}
