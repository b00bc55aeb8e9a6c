/*
 * Holds one thread's transaction state: the root and exit-call handles, a transaction name cached
 * against an exit-call depth, request info, snapshot rule, EUM state, an error-logger toggle,
 * contexts looked up by class, service endpoints and one reusable trace buffer. Four boolean flags
 * are also written to a static map keyed by thread id, so a later instance on the same thread
 * starts with them. clearTransaction empties the per-request fields. Instance fields are used
 * without locking; only the flag map is shared between threads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.RequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContextState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMRequestContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ToggleState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.EndpointMetrics;
import com.fenvetra.ee.agent.util.AgentLogFactory;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ObjectRegistry;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.EndpointCollection;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;

public class TransactionThreadContext
  implements TransactionMonitorHandle
{
  private static final int MAX_BUFFER_SIZE = 4096;
  private static final Logger logger;
  private static final AgentLogger loggerWrapper;
  /**
   * Holds an entry only for threads that have a flag bit set; updateFlag adds and removes entries.
   */
  private static final TrackedConcurrentMap<Long, BitFlags> threadStateMap;
  /**
   * Bit 1 backs isAsync (verboseFlag), bit 2 backs isCapturingData (debugFlag), bit 4 backs
   * isFrozen (tracingFlag) and bit 8 backs isPropagating (capturingFlag).
   */
  private static final int VERBOSE_FLAG = 1;
  private static final int DEBUG_FLAG = 2;
  private static final int TRACING_FLAG = 4;
  private static final int CAPTURING_FLAG = 8;
  /**
   * Only the constructor reads it; the getters use the boolean fields instead.
   */
  private BitFlags threadState;

  // Restores the per-thread flags stored for the current thread
  public TransactionThreadContext()
  {
    this.threadState = threadStateMap.get(ThreadUtils.getThreadId(Thread.currentThread()));
    if (this.threadState == null) {
      this.verboseFlag = false;
      this.debugFlag = false;
      this.tracingFlag = false;
      this.capturingFlag = false;
      return;
    }
    this.debugFlag = this.threadState.hasFlag(2);
    this.verboseFlag = this.threadState.hasFlag(1);
    this.tracingFlag = this.threadState.hasFlag(4);
    this.capturingFlag = this.threadState.hasFlag(8);
  }

  private TransactionContext transactionHandle = null;
  private TransactionContext exitCallHandle = null;
  private boolean suspended = false;
  private RequestInfo mapping;
  private final ObjectRegistry beanRegistry = AgentLogFactory.create(loggerWrapper);
  private final EUMContextState eumLog = new EUMRequestContext();
  /**
   * Transaction name; clearCachedPath drops it when the exit-call handle at cachedDepth is
   * replaced or cleared.
   */
  private String path;
  private TransactionRuleDefinition requestContext;
  private final ToggleState errorLogger = new ToggleState();
  /**
   * Pooled builder handed out by getTraceBuffer; it is null while lent.
   */
  private StringBuilder buffer = new StringBuilder();
  /**
   * The builder most recently lent out, which is the only one setTraceBuffer takes back.
   */
  private StringBuilder activeBuffer = null;
  private boolean debugFlag;
  private boolean verboseFlag;
  private boolean tracingFlag;
  private boolean capturingFlag;
  private boolean pendingFlag;
  /**
   * Exit-call depth recorded by commit; it is 0 after setTransactionName or clearTransaction.
   */
  private int cachedDepth;
  private EndpointCollection serviceEndpoints;
  private EntryMonitorThread monitorThread;
  private static final String[] strings;

  static
  {
    strings = new String[] { decodeString("".toCharArray()), decodeString("".toCharArray()) };
    logger = Logger.getLogger(strings[1]);
    loggerWrapper = new LoggerAdapter(Logger.getLogger(strings[1]));

    threadStateMap = new TrackedConcurrentMap<>(50);
  }

  public void start()
  {
    this.suspended = false;
  }

  public void stop()
  {
    this.suspended = true;
  }

  public boolean isSuspended()
  {
    return this.suspended;
  }

  public void setRootHandler(TransactionContext rootHandler)
  {
    this.transactionHandle = rootHandler;
  }

  public TransactionContext getRootHandler() {
    return this.transactionHandle;
  }

  /**
   * Clears only the root handle and the dirty flag; the child handle, name and flags stay.
   */
  public void reset() {
    this.transactionHandle = null;
    this.pendingFlag = false;
  }

  public void setChildHandler(TransactionContext childHandler) {
    // clearCachedPath tests the outgoing handle's depth, so it must run before the assignment.
    // Example: after commit with a child at depth 3, replacing that child clears the name, but
    // replacing a child at depth 4 keeps it.
    if (this.exitCallHandle != childHandler) {
      clearCachedPath();
      this.exitCallHandle = childHandler;
    }
  }

  public TransactionContext getChildHandler() {
    return this.exitCallHandle;
  }

  public void clearState() {
    clearCachedPath();
    this.exitCallHandle = null;
  }

  private void clearCachedPath() {
    if ((this.exitCallHandle != null) && 
      (this.exitCallHandle.getDepth3() == this.cachedDepth))
    {
      this.path = null;
    }
  }

  public EUMRequestContext getEumTracker() {
    // The cast holds because eumLog is created as an EUMRequestContext and is final.
    return (EUMRequestContext)this.eumLog;
  }

  public EUMContextState getEumState() {
    return this.eumLog;
  }

  @SuppressWarnings("rawtypes")
  public Toggleable getContextForClass(Class contextClass) {
    return (Toggleable)this.beanRegistry.lookup(contextClass);
  }

  public void setCurrentContext(Toggleable context) {
    this.beanRegistry.register(context);
  }

  public RequestInfo getRequestInfo() {
    return this.mapping;
  }

  public void setRequestInfo(RequestInfo requestInfo) {
    this.mapping = requestInfo;
  }

  public void flushBuffers() {
    clearTransaction(true);
  }

  public void clearTransaction(boolean clearChildHandler) {
    // With false, the current exit-call handle survives while the rest is cleared.
    if (clearChildHandler) {
      this.exitCallHandle = null;
    }
    this.transactionHandle = null;
    this.suspended = false;
    this.mapping = null;
    this.path = null;
    this.requestContext = null;
    this.errorLogger.reset();
    // Only the field is cleared; the thread's bit 1 in the shared map is left unchanged, so a new
    // context on this thread reads it again.
    this.verboseFlag = false;
    this.pendingFlag = false;
    this.cachedDepth = 0;
    if (this.serviceEndpoints != null) {
      this.serviceEndpoints.clear();
      this.serviceEndpoints = null;
    }
  }

  public String getTransactionName()
  {
    return this.path;
  }

  public void setTransactionName(String transactionName) {
    // The name may be set once; a second call before it is cleared throws the first message.
    // cachedDepth returns to 0 until commit records a depth.
    if (this.path != null) {
      throw new RuntimeException(strings[0]);
    }
    this.path = transactionName;
    this.cachedDepth = 0;
  }

  public TransactionRuleDefinition getSnapshot() {
    return this.requestContext;
  }

  public void setSnapshot(TransactionRuleDefinition snapshot) {
    this.requestContext = snapshot;
  }

  public ToggleState getErrorLogger() {
    return this.errorLogger;
  }

  public boolean isCapturingData() {
    return this.debugFlag;
  }

  public void setCapturingData(boolean capturingData) {
    updateFlag(2, capturingData);
    this.debugFlag = capturingData;
  }

  public boolean isAsync() {
    return this.verboseFlag;
  }

  public void setAsync(boolean async) {
    updateFlag(1, async);
    this.verboseFlag = async;
  }

  public boolean isPropagating() {
    return this.capturingFlag;
  }

  public void setPropagating(boolean propagating) {
    updateFlag(8, propagating);
    this.capturingFlag = propagating;
  }

  public boolean isFrozen() {
    return this.tracingFlag;
  }

  public void setFrozen(boolean frozen) {
    updateFlag(4, frozen);
    this.tracingFlag = frozen;
  }

  public void updateFlag(int flag, boolean enabled) {
    // With no entry, only enabling creates one holding this bit. With an entry, setFlag updates
    // it, and a return value of 0 removes the thread's entry.
    BitFlags threadFlags = threadStateMap.get(Long.valueOf(ThreadUtils.getThreadId(Thread.currentThread())));
    if (threadFlags == null) {
      if (enabled) {
        threadStateMap.put(Long.valueOf(ThreadUtils.getThreadId(Thread.currentThread())), new BitFlags(flag));
      }
    }
    else if (threadFlags.setFlag(flag, enabled) == 0)
      threadStateMap.remove(Long.valueOf(ThreadUtils.getThreadId(Thread.currentThread())));
  }

  public StringBuilder getTraceBuffer()
  {
    // Lending empties the pool, so a nested call made before the builder is returned gets a new
    // builder, which then becomes the active one.
    if (this.buffer == null) {
      this.buffer = new StringBuilder();
    }
    this.activeBuffer = this.buffer;
    this.buffer = null;
    return this.activeBuffer;
  }

  public void setTraceBuffer(StringBuilder traceBuffer) {
    // Only the most recently lent builder is accepted. A builder under 10240 characters is emptied
    // and pooled, so one of 500 characters is reused; one of 20000 is dropped and the next
    // getTraceBuffer allocates a new one.
    if ((traceBuffer == this.activeBuffer) && (this.activeBuffer != null))
      if (this.activeBuffer.length() < 10240) {
        StringUtils.truncateBuilder(this.activeBuffer, 0);
        this.buffer = this.activeBuffer;
        this.activeBuffer = null;
      } else {
        this.activeBuffer = null;
      }
  }

  public boolean isDirty()
  {
    return this.pendingFlag;
  }

  public void setDirty(boolean dirty) {
    this.pendingFlag = dirty;
  }

  public void commit() {
    // Requires both a child handle and a name; the child's depth then becomes what clearCachedPath
    // compares against.
    if ((this.exitCallHandle != null) && (this.path != null))
      this.cachedDepth = this.exitCallHandle.getDepth3();
  }

  public EndpointMetrics getServiceEndpoint() {
    // Returns null until an endpoint has been set.
    if (null != this.serviceEndpoints) {
      return ((EndpointMetrics)this.serviceEndpoints.first());
    }
    return null;
  }

  public void setServiceEndpoint(EndpointMetrics serviceEndpoint) {
    // The collection is created on first use and discarded by clearTransaction; getDepth reports
    // how many endpoints it holds.
    if (null == this.serviceEndpoints) {
      this.serviceEndpoints = new EndpointCollection();
    }
    this.serviceEndpoints.add(serviceEndpoint);
  }
  public EntryMonitorThread getMonitorThread() {
    return this.monitorThread;
  }

  public void setMonitorThread(EntryMonitorThread entryMonitorThread) {
    this.monitorThread = entryMonitorThread;
  }

  public int getDepth() {
    if (null != this.serviceEndpoints) {
      return this.serviceEndpoints.size();
    }
    return 0;
  }

  // XOR-decodes an obfuscated string with a five-character repeating key
  private static String decodeString(char[] paramArrayOfChar) {
    // The array is changed in place and the result is interned.
    for (int i = 0; i < paramArrayOfChar.length; ++i) {
      int j;
      switch (i % 5) { case 0:
        j = 34; break;
      case 1:
        j = 15; break;
      case 2:
        j = 27; break;
      case 3:
        j = 46; break;
      default:
        j = 93; break; }
      paramArrayOfChar[i] = (char)(paramArrayOfChar[i] ^ j);
    }
    return new String(paramArrayOfChar).intern();
  }
}
