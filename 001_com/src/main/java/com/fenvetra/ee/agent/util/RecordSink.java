package com.fenvetra.ee.agent.util;

public interface RecordSink extends SampleSet {
    int slotFor(long txHash);
    int countFd(FdRecord fdRecord);
    int countGd(GdRecord gdRecord);
    int indexOfFd(FdRecord fdRecord);
    int indexOfGd(GdRecord gdRecord);
    void flush();
}
