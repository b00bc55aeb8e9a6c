package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

/**
 * One call kept by a {@link CallStackBuffer} until the buffer is reported as a diagnostics event.
 */
class CallStackEntry
{
  final CallStackBuffer buffer;
  final int threadId;
  final int methodId;
  final int sequenceNo;
  final int elapsedTime;
  final int cpuTime;

  CallStackEntry(CallStackBuffer buffer, int threadId, int methodId, int sequenceNo, int elapsedTime, int cpuTime)
  {
    this.buffer = buffer;
    this.threadId = threadId;
    this.methodId = methodId;
    this.sequenceNo = sequenceNo;
    this.elapsedTime = elapsedTime;
    this.cpuTime = cpuTime;
  }

  public String toString()
  {
    return "[" + this.threadId + "," + this.methodId + "," + this.sequenceNo + "," + this.elapsedTime + "," + this.cpuTime + "]";
  }
}
