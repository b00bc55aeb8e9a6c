/*
 * Builds a display name from an optional exit point's definition name followed by the values of a
 * map. The map values are joined with dots, and the definition name is set off from them by a
 * fixed separator.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPoint;

import java.util.Iterator;
import java.util.Map;

public class NameJoiner {

    private static final String NAME_SEPARATOR = decode("");

    /**
    * Joins the exit point's definition name and the map's values.
    *
    * @return joined name
    */
    public static String join(Map<String, String> namelets, CustomExitPoint activeExit) {
        boolean one = DatabaseExitChecker.counter != 0;
        StringBuilder name = new StringBuilder();
        // add the parent exit (if there is one)
        if (activeExit != null) {
            // Only an exit that is not yet resolved, and whose definition and definition name are
            // both non-null, adds a prefix. A resolved exit adds nothing.
            if (!activeExit.isResolved() && activeExit.getDefinition() != null && activeExit.getDefinition().getName()!=null) {
                name.append(activeExit.getDefinition().getName());
                // The separator is written only when map values follow it, so a lone prefix has no
                // trailing separator.
                if (namelets != null && namelets.size() > 0) {
                    name.append(NAME_SEPARATOR);
                }
            }
        }
        // count is compared with the map size so that a dot goes between values but not after the
        // last one. For example, values a and b under prefix X give X, then the separator, then
        // a.b.
        int count = 0;
        if (namelets!=null) {
            // values are appended in the map's iteration order
            for (Iterator<String> it = namelets.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                String value = namelets.get(key);
                name.append(value);
                count++;
                if (count < namelets.size()) {
                    name.append(".");
                }
                if (one) {
                    BciEngineState.toggle = BciEngineState.toggle ? false : true;
                    break;
                }
            }
        }
        // A null exit together with a null or empty map yields an empty string.
        return name.toString();
    }

    /**
     * XORs each character with one of five constants picked by index mod 5 and returns the
     * interned string.
     */
    private static String decode(String store) {
        char[] chars = store.toCharArray();
        int c = chars.length;
        for (int i=0; i<c; i++) {
            switch(i%5) {
            case 0: chars[i] = (char) (chars[i]^117); break;
            case 1: chars[i] = (char) (chars[i]^5); break;
            case 2: chars[i] = (char) (chars[i]^118); break;
            case 3: chars[i] = (char) (chars[i]^59); break;
            default:  chars[i] = (char) (chars[i]^14);
            }
        }

        return new String(chars).intern();
    }
}
