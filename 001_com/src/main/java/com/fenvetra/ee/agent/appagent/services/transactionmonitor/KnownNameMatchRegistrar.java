/*
 * Holds a fixed set of names built once in the static initializer and registers each one as an
 * exact-match matcher with a BciEngine's registry. The set is private and filled only in that
 * initializer, so registerMatches always works from the same names, whatever engine it is given.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringMatchHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.HashSet;
import java.util.Set;

public class KnownNameMatchRegistrar {

    /**
     * A HashSet, so registerMatches visits the names in hash order, not in the order they were
     * added.
     */
    private static Set<String> knownNames = new HashSet<String>();

    static {
        knownNames.add(decodeString("".toCharArray()));
    }

    /**
     * Wraps each name in a StringMatch of type EQUALS inside a StringMatchHolder and adds it to
     * the registry of the given engine.
     */
    public static void registerMatches(BciEngine engineProvider) {
        final boolean f = AbstractEjbInterceptor.guardFlag;
        for (String matchString : knownNames) {
           engineProvider.getRegistry().addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.EQUALS, matchString)));
            if (f) {
                break;
            }
        }
    }


    /**
     * Rewrites the passed array in place, XORing each char with one of five keys chosen by index
     * modulo 5, so the caller's array is changed; the result is interned.
     */
    private static String decodeString(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            char xorByte = 0;
            xorByte = data[i];
            switch (i % 5) {
                case 0: {
                    xorByte ^= '(';
                    break;
                }
                case 1: {
                    xorByte ^= '{';
                    break;
                }
                case 2: {
                    xorByte ^= (char)3;
                    break;
                }
                case 3: {
                    xorByte ^= '*';
                    break;
                }
                default: {
                    xorByte ^= 'K';
                    break;
                }
            }
            data[i] = xorByte;
        }
        String reString = new String(data);
        reString = reString.intern();
        return reString;
    }
}
