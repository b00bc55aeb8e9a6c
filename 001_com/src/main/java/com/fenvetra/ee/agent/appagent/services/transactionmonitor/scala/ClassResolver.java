/*
 * Match rule for the methods of one controller class whose modifiers pass ModifierCondition: the
 * method must be public and carry every bit of the given mask.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;

import java.lang.reflect.Modifier;

/**
 * Matches the public methods of the Play Java controllers (the classes of PlayFrameworkMatchRule) that carry
 * the given modifier bits (0: any).
 */
public class ClassResolver extends ClassMatchRule {
    // the Play controller class (hidden string)
    private static final String CONTROLLER_CLASS = "";

    public ClassResolver(int modifiers) {
        super(CONTROLLER_CLASS, new ModifierCondition(modifiers));
    }

    static class ModifierCondition extends MatchCondition {
        private final int modifiers;

        ModifierCondition(int modifiers) {
            this.modifiers = modifiers;
        }

        @Override
        public boolean matches(MemberInfo member) {
            int actual = member.getModifiers();
            // Requires all mask bits, not any of them. With mask Modifier.STATIC (8), a public
            // static method has modifiers 9, and 9 & 8 == 8 matches; mask 0 matches every public
            // method.
            return Modifier.isPublic(actual) && (actual & modifiers) == modifiers;
        }

        @Override
        public int hashCode() {
            return 31 * getClass().hashCode() + modifiers;
        }

        @Override
        public boolean equals(Object other) {
            // Equality and hash use only the mask, so conditions built with the same mask compare
            // equal.
            return other instanceof ModifierCondition && ((ModifierCondition) other).modifiers == modifiers;
        }
    }
}
