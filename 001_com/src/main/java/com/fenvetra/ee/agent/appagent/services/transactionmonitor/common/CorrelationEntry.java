package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

/**
 * Where a transaction stands when a correlation header is built for its next exit call: the sequence of that exit
 * call within the transaction, and the id of the business transaction it continues (the one whose async exit forked
 * its thread), null when it continues none.
 */
public class CorrelationEntry {
    private final int id;
    private final Long level;

    public CorrelationEntry(int id, Long level) {
        this.id = id;
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public Long getLevel() {
        return level;
    }
}
