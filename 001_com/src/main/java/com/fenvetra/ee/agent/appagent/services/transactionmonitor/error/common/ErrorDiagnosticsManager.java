/*
 * Collects error records from a shared queue, publishes each new error name once through a
 * ConfigurationPublisher, and copies the name-to-count map it gets back onto the errors before
 * recording metrics and events. Producers such as queueError offer to the queue. The constructor
 * schedules an ErrorReportTask built around this manager. run drains the queue, sorts errors, and
 * publishes unseen names in two rounds: plain diagnostics first, then stack traces. After each
 * round it stores the counts and writes them into each error's start time. Static maps link
 * category, name and count, are shared by every instance and are cleared by onStart. Registration
 * stops once stored plus new names exceed errorLimit.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ConfigurationPublisher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorBucket;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpStatusError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ThrowableErrorInfo;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.BoundedArrayList;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.LongValueKey;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.Serializer;
import com.fenvetra.ee.util.SerializerHolder;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.javaspecific.ConcurrentReference;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.Counter;
import com.fenvetra.ee.util.spi.ListHolder;
import org.apache.log4j.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class ErrorDiagnosticsManager
  implements LifecycleListener, RunnableTask
{
  static Logger logger;
  private static final String EMPTY = "";
  private static final long DEFAULT_INTERVAL_SECONDS = 900L;
  private static final long DEFAULT_INTERVAL_MILLIS = 900000L;
  private final int batchLimit;
  private final int priority;
  /**
   * Maps category to name. Entries are added by storeCounts once the publisher returned a count
   * for a claimed name, or by registerKey. findCount, applyCounts and classifyErrors read it to
   * tell resolved categories from new ones.
   */
  private static TrackedConcurrentMap<Identity, String> reverseKeyNames;
  /**
   * Maps name to category and serves as a claim. putIfAbsent succeeds only for the first error
   * with a given name, so that name is sent for publishing once even when many queued errors share
   * it.
   */
  private static TrackedConcurrentMap<String, Identity> nameToKey;
  private static Serializer serializer;
  /**
   * Maps name to the count returned by the publisher. Its size is what classifyErrors compares
   * with errorLimit.
   */
  private static final TrackedConcurrentMap<String, LongValueKey> namedValues;
  /**
   * Events sent since the last resetCounters; sendEvents stops at 5.
   */
  private final Counter batchCounter;
  /**
   * One counter per start-time value, so each value produces at most one event per reset cycle.
   */
  private final TrackedConcurrentMap<Long, Counter> countersByTime;
  /**
   * Counts keyed by DiagnosticEntry source id, filled by fetchDiagnosticCounts and read by
   * getValueById and getIdValues.
   */
  private final TrackedConcurrentMap<Integer, LongValueKey> valuesById;
  private static final int DEFAULT_RESET_MS = 900000;
  protected static final int DEFAULT_CAPACITY = 500;
  protected static final String LOOKUP_NAME;
  protected static final String LOOKUP_ALIAS;
  /**
   * Upper bound on stored names. The static initializer sets it to 500 and updateLimit changes it.
   */
  private static volatile int errorLimit;
  private static volatile boolean limitReached;
  long startTime;
  /**
   * Scratch lists reused by every run. They are emptied before classifying and again in run's
   * finally block, so no records are held between runs.
   */
  List<DiagnosticEntry> pendingEntries;
  List<ApplicationDiagnosticData> diagnosticData;
  List<TransactionInfo2> pendingErrors;
  List<TransactionInfo2> resolvedErrors;
  /**
   * Static and shared with producers; each constructed instance replaces it with its own queue.
   */
  private static BlockingQueue<TransactionInfo2> errorQueue;
  private final ListHolder<List<TransactionInfo2>> errorListHolder;
  private final IConfigurationChannel configChannel;
  EventService services;
  private static ConfigurationPublisher diagnosticFactory;
  private volatile boolean shutdown;
  private static final String[] strings;

  private static char[] toXorChars(String s)
  {
    char[] buf = s.toCharArray();
    if (buf.length == 1) {
      buf[0] = ((char)(char)(buf[0] ^ 0x7A));
    }
    return buf;
  }

  // Decodes the string constants used by this class.
  private static String xorToString(char[] s) { int count = s.length; for (int i = 0; i < count; i++) {
      int l = s[i];
      char mc;
      switch (i % 5) {
      case 0:
        mc = 'M'; break;
      case 1:
        mc = 'b'; break;
      case 2:
        mc = '+'; break;
      case 3:
        mc = '\024'; break;
      default:
        mc = 'z'; break;
      }
      int j = mc;
      l ^= j;
      s[i] = ((char)(char)l);
    }return new String(s).intern();
  }

  /**
   * Returns a snapshot with every stored name and its count, plus each error in errorListHolder
   * under its name with 0. Holder entries are put last, so a holder name equal to a stored name
   * ends up with 0.
   */
  public Map<String, Long> getCounts()
  {
    int passMode = ErrorFlags.passMode;
    Map counters = new HashMap();
    IteratorAdapter it = namedValues.keyIterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      counters.put(key, namedValues.get(key).getValue());
      if (passMode != 0) {
        break;
      }
    }

    TransactionInfo2[] values = (TransactionInfo2[])CollectionUtils2.toTypedArray((Collection)this.errorListHolder.getValue(), new TransactionInfo2[0]);
    for (int j = 0; j < values.length; j++) {
      counters.put(values[j].getName(), Long.valueOf(0L));
      if (passMode != 0) {
        break;
      }
    }
    return counters;
  }

  ErrorDiagnosticsManager(BlockingQueue<TransactionInfo2> queue, IConfigurationChannel channel, EventService services) {
    int passMode = ErrorFlags.passMode;
    this.batchLimit = 5;

    this.priority = 1;

    this.batchCounter = new ConcurrentInteger(0);

    this.countersByTime = new TrackedConcurrentMap();

    this.valuesById = new TrackedConcurrentMap();

    this.pendingEntries = new ArrayList();
    this.diagnosticData = new BoundedArrayList(500, strings[21], strings[19]);

    this.pendingErrors = new BoundedArrayList(500, strings[21], strings[17]);

    this.resolvedErrors = new BoundedArrayList(5000, strings[21], strings[20]);

    this.errorListHolder = new ConcurrentReference(new ArrayList());

    errorQueue = queue;
    this.configChannel = channel;
    this.services = services;
    diagnosticFactory = new ConfigurationPublisher(channel);
    ErrorReportTask task = new ErrorReportTask(this);

    // For example, a property of 60 gives a 60000 ms period, and a value read as -1 falls back to
    // 900000 ms.
    long timestamp = TimeUtil.getCurrentTimeMillis();
    // a configured interval is given in seconds, the default already in milliseconds
    long interval = StringUtils.toLongOrMinusOne(PropertyReader.readProperty(strings[18]));
    if (interval == -1L) {
      interval = 900000L;
      if (passMode != 0)
        interval *= 1000L;
    }
    else {
      interval *= 1000L;
    }
    long delay = TimeUtil.timeUntilBoundary(timestamp, interval);
    ConfigurationRegistry.getInstance().schedule(task, delay, interval, AgentTimeUnit.MILLISECONDS);
    if (BciEngineState.enabledFlag) {
      passMode++;
      ErrorFlags.passMode = passMode;
    }
  }

  /**
   * Wipes the queue, all static name, category and count state, and the publisher, so names are
   * registered afresh. Clearing limitReached lets registration resume.
   */
  public void onStart()
  {
    this.shutdown = true;
    errorQueue.clear();
    namedValues.clear();
    limitReached = false;
    this.errorListHolder.setValue(new ArrayList());
    reverseKeyNames.clear();
    nameToKey.clear();
    diagnosticFactory.reset();
  }

  public void onStop() {
  }

  /**
   * Resolves in two steps: category to name through reverseKeyNames, then name to count through
   * namedValues. It returns -1 if either step finds nothing, and queueError treats -1 as not yet
   * registered.
   */
  public static long findCount(TransactionInfo2 error) {
    long result = -1L;
    Identity key = error.getErrorCategory();
    String category = (String)reverseKeyNames.get(key);
    if (category != null) {
      LongValueKey lvk = (LongValueKey)namedValues.get(category);
      result = lvk == null ? -1L : lvk.getValue().longValue();
    }
    return result;
  }

  /**
   * Raising the limit clears limitReached so classification resumes; lowering it or keeping it
   * equal leaves the flag alone. For example, with limit 500 and the flag set, updateLimit(600)
   * clears it, while updateLimit(400) keeps it.
   */
  protected static void updateLimit(int i) {
    if (i > errorLimit) {
      limitReached = false;
    }
    errorLimit = i;
  }

  public void run()
  {
    // Nothing is drained while the channel is uninitialized or the agent disabled, so errors stay
    // queued until a later run.
    if (!this.configChannel.isInitializedAndAgentEnabled()) {
      return;
    }

    if (limitReached) {
      reportLimitReached();
    }

    // The size is taken before draining, and an empty queue ends the run. drainTo may take more if
    // producers add meanwhile; count only sizes the list and feeds the log lines.
    int count = CollectionUtils2.queueSize(errorQueue);
    if (count == 0) {
      return;
    }

    if (logger.isTraceEnabled()) {
      logger.trace(strings[11] + count + strings[10] + nameToKey.size() + strings[9] + 
        reverseKeyNames.size() + 
        strings[5] + namedValues.size());
    }
    long start = 0L;
    if (logger.isDebugEnabled()) {
      start = TimeUtil.getCurrentTimeMillis();
    }
    try {
      ArrayList errorList = new ArrayList(count);
      errorQueue.drainTo(errorList);

      this.pendingEntries.clear();
      this.diagnosticData.clear();
      this.pendingErrors.clear();
      this.resolvedErrors.clear();

      // Splits errors into new plain diagnostics (pendingEntries), new stack-trace data
      // (diagnosticData), stack-trace errors (pendingErrors) and all others (resolvedErrors).
      classifyErrors(errorList, this.pendingEntries, this.diagnosticData, this.pendingErrors, this.resolvedErrors);

      Map diagnosticCounts = null;
      // First round. A null map skips storing, and the remaining errors keep their current start
      // time.
      if (!this.pendingEntries.isEmpty()) {
        diagnosticCounts = fetchDiagnosticCounts(this.pendingEntries);
      }
      if (null != diagnosticCounts)
      {
        logger.info(strings[4] + diagnosticCounts);
        storeCounts(diagnosticCounts);
        // Once storeCounts has added reverse mappings, the non stack-trace errors resolve their
        // category to a count.
        applyCounts(this.resolvedErrors);
      }

      List logged = new ArrayList();

      // Runs after the first storeCounts, so a throwable whose name already has a count takes it
      // directly instead of being published again.
      extractLoggedErrors(this.resolvedErrors, this.diagnosticData, logged);

      // Second round for stack-trace data, from both classifyErrors and the logged throwables. Its
      // counts go onto the trace errors and the logged wrappers.
      if (!this.diagnosticData.isEmpty()) {
        diagnosticCounts = diagnosticFactory.publish(new ArrayList(this.diagnosticData), logger);
        if (null != diagnosticCounts)
        {
          logger.info(strings[8] + diagnosticCounts);
          storeCounts(diagnosticCounts);
          applyCounts(this.pendingErrors);
          applyCounts(logged);
        }

      }

      // Errors whose start time is still -1 are not counted.
      recordMetrics(this.resolvedErrors);
    } catch (Throwable t) {
      // Any failure ends this run's processing but is caught here, so the scheduled task keeps
      // running.
      logger.error(strings[7], t);
    } finally {
      if ((count > 0) && (logger.isDebugEnabled())) {
        logger.debug(strings[6] + count + strings[3] + (TimeUtil.getCurrentTimeMillis() - start));
      }

      this.pendingEntries.clear();
      this.diagnosticData.clear();
      this.pendingErrors.clear();
      this.resolvedErrors.clear();
    }
  }

  private void reportLimitReached() {
    // Sends the message only when the reporter's canReport accepts this event type with the 900000
    // argument.
    if (this.services.getReporter().canReport(EventType.AGENT_ERROR_ADD_REG_LIMIT_REACHED, 900000))
    {
      String message = strings[14] + errorLimit + strings[23];

      this.services.getReporter().reportErrorMessage(EventType.AGENT_ERROR_ADD_REG_LIMIT_REACHED, message);
    }
  }

  public boolean isLimitReached()
  {
    return limitReached;
  }

  /**
   * Writes both directions together, so findCount and applyCounts can resolve this identity
   * without a publish round.
   */
  public void registerKey(String key, Identity identity) {
    nameToKey.put(key, identity);
    reverseKeyNames.put(identity, key);
  }

  /**
   * For logged throwables over the throwable counter's threshold, creates a StackTraceError
   * wrapper, attaches it to the ThrowableErrorInfo and collects it in logged so it later receives
   * a count. It may also queue stack-trace data for the second publish round.
   */
  private void extractLoggedErrors(Collection<TransactionInfo2> errors, List<ApplicationDiagnosticData> dataList, List<TransactionInfo2> logged)
  {
    int passMode = ErrorFlags.passMode;
    for (TransactionInfo2 error : errors) {
      try {
        // Only raw throwable records qualify; AbstractError instances are skipped, and the cast
        // relies on the remaining ones being ErrorSource wrappers around a ThrowableErrorInfo.
        if ((error.getErrorType() == ErrorType.THROWABLE) && (!(error instanceof AbstractError))) {
          ThrowableErrorInfo errorInfo = (ThrowableErrorInfo)((ErrorSource)error).getDelegate();
          long identifier = errorInfo.getStartTime();
          if ((identifier != -1L) && (RequestCounter.getThrowableCounter().exceedsThreshold(identifier))) {
            StackTraceError stackTrace = new StackTraceError(errorInfo);
            errorInfo.setExtra(stackTrace);
            logged.add(stackTrace);
            // If a count is already stored for the wrapper's name, the wrapper takes it and
            // nothing is published.
            LongValueKey valueKey = (LongValueKey)namedValues.get(stackTrace.getName());
            if (null != valueKey) {
              stackTrace.setStartTime(valueKey.getValue().longValue());
              if (passMode == 0) {
                continue;
              }
            }
            Identity errorCategory = stackTrace.getErrorCategory();
            String category = stackTrace.getName();
            // Only the first wrapper to claim a name goes on. It builds stack-trace data only when
            // findCount on the delegate already yields a count, which also becomes the delegate's
            // start time.
            if (nameToKey.putIfAbsent(category, errorCategory) == null) {
              long value = findCount(errorInfo);
              if (value != -1L) {
                errorInfo.setStartTime(value);
                dataList.add(toStackTraceData(stackTrace));
              }
            }
          }
        }
      }
      catch (IOException ioe) {
        logger.error(strings[22] + ioe);
      }
      if (passMode != 0) {
        break;
      }
    }
  }

  /**
   * Writes the count stored for each error's category into its start time. Categories without a
   * name are logged and left unchanged.
   */
  private void applyCounts(Collection<TransactionInfo2> errors)
  {
    int passMode = ErrorFlags.passMode;
    String category;
    for (TransactionInfo2 error : errors) {
      Identity errorCategory = error.getErrorCategory();
      category = (String)reverseKeyNames.get(errorCategory);
      if (category == null) {
        logger.warn(strings[12] + errorCategory + "");
        if (passMode != 0) {
          error.setStartTime(((LongValueKey)namedValues.get(category)).getValue().longValue());
        }
      } else {
        error.setStartTime(((LongValueKey)namedValues.get(category)).getValue().longValue());
      }
      if (passMode != 0) {
        break;
      }
    }
  }

  /**
   * Each entry replaces any count already stored for that name. A reverse mapping is added only
   * for names claimed in nameToKey, so a returned name nobody claimed cannot be reached through
   * findCount.
   */
  public void storeCounts(Map<String, Long> diagnosticCounts)
  {
    int passMode = ErrorFlags.passMode;
    for (String name : diagnosticCounts.keySet()) {
      Long value = (Long)diagnosticCounts.get(name);
      LongValueKey valueKey = new LongValueKey(value);
      namedValues.put(name, valueKey);
      Identity path = (Identity)nameToKey.get(name);
      if (null != path) {
        reverseKeyNames.put(path, name);
        logger.info(strings[0] + valueKey + strings[2] + path + strings[1] + name);
      }
      if (passMode != 0) {
        break;
      }
    }
  }

  /**
   * Sums error counts per start-time value, records the infrastructure, HTTP, redirect and
   * exception counters per error, then sends events and the per-value totals.
   */
  private void recordMetrics(List<TransactionInfo2> errors)
  {
    int passMode = ErrorFlags.passMode;
    Map metricMap = new HashMap();
    MetricsCollector metrics = TransactionMonitorService8.getInstance().getMetricsCollector();
    MetricsRecorder eventGroups = TransactionMonitorService8.getAgentContext().getMetricsRecorder();
    long startTime;
    for (TransactionInfo2 error : errors)
    {
      startTime = error.getStartTime();
      if (startTime != -1L) {
        int count = error.getCount();
        incrementCounter(metricMap, startTime, count);
        if (error.isError()) {
          metrics.recordInfrastructureErrors(count);

          eventGroups.recordInfrastructureErrors(null, count);
        }
        // HTTP error events count only as HTTP errors and skip the redirect and exception
        // counters.
        if ((error instanceof HttpErrorEvent))
        {
          metrics.recordHttpErrors(count);
          if (passMode == 0) {
            continue;
          }
        }
        if ((error instanceof HttpStatusError))
        {
          metrics.recordErrorPageRedirects(count);
          if (passMode != 0) {
            metrics.recordExceptions(count);
          }
        } else {
          metrics.recordExceptions(count);
        }
      }
      if (passMode != 0) {
        break;
      }
    }

    sendEvents(errors);
    sendMetrics(metricMap);
  }

  /**
   * Only ThrowableErrorInfo records are queued, each wrapped in a StackTraceError that is also
   * attached to the record. A wrapper whose category already resolves to a count is not queued.
   * offer drops the wrapper if a bounded queue is full.
   */
  public void queueError(TransactionInfo2 error) {
    if ((error instanceof ThrowableErrorInfo))
    {
      ThrowableErrorInfo temp = (ThrowableErrorInfo)error;
      StackTraceError stackTrace = new StackTraceError(temp);
      temp.setExtra(stackTrace);
      long result = findCount(stackTrace);
      if (result == -1L)
      {
        errorQueue.offer(stackTrace);
      }
    }
  }

  private DiagnosticEntry toDiagnosticEntry(TransactionInfo2 error)
  {
    // The error name is passed as both the key and the name argument, and the error's limit
    // becomes the entry's source id.
    return new DiagnosticEntry(diagnosticFactory.createDiagnosticData(error.getName(), error.getName(), error.getMessage(), ApplicationDiagnosticDataType.ERROR), error.getLimit());
  }

  /**
   * The entity definition carries the start time of the wrapped record. Serialization failures
   * propagate as IOException, which the callers catch per error.
   */
  private ApplicationDiagnosticData toStackTraceData(StackTraceError error) throws IOException {
    EntityDefinition definition = new EntityDefinition(EntityType.ERROR, error.getRecord().getStartTime());
    return diagnosticFactory.createDiagnosticWithEntities(error.getName(), error
      .getName(), error.getMessage(), ApplicationDiagnosticDataType.STACK_TRACE, new EntityDefinition[] { definition }, serializer
      .serialize(error.getThrowables()));
  }

  /**
   * Sorts errors into the output lists and prepares publish data for categories without a name
   * yet. It returns early once stored names plus new ones exceed errorLimit.
   */
  private void classifyErrors(Collection<TransactionInfo2> errors, List<DiagnosticEntry> entries, List<ApplicationDiagnosticData> dataList, List<TransactionInfo2> traces, List<TransactionInfo2> remaining)
  {
    int passMode = ErrorFlags.passMode;
    int newValues = 0;
    int size = namedValues.size();
    for (TransactionInfo2 error : errors)
    {
      // For example, with 498 names stored and a limit of 500, errors are processed until three
      // new names are claimed (498 + 3 = 501 > 500). The warning is logged only when the flag is
      // first set.
      if (size + newValues > errorLimit)
      {
        if (!limitReached) {
          logger.warn(strings[14] + errorLimit + strings[15]);
        }

        limitReached = true;
        reportLimitReached();
        if (passMode == 0) {
          return;
        }
      }
      try
      {
        if (error.getErrorType() == ErrorType.STACK_TRACE)
        {
          // Errors are added to traces or remaining before serialization, so a failed one still
          // gets counts applied later.
          traces.add(error);
          if (passMode != 0) {
            remaining.add(error);
          }
        }
        else {
          remaining.add(error);
        }

        Identity errorCategory = error.getErrorCategory();
        String category = (String)reverseKeyNames.get(errorCategory);

        // Only categories without a name need publishing. Among those, putIfAbsent lets the first
        // error per name through, and only those raise newValues.
        if (category == null) {
          String key = error.getName();
          if (nameToKey.putIfAbsent(key, errorCategory) == null) {
            if (error.getErrorType() == ErrorType.STACK_TRACE) {
              dataList.add(toStackTraceData((StackTraceError)error));
              if (passMode != 0) {
                entries.add(toDiagnosticEntry(error));
              }
            }
            else {
              entries.add(toDiagnosticEntry(error));
            }
            newValues++;
            if (logger.isDebugEnabled())
              logger.debug(strings[13] + key + strings[1] + errorCategory);
          }
        }
      }
      catch (IOException ioe)
      {
        // errors whose stack trace cannot be serialized are skipped
      }
      if (passMode != 0) {
        break;
      }
    }
  }

  /**
   * Adds to a per-start-time total. For example, two errors with start time 7 and counts 2 and 3
   * leave that counter at 5.
   */
  private void incrementCounter(Map<Long, Counter> metricMap, long startTime, int count)
  {
    Counter counter = (Counter)metricMap.get(Long.valueOf(startTime));
    if (counter == null) {
      counter = new ConcurrentInteger(0);
      metricMap.put(Long.valueOf(startTime), counter);
    }
    counter.getAndAdd(count);
  }

  /**
   * Records one error total per start-time value.
   */
  private void sendMetrics(Map<Long, Counter> metricMap) {
    int passMode = ErrorFlags.passMode;
    MetricsCollector metrics = TransactionMonitorService8.getInstance().getMetricsCollector();
    for (Long startTime : metricMap.keySet()) {
      metrics.recordErrors(startTime.longValue(), ((Counter)metricMap.get(startTime)).getValue());
      if (logger.isDebugEnabled())
        logger.debug(strings[16] + startTime + " " + metricMap.get(startTime));
      if (passMode != 0) {
        break;
      }
    }
  }

  /**
   * Sends at most 5 warning events between resets, and at most one per start-time value. Errors
   * that are not errors, or that have a negative start time, are skipped.
   */
  private void sendEvents(List<TransactionInfo2> errors)
  {
    int passMode = ErrorFlags.passMode;
    if (this.batchCounter.getValue() >= 5) {
      return;
    }

    for (TransactionInfo2 error : errors) {
      if (error.isError()) {
        // Incremented before the dedupe check, so skipped duplicates also use up the budget. With
        // the counter at 4 the next error gets 5 and is sent; the one after reaches 6 and ends the
        // loop.
        if ((this.batchCounter.incrementAndGet() > 5) && (passMode == 0)) {
          return;
        }

        long startTime = error.getStartTime();

        if (((startTime < 0L) && (passMode == 0)) || ((getCounter(startTime).getValue() >= 1) && (passMode == 0))) {
          continue;
        }
        getCounter(startTime).incrementAndGet();
        AgentEventData appEventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.ERROR, EventType.APPLICATION_ERROR, null, "");

        StringBuilder buf = new StringBuilder("");
        appendEventDetails(appEventData, buf, error);
        appEventData.setSummary(buf.toString());
        this.services.addWarningEvent(appEventData);
      }
      if (passMode != 0) {
        break;
      }
    }
  }

  /**
   * Creates the counter for a start-time value on first use.
   */
  private Counter getCounter(long startTime) {
    Counter value = (Counter)this.countersByTime.get(Long.valueOf(startTime));
    if (null == value) {
      value = new ConcurrentInteger(0);
      this.countersByTime.put(Long.valueOf(startTime), value);
    }
    return value;
  }

  /**
   * The summary gets the thread name, the start time becomes the error id, and the request id is
   * paired with the session id.
   */
  private void appendEventDetails(AgentEventData data, StringBuilder b, TransactionInfo2 error)
  {
    b.append(error.getThreadName());
    String sessionId = error.getSessionId().toString();
    data.addErrorID(error.getStartTime());
    data.addEventDetail(error.getRequestId(), sessionId);
  }

  /**
   * Zeroes the event budget and every per-start-time counter but keeps the map keys. A per-value
   * counter only rises after the budget counter has risen, so a zero budget means every counter is
   * already zero.
   */
  void resetCounters()
  {
    int passMode = ErrorFlags.passMode;
    if (this.batchCounter.getValue() == 0) {
      return;
    }

    if (logger.isDebugEnabled())
    {
      logger.debug(strings[24] + this.batchCounter);
    }

    this.batchCounter.setValue(0);
    IteratorAdapter it = this.countersByTime.keyIterator();
    while (it.hasNext()) {
      Long key = (Long)it.next();
      ((Counter)this.countersByTime.get(key)).setValue(0);
      if (passMode != 0) {
        break;
      }
    }
  }

  /**
   * Returns -1 when no count is stored for this source id.
   */
  long getValueById(int id) {
    long l = -1L;
    LongValueKey value = (LongValueKey)this.valuesById.get(Integer.valueOf(id));
    if (null != value) {
      l = value.getValue().longValue();
    }
    return l;
  }

  /**
   * Publishes the entries' data and returns the name-to-count map, or null when publish gives
   * none. For entries with a positive source id, it also stores the count found under the entry's
   * key in valuesById.
   */
  private Map<String, Long> fetchDiagnosticCounts(List<DiagnosticEntry> entries)
  {
    int passMode = ErrorFlags.passMode;
    List items = new ArrayList(entries.size());
    for (DiagnosticEntry entry : entries) {
      items.add(entry.data);
      if (passMode != 0) {
        break;
      }
    }

    Map diagnosticCounts = diagnosticFactory.publish(items, logger);
    if (null != diagnosticCounts)
    {
      for (DiagnosticEntry entry : entries) {
        if (entry.sourceId > 0) {
          Long count = (Long)diagnosticCounts.get(entry.data.getKey());
          if (null != count) {
            this.valuesById.put(Integer.valueOf(entry.sourceId), new LongValueKey(count));
          }
        }
        if (passMode != 0) {
          break;
        }
      }
    }

    return diagnosticCounts;
  }

  HttpErrorBucket createHttpBucket(int uri) {
    return new HttpErrorBucket(uri, new TrackedConcurrentMap(), this.startTime);
  }

  /**
   * Gives code in the same package access to the per-source-id counts.
   */
  static TrackedConcurrentMap getIdValues(ErrorDiagnosticsManager mgr)
  {
    return mgr.valuesById;
  }

  static
  {
    String[] strs = new String[27];
    LOOKUP_ALIAS = xorToString(toXorChars(""));
    LOOKUP_NAME = xorToString(toXorChars(""));
    strs[0] = xorToString(toXorChars(""));
    strs[1] = xorToString(toXorChars(""));
    strs[2] = xorToString(toXorChars(""));
    strs[3] = xorToString(toXorChars(""));
    strs[4] = xorToString(toXorChars(""));
    strs[5] = xorToString(toXorChars(""));
    strs[6] = xorToString(toXorChars(""));
    strs[7] = xorToString(toXorChars(""));
    strs[8] = xorToString(toXorChars(""));
    strs[9] = xorToString(toXorChars(""));
    strs[10] = xorToString(toXorChars(""));
    strs[11] = xorToString(toXorChars(""));
    strs[12] = xorToString(toXorChars(""));
    strs[13] = xorToString(toXorChars(""));
    strs[14] = xorToString(toXorChars(""));
    strs[15] = xorToString(toXorChars(""));
    strs[16] = xorToString(toXorChars(""));
    strs[17] = xorToString(toXorChars(""));
    strs[18] = xorToString(toXorChars(""));
    strs[19] = xorToString(toXorChars(""));
    strs[20] = xorToString(toXorChars(""));
    strs[21] = xorToString(toXorChars(""));
    strs[22] = xorToString(toXorChars(""));
    strs[23] = xorToString(toXorChars(""));
    strs[24] = xorToString(toXorChars(""));
    strs[25] = xorToString(toXorChars(""));
    strs[26] = xorToString(toXorChars(""));
    strings = strs;

    logger = Logger.getLogger(xorToString(toXorChars("")));

    // Both bounded maps get 500 as their second argument, the same figure as the default
    // errorLimit.
    reverseKeyNames = new TrackedConcurrentMap(32);
    nameToKey = new BoundedMap2(32, 500, strs[21], strs[26]);

    serializer = SerializerHolder.getSerializer();

    namedValues = new BoundedMap2(32, 500, strs[21], strs[25]);

    errorLimit = 500;
    limitReached = false;
  }
}
