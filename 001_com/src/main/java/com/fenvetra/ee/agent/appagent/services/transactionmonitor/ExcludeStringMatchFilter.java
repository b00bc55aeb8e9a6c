/*
 * Method-match rule that accepts a type only if two things hold: the description of its holder's
 * source must differ from one fixed excluded name, and the parent MethodMatchRule, built from the
 * given StringMatch, must also accept the type. All instances compare equal and share one hash
 * code, whatever their match or outer context.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * Matches like the wrapped string match, except for the excluded name.
 */
class ExcludeStringMatchFilter extends MethodMatchRule {
    final PojoTransactionDefinition outerContext;

    public ExcludeStringMatchFilter(PojoTransactionDefinition outerContext, StringMatch match) {
        super(match);
        this.outerContext = outerContext;
    }

    private static final String excludedName;

    @Override
    public boolean matchesType(ClassRef classRef, ClassHolder classHolder) {

        // The exclusion test comes first, so for the excluded name the parent match is never
        // evaluated.
        return !classHolder.getSource().describe().equals(excludedName) &&
                super.matchesType(classRef, classHolder);
    }

    @Override
    public int hashCode() {
        // Hashes on the class alone, which keeps it consistent with equals, since equals treats
        // every instance as equal.
        return ExcludeStringMatchFilter.class.hashCode();
    }

    @Override
    public boolean equals(Object cmp) {
        return cmp instanceof ExcludeStringMatchFilter;
    }

    // The excluded name is stored XOR-encoded with the repeating key 52, 53, 5, 31, 127.
    static {
        // The string is decoded in place and interned once, when the class loads.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        while (length > i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i += 1;
        }
        excludedName = new String(chars).intern();
    }
}
