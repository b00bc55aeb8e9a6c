/*
 * Pairs a count, starting at 0, with an active flag, starting false, for a LogFileScanner;
 * toString gives, for example, "3 true".
 */
package com.fenvetra.ee.agent.util;

class Status {
    int count;
    boolean active;
    final LogFileScanner owner;

    Status(LogFileScanner owner) {
        this.owner = owner;
        this.count = 0;
        this.active = false;
    }

    public String toString() {
        return this.count + " " + this.active;
    }
}
