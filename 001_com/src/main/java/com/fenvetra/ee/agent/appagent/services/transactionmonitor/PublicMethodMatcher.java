/*
 * Matches public members whose declared exceptions include one exception type name, which is built
 * once while the class loads. Any two instances compare equal and hash alike, because equals and
 * hashCode depend only on the runtime class, not on outer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;

import java.lang.reflect.Modifier;

class PublicMethodMatcher extends MatchCondition {


    private static final String targetName;
    
    final TransactionMonitorService7 outer;

    PublicMethodMatcher(TransactionMonitorService7 outer) {
        this.outer = outer;
    }

    @Override
    public boolean matches(MemberInfo memberInfo) {

        // When TransactionMonitorService7.instanceCounter is non-zero, the loop checks only the
        // first declared exception before giving up.
        int i = TransactionMonitorService7.instanceCounter;
        // Non-public members are rejected before the exception list is read.
        if (!Modifier.isPublic(memberInfo.getModifiers()))
            return false;
        String[] exceptionNames = memberInfo.getExceptionNames();
        // A null exception list counts as no match.
        if (exceptionNames != null) {
            for (String exceptionName : exceptionNames) {
                if (targetName.equals(exceptionName))
                    return true;
                if (i != 0)
                    break;
            }
        }

        return false;

    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(getClass());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    // Restores the obfuscated name by XOR with a repeating five-value key.
    static {
        // Runs once while the class loads, before any matches call reads targetName.
        char[] t = "".toCharArray();
        for (int i = 0, e = t.length; i < e; ++i) {
            char q = 0;
            switch (i % 5) {
            case 0:
                q = 41;
                break;
            case 1:
                q = 13;
                break;
            case 2:
                q = 44;
                break;
            case 3:
                q = 3;
                break;
            default:
                q = 10;
                break;
            }
            t[i] ^= q;
        }
        targetName = new String(t).intern();
    }
}
