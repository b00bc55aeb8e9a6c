/*
 * Finds loaded classes whose methods or public constructors match the active POJO interceptor
 * bindings, and registers a per-class binding for each match with the BCI engine. A periodic task
 * (first run after 5 minutes, then every 15) calls into the rescan path. The rescan path compares
 * the requested bindings with those recorded in classMatches and removes interceptors whose source
 * binding is gone. It then schedules a ClassBatch that instrumentBatch works through in time
 * slices until every loaded class has been visited. onClassLoaded queues newly loaded class names
 * for the next rescan, and onConfigChanged tunes the slice and delay or enables, disables and
 * forces scans.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentPropertyListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciFlags;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ChangeSetTracker;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllFilter2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.RecheckScheduler;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxCounterService;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxServiceManager;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Matches loaded classes against POJO rules and keeps track of which
 * class names (per binding) have been matched.
 */
public class ClassInstrumentationScheduler extends ChangeSetTracker
      implements ConfigChangeListener, AgentPropertyListener {
   /**
    * Logger shared with other code through getLogger; its name and every messages2 entry are
    * produced by xorDecode at class initialisation.
    */
   private static final Logger LOG = Logger.getLogger(xorDecode(xorSeedChars("")));

   /**
    * Initial delay and period, in milliseconds, that scheduleScan uses for the recurring scan task
    * set up by start and setEnabled.
    */
   private static final int SHORT_DELAY_MS = 5 * 60 * 1000; // 5 mins
   private static final int LONG_DELAY_MS = 15 * 60 * 1000; // 15 mins
   // key under which matched class names are recorded
   private static final String decodedKey = xorDecode(xorSeedChars(""));

   // time slice per batch run (ms) and reschedule period of a batch (s)
   private volatile int sliceMillis = 100;
   /**
    * Written by onConfigChanged on another thread, hence volatile; read each time a batch is
    * scheduled or runs.
    */
   private volatile int delaySeconds = 5;

   /**
    * Class names compared in shouldInstrumentLoader against a loader's class and its ancestors.
    */
   private static final String loaderClassName = xorDecode(xorSeedChars(""));
   private static final String loaderDelegateName = xorDecode(xorSeedChars(""));

   /**
    * Set only by rescanClasses: the first scan is forced to be global and the queued candidates
    * are discarded.
    */
   private boolean firstRun = true;

   private final Instrumentation instrumentation;
   private final BciEngine engine;
   /**
    * Names of classes whose method matching threw; instrumentBatch skips them in later batches.
    * Synchronized because batches run on scheduler threads.
    */
   private final Set<String> ignoredClassNames = Collections.synchronizedSet(new HashSet<String>());
   private final AtomicBoolean enabled = new AtomicBoolean(true);
   /**
    * Last value of the enable property handled by onConfigChanged, so a repeated identical value
    * does not trigger another forced scan.
    */
   private String lastConfigValue;

   /**
    * Recurring scan task from scheduleScan, and the ClassBatch task currently working through the
    * loaded classes; pendingTask being non-null makes rescanClasses return without starting a
    * second batch.
    */
   private PendingResult scheduledTask;
   private PendingResult pendingTask;

   /**
    * When true, the next rescan visits every loaded class instead of only the queued candidates;
    * rescanClasses reads and clears it in one getAndSet.
    */
   private final AtomicBoolean pendingRescan = new AtomicBoolean(false);
   /**
    * Dotted names of classes loaded since the last rescan, used as a set (values are empty
    * strings). rescanClasses swaps in a fresh map atomically so onClassLoaded can keep adding
    * without the lock.
    */
   private final AtomicReference<Map<String, String>> pendingClasses =
      new AtomicReference<Map<String, String>>(new ConcurrentHashMap<String, String>());

   /**
    * Set by start; rescanAllClasses does nothing until it is true.
    */
   private volatile boolean started = false;
   private final NamingRulesStore ledger;
   private JmxCounterService counterService;
   /**
    * counterLookupDone limits lookupCounterService to one attempt unless that attempt found a
    * manager but no service; lastCounterValue holds the class count seen at the previous rescan.
    */
   private boolean counterLookupDone;
   private int lastCounterValue;

   /**
    * Maps each source binding to the dotted class names it matched and the per-class bindings
    * created for each name; rescanClasses uses it to remove stale interceptors and to build the
    * skip list.
    */
   Map<InterceptorBinding2, Map<String, Set<InterceptorBinding2>>> classMatches
         = new HashMap<InterceptorBinding2, Map<String, Set<InterceptorBinding2>>>();

   /**
    * Fixed table of 34 log texts and property names, each built by xorDecode in the static block
    * and then looked up by index.
    */
   private static final String[] messages2 = new String[34];
   static {
      messages2[0] = xorDecode(xorSeedChars(""));
      messages2[1] = xorDecode(xorSeedChars(""));
      messages2[2] = xorDecode(xorSeedChars(""));
      messages2[3] = xorDecode(xorSeedChars(""));
      messages2[4] = xorDecode(xorSeedChars(""));
      messages2[5] = xorDecode(xorSeedChars(""));
      messages2[6] = xorDecode(xorSeedChars(""));
      messages2[7] = xorDecode(xorSeedChars(""));
      messages2[8] = xorDecode(xorSeedChars(""));
      messages2[9] = xorDecode(xorSeedChars(""));
      messages2[10] = xorDecode(xorSeedChars(""));
      messages2[11] = xorDecode(xorSeedChars(""));
      messages2[12] = xorDecode(xorSeedChars(""));
      messages2[13] = xorDecode(xorSeedChars(""));
      messages2[14] = xorDecode(xorSeedChars(""));
      messages2[15] = xorDecode(xorSeedChars(""));
      messages2[16] = xorDecode(xorSeedChars(""));
      messages2[17] = xorDecode(xorSeedChars(""));
      messages2[18] = xorDecode(xorSeedChars(""));
      messages2[19] = xorDecode(xorSeedChars(""));
      messages2[20] = xorDecode(xorSeedChars(""));
      messages2[21] = xorDecode(xorSeedChars(""));
      messages2[22] = xorDecode(xorSeedChars(""));
      messages2[23] = xorDecode(xorSeedChars(""));
      messages2[24] = xorDecode(xorSeedChars(""));
      messages2[25] = xorDecode(xorSeedChars(""));
      messages2[26] = xorDecode(xorSeedChars(""));
      messages2[27] = xorDecode(xorSeedChars(""));
      messages2[28] = xorDecode(xorSeedChars(""));
      messages2[29] = xorDecode(xorSeedChars(""));
      messages2[30] = xorDecode(xorSeedChars(""));
      messages2[31] = xorDecode(xorSeedChars(""));
      messages2[32] = xorDecode(xorSeedChars(""));
      messages2[33] = xorDecode(xorSeedChars(""));
   }

   /**
    * Keeps the instrumentation handle for getAllLoadedClasses, the engine for its registry and
    * exclusions, and the store that records name-only matches.
    */
   public ClassInstrumentationScheduler(Instrumentation inst, BciEngine bciEngine, NamingRulesStore listener) {
      super(LOG, bciEngine, false);
      instrumentation = inst;
      engine = bciEngine;
      ledger = listener;

      // Constructing an instance while NamingRulesStore.toggled is set flips the shared
      // BciFlags.toggle.
      super.setRemoveFirst(true);
      if (NamingRulesStore.toggled) BciFlags.toggle = !BciFlags.toggle;
   }

   /**
    * Marks the scheduler started, then schedules the recurring scan if the system property allows
    * it. Returns quietly when the engine is attached and otherwise logs which state it ended in.
    */
   public void start(AgentRuntime appAgent) {
      started = true;
      if (isEnabledByProperty()) {
         scheduleScan(SHORT_DELAY_MS, LONG_DELAY_MS);
         if (engine.isAttached()) return;
         LOG.info(messages2[27]);
         if (!NamingRulesStore.toggled) return;
      }
      LOG.info(messages2[28]);
   }

   /**
    * Replaces any existing recurring task, so calling this twice leaves only one schedule.
    */
   private void scheduleScan(int initialDelayMs, int periodMs) {
      if (scheduledTask != null) {
         scheduledTask.cancel(false);
         scheduledTask = null;
      }
      // cancelPendingScan also sets pendingRescan, so the first run of the new schedule is a
      // global scan.
      cancelPendingScan();

      LOG.info(messages2[21] + periodMs + messages2[20]);
      // Each run of TaskRunnable comes after initialDelayMs, then repeats every periodMs (5 and 15
      // minutes from start and setEnabled).
      scheduledTask = ConfigurationRegistry.getScheduler().schedule(new TaskRunnable(this, null),
         initialDelayMs, periodMs, AgentTimeUnit.MILLISECONDS);
   }

   /**
    * Turning on from the off state reschedules the scan; turning off cancels both tasks with
    * interruption. Calling with true while already on changes nothing.
    */
   public void setEnabled(boolean run) {
      // The check reads the old state before it is overwritten, which is what limits rescheduling
      // to an off-to-on change.
      if (!enabled.get() && run) scheduleScan(SHORT_DELAY_MS, LONG_DELAY_MS);

      enabled.set(run);
      if (!enabled.get()) {
         if (scheduledTask != null) {
            LOG.info(messages2[19]);
            scheduledTask.cancel(true);
            scheduledTask = null;
         }
         if (pendingTask != null) {
            LOG.info(messages2[18]);
            pendingTask.cancel(true);
            pendingTask = null;
         }

      }
   }

   /**
    * Replaces any earlier entry for the same class under the same source binding, so each binding
    * holds one target set per class name.
    */
   private void recordMatches(String sourceName, InterceptorBinding2 sourceBind,
         Set<InterceptorBinding2> targetSpecs) {
      Map<String, Set<InterceptorBinding2>> map = classMatches.get(sourceBind);
      if (map == null) {
         map = new HashMap<String, Set<InterceptorBinding2>>();
         classMatches.put(sourceBind, map);
      }
      map.put(sourceName, targetSpecs);
   }

   // Scans all classes on interruptable schedule
   private synchronized void rescanClasses(Set<InterceptorBinding2> pojoSpecs) {
      // Synchronized so two rescans cannot both pass the pendingTask check and schedule two
      // batches.
      final boolean toggled = NamingRulesStore.toggled;
      // Don't do anything if rescanning has been disabled
      if (!enabled.get() || !isEnabledByProperty()
            || !TransactionMonitorService8.getInstance().getAgentConfig().isRegistered()) return;
      // If a scan is still pending, bail out
      if (pendingTask != null) return;

      // Taking the queue with getAndSet means names added during this scan land in the new map and
      // wait for the next rescan instead of being lost.
      Map<String, String> candidates = pendingClasses.getAndSet(
         new ConcurrentHashMap<String, String>());

      boolean globalScan = pendingRescan.getAndSet(false);
      // The first rescan is global, so the queued names are redundant and are dropped.
      if (firstRun) {
         globalScan = true;
         candidates.clear();
         firstRun = false;
      }

      // With no counter service the delta is -1, which is non-zero, so the early return below
      // never fires and a batch is scheduled on each run. With a service, a first count of 5000
      // gives 5000, and a next count of 5003 gives 3.
      int counterDelta = readCounterDelta();

      // Don't do anything if we don't have any candidates unless we're doing a global scan
      if (candidates.size() == 0 && counterDelta == 0 && !globalScan) {
         if (LOG.isDebugEnabled()) LOG.debug(messages2[24]);
         return;
      }
      if (LOG.isDebugEnabled()) LOG.debug(messages2[25] + candidates.size() +
            messages2[23] + globalScan);

      boolean doCommit = false;

      Set<String> classNames = new HashSet<String>();
      // Each binding recorded earlier is either dropped, with its interceptors removed and a
      // commit forced, or kept, with its matched class names added to the skip list.
      Iterator<InterceptorBinding2> classSpecIter = classMatches.keySet().iterator();
      while (classSpecIter.hasNext()) {
         InterceptorBinding2 classSpec = classSpecIter.next();

         // If this spec wasn't included in this rescan, revert it and remove from the map.
         if (!pojoSpecs.contains(classSpec)) {
            Map<String, Set<InterceptorBinding2>> specClasses = classMatches.get(classSpec);
            if (specClasses != null) {
               for (Set<InterceptorBinding2> bindings : specClasses.values()) {
                  engine.getRegistry().removeInterceptors(bindings);
                  doCommit = true;
                  if (toggled) break;
               }
            }
            // Removing through the iterator keeps the loop over classMatches' keys valid.
            classSpecIter.remove();
            if (toggled) break;
            continue;
         }

         // For specs still in use, collect the class names they already matched
         // so the scan skips them.
         Map<String, Set<InterceptorBinding2>> methodMatches = classMatches.get(classSpec);
         if (methodMatches != null) {
            classNames.addAll(methodMatches.keySet());
         }

         if (toggled) break;
      }

      // The snapshot is fixed for the whole batch; classes loaded later reach a later rescan
      // through onClassLoaded.
      Class<?>[] loadedClasses = instrumentation.getAllLoadedClasses();

      // Create new "scan task" that will scan through all candidate classes and apply
      // all our new method rules to each in turn. The task gives up the thread after
      // each time slice and resumes on its next run.
      ClassBatch task = new ClassBatch(this, loadedClasses, candidates,
         classNames, pojoSpecs, globalScan, doCommit, null);

      // Schedule to run immediately, repeating with a delay until the batch is done.
      pendingTask = ConfigurationRegistry.getScheduler().schedule(task, 0L, delaySeconds, AgentTimeUnit.SECONDS);
      // The batch runs at once and then every delaySeconds seconds until instrumentBatch cancels
      // pendingTask after the last class.
      if (LOG.isDebugEnabled()) LOG.debug(messages2[26] + delaySeconds + messages2[22]);
   }

   // Scans one time slice of the batch, resuming at the index stored in the batch
   private int instrumentBatch(ClassBatch taskObject) {
      // Called by a ClassBatch run: reads the state stored in the batch, visits classes from its
      // saved index until the time slice ends or the array is done, commits new bindings, and
      // returns the number of classes that passed the skip checks.
      final boolean toggled = NamingRulesStore.toggled;
      ClassBatch lastTask = taskObject;
      Set<InterceptorBinding2> pojoSpecs = lastTask.bindings;
      Map<String, String> candidates = lastTask.properties;
      Set<String> skipList = lastTask.classNames;
      boolean globalScan = lastTask.loadedOnly;
      boolean doCommit = lastTask.skipTracking;
      Class<?>[] loadedClasses = lastTask.classes;
      ClassRef startingClass = new ClassRef(null, null);
      Set<InterceptorBinding2> newPendings = new HashSet<InterceptorBinding2>();

      int classCount = 0;

      long startTime = System.currentTimeMillis();

      // Start main loop at the point in the class array where we last left off; the running
      // index pointer is maintained in the task descriptor itself so we can resume properly
      // after any interruptions
      for (; lastTask.attempts < loadedClasses.length; lastTask.attempts++) {
         Class<?> loadedClass = loadedClasses[lastTask.attempts];

         // Check the elapsed time every 50 classes
         if (lastTask.attempts % 50 == 0) {
            // Time is checked only when the index is a multiple of 50. With sliceMillis 100, if
            // index 150 is reached after 120 ms the loop breaks before handling that class, and
            // the next run starts at 150.
            long now = System.currentTimeMillis();

            // if we've used up our time slice, stop here, apply what matched and resume on the next run
            if (now - startTime > sliceMillis) break;
         }

         shouldInstrumentLoader(loadedClass);
         String loadedClassName = loadedClass.getName();
         // One ClassRef is reused for every class to carry the class into shouldSkipMatch;
         // classRef below is built fresh with loader and name.
         startingClass.setFromClass(loadedClass);

         // if we were only invoked on class load events, skip all but the freshly-loaded classes
         if (!globalScan && candidates.get(loadedClassName) == null) {
            // bootstrap classes are always considered
            if (loadedClass.getClassLoader() != null) {
               if (!toggled) continue;
            }
         }

         // Skip classes already matched by specs that are still in use.
         if (skipList.contains(loadedClassName)) {
            if (!toggled) continue;
         }
         // Skip classes whose matching failed before.
         if (ignoredClassNames.contains(loadedClassName)) {
            if (!toggled) continue;
         }

         classCount++;
         try {
            // For example "com.x.Foo" becomes "com/x/Foo", the form passed to the registry check
            // and to shouldSkipMatch.
            String slashyClassName = loadedClass.getName().replace('.', '/');
            // Skip annotations, interfaces, enums, primitives and classes the registry reports
            if (isInstrumentable(loadedClass, slashyClassName)) {
               if (!toggled) continue;
            }

            ClassRef classRef = new ClassRef(loadedClass.getClassLoader(),
                  loadedClass.getName());
            ClassHolder queuedChilder = new ClassHolder(
                  loadedClass, engine.isExcluded(loadedClass.getName()));

            // Check each new probe spec and apply it in turn to our class
            for (InterceptorBinding2 pojoSpec : pojoSpecs) {
               RuleMatcher matchRules = pojoSpec.getTarget2();

               if (!shouldSkipMatch(pojoSpec, matchRules,
                     loadedClassName, slashyClassName, startingClass) || toggled) {
                  ExitPointSpec targetSpecs = null;
                  try {
                     targetSpecs = findMatchingMethod(pojoSpec,
                           matchRules, loadedClass, loadedClassName, classRef, queuedChilder);
                  } catch (Throwable ex) {
                     LOG.warn(messages2[9] + loadedClassName + messages2[7] +
                           ex.getMessage() + messages2[5]);
                     // After a throw the class goes on the ignore list, so later batches skip it
                     // instead of failing again.
                     ignoredClassNames.add(loadedClassName);
                  }

                  if (targetSpecs != null) {
                     // Label matches are only reported to the store; they create no interceptor,
                     // are not put in classMatches and do not force a commit.
                     if (targetSpecs.isNameOnly()) {
                        ledger.notifyListener(targetSpecs.getName(), loadedClassName);
                        if (!toggled) continue;
                     }
                     // Collected bindings are applied in a single change set after the loop; the
                     // match is also recorded under classMatches and in the store.
                     newPendings.addAll(targetSpecs.getTargets());
                     doCommit = true;
                     recordMatches(loadedClassName, pojoSpec, targetSpecs.getTargets());
                     ledger.addValue(decodedKey, loadedClassName);
                  }
               }
               if (toggled) break;
            }
         } catch (Throwable t) {
            LOG.warn(messages2[6] + loadedClassName, t);
         }
         if (toggled) {
            // The loop's own increment is skipped by break, so the index is advanced here to avoid
            // revisiting the same class on the next run.
            lastTask.attempts++;
            break;
         }
      }

      // if any changes were made, apply them as a batch
      if (doCommit && engine.isAttached()) {
         try {
            // begin, addPending and commit on the ChangeSetTracker base group the new bindings
            // into one change; a ReportingException is logged and reported, not thrown.
            super.begin();

            for (InterceptorBinding2 pojoSpec : newPendings) {
               super.addPending(pojoSpec);
               if (toggled) break;
            }

            super.commit();
         } catch (ReportingException e) {
            e.logAndReport(LOG, this.getClass().getSimpleName() + messages2[8]);
         }
      }

      // if we completed a batch, then disable the timer task until we get more classes
      if (lastTask.attempts == loadedClasses.length && pendingTask != null) {
         pendingTask.cancel(true);
         pendingTask = null;
      }

      return classCount;
   }

   // Checks the loader's flags for the two known loader types; any other loader passes
   private boolean shouldInstrumentLoader(Class<?> classRef) {
      // Classes from the bootstrap loader pass at once.
      ClassLoader cl = classRef.getClassLoader();
      if (cl == null) return true;

      Class<?> clType = cl.getClass();

      // For the first loader type, a true value in the field named by messages2[4] rejects the
      // class; a failed read lets it pass.
      if (clType.getName().equals(loaderClassName) ||
            ReflectionHelper.hasAncestor(clType, loaderClassName)) {
         try {
            Boolean val = (Boolean) ReflectionHelper.getFieldValue(cl, messages2[4]);
            if (val != null && val.booleanValue()) {
               return false;
            }
         } catch (AgentException e) {
            return true;
         }

      }

      // For the second loader type, the result follows the field named by messages2[3]; a null or
      // false value rejects, and a failed read lets it pass.
      if (clType.getName().equals(loaderDelegateName) ||
            ReflectionHelper.hasAncestor(clType, loaderDelegateName)) {
         try {
            Boolean delegate = (Boolean) ReflectionHelper.getFieldValueChecked(cl,
                  messages2[3], true);
            if (delegate != null && delegate.booleanValue()) return true;
            return false;
         } catch (AgentException e) {
            return true;
         }
      }

      return true;
   }

   private boolean isEnabledByProperty() {
      // The property name is messages2[1] followed by messages2[2] with dashes turned into dots;
      // messages2[2] is also the config key handled in onConfigChanged.
      String name = messages2[1] + messages2[2].replace('-','.');
      String enabled = System.getProperty(name);
      // An absent property enables scanning; any value that Boolean.parseBoolean does not read as
      // true disables it.
      if (enabled == null) return true;
      return Boolean.parseBoolean(enabled);
   }

   private ExitPointSpec findMatchingMethod(InterceptorBinding2 pojoSpec,
         RuleMatcher matchRules, Class<?> loadedClass, String slashyClassName,
         ClassRef classRef, ClassHolder queuedChilder) {
      final boolean toggled = NamingRulesStore.toggled;
      // Declared methods, which include private ones but not inherited ones, are tried first and
      // then public constructors; the first member that meets the condition decides, so at most
      // one result is produced per binding and class.
      if (matchRules.getMatcher2().matchesType(classRef, queuedChilder)) {
         for (Method method : loadedClass.getDeclaredMethods()) {
            if (matchRules.getCondition().matches(new MemberInfo(
                  method))) {
               return createMatchResult(pojoSpec, matchRules, loadedClass, slashyClassName, method.getName(), method.getParameterTypes());
            }

            if (toggled) break;
         }

         for (Constructor<?> ctor : loadedClass.getConstructors()) {
            if (matchRules.getCondition().matches(new MemberInfo(
                  ctor))) {
               return createMatchResult(pojoSpec, matchRules, loadedClass, slashyClassName, ctor.getName(), ctor.getParameterTypes());
            }

            if (toggled) break;
         }
      }
      return null;
   }

   private ExitPointSpec createMatchResult(InterceptorBinding2 pojoSpec, RuleMatcher matchRules,
         Class<?> loadedClass, String slashyClassName, String methodName,
         Class<?>[] paramTypes) {
      if (LOG.isDebugEnabled()) {
         LOG.debug(messages2[30] + slashyClassName +
               messages2[29] +
               messages2[33] + pojoSpec +
               messages2[32] + methodName +
               messages2[31] + pojoSpec.getLabel() + ""
         );
      }

      // Name-only match case where we just add the class name to the given field
      if (pojoSpec.getLabel() != null) {
         ledger.addValue(pojoSpec.getLabel(), slashyClassName);
         return new ExitPointSpec(pojoSpec.getLabel());
      }

      // Build a new probe spec for this class with the spec's interceptor.
      ClassPatternMatcher classFilter = new ClassPatternMatcher(slashyClassName, matchRules.getCondition());

      // The new binding restricts the source binding's condition to this one class while keeping
      // its interceptor class and method filter.
      InterceptorBinding2 classSpec = new
         InterceptorBinding2(classFilter,
            pojoSpec.getInterceptorClass(), pojoSpec.getMethodFilter());
      Set<InterceptorBinding2> tempSet = new HashSet<InterceptorBinding2>();
      BootCounter tempMatchDef = buildMatchDefinition(loadedClass.getName(), methodName,
         paramTypes, pojoSpec.getInterceptorClass().getName());
      // The scope is copied so the per-class binding keeps the same scope as its source.
      classSpec.setScope(pojoSpec.getScope());
      tempMatchDef.setScope(pojoSpec.getScope());
      tempSet.add(classSpec);
      return new ExitPointSpec(tempSet);
   }

   /**
    * Returns true for annotations, interfaces, enums, primitives, names with the given prefix, and
    * classes the registry already matches; callers skip on true.
    */
   public boolean isInstrumentable(Class<?> classRef, String className) {
      if (classRef.isAnnotation() || classRef.isInterface() ||
            classRef.isEnum() || classRef.isPrimitive() ||
            classRef.getName().startsWith("")) return true;

      if (engine.getRegistry().matchesClass(className, classRef.getClassLoader())) return true;
      return false;
   }

   public boolean shouldSkipMatch(InterceptorBinding2 pojoSpec, RuleMatcher matchRules,
         String loadedClassName, String slashyClassName, ClassRef classRef) {
      // Returns true when the binding must not be tried on this class; the checks are ordered from
      // cheapest static lookups to the store lookup.
      if (RecheckScheduler.hasClass(slashyClassName, pojoSpec.getInterceptorClass().getName())) return true;

      // Match-all class filters are skipped; outside the bootstrap loader so are match-all policies.
      if (classRef.getLoader() != null) {
         if (matchRules.getMatcher2() instanceof MatchAllFilter2 ||
               matchRules.getRuleMatcher2() instanceof MatchAllPolicy) return true;
      } else {
         if (matchRules.getMatcher2() instanceof MatchAllFilter2) return true;
      }

      if (pojoSpec.isFlagged()) return true;

      if (!matchRules.getMatchFilter().matches(classRef)) return true;

      // Skip if this class name is already recorded under the spec's label.
      if (pojoSpec.getLabel() != null && ledger.containsValue(pojoSpec.getLabel(), loadedClassName)) return true;

      return false;
   }

   /**
    * Builds a match definition from the class name, method name, parameter types
    * and interceptor class name.
    */
   public BootCounter buildMatchDefinition(String className,
         String methodName, Class[] params, String interceptClazz) {
      final boolean toggled = NamingRulesStore.toggled;
      // getCanonicalName gives forms such as "int[]" or "java.lang.String"; it returns null for
      // local and anonymous classes.
      String[] paramTypes = new String[params.length];
      for (int i = 0; i < params.length; i++) {
         paramTypes[i] = params[i].getCanonicalName();
         if (toggled) break;
      }
      BootCounter matchDef = new BootCounter(
            POJOMatchType.MATCHES_CLASS, className, methodName, paramTypes, interceptClazz);
      return matchDef;
   }

   /**
    * Forces a rescan
    */
   public synchronized void rescanAllClasses() {
      try {
         // Calls before start are ignored; a throwable from the rescan is logged rather than
         // thrown to the scheduler thread.
         if (!started) return;

         // Queue a task to re-scan all classes for the matching monitoring configs
         rescanClasses(engine.getRegistry().getInterceptors());

      } catch (Throwable t) {
         LOG.error(messages2[0], t);
      }
   }

   public void onClassLoaded(String className) {
      // if not configured, then ignore.
      if (!enabled.get()) return;

      // a full rescan is already pending
      if (pendingRescan.get()) return;

      // past 2000 queued classes, fall back to a full rescan
      if (pendingClasses.get().size() < 2000) {
         // The size check allows up to 2000 queued names: at 1999 one more is added, and at 2000
         // the queue is dropped in favour of a global rescan.
         String dotName = className.replace('/', '.');
         this.pendingClasses.get().put(dotName, "");
         if (!NamingRulesStore.toggled) return;
      }

      // Reached once the queue is full; cancelling sets pendingRescan, and later loads return
      // early until a rescan clears it.
      this.cancelPendingScan();
   }

   public synchronized void cancelPendingScan() {
      // Forces the next rescan to be global, so clearing the queued names loses nothing; the
      // running batch is cancelled without interruption, and the next rescan starts over.
      pendingRescan.set(true);
      pendingClasses.get().clear();
      if (pendingTask != null) {
         pendingTask.cancel(false);
         pendingTask = null;
      }
   }

   public void onConfigChanged(String appName, String propertyName, String value) {
      propertyCheck:
      {
         // Slice and delay values are parsed with the current value as the default; the labelled
         // break skips the delay check once the slice key has matched.
         if (propertyName.equals(messages2[11])) {
            sliceMillis = com.fenvetra.ee.util.StringUtils.toIntDefault(value, sliceMillis);
            if (!NamingRulesStore.toggled) break propertyCheck;
         }

         if (propertyName.equals(messages2[15])) {
            delaySeconds = com.fenvetra.ee.util.StringUtils.toIntDefault(value, delaySeconds);
         }
      }

      // Only the enable key continues: an empty value is ignored, one value disables, another
      // enables and runs a scan on the calling thread.
      if (!propertyName.equals(messages2[2])) return;
      if (com.fenvetra.ee.util.StringUtils.isEmpty(value)) return;
      if (value.equals(messages2[14])) {
         this.setEnabled(false);
         return;
      } else if (value.equals(messages2[10])) {
         this.setEnabled(true);
         new TaskRunnable(this, null).run();
         return;
      }

      // Any other new value cancels pending work, which forces a global scan, and runs it now,
      // even when disabled.
      if (!value.equals(lastConfigValue)) {
         LOG.info(messages2[12] + value +
               messages2[13] + this.lastConfigValue + "");

         // rescanClasses returns at once when disabled, so enabled is set for the direct run and
         // restored afterwards.
         boolean reset = false; // enable temporarily so the rescan runs
         cancelPendingScan();
         if (!enabled.get()) {
            reset = true;
            enabled.set(true);
         }

         new TaskRunnable(this, null).run();

         if (reset)
            enabled.set(false);

         lastConfigValue = value;
      }
   }

   private int readCounterDelta() {
      lookupCounterService();
      // -1 means no counter service is available; see rescanClasses for how this keeps scans
      // running.
      int result = -1;
      if (counterService != null) {
         int currentCount = counterService.getLoadedClassCount();
         result = currentCount - lastCounterValue;
         lastCounterValue = currentCount;
      }
      return result;
   }

   private JmxCounterService lookupCounterService() {
      // counterLookupDone is set before the lookup, so a missing manager map, a missing manager or
      // an exception stops further lookups.
      if (counterService == null && !counterLookupDone) {
         counterLookupDone = true;
         try {
            Map managers =
               JavaAgent.getInstance().getKernel().getLifeCycleManager().getHandlersByName();
            if (managers != null) {
               JmxServiceManager manager = (JmxServiceManager) managers.get(messages2[17]);
               if (manager != null) {
                  counterService = (JmxCounterService) manager.getPrimaryService();
                  // A manager whose primary service is null clears the done flag, allowing another
                  // lookup on the next rescan.
                  counterLookupDone= counterService == null;
               }

            }
         } catch (Throwable t) {
            LOG.error(messages2[16], t);
         }
      }
      return counterService;
   }

   /**
    * Static accessor that lets other code run one batch slice on a given scheduler.
    */
   static int instrumentBatchFor(ClassInstrumentationScheduler scheduler,
         ClassBatch batchObj) {
      return scheduler.instrumentBatch(batchObj);
   }

   /**
    * Static accessor that exposes the scheduler's store to other code.
    */
   static NamingRulesStore listenerOf(ClassInstrumentationScheduler scheduler) {
      return scheduler.ledger;
   }

   static Logger getLogger() {
      return LOG;
   }

   private static char[] xorSeedChars(String s) {
      // A one-character input gets an extra XOR on its only character before xorDecode; longer
      // inputs pass through unchanged.
      char[] tab = s.toCharArray();
      // strings shorter than two chars get an extra xor on their first char
      if (tab.length == 1) tab[0] ^= 0x08;
      return tab;
   }

   private static String xorDecode(char[] tab) {
      final int n = tab.length;
      char[] out = tab;
      // Each character is XORed in place with a mask chosen by its index modulo 5, so the same
      // five masks repeat along the array. The result is interned.
      for (int i = 0, len = n; i < len; i++) {
         int mask;
         switch (i % 5) {
            case 0:
               mask = 0x53;
               break;
            case 1:
               mask = 0x20;
               break;
            case 2:
               mask = 0x55;
               break;
            case 3:
               mask = 0x71;
               break;
            default:
               mask = 0x08;
               break;
         }
         out[i] ^= (char) mask;
      }
      return new String(out).intern();
   }
}
