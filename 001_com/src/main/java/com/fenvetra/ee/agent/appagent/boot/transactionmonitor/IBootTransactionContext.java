package com.fenvetra.ee.agent.appagent.boot.transactionmonitor;

/**
 * What woven socket code on the boot class path reports to the current transaction: the start and end of
 * each socket read or write (a start returns 1 when the call is to be timed) and the bytes moved and time taken.
 */
public interface IBootTransactionContext {
    int startOfSocketRead();

    int endOfSocketRead();

    int startOfSocketWrite();

    int endOfSocketWrite();

    void socketBytesRead(long timeTaken, long bytes);

    void socketBytesWritten(long timeTaken, long bytes);
}
