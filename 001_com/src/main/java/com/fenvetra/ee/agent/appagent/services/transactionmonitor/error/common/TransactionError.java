/*
 * Wraps a transaction record as an error. It takes its type, completion state and start time
 * straight from that record and is named after the record's thread name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.util.StringUtils;

public class TransactionError extends AbstractError {
    private TransactionInfo2 info;
    private String prefix;

    public TransactionError(Object key) {
        super(key);
        // The key must be a TransactionInfo2; a key of any other non-null type makes this cast
        // throw ClassCastException.
        this.info = (TransactionInfo2)key;
    }

    public TransactionError(Object key, String prefix) {
        super(key);
        this.info = (TransactionInfo2)key;
        this.prefix = prefix;
    }

    @Override
  public ErrorType getErrorType() {
        return this.info.getErrorType();
    }

    @Override
  public String getDisplayName() {
        // A non-empty prefix is put in front of the thread name: prefix Web: and thread main give
        // Web:main.
        if (!StringUtils.isEmpty(this.prefix)) {
            return this.prefix + this.info.getThreadName().toString();
        }
        return this.info.getThreadName().toString();
    }

    @Override
  public boolean isComplete() {
        return this.info.isComplete();
    }

    @Override
  public long getStartTime() {
        return this.info.getStartTime();
    }
}
