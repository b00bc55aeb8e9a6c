/*
 * Removes, in place, each list entry that starts with the last kept entry plus a colon. It relies
 * on the caller's sorted order to put a name before the names that extend it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import java.util.ArrayList;
import java.util.Iterator;

public class PrefixPruner {
    static void dropPrefixedNames(final ArrayList<String> ignoreNames) {
        final int n0 = ExitInterceptor.interceptorName;
        String lastName = null;
        final Iterator iter = ignoreNames.iterator();
        while (iter.hasNext()) {
            final String name = (String) iter.next();
            if (lastName == null) {
                lastName = name;
                if (n0 == 0) {
                    continue;
                }
            }
            // lastName moves only when an entry is kept, so [A, A:B, A:C, B] becomes [A, B], with
            // both A:B and A:C checked against A.
            if (name.startsWith(lastName + ":")) {
                iter.remove();
                if (n0 == 0) {
                    continue;
                }
            }
            lastName = name;
            if (n0 != 0) {
                break;
            }
        }
    }
}
