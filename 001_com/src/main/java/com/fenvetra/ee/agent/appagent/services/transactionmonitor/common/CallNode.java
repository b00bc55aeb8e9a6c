/*
 * Holds one exit call in a transaction's call tree: its timing, the interceptor it came from, the
 * snapshot exit calls and child nodes under it, and totals of sync calls, async calls and socket
 * I/O. A node is built from one of two interceptor kinds. Its exit point type comes from whichever
 * kind is set, and that type decides in initTiming whether the node is sampled and timed in
 * nanoseconds, or timed in milliseconds. stopTimer follows the same choice. The exit-call and
 * child lists are created on first add, so their getters return null until then.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStack;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitCallListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext4;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in a tree of exit calls. Tracks the call's timing, its exit calls and its child nodes.
 */
public class CallNode implements ExitCallListener {
  /**
   * Each constructor that takes an argument sets just one of source and exitSource, and the
   * no-argument one sets neither. getExitPointType and toString check source first.
   */
  private AbstractExitCallInterceptor2 source;
  /**
   * Shared by all nodes, assigned at the end of the static initializer, and compared with the node
   * name in isRoot.
   */
  public static final String componentId;
  private String name;
  private String detailString;
  private ExitCallInfo exitCallInfo;
  /**
   * In nanoseconds when sampled, otherwise in milliseconds; duration uses the same unit.
   */
  private long startTime;
  private boolean done;
  private boolean sealed;
  private boolean root;
  private long duration;
  private TransactionInfo2 metrics;
  private int depth;
  private ExitCallRecord timeline;
  private CallStack callStack;
  private String identifier;
  /**
   * Stays -1 until setOrdinal is called.
   */
  private short ordinal = -1;
  private String label;
  private boolean reportable = false;
  /**
   * Starts true, and setOwner replaces it with the owner's correlation flag when the owner is
   * non-null.
   */
  private boolean enabled = true;
  private BackendRule owner = null;
  private boolean flagged;
  private String tag;
  private long timestamp;
  private boolean sampled = false;
  /** For a custom activity's call: the component it goes to and its snapshot sequence counter. */
  private String toComponentId;
  private String sequenceCounter;
  private boolean customActivity;

  /**
   * Both lists stay null until the first addExitCall or addChild.
   */
  private List<SnapshotExitCall> exitCalls = null;
  private List<CallNode> children = null;

  /**
   * Running totals fed by recordSync and recordAsync; the self durations are summed separately
   * from the full durations.
   */
  private long syncDuration;
  private long asyncDuration;

  private long syncSelfDuration;
  private long asyncSelfDuration;

  private int syncCount;
  private int asyncCount;
  /**
   * Socket totals, fed by addBytesRead and addBytesWritten.
   */
  private int socketReadCount;
  private int socketWriteCount;
  private long socketReadTime;
  private long socketReadBytes;
  private long socketWriteTime;
  private long socketWriteBytes;
  AbstractExitCallInterceptor exitSource;

  public boolean isSampled() {
    return sampled;
  }

  public BackendRule getOwner() {
    return owner;
  }

  public void setOwner(BackendRule owner) {
    this.owner = owner;
    // A null owner is stored, but enabled keeps its last value.
    if (this.owner != null) {
      setEnabled(owner.isCorrelationEnabled());
    }
  }


  public CallNode(AbstractExitCallInterceptor2 source) {
    this.source = source;
    initTiming();
  }

  private void initTiming() {
    // The filter array is indexed by the type's ordinal. A true entry switches this node to
    // nanosecond timing and marks it sampled. A null type, or a false entry, leaves millisecond
    // timing.
    if (getExitPointType() != null && TransactionMonitorService8.exitPointFilters[com.fenvetra.ee.util.EnumUtil.ordinalOf(getExitPointType())]) {
      startTime = com.fenvetra.ee.util.TimeUtil.getNanoTime();
      sampled = true;
    } else {
      startTime = com.fenvetra.ee.util.TimeUtil.getCurrentTimeMillis();
    }
  }

  /**
   * Sets no interceptor and starts no timer, so startTime stays 0 and getExitPointType returns
   * null.
   */
  public CallNode() {

  }

  public CallNode(AbstractExitCallInterceptor e) {
    this.exitSource = e;
    initTiming();
  }

  public List<SnapshotExitCall> getExitCalls() {
    return exitCalls;
  }

  public void addExitCall(SnapshotExitCall call) {
    if (null == exitCalls) {
      // Created with a small initial capacity of 2.
      exitCalls = new ArrayList<SnapshotExitCall>(2);
    }
    exitCalls.add(call);
  }

  public List<CallNode> getChildren() {
    return children;
  }

  public void addChild(CallNode child) {
    if (null == children) {
      children = new ArrayList<CallNode>(2);
    }
    children.add(child);
  }

  public void removeChild(CallNode child) {
    // Does nothing when no child has been added yet.
    if (null != children) {
      children.remove(child);
    }
  }

  public boolean hasExitCalls() {
    // False both when the list was never created and when it is empty.
    return null != exitCalls && exitCalls.size() > 0;
  }

  public String getName() {
    return name;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * The unit follows isSampled: a sampled node started at 1000000 ns and stopped at 4000000 ns
   * gets 3000000, while an unsampled node gets milliseconds. Callers must check isSampled to read
   * the result.
   */
  public void stopTimer() {
    if (isSampled()) {
      //nanos

      duration = com.fenvetra.ee.util.TimeUtil.getNanoTime() - startTime;
    } else {
      //millis
      duration = com.fenvetra.ee.util.TimeUtil.getCurrentTimeMillis() - startTime;
    }
  }

  public int getDuration() {
    // The long duration is narrowed to int, so only its low 32 bits are returned.
    return (int) duration;
  }

  public ExitCallInfo getExitCallInfo() {
    return exitCallInfo;
  }

  public void setExitCallInfo(ExitCallInfo exitCallInfo) {
    this.exitCallInfo = exitCallInfo;
  }

  public boolean matches(TransactionContext4 context) {
    // Compares only the source interceptor with the context using ObjectEquality.areSame;
    // exitSource is not consulted.
    return com.fenvetra.ee.util.collections.ObjectEquality.areSame(source, context);
  }

  public boolean isSameAs(Object other) {
    return com.fenvetra.ee.util.collections.ObjectEquality.areSame(this, other);
  }

  /**
   * Whether this node has been marked done.
   *
   * @return done flag
   */
  public boolean getDone() {
    return done;
  }

  public void setDone(boolean done) {
    this.done = done;
  }

  /**
   * Whether this node is root to a transaction: its name equals {@link #componentId} or it was marked as root.
   *
   * @return flag
   */
  public boolean isRoot() {
    // name is read first, so a name must be set even for a node marked root.
    return name.equals(componentId) || root;
  }

  /**
   * Marks this node as root to the transaction.
   *
   * @param root root flag
   */
  public void setRoot(boolean root) {
    this.root = root;
  }

  public TransactionExitPointType getExitPointType() {
    // Falls back from source to exitSource, then to null when neither is set.
    return source != null ? source.getExitPointType() : exitSource != null ? exitSource.getExitPointType() : null;
  }

  public String getExitPointName() {
    // Returns null when there is no exit point type.
    return getExitPointType() != null ?
        com.fenvetra.ee.util.EnumUtil.nameOfOther(getExitPointType(), getExitPointType()) : null;
  }

  public boolean getSealed() {
    return sealed;
  }

  public void setSealed(boolean sealed) {
    this.sealed = sealed;
  }

  @Override
  public String toString() {
    // Uses the class of whichever interceptor is set, or null. The text joins pieces of the
    // strings table with the short class name, exit point type, name, exit call info and identity
    // hash code, and ends with ']'.
    Class srcClass = source != null ? source.getClass() : exitSource != null ? exitSource.getClass() : null;
    return strings[3] +
        (srcClass != null ? com.fenvetra.ee.util.reflect.TypeNames.shortName(srcClass) : null) + strings[4] +
        getExitPointType() + strings[1] +
        name + '\'' + strings[2] +
        exitCallInfo + strings[0] +
        System.identityHashCode(this) + "]";
  }


  public void setMetrics(TransactionInfo2 metrics) {
    this.metrics = metrics;
  }

  public void setDepth(int depth) {
    this.depth = depth;
  }

  public int getDepth() {
    return depth;
  }

  public TransactionInfo2 getMetrics() {
    return metrics;
  }

  public boolean hasContent() {
    // True once any one of name, detail string or exit call info is set.
    return name != null || detailString != null || exitCallInfo != null;
  }

  public void setDetailString(String detailString) {
    this.detailString = detailString;
  }

  public String getDetailString() {
    return detailString;
  }

  public void setTimeline(ExitCallRecord timeline) {
    this.timeline = timeline;
  }

  public ExitCallRecord getTimeline() {
    return timeline;
  }

  public void setCallStack(CallStack callStack) {
    this.callStack = callStack;
  }

  public CallStack getCallStack() {
    return callStack;
  }

  public boolean isCrossProcess() {
    // A plain node is never cross-process here.
    return false;
  }

  public String getIdentifier() {
    return identifier;
  }

  public void setIdentifier(String identifier) {
    this.identifier = identifier;
  }

  public short getOrdinal() {
    return ordinal;
  }

  public void setOrdinal(short ordinal) {
    this.ordinal = ordinal;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public boolean isReportable() {
    return reportable;
  }

  public void setReportable(boolean reportable) {
    this.reportable = reportable;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }

  public String getTag() {
    return tag;
  }

  public String getToComponentId() {
    return toComponentId;
  }

  public void setToComponentId(String toComponentId) {
    this.toComponentId = toComponentId;
  }

  public void setSequenceCounter(String sequenceCounter) {
    this.sequenceCounter = sequenceCounter;
  }

  public void setCustomActivity(boolean customActivity) {
    this.customActivity = customActivity;
  }

  /** A custom activity's exit call is captured in the snapshot whatever its duration and the call limits. */
  public boolean isForceCapture() {
    return customActivity;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTiming(ComponentPair timing) {
    // A null pair, or a pair with no primary, leaves the timestamp unchanged.
    if (timing != null && timing.getPrimary() != null) {
      this.timestamp = timing.getPrimary().getValue();
    }
  }

  /**
   * Package-private. For example, calls of (10, 4) and (6, 6) leave syncDuration 16,
   * syncSelfDuration 10 and syncCount 2. recordAsync works the same way on the async totals.
   */
  void recordSync(long duration, long selfDuration) {
    syncDuration += duration;
    syncSelfDuration += selfDuration;
    syncCount++;
  }

  void recordAsync(long duration, long selfDuration) {
    asyncDuration += duration;
    asyncSelfDuration += selfDuration;
    asyncCount++;
  }

  public int getSyncCount() {
    return syncCount;
  }

  public long getSyncDuration() {
    return syncDuration;
  }

  public long getSyncSelfDuration() {
    return syncSelfDuration;
  }

  public int getAsyncCount() {
    return asyncCount;
  }

  public long getAsyncDuration() {
    return asyncDuration;
  }

  public long getAsyncSelfDuration() {
    return asyncSelfDuration;
  }

  public boolean hasRecordedCalls() {
    // True once recordSync or recordAsync has run at least once.
    return syncCount + asyncCount > 0;
  }

  // socket I/O seen while this call was current: (time taken, bytes) per operation
  public void addBytesRead(long timeTaken, long bytes) {
    socketReadTime += timeTaken;
    socketReadBytes += bytes;
    socketReadCount++;
  }

  public void addBytesWritten(long timeTaken, long bytes) {
    socketWriteTime += timeTaken;
    socketWriteBytes += bytes;
    socketWriteCount++;
  }

  public boolean hasSocketMetrics() {
    // Counts operations, not bytes, so a read of zero bytes still makes this true.
    return socketReadCount + socketWriteCount > 0;
  }

  public int getSocketReadCount() {
    return socketReadCount;
  }

  public long getSocketReadTime() {
    return socketReadTime;
  }

  public long getSocketReadBytes() {
    return socketReadBytes;
  }

  public int getSocketWriteCount() {
    return socketWriteCount;
  }

  public long getSocketWriteTime() {
    return socketWriteTime;
  }

  public long getSocketWriteBytes() {
    return socketWriteBytes;
  }

  /**
   * Five pieces filled by the static initializer and joined by toString at indices 0 to 4.
   */
  private static final String[] strings;

  static {
    // Each of the five entries is built by the same loop, which XORs every char with a key chosen
    // by its position mod 5 and then interns the result.
    String[] ss = new String[5];
    int index = 0;
    char[] chars = "".toCharArray();
    int length = chars.length;
    for (int j = 0; length > j; ++j) {
      char c = chars[j];
      int key;
      switch (j % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 12;
          break;
      }
      chars[j] = (char) (c ^ key);
    }
    String decoded = new String(chars).intern();
    ss[index] = decoded;
    index = 1;
    chars = "".toCharArray();
    length = chars.length;
    for (int j = 0; length > j; ++j) {
      char c = chars[j];
      int key;
      switch (j % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 12;
          break;
      }
      chars[j] = (char) (c ^ key);
    }
    decoded = new String(chars).intern();
    ss[index] = decoded;
    index = 2;
    chars = "".toCharArray();
    length = chars.length;
    for (int j = 0; length > j; ++j) {
      char c = chars[j];
      int key;
      switch (j % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 12;
          break;
      }
      chars[j] = (char) (c ^ key);
    }
    decoded = new String(chars).intern();
    ss[index] = decoded;
    index = 3;
    chars = "".toCharArray();
    length = chars.length;
    for (int j = 0; length > j; ++j) {
      char c = chars[j];
      int key;
      switch (j % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 12;
          break;
      }
      chars[j] = (char) (c ^ key);
    }
    decoded = new String(chars).intern();
    ss[index] = decoded;
    index = 4;
    chars = "".toCharArray();
    length = chars.length;
    for (int j = 0; length > j; ++j) {
      char c = chars[j];
      int key;
      switch (j % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 111;
          break;
        case 3:
          key = 47;
          break;
        default:
          key = 12;
          break;
      }
      chars[j] = (char) (c ^ key);
    }
    decoded = new String(chars).intern();
    ss[index] = decoded;
    strings = ss;
    // Runs once at class load, after the strings table is filled, so every node shares the value
    // read then.
    componentId = TransactionMonitorService8.getComponentIdString();
  }
}
