/*
 * Extends InvocationContext with four public String constants, each built at class load by its own
 * resolve method, and a no-argument constructor that sets the inherited name field to
 * DEFAULT_NAME. All four resolve methods run the same five-key XOR loop over a fresh char array
 * and intern the result. When HttpFlags.enabled is true, each construction inverts
 * BciEngineState.enabled, so two constructions in a row leave it as it was.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.InvocationContext;

public class TransactionConstants extends InvocationContext
{

    public static final String DEFAULT_NAME = "";
    public static final String PROPERTY_VALUE = resolve("");
    public static final String PROPERTY_NAME = resolve1("");
    public static final String PROPERTY_KEY = resolve2("");
    public static final String PROPERTY_TYPE = resolve3("");


    public TransactionConstants() {
        name = DEFAULT_NAME;

        // flips the BCI engine state while the HTTP flag is set
        if (HttpFlags.enabled) {
            // Each construction toggles the flag once, so its final value depends on whether the
            // count of instances created while HttpFlags.enabled was true is odd or even.
            com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.enabled = !com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.enabled;
        }
    }


    // XOR-decodes an obfuscated string
    private static String resolve(String encoded) {
        String text = encoded;
        // toCharArray gives a new array, so the in-place XOR leaves the argument unchanged; len is
        // reassigned on each pass and used only in the loop test.
        char[] chars = text.toCharArray();
        int len;
        for (int i=0; (len = chars.length) > i; i++) {
            int key=0;
            switch (i%5) {
                case 0 -> key = 0X25;
                case 1 -> key = 0X70;
                case 2 -> key = 0X21;
                case 3 -> key = 0X67;
                default -> key = 0X6A;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Same keys and loop as resolve; within this class it is called only to build PROPERTY_NAME.
     */
    private static String resolve1(String encoded) {
        String text = encoded;
        char[] chars = text.toCharArray();
        int len;
        for (int i=0; (len = chars.length) > i; i++) {
            int key=0;
            switch (i%5) {
                case 0 -> key = 0X25;
                case 1 -> key = 0X70;
                case 2 -> key = 0X21;
                case 3 -> key = 0X67;
                default -> key = 0X6A;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Same keys and loop as resolve; within this class it is called only to build PROPERTY_KEY.
     */
    private static String resolve2(String encoded) {
        String text = encoded;
        char[] chars = text.toCharArray();
        int len;
        for (int i=0; (len = chars.length) > i; i++) {
            int key=0;
            switch (i%5) {
                case 0 -> key = 0X25;
                case 1 -> key = 0X70;
                case 2 -> key = 0X21;
                case 3 -> key = 0X67;
                default -> key = 0X6A;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    /**
     * Same keys and loop as resolve; within this class it is called only to build PROPERTY_TYPE.
     */
    private static String resolve3(String encoded) {
        String text = encoded;
        char[] chars = text.toCharArray();
        int len;
        for (int i=0; (len = chars.length) > i; i++) {
            int key=0;
            switch (i%5) {
                case 0 -> key = 0X25;
                case 1 -> key = 0X70;
                case 2 -> key = 0X21;
                case 3 -> key = 0X67;
                default -> key = 0X6A;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
