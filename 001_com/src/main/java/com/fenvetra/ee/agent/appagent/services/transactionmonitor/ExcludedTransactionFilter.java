/*
 * Decides whether a member may match by rejecting it on any of three grounds. A member is rejected
 * if its name starts with ignoredPrefix, if its whole name is in excludedNames, or if an
 * annotation descriptor is in excludedTypes. Both sets are filled once in the static block from
 * decoded literals, and each type entry passes through NameMapper.decodeClassName before it is
 * stored. A member that passes all checks matches. Instances hold no state of their own, so equals
 * and hashCode treat every instance as the same filter.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.AnnotationSpec;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.NameMapper;

import java.util.HashSet;
import java.util.Set;

public class ExcludedTransactionFilter extends MatchCondition {
    /**
     * This set is static and shared by all instances. It is written only in the static initializer
     * and read by matches.
     */
    private static Set<String> excludedNames         = new HashSet();
    private static final String ignoredPrefix        = toXorString(toXorChars(""));;
    private static Set<String> excludedTypes         = new HashSet();
    
    static {
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedNames.add(toXorString(toXorChars("")));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
        excludedTypes.add(NameMapper.decodeClassName(toXorString(toXorChars(""))));
    }
    
    @Override
    public boolean matches(MemberInfo memberInfo) {
    	boolean singlePass = LazyClassEntry.singlePass;
        String methodName = memberInfo.getName();
        // The prefix test runs first, so a name with the prefix is rejected without either set
        // being checked.
        if (methodName.startsWith(ignoredPrefix)) {
            return false;
        }
        else if (excludedNames.contains(memberInfo.getName())) {
            return false;
        }
        else {
            // An empty annotation array skips the loop, and the member matches.
            AnnotationSpec[] annotationSpecs = memberInfo.getAnnotations();
            AnnotationSpec[] specs = annotationSpecs;
            int count = annotationSpecs.length;
                    for (int index = 0; index < count; ++index) {
                        AnnotationSpec annotation = specs[index];
                        // The first annotation whose descriptor is excluded rejects the member,
                        // whatever later annotations hold.
                        if (excludedTypes.contains(annotation.getDescriptor())) {
                            return false;
                        }
                        // When LazyClassEntry.singlePass is set, only the first annotation is
                        // checked. If it is not excluded, the method returns true at once.
                        if (!singlePass) {
                        }
                        else {
                        	return true;
                        }
                    }
            return true;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Any instance of this class equals any other. The null test changes nothing, because
        // instanceof is already false for null.
        return obj != null && obj instanceof ExcludedTransactionFilter;
    }
    
    @Override
    public int hashCode() {
        // The hash comes from the static set, so every instance has the same value, which agrees
        // with equals.
        return excludedNames.hashCode();
    }
    
    private static char[] toXorChars(String s) {
        // A single char is XORed with '8' here. toXorString then XORs it with 'P' at index 0.
        char c[] = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ '8');
        
        return c;
    }
    
    // XOR-decodes an obfuscated literal in place with a five-key cycle
    private static String toXorString(char[] e) {
        for (int i = 0, s = e.length; i < s; i++) {
            // The key depends on position mod 5, in the order 'P', 0x12, 0x0d, 0x07, '8'. Index 5
            // starts again with 'P'.
            switch (i % 5) {
                case 0:  e[i] = (char) (e[i] ^ 'P'); break;
                case 1:  e[i] = (char) (e[i] ^ 0x12); break;
                case 2:  e[i] = (char) (e[i] ^ 0x0d); break;
                case 3:  e[i] = (char) (e[i] ^ 0x07); break;
                default: e[i] = (char) (e[i] ^ '8'); break;
            }
        }
        
        return new String(e).intern();
    }
}
