/*
 * Holds two shared string constants that are assigned once, at class initialization.
 */
package com.fenvetra.ee;

public class TokenConstants {

    public static final String firstToken;
    public static final String secondToken;

    static {
        secondToken = "".intern();
        firstToken = "".intern();
    }
}
