package com.fenvetra.ee.agent.util;

import java.lang.reflect.Member;

/**
 * The field or method a path of names ends at, the object it belongs to, and the failure, if any.
 */
public class MemberLookupResult {
    private final Member member;
    private final Object target;
    private final Throwable error;

    public MemberLookupResult(Member member, Object target, Throwable error) {
        this.member = member;
        this.target = target;
        this.error = error;
    }

    public Member getMember() {
        return member;
    }

    public Object getTarget() {
        return target;
    }

    public Throwable getError() {
        return error;
    }
}
