/*
 * Decides which classes receive advice. A class must satisfy a fixed interface rule, be accepted
 * by a prefix filter built for the owning context, and appear in neither the excluded-name list
 * nor the excluded-pattern list. Both lists are held through shared AtomicReferences, so their
 * holder can swap in new lists and later checks see them without this filter being rebuilt. Method
 * matching applies the same class test, and equality and hashing compare only those two
 * references.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

class TransactionNameFilter extends com.fenvetra.ee.agent.appagent.services.bciengine.AdviceMatcher {
    /**
     * Shared holders, not copies: get() is called on every check, so a swapped list takes effect
     * at once; the referenced lists must be non-null whenever matchesType runs.
     */
    private final AtomicReference<List<String>> excludedPatterns;
    private final AtomicReference<List<String>> excludedNames;
    private final ExcludePrefixFilter nameMatcher;

    final ThreadScopedContext owner;
    /**
     * Computed once at class load and used as the first interface test in matchesType.
     */
    private static final String ruleKey = decode("".toCharArray());

    public TransactionNameFilter(ThreadScopedContext owner, AtomicReference<List<String>> excludedPatterns, AtomicReference<List<String>> excludedNames) {
        this.owner = owner;
        this.nameMatcher = new ExcludePrefixFilter(owner);

        this.excludedPatterns = excludedPatterns;
        this.excludedNames = excludedNames;
    }

    @Override
    public boolean matchesType(com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef context, com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder classHolder) {
        boolean PRINT = AbstractEjbInterceptor.loopBreakFlag;
        // Both acceptance checks run before the exclusion loops, so the loops only see classes
        // that are already candidates.
        if(!classHolder.getSource().matchesInterface(ruleKey))
            return false;
        if(!nameMatcher.isNameAccepted(classHolder.getSource().describe()))
            return false;
        if(excludedNames.get().size() > 0)
            for(String excludedName : excludedNames.get()) {
                // Exact string equality with the class description: an entry equal to describe()
                // rejects the class, while a partial match does not.
                if(excludedName.equals(classHolder.getSource().describe()))
                    return false;
                if(PRINT)
                    break;
            }

        if(excludedPatterns.get().size() > 0)
            for(String excludedPattern : excludedPatterns.get()) {
                // Patterns go through the same interface matcher as ruleKey, so any pattern the
                // class satisfies rejects it.
                if(classHolder.getSource().matchesInterface(excludedPattern))
                    return false;
                if(PRINT)
                    break;
            }

        return true;
    }

    @Override
    public boolean matchesMethod(com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef context, com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder classHolder) {
        // A method is accepted on its class alone; nothing about the method itself is checked.
        return matchesType(context, classHolder);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(o == null || getClass() != o.getClass())
            return false;
        TransactionNameFilter other = (TransactionNameFilter)o;
        // AtomicReference keeps Object's identity equality, so two filters are equal only when
        // they share the same holder objects, not merely lists with equal contents; owner and
        // nameMatcher are not compared.
        if(excludedPatterns != null ? !excludedPatterns.equals(other.excludedPatterns) : other.excludedPatterns != null)
            return false;
        if(excludedNames != null ? !excludedNames.equals(other.excludedNames) : other.excludedNames != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by combining the identity-based hashes of the same two holders with the
        // usual 31 multiplier.
        int result = excludedPatterns != null ? excludedPatterns.hashCode() : 0;
        result = 31 * result + (excludedNames != null ? excludedNames.hashCode() : 0);
        return result;
    }

    // Reverses the XOR obfuscation applied to string constants.
    private static String decode(char[] chars) {
        // XORs each character in place with a five-entry key, cycling through it by index, and
        // interns the resulting string.
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ new int[] {36, 31, 77,
                    105, 9}[i % 5]);
        return new String(chars).intern();
    }
}
