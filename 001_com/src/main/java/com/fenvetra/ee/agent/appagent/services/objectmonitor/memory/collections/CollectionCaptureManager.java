/*
 * Installs and removes bytecode interception rules for collection, map and list classes in two
 * independent groups, each run through its own InterceptorManager transaction. configure must run
 * first: it stores the BciEngine, creates both managers, binds the fast interceptor instances and
 * may replace the default collection and map name lists. start and stop handle the first group
 * (CollectionInterceptor and ArrayListInterceptor bindings through collectionInstrumentor), while
 * resumeCapture and disable handle the second (MapInterceptor bindings through
 * instanceInstrumentor), and suspendCapture only sets a global flag that resumeCapture clears.
 * Eight extra-name lists, settable at any time through AtomicReferences, either replace or extend
 * the default names the next time hooks are installed, and CaptureFlags.captureAll cuts every name
 * loop to its first entry.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringMatchFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllFilter2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.MemoryCollectionInterceptor;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount.InstanceCountInterceptor;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages the interceptors that instrument collection classes.
 */
public class CollectionCaptureManager {
    /**
     * Assigned in the static block only after encodedStrings is filled; it is passed to both
     * InterceptorManagers and to every logAndReport call.
     */
    private static final Logger LOG;
    /**
     * Set by configure and null until then, so start (unless instrumentation is disabled), stop,
     * resumeCapture and disable each fail with a NullPointerException on this field or on the
     * managers below if configure has not run.
     */
    private static BciEngine agentConfig;
    /**
     * Transaction manager for every binding published by start; stop begins and commits an empty
     * transaction on it.
     */
    private static InterceptorManager collectionInstrumentor;
    /**
     * Transaction manager for the MapInterceptor bindings published by resumeCapture; disable
     * begins and commits an empty transaction on it.
     */
    private static InterceptorManager instanceInstrumentor;
    /**
     * Bound to CollectionInterceptor by addInstanceHooks whenever that method reaches its default
     * names.
     */
    public static final String primaryTypeName = decodeObfuscatedString(obfuscateString(""));
    /**
     * Bound to ArrayListInterceptor by addCollectionHooks whenever that method reaches its default
     * names; unlike the map names it gets no EQUALS registry rule.
     */
    public static final String secondaryTypeName = decodeObfuscatedString(obfuscateString(""));

    /**
     * Default names bound to CollectionInterceptor by addInstanceHooks and registered as EQUALS
     * rules by configure; configure replaces this array when given a non-empty override.
     */
    public static String[] collectionClassNames;
    /**
     * Default names bound to ArrayListInterceptor by addCollectionHooks and removed from the
     * registry by removeInstanceHooks; configure may replace it in the same way as the collection
     * names.
     */
    public static String[] mapClassNames;
    /**
     * Not replaceable by configure; addPrimaryHooks binds these names to ArrayListInterceptor and
     * addNamedHooks binds them to MapInterceptor.
     */
    public static String[] listClassNames;
    public static String[] setClassNames;
    public static String[] queueClassNames;
    /**
     * Appended to addInstanceHooks' defaults and removed by removeCollectionHooks; null or an
     * empty array adds nothing. Each hook method reads the reference once into a local, so a
     * setter running on another thread cannot swap the array in the middle of a loop.
     */
    private static AtomicReference<String[]> extraFirstNames;
    /**
     * Appended to addCollectionHooks' defaults and removed by removeInstanceHooks.
     */
    private static AtomicReference<String[]> extraSecondNames;
    /**
     * Appended to addAuxHooks' defaults and removed by removeAuxHooks.
     */
    private static AtomicReference<String[]> extraThirdNames;
    /**
     * Appended to addMoreHooks' defaults and removed by removeMoreHooks.
     */
    private static AtomicReference<String[]> extraFourthNames;
    /**
     * When non-empty, replaces addInstanceHooks' defaults (see the captureAll rule there); removed
     * by removeCollectionHooks.
     */
    private static AtomicReference<String[]> extraFifthNames;
    /**
     * When non-empty, replaces addCollectionHooks' defaults; removed by removeInstanceHooks.
     */
    private static AtomicReference<String[]> extraSixthNames;
    /**
     * When non-empty, replaces addAuxHooks' defaults; removed by removeAuxHooks.
     */
    private static AtomicReference<String[]> extraSeventhNames;
    /**
     * When non-empty, replaces addMoreHooks' defaults; removed by removeMoreHooks.
     */
    private static AtomicReference<String[]> extraEighthNames;
    /**
     * Volatile so a value set on one thread is seen by start on another; only start reads it, and
     * only at its first step.
     */
    private static volatile boolean instrumentationDisabled;
    /**
     * Shared string table: index 0 is the STARTSWITH prefix that the registry helpers add and
     * remove, index 10 is the match given to every ClassPatternMatcher in start's hooks, indices 1
     * and 14 name the ClassNameMatcher2 bindings, and the rest feed log and error messages.
     */
    private static final String[] encodedStrings;

    static {
        // Running slot counter: fourteen post-incremented assignments fill slots 0 to 13, and the
        // final one reuses index without incrementing, filling slot 14 of the 15.
        int index = 0;

        encodedStrings = new String[15];

        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index++] = decodeObfuscatedString(obfuscateString(""));
        encodedStrings[index] = decodeObfuscatedString(obfuscateString(""));

        // LOG is assigned only here, after encodedStrings, and nothing earlier in this block logs.
        LOG = Logger.getLogger(decodeObfuscatedString(obfuscateString("")));

        // Seven default collection names; configure may swap in an override array before start
        // reads this field.
        collectionClassNames = new String[] {
                decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))};


        // Five default map names, also replaceable by configure.
        mapClassNames = new String[] {
                decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))};


        // Five list names, used by both addPrimaryHooks and addNamedHooks.
        listClassNames = new String[] {
                decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))};

        setClassNames = new String[] {
                decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))};

        queueClassNames = new String[] {
                decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))
                , decodeObfuscatedString(obfuscateString(""))};

        // Each extra list starts as an empty reference, so get() returns null until its setter
        // runs, and every hook and unhook method skips a null list.
        extraFirstNames = new AtomicReference<>();
        extraSecondNames = new AtomicReference<>();
        extraThirdNames = new AtomicReference<>();
        extraFourthNames = new AtomicReference<>();
        extraFifthNames = new AtomicReference<>();
        extraSixthNames = new AtomicReference<>();
        extraSeventhNames = new AtomicReference<>();
        extraEighthNames = new AtomicReference<>();
    }

    /**
     * @param bciEngine Configuration for this controller.
     * @param persistentCollectionClasses Override for classes to which instrument.
     */
    public static void configure(BciEngine bciEngine, String[] persistentCollectionClasses, String[] persistentMapClasses) {
        // Read once per call; when true, the registration loop below stops after the first class
        // name.
        boolean stopProcessing = CaptureFlags.captureAll;

        // Track configuration for this process
        agentConfig = bciEngine;

        // Both managers share the engine and logger, but start/stop and resumeCapture/disable each
        // begin and commit on their own manager, so the two hook groups are committed
        // independently.
        collectionInstrumentor = new InterceptorManager(LOG, agentConfig, true);

        instanceInstrumentor = new InterceptorManager(LOG, agentConfig, true);

        // Hook instrumentation classes, fast path
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new MapInterceptor());
        // One new instance of each interceptor class is bound on every configure call, including
        // the three classes that the InterceptorBinding2 rules later name by class.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new CollectionInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ArrayListInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new HashMapInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new SetInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new MemoryCollectionInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new InstanceCountInterceptor());

        // An override replaces the default only when it has at least one entry; null or an empty
        // array keeps the current list, which may be an override from an earlier configure call.
        if (persistentCollectionClasses != null && persistentCollectionClasses.length > 0) {
            collectionClassNames = persistentCollectionClasses;
        }

        if (persistentMapClasses != null && persistentMapClasses.length > 0) {
            mapClassNames = persistentMapClasses;
        }

        // Register each collection class name for matching
        for (String collectionClassName : collectionClassNames) {
            // Each name becomes an EQUALS rule in the engine registry, which removeCollectionHooks
            // removes later. With the seven defaults, captureAll false adds all seven rules and
            // captureAll true adds only the first.
            agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                    new StringMatch(StringMatchType.EQUALS, collectionClassName)));

            if (stopProcessing) {
                break;
            }
        }
    }

    /**
     * Takes effect on the next start only; hooks that are already installed stay in place.
     */
    public static void setInstrumentationDisabled(boolean disableInstrumentation) {
        instrumentationDisabled = disableInstrumentation;
    }

    /**
     * AtomicReference.set stores the given array reference itself, so later changes the caller
     * makes to its elements are seen by the next hook or unhook call.
     */
    public static void setExtraFirstNames(String[] names) {
        extraFirstNames.set(names);
    }

    public static void setExtraThirdNames(String[] names) {
        extraThirdNames.set(names);
    }

    /**
     * The parameter shadows the static field of the same name; only extraSecondNames changes.
     */
    public static void setExtraSecondNames(String[] collectionClassNames) {
        extraSecondNames.set(collectionClassNames);
    }

    public static void setExtraFourthNames(String[] names) {
        extraFourthNames.set(names);
    }

    public static void setExtraFifthNames(String[] names) {
        extraFifthNames.set(names);
    }

    public static void setExtraSixthNames(String[] names) {
        extraSixthNames.set(names);
    }

    public static void setExtraSeventhNames(String[] names) {
        extraSeventhNames.set(names);
    }

    public static void setExtraEighthNames(String[] names) {
        extraEighthNames.set(names);
    }

    /**
     * Add hooks to capture the collection statistics.
     */
    public static void start() {
        // When disabled, start logs a message that includes MemoryMonitorController.sampleSeconds
        // and installs nothing; the registry rules and fast interceptor bindings from configure
        // stay as they are.
        if (instrumentationDisabled) {
            LOG.info(encodedStrings[4] + MemoryMonitorController.sampleSeconds + encodedStrings[2]);
            return;
        }
        LOG.info(encodedStrings[3]);

        try {
            // All three helpers publish into this one transaction, so their bindings are committed
            // together; if a ReportingException is thrown before commit, commit is skipped and the
            // exception is only logged and reported.
            collectionInstrumentor.begin();

            addInstanceHooks();

            addCollectionHooks();

            addPrimaryHooks();

            collectionInstrumentor.commit();
        } catch (ReportingException oe) {
            // The reported message is the class's simple name followed by a fixed suffix from the
            // table.
            oe.logAndReport(LOG, CollectionCaptureManager.class.getSimpleName()
                    + encodedStrings[5]);
        }
    }

    /**
     * Add hooks to capture the top level collection statistics.
     */
    private static void addPrimaryHooks() {
        // With the five list names, captureAll false publishes five ArrayListInterceptor bindings
        // and true publishes only the first.
        boolean stopProcessing = CaptureFlags.captureAll;
        InterceptorBinding2 interceptorBinder;

        for (String listTypeName : listClassNames) {
            interceptorBinder = new InterceptorBinding2(
                    new ClassPatternMatcher(listTypeName,
                    new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                    ArrayListInterceptor.class);

            // Every binding in start's three helpers is marked flagged, whereas resumeCapture's
            // helpers flag a binding only when hookSize is true.
            interceptorBinder.markFlagged();
            collectionInstrumentor.publishRule(interceptorBinder);

            if (stopProcessing) {
                break;
            }
        }
    }

    /**
     * Adds hooks for the configured override classes; without overrides, hooks the
     * default classes and the configured extra classes.
     */
    private static void addCollectionHooks() {
        // Also steers the override branch below: with captureAll false, a non-empty
        // extraSixthNames replaces every default; with captureAll true, only its first name is
        // hooked and the method then goes on to the defaults.
        boolean stopProcessing = CaptureFlags.captureAll;
        InterceptorBinding2 interceptorBinder;

        // Read once so that the length check and the loop see the same array even if a setter runs
        // concurrently.
        String[] localExtraNames = extraSixthNames.get();
        // An empty array counts as unset here, unlike extraSecondNames below, where only null is
        // skipped.
        if (null != localExtraNames && localExtraNames.length > 0) {

            for (String extraClassName : localExtraNames) {
                // Each extra name gets an EQUALS registry rule as well as a binding;
                // removeInstanceHooks removes that rule again.
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                interceptorBinder = new InterceptorBinding2(new ClassPatternMatcher(extraClassName,
                        new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                        ArrayListInterceptor.class);

                interceptorBinder.markFlagged();

                collectionInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }

            // Example: with extras {A, B} and captureAll false, A and B are hooked and the method
            // returns; with captureAll true only A is hooked, then the defaults follow.
            if (!stopProcessing) {
                return;
            }
        }

        // The same prefix rule is also added by addInstanceHooks, addAuxHooks, addMoreHooks and
        // resumeCapture, so it can be added more than once per start; each remove helper removes
        // it again.
        agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        interceptorBinder = new InterceptorBinding2(
                new ClassPatternMatcher(secondaryTypeName,
                        new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                ArrayListInterceptor.class);

        interceptorBinder.markFlagged();

        collectionInstrumentor.publishRule(interceptorBinder);

        // Map names get bindings only, with no registry rules added here.
        for (String mapClassName : mapClassNames) {
            interceptorBinder = new InterceptorBinding2(
                    new ClassPatternMatcher(mapClassName,
                            new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                    ArrayListInterceptor.class);

            interceptorBinder.markFlagged();

            collectionInstrumentor.publishRule(interceptorBinder);

            if (stopProcessing) {
                break;
            }
        }

        // Appended after the defaults; null skips the loop, and an empty array loops zero times.
        localExtraNames = extraSecondNames.get();
        if (null != localExtraNames) {

            for (String extraCollectionName : localExtraNames) {
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraCollectionName)));

                interceptorBinder = new InterceptorBinding2(
                        new ClassPatternMatcher(extraCollectionName,
                                new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                        ArrayListInterceptor.class);

                interceptorBinder.markFlagged();

                collectionInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }
        }
    }

    /**
     * Adds hooks for the configured override classes; without overrides, hooks the
     * default classes and the configured extra classes.
     */
    private static void addInstanceHooks() {
        // Same control flow as addCollectionHooks, but with extraFifthNames as the override, then
        // primaryTypeName, collectionClassNames and extraFirstNames, all bound to
        // CollectionInterceptor.
        boolean stopProcessing = CaptureFlags.captureAll;
        InterceptorBinding2 interceptorBinder;

        // An empty array counts as unset, so defaults are hooked as if no override were set.
        String[] localExtraNames = extraFifthNames.get();
        if (null != localExtraNames && localExtraNames.length > 0) {

            for (String extraClass : localExtraNames) {
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClass)));

                interceptorBinder = new InterceptorBinding2(
                        new ClassPatternMatcher(extraClass,
                                new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                        CollectionInterceptor.class);

                interceptorBinder.markFlagged();

                collectionInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }

            // With captureAll false, a non-empty override ends the method here, so none of the
            // defaults or extraFirstNames are hooked.
            if (!stopProcessing) {
                return;
            }
        }

        // Added to the registry before any default binding is published; removeCollectionHooks and
        // removeInstanceHooks both remove it.
        agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        interceptorBinder = new InterceptorBinding2(
                new ClassPatternMatcher(primaryTypeName,
                        new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                CollectionInterceptor.class);

        interceptorBinder.markFlagged();

        collectionInstrumentor.publishRule(interceptorBinder);

        // This is the array configure may have replaced, so an override given there is hooked
        // here; its EQUALS rules were already added by configure, so none are added in this loop.
        for (String secondaryListTypeName : collectionClassNames) {
            interceptorBinder = new InterceptorBinding2(
                    new ClassPatternMatcher(secondaryListTypeName,
                            new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                    CollectionInterceptor.class);

            interceptorBinder.markFlagged();

            collectionInstrumentor.publishRule(interceptorBinder);

            if (stopProcessing) {
                break;
            }
        }


        // Appended after the defaults; each name gets both an EQUALS rule and a
        // CollectionInterceptor binding.
        localExtraNames = extraFirstNames.get();
        if (null != localExtraNames) {

            for (String extraMapName : localExtraNames) {
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraMapName)));

                interceptorBinder = new InterceptorBinding2(
                        new ClassPatternMatcher(extraMapName,
                                new StringMatch(StringMatchType.EQUALS, encodedStrings[10])),
                        CollectionInterceptor.class);

                interceptorBinder.markFlagged();

                collectionInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }
        }
    }

    /**
     * Removes the hooks installed by {@link #start()}.
     */
    public static void stop() {
        LOG.info(encodedStrings[12]);

        try {
            // The transaction is begun and committed with nothing published in it; the removals
            // that follow change only the engine registry and run outside any transaction.
            collectionInstrumentor.begin();

            collectionInstrumentor.commit();

            // removeCollectionHooks clears the rules for the lists addInstanceHooks hooks, and
            // removeInstanceHooks clears those for the lists addCollectionHooks hooks.
            removeCollectionHooks();

            removeInstanceHooks();

            finishRemoval();
        } catch (ReportingException oe) {
            oe.logAndReport(LOG, CollectionCaptureManager.class.getSimpleName()
                    + encodedStrings[11]);
        }
    }

    /**
     * Removes the class patterns of the default and extra collection classes.
     */
    public static void removeCollectionHooks() {
        // The flag is read again here, so removal covers the same names as the add calls only if
        // captureAll has not changed in between.
        boolean stopProcessing = CaptureFlags.captureAll;

        // Public and callable without stop; the prefix rule is removed here and again in
        // removeInstanceHooks.
        agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        // Removes the EQUALS rules that configure added for the collection names, limited to the
        // first name when captureAll is true.
        for (String listTypeName : collectionClassNames) {
            agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                    new StringMatch(StringMatchType.EQUALS, listTypeName)));

            if (stopProcessing) {
                break;
            }
        }

        // Lists are read at removal time, so a list replaced by its setter after start removes the
        // rules for the new names, not for the names that were hooked.
        String[] localExtraNames = extraFirstNames.get();

        if (null != localExtraNames) {

            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }

        // Removed whenever non-null, even though addInstanceHooks treats an empty array as unset;
        // an empty array simply loops zero times.
        localExtraNames = extraFifthNames.get();
        if (null != localExtraNames) {

            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }

    }

    /**
     * Removes the class patterns of the default and extra map classes.
     */
    public static void removeInstanceHooks() {
        // Mirrors removeCollectionHooks for the lists addCollectionHooks uses: the prefix, the map
        // names, extraSecondNames and extraSixthNames.
        boolean stopProcessing = CaptureFlags.captureAll;

        agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        // Removes EQUALS rules for the current map names, which may be a configure override.
        for (String mapClassName : mapClassNames) {
            agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                    new StringMatch(StringMatchType.EQUALS, mapClassName)));

            if (stopProcessing) {
                break;
            }
        }

        String[] localExtraNames = extraSecondNames.get();
        if (null != localExtraNames) {

            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }

        // As with extraFifthNames, a non-null empty array loops zero times.
        localExtraNames = extraSixthNames.get();
        if (null != localExtraNames) {

            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }

    }

    public static void finishRemoval() {
    }

    /**
     * Enable collection capture and install the size hooks.
     */
    public static void resumeCapture(boolean hookSize) {
        LOG.info(encodedStrings[7]);
        // Reset global disable flag
        FastInterceptorClassRegistry.disableCollectionCaptureInstrumentation = false;

        // Added before the transaction opens, and again by addAuxHooks and addMoreHooks when they
        // reach their defaults.
        agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        try {
            instanceInstrumentor.begin();

            // One CollectionMatchCondition(true, true) instance is shared by every binding in this
            // transaction; hookSize only decides whether each binding is marked flagged.
            CollectionMatchCondition interceptorFilter = new CollectionMatchCondition(true, true);

            // The helpers run in this order, aux, more, named, and all publish into the same
            // instanceInstrumentor transaction; a ReportingException from any of them skips the
            // commit.
            addAuxHooks(interceptorFilter, hookSize);

            addMoreHooks(interceptorFilter, hookSize);

            addNamedHooks(interceptorFilter, hookSize);

            instanceInstrumentor.commit();
        } catch (ReportingException oe) {
            oe.logAndReport(LOG, CollectionCaptureManager.class.getSimpleName()
                    + encodedStrings[6]);
        }
    }

    /**
     * Binds each list name to MapInterceptor with the shared condition; unlike the other helpers
     * it has no override list, reads no extra names and adds no registry rules.
     */
    private static void addNamedHooks(MatchCondition interceptorFilter, boolean hookSize) {
        boolean stopProcessing = CaptureFlags.captureAll;
        InterceptorBinding2 interceptorBinder;

        for (String setClassName : listClassNames) {
            interceptorBinder = new InterceptorBinding2(
                    new ClassPatternMatcher(setClassName,
                            interceptorFilter),
                    MapInterceptor.class);

            // With hookSize false the binding is published unflagged.
            if (hookSize) {
                interceptorBinder.markFlagged();
            }

            instanceInstrumentor.publishRule(interceptorBinder);

            if (stopProcessing) {
                break;
            }
        }

    }

    private static void finishHooks() {
    }

    /**
     * Same override-then-defaults flow as addCollectionHooks, applied to extraSeventhNames, then
     * one ClassNameMatcher2 binding, then extraThirdNames, all bound to MapInterceptor through
     * instanceInstrumentor.
     */
    private static void addAuxHooks(MatchCondition interceptorFilter, boolean hookSize) {
        boolean stopProcessing = CaptureFlags.captureAll;
        InterceptorBinding2 interceptorBinder;

        String[] localExtraNames = extraSeventhNames.get();
        // A non-empty extraSeventhNames with captureAll false replaces the ClassNameMatcher2
        // binding and extraThirdNames; with captureAll true only its first name is hooked before
        // the defaults.
        if (null != localExtraNames && localExtraNames.length > 0) {
            for (String extraMapName : localExtraNames) {
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraMapName)));

                interceptorBinder = new InterceptorBinding2(
                        new ClassPatternMatcher(extraMapName,
                                interceptorFilter),
                        MapInterceptor.class);

                if (hookSize) {
                    interceptorBinder.markFlagged();
                }

                instanceInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }

            if (!stopProcessing) {
                return;
            }
        }

        agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        // Built from a ClassNameMatcher2 for encodedStrings[14] with three added rules, an EQUALS
        // filter on the same name, MatchAllFilter2 and MatchAllPolicy, instead of a
        // ClassPatternMatcher; how these rules combine is decided by RuleMatcher.
        RuleMatcher classMatcher = new ClassNameMatcher2(encodedStrings[14], interceptorFilter);
        classMatcher.addRule(new StringMatchFilter(new StringMatch(StringMatchType.EQUALS, encodedStrings[14])));
        classMatcher.addRule(new MatchAllFilter2());
        classMatcher.addRule(new MatchAllPolicy());
        interceptorBinder = new InterceptorBinding2(classMatcher, MapInterceptor.class);

        if (hookSize) {
            interceptorBinder.markFlagged();
        }

        instanceInstrumentor.publishRule(interceptorBinder);

        // Appended after the defaults; null skips the loop and each name gets both an EQUALS
        // registry rule and a binding.
        localExtraNames = extraThirdNames.get();
        if (null != localExtraNames) {
            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                interceptorBinder = new InterceptorBinding2(
                        new ClassPatternMatcher(extraClassName,
                                interceptorFilter),
                        MapInterceptor.class);

                if (hookSize) {
                    interceptorBinder.markFlagged();
                }

                instanceInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }
        }
    }

    /**
     * Same shape as addAuxHooks, using extraEighthNames as the override, encodedStrings[1] for the
     * ClassNameMatcher2 binding and extraFourthNames as the appended list.
     */
    private static void addMoreHooks(MatchCondition interceptorFilter, boolean hookSize) {
        boolean stopProcessing = CaptureFlags.captureAll;
        InterceptorBinding2 interceptorBinder;

        String[] localExtraNames = extraEighthNames.get();
        // With captureAll false, a non-empty override returns before the ClassNameMatcher2 binding
        // and extraFourthNames are hooked.
        if (null != localExtraNames && localExtraNames.length > 0) {
            for (String extraMapName : localExtraNames) {
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraMapName)));

                interceptorBinder = new InterceptorBinding2(
                        new ClassPatternMatcher(extraMapName,
                                interceptorFilter),
                        MapInterceptor.class);

                if (hookSize) {
                    interceptorBinder.markFlagged();
                }

                instanceInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }

            if (!stopProcessing) {
                return;
            }
        }

        agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        // Built like the binding in addAuxHooks, with the same three added rules on this class
        // name.
        RuleMatcher classMatcher = new ClassNameMatcher2(encodedStrings[1], interceptorFilter);
        classMatcher.addRule(new StringMatchFilter(new StringMatch(StringMatchType.EQUALS, encodedStrings[1])));
        classMatcher.addRule(new MatchAllFilter2());
        classMatcher.addRule(new MatchAllPolicy());
        interceptorBinder = new InterceptorBinding2(classMatcher, MapInterceptor.class);

        if (hookSize) {
            interceptorBinder.markFlagged();
        }

        instanceInstrumentor.publishRule(interceptorBinder);

        // Appended after the defaults; removeMoreHooks removes the EQUALS rules added here.
        localExtraNames = extraFourthNames.get();
        if (null != localExtraNames) {
            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().addRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                interceptorBinder = new InterceptorBinding2(
                        new ClassPatternMatcher(extraClassName,
                                interceptorFilter),
                        MapInterceptor.class);

                if (hookSize) {
                    interceptorBinder.markFlagged();
                }

                instanceInstrumentor.publishRule(interceptorBinder);

                if (stopProcessing) {
                    break;
                }
            }
        }
    }

    /**
     * Removes the hooks installed by {@link #resumeCapture(boolean)}.
     */
    public static void disable() {
        LOG.info(encodedStrings[9]);
        try {
            // Like stop, the transaction is begun and committed empty before the registry rules
            // are removed.
            instanceInstrumentor.begin();

            instanceInstrumentor.commit();

            // The two remove helpers cover the registry rules that addAuxHooks and addMoreHooks
            // added: the prefix plus the third, seventh, fourth and eighth extra lists.
            removeAuxHooks();

            removeMoreHooks();

            finishHooks();
        } catch (ReportingException oe) {
            oe.logAndReport(LOG, CollectionCaptureManager.class.getSimpleName()
                    + encodedStrings[8]);
        }
    }

    /**
     * Suspend collection capture through the global disable flag.
     */
    public static void suspendCapture() {
        LOG.info(encodedStrings[13]);
        // Only the global flag changes; rules and bindings stay installed, and resumeCapture sets
        // the flag back to false.
        FastInterceptorClassRegistry.disableCollectionCaptureInstrumentation = true;
    }

    private static void removeAuxHooks() {
        boolean stopProcessing = CaptureFlags.captureAll;

        // Removes the prefix rule; removeMoreHooks removes it again in the same disable call.
        agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        String[] localExtraNames = extraThirdNames.get();

        // Only null is skipped here, as in addAuxHooks' appended loop.
        if (null != localExtraNames) {
            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }

        localExtraNames = extraSeventhNames.get();
        // Skipped when empty, as addAuxHooks skipped it; captureAll true removes only the first
        // name, matching the single name hooked in that case.
        if (null != localExtraNames && localExtraNames.length > 0) {
            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }
    }

    private static void removeMoreHooks() {
        boolean stopProcessing = CaptureFlags.captureAll;

        // Same prefix removal as in removeAuxHooks.
        agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                new StringMatch(StringMatchType.STARTSWITH, encodedStrings[0])));

        String[] localExtraNames = extraFourthNames.get();

        // The list is read at removal time, so names set after resumeCapture are the ones removed.
        if (null != localExtraNames) {
            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }

        localExtraNames = extraEighthNames.get();
        // Skipped when empty, as addMoreHooks skipped it.
        if (null != localExtraNames && localExtraNames.length > 0) {
            for (String extraClassName : localExtraNames) {
                agentConfig.getRegistry().removeRule(new MatchPatternWrapper(
                        new StringMatch(StringMatchType.EQUALS, extraClassName)));

                if (stopProcessing) {
                    break;
                }
            }
        }
    }

    private static char[] obfuscateString(String str) {
        char[] chars = str.toCharArray();
        // Only a one-character input has its character XORed with 40; input of any other length
        // comes back unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 40);
        }
        return chars;
    }

    private static String decodeObfuscatedString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // XORs each character in place with a key chosen by position modulo 5, namely 80, 66,
            // 127, 29 and 40 for remainders 0 to 4, so position 7 (7 % 5 = 2) uses 127 and
            // position 5 starts the cycle again with 80.
            chars[i] = (char) (chars[i] ^ (char)(((i % 5)==0) ? 80 : ((i % 5)==1) ? 66 : ((i % 5)==2) ? 127 : ((i % 5)==3) ? 29 : 40));
        }
        // Interning makes equal results share one canonical String instance across the table, the
        // name arrays and the two type-name constants.
        return new String(chars).intern();
    }
}
