/*
 * Listens for matched classes and prints each match to standard output behind a fixed prefix,
 * while transform does nothing. The only non-private constructor takes an LruCache it does not
 * keep. The prefix is built once when the class initialises.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;

class ExitCallSink implements ExitCallListener {
    private static final String prefix;
    private ExitCallSink() {
    }

    @Override
    public void onMatch(ClassRef stats, InterceptorBinding binding) {
        // Prints the prefix followed by the matched class name; binding is not used.
        System.out.println(prefix + stats.getName() + "");
    }

    @Override
    public void transform(ClassRef results, ClassHolder state, ExitCallResult result, InterceptorBinding binding) {

    }

    /**
     * The outer argument is ignored and construction delegates to the private constructor.
     */
    ExitCallSink(LruCache outer) {
        this();
    }

    // Restores the masked prefix string.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;

        // Each character is XORed with the key for index % 5, so index 5 wraps back to key 51; the
        // result is interned before it is stored.
        for(int index = 0; length > index; ++index) {
            char value = chars[index];
            int key;
            switch(index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 94;
            }

            chars[index] = (char)(value ^ key);
        }

        String decoded = (new String(chars)).intern();
        prefix = decoded;
    }
}
