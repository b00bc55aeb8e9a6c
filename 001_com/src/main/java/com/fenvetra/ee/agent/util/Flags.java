package com.fenvetra.ee.agent.util;

import java.io.OutputStream;

class Flags {
    public static boolean enabled;

    /**
     * @return the stream a traced log file is copied to: the console
     */
    static OutputStream getOutputStream() {
        return System.out;
    }
}
