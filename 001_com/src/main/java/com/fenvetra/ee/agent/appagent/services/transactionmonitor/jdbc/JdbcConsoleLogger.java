/*
 * Receives matches through ExitCallListener and prints a banner followed by the matched class name
 * to standard output. transform has an empty body, so this listener changes nothing in the matched
 * classes and serves only to report that a match happened.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;

class JdbcConsoleLogger implements ExitCallListener {
    /**
     * The banner is computed once, when the class is loaded.
     */
    private static final String banner = xorDecode("".toCharArray());

    JdbcConsoleLogger() {
    }

    public void onMatch(ClassRef classRef, InterceptorBinding binding) {
        System.out.println(banner + classRef.getName() + "");
    }

    public void transform(ClassRef classRef, ClassHolder holder, ExitCallResult result, InterceptorBinding binding) {
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char[] chars)
    {
        int i = chars.length;
        // The key repeats every five characters: indexes 0 to 3 have their own cases and index 4
        // falls to the default branch. Because XOR undoes itself, the same method reverses its own
        // output.
        for (int j = 0; j < i; j++)
        {
            char c = chars[j];
            switch (j % 5)
            {
            default:
                c = (char)(c ^ 0xE);
                break;
            case 0:
                c = (char)(c ^ '.');
                break;
            case 1:
                c = (char)(c ^ '1');
                break;
            case 2:
                c = (char)(c ^ 'B');
                break;
            case 3:
                c = (char)(c ^ 't');
                break;
            }
            chars[j] = c;
        }
        return new String(chars).intern();
    }
}
