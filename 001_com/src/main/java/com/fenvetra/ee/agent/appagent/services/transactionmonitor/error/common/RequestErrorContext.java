/*
 * Holds a request segment, the transactions matched to it and a label, together with a counter
 * that starts at zero and rises by one on each increment call. The segment, collection and label
 * are stored exactly as passed in.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;

import java.util.Collection;

public class RequestErrorContext {
    RequestSegmentData requestSegment;
    Collection<TransactionInfo2> matchingTransactions;
    String label;
    private int count = 0;

    public RequestErrorContext(RequestSegmentData segment, Collection<TransactionInfo2> transactions, String labelText) {
        this.requestSegment = segment;
        this.matchingTransactions = transactions;
        this.label = labelText;
    }

    public void increment() {
        this.count += 1;
    }
}
