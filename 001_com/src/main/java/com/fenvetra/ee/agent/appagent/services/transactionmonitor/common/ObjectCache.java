/*
 * Maps objects to TransactionKey values in a bounded concurrent map, built with a bound of 10000,
 * whose keys are held weakly and compared by identity while values are held strongly. put and
 * putIfAbsent pass straight through to it. remove takes an entry out but puts it back while its
 * TransactionKey still reports a positive reference count.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;

import java.util.EnumSet;

public class ObjectCache {
    /**
     * Weak keys let an entry disappear once its key object is otherwise unreachable; identity
     * comparison gives two equal but distinct objects separate entries.
     */
    com.fenvetra.ee.util.collections.BoundedCache<Object, TransactionKey> cache =
                new com.fenvetra.ee.agent.util.BoundedConcurrentMap<>(
                            16, 0.75F,
                            16, ConcurrentReferenceHashMap.ReferenceType.WEAK,
                            ConcurrentReferenceHashMap.ReferenceType.STRONG, EnumSet.of(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS), 
                                    10000, com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults.E,lookupStrings[1],lookupStrings[0]);

    public TransactionKey put (Object obj, TransactionKey tk) {    
        return cache.put(obj, tk);
    }

    public TransactionKey putIfAbsent (Object obj, TransactionKey tk) {    
        return cache.putIfAbsent(obj, tk);
    }

    /**
     * Returns the removed key even when it is put back, so the caller gets the value either way;
     * putIfAbsent keeps a value stored in the meantime instead of overwriting it.
     */
    public TransactionKey remove (Object obj) {
        TransactionKey tk = cache.remove(obj);
        if (tk != null && tk.getRefCount() > 0 ) {
            putIfAbsent(obj, tk);
        }
        return tk;
    }

    private static final String[] lookupStrings;
    static {
        String[] tmpArray = new String[2];
        tmpArray[0] = "".intern();
        tmpArray[1] = "".intern();
        
        // Same XOR rebuild by position modulo 5 as in ArgumentMatchRule, producing the two strings
        // passed to the map constructor.
        for (int i = 0; i < tmpArray.length; i++ ) {
           
          String name = tmpArray[i];
          int size = name.length();
          char[] chars = new char[size];
          for (int i2 = 0; i2 < size; i2++) {
              int key;
              switch (i2 % 5) {
                  case 0:
                      key = 71;
                      break;
                  case 1:
                      key = 53;
                      break;
                  case 2:
                      key = 65;
                      break;
                  case 3:
                      key = 76;
                      break;
                  default:
                      key = 88;
                      break;
              }
              char ch = name.charAt(i2);
              
              chars[i2] = (char)(ch ^ key);
          }
          tmpArray[i] = new String(chars).intern();
        }
    lookupStrings = tmpArray; 
    }

}
