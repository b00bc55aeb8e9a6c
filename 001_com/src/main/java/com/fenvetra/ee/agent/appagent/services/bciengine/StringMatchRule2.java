/*
 * Advice rule that accepts a class when the name of its ClassRef satisfies the wrapped
 * StringMatch. Method matching applies the same name test to the same ClassRef. Equality and
 * hashing follow the StringMatch alone.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class StringMatchRule2 extends AdviceMatcher {

    /**
     * matchesType, equals and hashCode all call this without a null check, so it must not be null.
     */
    StringMatch matcher = null;

    public StringMatchRule2(StringMatch m) {
        matcher = m;
    }

    @Override
    public boolean matchesType(ClassRef inner, ClassHolder frame) {
        return this.matcher.matchString(inner.getName());
    }

    @Override
    public boolean matchesMethod(ClassRef inner, ClassHolder frame) {
        return matchesType(inner, frame);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StringMatchRule2 that = (StringMatchRule2) o;

        if (!matcher.equals(that.matcher)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return matcher.hashCode();
    }
}
