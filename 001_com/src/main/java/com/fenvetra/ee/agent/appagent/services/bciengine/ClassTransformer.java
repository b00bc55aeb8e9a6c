/*
 * Decides, for each class the JVM loads or redefines, whether to leave it unchanged (null) or
 * return rewritten bytecode. transform is the JVM entry point: it rejects classes by agent state,
 * name, loader and exclusion rules, notifies listeners, and hands the rest to
 * agentConfig.transform together with this instance. transform2 gathers interceptors and
 * attributes for one class, then runs an ASM reader-visitor-writer chain, an optional
 * ClassTransformer2 pass and an optional hierarchy check before returning the bytes. A static
 * thread-local marks threads inside transform, and static settings are read from properties once,
 * when the class is initialized.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.AgentClassLoader;
import com.fenvetra.ee.agent.appagent.AgentEntryPoint;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.RetryingTask;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentPropertyListener;
import com.fenvetra.ee.agent.appagent.services.ServiceConfigLoader;
import com.fenvetra.ee.agent.appagent.services.bciengine.attributes.AttributeRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.attributes.ClassAttribute;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.events.AgentDebugTransformationEvent;
import com.fenvetra.ee.agent.util.AgentLogger2;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.spi.Accumulator;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.analysis.AnalyzerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ClassTransformer implements ClassFileTransformer, ClassTransformer3
{
    private static final String agentPrefixKey;

    private static final String injectionEnabledFlag;

    private static final String dumpEnabledFlag;

    private static final String dumpDirectory;

    private static final String excludedLoaderKey;

    private static final String dumpSubdirOne;

    private static final String dumpSubdirTwo;

    private static final String[] messages;

    private static final String dumpPath;

    /**
     * Read once in the static initializer; when true and the agent reports itself enabled,
     * doInstrument checks every rewritten class with HierarchyVerifier before returning it.
     */
    private static final boolean verifyEnabled;

    private static final boolean injectionEnabled;

    private static final boolean rewriteEnabled;

    /**
     * 50 is the class-file major version of Java 6. doInstrument uses it to choose frame handling,
     * and shouldProcess uses it to limit attribute handling to classes at or above it.
     */
    static final int JAVA_6_CLASS_VERSION = 50;

    static final int JAVA_6_CLASS_VERSION_ALT = 50;

    static final int SMALL_LIMIT = 200;

    static final int LARGE_LIMIT = 600;

    /**
     * Shared by all instances and threads; dumpClassFile appends the next value to a dump file
     * that already exists, so the first rename gets suffix 1 and later ones 2, 3 and so on.
     */
    private static final Accumulator uniqueSuffixGenerator = new ConcurrentLong(0L);

    /**
     * Non-null only when this class was loaded by an AgentClassLoader and injection is enabled;
     * when null, sendToAgent does nothing.
     */
    private final ClassRetransformer attachedTransformer;

    private final AgentContext agentContext;

    /**
     * Created on the first addListener call; null means no listener has been added.
     */
    private List<AgentPropertyListener> listeners = null;

    /**
     * Holds guardValue while the current thread runs transform and is removed in its finally
     * block; isInTransform reads it for the thread that asks.
     */
    private static ThreadLocal<Object> reentrancyGuard = new ThreadLocal<Object>();

    private static Object guardValue = new Object();

    static List<String> classNames = new ArrayList<String>();

    static Object classNamesLock = new Object();

    /**
     * Read from a property when constructed; a class with exactly this name is skipped when it is
     * first defined, but not when it is redefined.
     */
    private String excludedClassName;

    private static boolean agentEnabled;

    BciEngineService agentConfig;

    /**
     * Per-thread flag that keeps logStackTrace from nesting inside itself on one thread.
     */
    private final ThreadLocal<Boolean> loggingActive;

    /**
     * Static but assigned by every constructor, so the most recently built instance decides the
     * value for all of them.
     */
    private static boolean canRetransform;

    private static boolean canRedefine;

    /**
     * agentContext and agentConfig are assigned first because hasRetransformSupport and
     * isRedefineSupported, called next, use both of them.
     */
    public ClassTransformer(AgentContext agentContext, BciEngineService agentConfig)
    {
        this.agentContext = agentContext;
        this.agentConfig = agentConfig;

        canRetransform = hasRetransformSupport();

        canRedefine = isRedefineSupported();

        this.excludedClassName = PropertyReader.readProperty(excludedLoaderKey);

        loggingActive = new ThreadLocal<Boolean>();

        // The cast in the next statement depends on the instanceof test here; with any other
        // loader, or with injection disabled, no retransformer is made.
        if ((this.getClass().getClassLoader() instanceof AgentClassLoader) && injectionEnabled)
        {
            this.attachedTransformer = new ClassRetransformer(agentConfig.getInstrumentation(),
                    (AgentClassLoader) this.getClass().getClassLoader(), this,
                    agentConfig.getErrorReporter());
        }
        else
        {
            attachedTransformer = null;
        }
    }

    @Override
    public void addListener(AgentPropertyListener listener)
    {
        if (this.listeners == null)
        {
            this.listeners = new ArrayList<AgentPropertyListener>();
        }

        this.listeners.add(listener);
    }

    /**
     * Calls onClassLoaded on each listener in the order they were added; when
     * AbstractBciInterceptor.stopOnFirst is true, only the first listener is called.
     */
    @Override
    public void notifyClassSeen(String s)
    {
        boolean x = AbstractBciInterceptor.stopOnFirst;

        if (this.listeners != null)
        {
            for (AgentPropertyListener listener : this.listeners)
            {
                listener.onClassLoaded(s);

                if (x)
                {
                    break;
                }
            }
        }
    }

    /**
     * Returns true only on a thread that is inside transform at that moment, on any instance,
     * since the guard is static.
     */
    public static boolean isInTransform()
    {
        return !(reentrancyGuard.get() == null);
    }

    /**
     * Sends one debug transformation event made from messages[32] and the class name; transform
     * calls it only when AgentDebugEventSender reports listeners, each time it declines a class.
     */
    private static void logTransformation(String s)
    {
        AgentDebugEventSender.getInstance().onEvent(
                new AgentDebugTransformationEvent(messages[32], s, null, null));
    }

    /**
     * Under the ClassFileTransformer contract, null leaves the class as it was; each rejection
     * check below returns null before any rewriting is attempted.
     */
    public byte[] transform(ClassLoader loader, String s, Class<?> c, ProtectionDomain domain,
            byte[] classfileBuffer)
    {
        byte[] result = null;

        // This check runs before the guard is set, so a disabled agent never marks the thread as
        // in a transform.
        if (this.agentContext.isDisabled())
        {
            return null;
        }

        try
        {
            // The guard is set before the other checks, and the finally block clears it on every
            // exit, including the early returns and the catch path.
            reentrancyGuard.set(guardValue);

            if (s == null)
            {
                return null;
            }

            // A match here only logs who loaded the class; it does not stop the checks that
            // follow.
            if (this.agentConfig.isExcludedClass(s))
            {
                logStackTrace(s, loader);
            }

            // The JVM passes a null class when a class is first defined and the existing Class
            // object when it is redefined or retransformed, so only first definitions of this name
            // are skipped.
            if (s.equals(excludedClassName) && c == null)
            {
                agentContext.getLogger()
                        .info(messages[1] + s + messages[3]);
                return null;
            }

            // Don't instrument classes loaded by the agent entry point's
            // class loader, unless scheduled
            if (loader == AgentEntryPoint.getClassLoader()
                    && !ServiceConfigLoader.isScheduled())
            {
                if (AgentDebugEventSender.hasTransformationListeners)
                {
                    logTransformation(s);
                }
                return null;
            }

            if (isExcludedLoader(loader))
            {
                if (AgentDebugEventSender.hasTransformationListeners)
                {
                    logTransformation(s);
                }
                return null;
            }

            // Runs for each class that gets past the loader checks, before the exclusion test, so
            // even classes that are then excluded are removed from RecheckScheduler.
            RecheckScheduler.unregister(s);

            if (isExcluded(s, loader))
            {
                if (AgentDebugEventSender.hasTransformationListeners)
                {
                    logTransformation(s);
                }
                return null;
            }

            notifyClassSeen(s);

            // The value from agentConfig is returned as it stands; null from there also means no
            // change.
            return this.agentConfig.transform(this, loader, s, c, classfileBuffer);
        }
        catch (Throwable t)
        {
            // Any Throwable is logged with the loader and class name and ends with null, so a
            // failure leaves the class unchanged instead of escaping from transform.
            if (AgentDebugEventSender.hasTransformationListeners)
            {
                logTransformation(s);
            }
            agentContext.getLogger().warn(
                    messages[0] + loader + messages[2] + s);
            agentContext.getLogger().logException(t);
        }
        finally
        {
            reentrancyGuard.remove();
        }

        return result;
    }

    /**
     * Takes the interceptors for the loader and name, narrows them against a ClassHolder when one
     * can be built, records attributes for first definitions, and instruments only if some
     * interceptor applies. Returns null when nothing applies or instrumentation rejects the class.
     */
    @Override
    public byte[] transform2(ClassLoader loader, String s, Class<?> c, byte[] classfileBuffer)
            throws InstrumentationException
    {

        ClassRef aRef = new ClassRef(loader, s);
        InterceptorBinding2[] interceptors = this.agentContext.getInterceptors(aRef);
        ClassHolder classHolder = null;

        // A ClassHolder is built from the loaded class when there is one, or from the raw bytes
        // when agentConfig.isExcluded accepts the name; otherwise it stays null and the
        // interceptors are used unfiltered.
        if (c != null)
        {
            classHolder = new ClassHolder(c, this.agentConfig.isExcluded(s), classfileBuffer);
        }
        else if (this.agentConfig.isExcluded(s))
        {
            classHolder = new ClassHolder(s, classfileBuffer, loader);
        }

        if (classHolder != null)
        {
            InterceptorBinding2[] classFileInterceptors = this.agentContext.filterInterceptors(aRef,
                    classHolder, interceptors);
            interceptors = classFileInterceptors;
        }

        // Runs before the early null return, so attributes of a first definition are registered
        // even when no interceptor applies.
        recordAttributes(aRef, classHolder, classfileBuffer);

        InterceptorBinding[] initInterceptors = agentContext.getInitInterceptors(aRef);

        if ((interceptors.length > 0) || (initInterceptors.length > 0))
        {
            byte[] instrumentedClass = instrumentClass(classfileBuffer, aRef, classHolder,
                    interceptors, initInterceptors);

            // Dumping needs the dump-path property to be set and instrumentation to have produced
            // bytes.
            if ((dumpPath != null) && (instrumentedClass != null))
            {
                writeDumpFile(instrumentedClass, aRef, classHolder, classfileBuffer);
            }

            return instrumentedClass;
        }

        return null;
    }

    /**
     * Creates the dump path if needed, then writes original and instrumented bytes below it. When
     * the path cannot be created the method stops, and when it exists but is not a directory only
     * a warning is logged.
     */
    private void writeDumpFile(byte[] instrumentedClassBytes, ClassRef classRef,
            ClassHolder classHolder, byte[] originalClassBytes)
    {
        boolean x = AbstractBciInterceptor.stopOnFirst;
        AgentLogger2 agentLogger2 = agentContext.getLogger();

        File dumpDir = new File(dumpPath);

        if (!dumpDir.exists())
        {
            if (!dumpDir.mkdirs())
            {
                agentLogger2.warn(messages[37] + dumpPath + "");
                return;
            }
        }

        if (dumpDir.isDirectory())
        {
            dumpToDirectory(dumpDir, instrumentedClassBytes, classRef, classHolder,
                    originalClassBytes);
            // When stopOnFirst is true, the warning below is logged even after a successful dump.
            if (!x)
            {
                return;
            }
        }

        agentLogger2.warn(messages[36] + dumpPath + messages[35]);
    }

    /**
     * Writes the original bytes under the first subdirectory and the rewritten bytes under the
     * second, with the same file layout, so the two can be compared. If either subdirectory cannot
     * be created, neither file is written. dumpErrorClass uses this as well.
     */
    private void dumpToDirectory(File dir, byte[] instrumentedClassBytes, ClassRef classRef,
            ClassHolder classHolder, byte[] originalClassBytes)
    {
        AgentLogger2 agentLogger2 = agentContext.getLogger();

        File originalDir = new File(dir, dumpSubdirOne);
        File instrumentedDir = new File(dir, dumpSubdirTwo);

        if (!originalDir.exists())
        {
            if (!originalDir.mkdirs())
            {
                agentLogger2.warn(messages[28]
                        + originalDir.getAbsolutePath());
                return;
            }
        }

        if (!instrumentedDir.exists())
        {
            if (!instrumentedDir.mkdirs())
            {
                agentLogger2.warn(messages[28]
                        + instrumentedDir.getAbsolutePath());
                return;
            }
        }

        dumpClassFile(originalDir, originalClassBytes, classRef, classHolder, agentLogger2);
        dumpClassFile(instrumentedDir, instrumentedClassBytes, classRef, classHolder, agentLogger2);
    }

    /**
     * Turns the class name into slash form and splits it at the last slash into package
     * directories and a file name. For example, "com.x.Foo" or "com/x/Foo" gives directory "com/x"
     * and file "Foo" plus the suffix in messages[22]; a name with no slash goes straight into
     * dumpSubDir.
     */
    private void dumpClassFile(File dumpSubDir, byte[] classBytes, ClassRef classRef,
            ClassHolder classHolder, AgentLogger2 agentLogger2)
    {
        String className = classRef.getName().replace('.', '/');

        String dirName = "";
        String fileName = className;
        int lastSlash = className.lastIndexOf('/');
        if (lastSlash != -1)
        {
            dirName = className.substring(0, lastSlash);
            fileName = className.substring(lastSlash + 1);

            // With stopOnFirst set, the full slash name is used as the file name and no package
            // directory is added.
            if (AbstractBciInterceptor.stopOnFirst)
            {
                dirName = "";

                fileName = className; // Put the class in the dump directory
            }
        }

        File packageDir = new File(dumpSubDir.getAbsolutePath() + File.separator + dirName);

        if (!packageDir.exists())
        {
            if (!packageDir.mkdirs())
            {
                agentLogger2.warn(messages[19] + packageDir.getAbsolutePath() + "");
                return;
            }
        }

        File dumpFile = new File(packageDir.getAbsolutePath() + File.separator + fileName
                + messages[22]);

        // If the file exists, move it to unique, unused name.
        if (dumpFile.exists())
        {
            File newDumpFile = new File(dumpFile.getAbsolutePath() + ""
                    + uniqueSuffixGenerator.incrementAndGet());
            if (!dumpFile.renameTo(newDumpFile))
            {
                agentLogger2.warn(messages[21]
                        + dumpFile.getAbsolutePath() + "");
            }

            // Delete the file if we couldn't rename it.
            if (dumpFile.exists())
            {
                dumpFile.delete();
            }
        }

        try
        {
            // The stream is closed only after a successful write; any IOException from opening or
            // writing is logged with the path and message.
            FileOutputStream fos = new FileOutputStream(dumpFile);
            fos.write(classBytes);
            fos.close();
            agentLogger2.warn(messages[18] + dumpFile.getAbsolutePath()
                    + "");
        }
        catch (IOException e)
        {
            agentLogger2.warn(messages[23] + dumpFile.getAbsolutePath()
                    + messages[20] + e.getMessage());
        }
    }

    /**
     * The bootstrap loader (null) is never excluded; any other loader is compared by the exact
     * name of its class, so subclasses of that loader class do not match.
     */
    private boolean isExcludedLoader(ClassLoader loader)
    {
        return loader == null ? false : loader.getClass().getName().equals(messages[42]);
    }

    /**
     * Attributes are collected first, for redefinitions only. A class on the bootstrap loader
     * (loader null) that is not yet loaded, while the agent is enabled, the manager flag is off
     * and this class came from an AgentClassLoader, is handled specially. Every other class goes
     * straight to doInstrument.
     */
    private byte[] instrumentClass(byte[] classfileBuffer, ClassRef aRef, ClassHolder classHolder,
            InterceptorBinding2[] interceptors, InterceptorBinding[] initInterceptors)
            throws InstrumentationException
    {
        byte[] instrumentedClass = null;

        ClassLoader agentClassLoader = this.getClass().getClassLoader();

        Collection<ClassAttribute> attributes = collectAttributes(aRef, classHolder, classfileBuffer);
        if (agentEnabled && !AgentManager.getInstance().isFlagEnabled()
                && (agentClassLoader instanceof AgentClassLoader)
                && aRef.getLoader() == null
                && (classHolder == null || classHolder.getLoadedClass() == null))
        {
            // When the JVM can retransform or redefine and injection is on, the bytes are queued
            // for the retransformer and null is returned, so the class first loads unchanged.
            if ((canRetransform || canRedefine) && injectionEnabled)
            {
                sendToAgent(aRef, classfileBuffer);
                if (!AbstractBciInterceptor.stopOnFirst)
                {
                    return instrumentedClass;
                }
            }

            AgentClassLoader bootstrapLoader = (AgentClassLoader) agentClassLoader;

            // Bootstrap classes are rewritten only while holding the AgentClassLoader lock, which
            // is always released in finally. If the lock is not free, the class is left unchanged
            // and an error event is sent.
            if (bootstrapLoader.tryToLock())
            {
                try
                {
                    instrumentedClass = doInstrument(classfileBuffer, aRef, classHolder,
                            interceptors, initInterceptors, attributes);
                }
                finally
                {
                    bootstrapLoader.releaseLock();
                }
            }
            else
            {
                agentContext.getLogger().warn(
                        messages[4] + aRef.getName() + messages[5]);
                reportLockFailure(aRef);
            }
        }
        else
        {
            instrumentedClass = doInstrument(classfileBuffer, aRef, classHolder, interceptors,
                    initInterceptors, attributes);
        }

        return instrumentedClass;
    }

    /**
     * Chains ClassReader into CaptureOptions, then an optional DefaultFilter, then
     * SafeClassWriter. The class-file version picks the frame mode: version 50 or higher reads
     * with EXPAND_FRAMES and writes with COMPUTE_FRAMES plus COMPUTE_MAXS, while version 49 reads
     * with SKIP_FRAMES and only recomputes maxima.
     */
    private byte[] doInstrument(byte[] classfileBuffer, ClassRef aRef, ClassHolder classHolder,
            InterceptorBinding2[] interceptors, InterceptorBinding[] initInterceptors,
            Collection<ClassAttribute> attributes)
    {

        int classFileVersion = readClassVersion(classfileBuffer);
        boolean isExpanded = classFileVersion >= JAVA_6_CLASS_VERSION;
        boolean preferStackMap = classFileVersion >= JAVA_6_CLASS_VERSION_ALT;

        int visitorFlags = isExpanded ? ClassReader.EXPAND_FRAMES : ClassReader.SKIP_FRAMES;
        int writerFlags = isExpanded ? ClassWriter.COMPUTE_FRAMES + ClassWriter.COMPUTE_MAXS
                : ClassWriter.COMPUTE_MAXS;

        ClassReader clReader = new ClassReader(classfileBuffer);
        ClassWriter clWriter;

        clWriter = new SafeClassWriter(clReader, writerFlags, aRef.getLoader(), aRef.getName(),
                classfileBuffer);

        ClassVisitor nextVisitor = clWriter;
        // DefaultFilter sits between CaptureOptions and the writer only for class names that
        // DefaultFilter.hasCorruptions reports.
        if (DefaultFilter.hasCorruptions(aRef.getName()))
        {
            nextVisitor = new DefaultFilter(aRef.getName(), nextVisitor,
                    this.agentContext.getLogger());
        }

        CaptureOptions ci = new CaptureOptions(nextVisitor, agentContext, aRef, classHolder,
                interceptors, initInterceptors, isExpanded, preferStackMap, attributes);
        clReader.accept(ci, visitorFlags);

        // If CaptureOptions changed the class, the writer output goes through instrumentWithFd and
        // is replaced by its result when that is non-null. If not, instrumentWithFd runs on the
        // original bytes, and a non-null result counts as a transformation.
        boolean instrumentWithBCIEngine = ci.isTransformed();
        byte[] instrumentedClass;
        byte[] fdInstrumentedClass = null;

        if (instrumentWithBCIEngine)
        {

            instrumentedClass = clWriter.toByteArray();
            fdInstrumentedClass = instrumentWithFd(instrumentedClass, aRef, classHolder,
                    interceptors, writerFlags);

            if (fdInstrumentedClass != null)
            {
                instrumentedClass = fdInstrumentedClass;
            }
        }
        else
        {
            instrumentedClass = instrumentWithFd(classfileBuffer, aRef, classHolder, interceptors,
                    writerFlags);

            if (instrumentedClass != null)
            {
                instrumentWithBCIEngine = true;
            }
        }

        if (instrumentWithBCIEngine)
        {
            // Checks the rewritten bytes against every loaded class (matchAllLoaded true). If that
            // fails, the original bytes are checked without it. When both fail with the same
            // exception, the fault is not caused by instrumentation and the rewritten bytes are
            // kept. Otherwise the failure is logged, reported and dumped, and null is returned.
            if (ClassTransformer.verifyEnabled && agentConfig.isAgentEnabled())
            {
                try
                {
                    saveInstrumentedClass(instrumentedClass, aRef.getLoader(),
                            ci.getPairTable(), true);
                }
                catch (Throwable t)
                {
                    agentContext
                            .getLogger()
                            .info(messages[39] + t.toString() + messages[38]
                                    + aRef.getName());

                    boolean enhancementModeOnlyFailed = false;
                    try
                    {
                        saveInstrumentedClass(classfileBuffer, aRef.getLoader(),
                                ci.getPairTable(), false);
                    }
                    catch (Throwable basicTransformT)
                    {
                        if (sameException(t, basicTransformT))
                        {
                            enhancementModeOnlyFailed = true;
                        }
                    }

                    if (!enhancementModeOnlyFailed)
                    {
                        agentContext.getLogger().info(
                                messages[40]);
                        agentContext.getLogger().logException(t);
                        reportInstrumentationError(aRef, t);
                        dumpErrorClass(aRef, classHolder, classfileBuffer, instrumentedClass);
                        instrumentedClass = null; // Don't instrument class!
                    }
                }
            }

            return instrumentedClass;
        }

        return null;
    }

    /**
     * Returns nothing on success and throws when HierarchyVerifier rejects the bytes; the caller
     * acts only on the exception.
     */
    private final void saveInstrumentedClass(byte[] bs, ClassLoader cl, StringPairTable expHierachies,
            boolean matchAllLoaded) throws AnalyzerException
    {
        new HierarchyVerifier(bs, cl, agentContext.getLogger()).verify(expHierachies, matchAllLoaded);
    }

    /**
     * Two throwables count as the same when they have the same class and their toString values,
     * split by messages[29] (a regular expression, as String.split requires), give equal tokens in
     * equal order. When stopOnFirst is set, only the first token pair is compared.
     */
    private final boolean sameException(Throwable t1, Throwable t2)
    {
        boolean x = AbstractBciInterceptor.stopOnFirst;

        boolean res = false;
        if (t1.getClass() == t2.getClass())
        {
            String delimiter = messages[29];
            String[] tokens1 = t1.toString().split(delimiter);
            String[] tokens2 = t2.toString().split(delimiter);

            if (tokens1.length == tokens2.length)
            {
                res = true;
                for (int i = 0; i < tokens1.length; i++)
                {
                    if (!tokens1[i].equals(tokens2[i]))
                    {
                        res = false;

                        if (x)
                        {
                            break;
                        }
                    }
                    if (x)
                    {
                        break;
                    }
                }
            }
        }

        return res;
    }

    private boolean isExcluded(String classOrPackageName, ClassLoader loader)
    {
        return this.agentContext.isExcluded(classOrPackageName, loader);
    }

    /**
     * Builds an ERROR agent event stamped with the current time and naming the class, and hands it
     * to a RetryingTask for delivery. sendToAgent calls this as well when queueing fails.
     */
    private void reportLockFailure(ClassRef aRef)
    {

        AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(),
                NotificationSeverity.ERROR, EventType.AGENT_EVENT, null, messages[31]
                        + aRef.getName() + messages[41]);

        new RetryingTask(event, agentConfig.getServiceContext()).attemptDelivery();
    }

    /**
     * Same delivery as reportLockFailure, but the text also carries the throwable's toString.
     */
    private void reportInstrumentationError(ClassRef aRef, Throwable t)
    {

        AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(),
                NotificationSeverity.ERROR, EventType.AGENT_EVENT, null, messages[31]
                        + aRef.getName() + messages[30] + t.toString());

        new RetryingTask(event, agentConfig.getServiceContext()).attemptDelivery();
    }

    // Major version from the class file header
    private static int readClassVersion(byte[] classfileBuffer)
    {
        return ((classfileBuffer[6] << 8) | classfileBuffer[7]);
    }

    /**
     * Uses the agent's dump directory, not the dump-path property, and never creates that
     * directory; it creates only the error subdirectory, one level deep with mkdir. A missing
     * directory is logged, and the method then ends at the final debug message.
     */
    private void dumpErrorClass(ClassRef aRef, ClassHolder classHolder, byte[] classfileBuffer,
            byte[] instrumentedClass)
    {
        AgentLogger2 agentLogger2 = agentContext.getLogger();

        String agentDumpPath = JavaAgent.getInstance().getDumpDirectory();

        File dumpDir = new File(agentDumpPath);
        if (!dumpDir.exists())
        {
            agentLogger2.debug(messages[13] + agentDumpPath + messages[15]);
        }

        if (dumpDir.isDirectory())
        {
            File errorDir = new File(dumpDir, messages[12]);

            if (!errorDir.exists())
            {
                if (!errorDir.mkdir())
                {
                    agentLogger2.debug(messages[14] + errorDir.getAbsolutePath() + messages[16]);
                    return;
                }
            }

            dumpToDirectory(errorDir, instrumentedClass, aRef, classHolder, classfileBuffer);
            if (!AbstractBciInterceptor.stopOnFirst)
            {
                return;
            }
        }

        agentLogger2.debug(messages[13] + agentDumpPath + messages[17]);
    }

    /**
     * Looks up a public no-argument method named by messages[34] on the Instrumentation object and
     * invokes it, unless the manager flag is on. A missing method quietly leaves false, and any
     * other exception goes to the error reporter and also returns false, without the debug line.
     */
    private boolean hasRetransformSupport()
    {
        boolean retransformSupported = false;
        Instrumentation inst = agentConfig.getInstrumentation();
        try
        {
            if (!AgentManager.getInstance().isFlagEnabled())
            {
                Method method = inst.getClass().getMethod(messages[34]);
                method.setAccessible(true);
                retransformSupported = (Boolean) method.invoke(inst);
            }

            agentContext.getLogger().debug(messages[33]
                    + Boolean.toString(retransformSupported));
        }
        catch (NoSuchMethodException t)
        {
            // method not present; the current value is returned
        }
        catch (Exception ex)
        {
            this.agentConfig.getErrorReporter().logException(ex);
        }
        return retransformSupported;
    }

    /**
     * Asks Instrumentation directly, but only when the manager flag is off; otherwise it reports
     * false.
     */
    private boolean isRedefineSupported()
    {
        boolean redefineSupported = false;
        if (!AgentManager.getInstance().isFlagEnabled())
        {
            redefineSupported = agentConfig.getInstrumentation().isRedefineClassesSupported();
        }
        this.agentContext.getLogger().debug(messages[24]
                + Boolean.toString(redefineSupported));
        return redefineSupported;
    }

    /**
     * Queues the dotted class name with its bytes; for example, "java/lang/Foo" becomes
     * "java.lang.Foo". If the queue refuses, a warning is logged and an error event sent. Nothing
     * happens when no retransformer exists.
     */
    private void sendToAgent(ClassRef classRef, byte[] classfileBuffer)
    {
        if (this.attachedTransformer != null)
        {
            if (this.attachedTransformer
                    .enqueue(classRef.getName().replace('/', '.'), classfileBuffer))
            {
                agentContext.getLogger().info(
                        messages[8] + classRef.getName() + messages[7]);
                if (!AbstractBciInterceptor.stopOnFirst)
                {
                    return;
                }
            }

            agentContext.getLogger().warn(
                    messages[9] + classRef.getName() + messages[6]);
            reportLockFailure(classRef);
        }
    }

    /**
     * Acts only on first definitions (no loaded class). The bytes it registers are what
     * collectAttributes later takes back, with getRemoved, when the same class is redefined.
     */
    private void recordAttributes(ClassRef aRef, ClassHolder classHolder, byte[] bytes)
            throws InstrumentationException
    {
        if ((classHolder == null || classHolder.getLoadedClass() == null)
                && shouldProcess(aRef, classHolder, bytes))
        {
            AttributeRegistry.getInstance().register(aRef.getName(), aRef.getLoader(), bytes);
        }
    }

    /**
     * Attribute handling needs class-file version 50 or higher and a name accepted by
     * isSplittableName.
     */
    static boolean shouldProcess(ClassRef c, ClassHolder holder, byte[] buffer)
    {
        return readClassVersion(buffer) >= ClassTransformer.JAVA_6_CLASS_VERSION
                && isSplittableName(c.getName());
    }

    /**
     * Looks only at the last element that String.split returns for the name, and the split
     * argument is read as a regular expression.
     */
    public static final boolean isSplittableName(String className)
    {
        String[] parts = className.split("");
        String lastName = parts[parts.length - 1];

        return lastName.contains("");
    }

    /**
     * Returns null for classes not yet loaded. For a loaded class it takes the attributes
     * registered at first definition and removes them from AttributeRegistry, so a second
     * redefinition finds nothing left to take.
     */
    private Collection<ClassAttribute> collectAttributes(ClassRef aRef, ClassHolder classHolder,
            byte[] classfileBuffer) throws InstrumentationException
    {
        Collection<ClassAttribute> attributes = null;

        if ((classHolder != null && classHolder.getLoadedClass() != null)
                && shouldProcess(aRef, classHolder, classfileBuffer))
        {
            attributes = AttributeRegistry.getInstance().getRemoved(aRef.getName(),
                    aRef.getLoader(), classfileBuffer, null, this.agentContext.getLogger());
        }
        return attributes;
    }

    /**
     * Second rewriting pass, run only when rewriteEnabled is true. Any Exception is logged and
     * turned into null, which doInstrument treats as keeping the ASM result, or as no change.
     */
    private byte[] instrumentWithFd(byte[] classfileBuffer, ClassRef aRef, ClassHolder classHolder,
            InterceptorBinding2[] interceptors, int writerFlags)
    {
        if (ClassTransformer.rewriteEnabled)
        {
            try
            {
                ClassTransformer2 fCT = new ClassTransformer2(classfileBuffer, aRef, classHolder,
                        interceptors, this.agentContext, writerFlags);
                byte[] output = fCT.transform();
                return output;
            }
            catch (Exception e)
            {
                this.agentContext
                        .getLogger()
                        .info(messages[11] + e.toString() + messages[10]
                                + aRef.getName());
                this.agentContext.getLogger().logException(e);
                return null;
            }
        }

        return null;
    }

    /**
     * The per-thread flag makes a nested call on the same thread return at once. This covers class
     * loads set off while the trace is built or logged, which reenter transform. The flag is reset
     * in finally.
     */
    private void logStackTrace(String className, ClassLoader loader)
    {
        boolean x = AbstractBciInterceptor.stopOnFirst;

        Boolean bv = loggingActive.get();
        if (bv == null || bv.booleanValue() != true)
        {
            loggingActive.set(Boolean.TRUE);
            try
            {
                StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                // The header is formatted from messages[25] with the class name and the loader, or
                // messages[27] when the loader is the bootstrap loader (null). Each frame then
                // follows messages[26], and with stopOnFirst only the first frame is added.
                StringBuilder buffer = new StringBuilder(String.format(messages[25],
                        className, (loader == null) ? messages[27] : loader));
                for (StackTraceElement frame : stack)
                {
                    buffer.append(messages[26]).append(frame.toString());

                    if (x)
                    {
                        break;
                    }
                }

                agentContext.getLogger().info(buffer.toString());
            }
            finally
            {
                loggingActive.set(Boolean.FALSE);
            }
        }
    }

    /**
     * Property keys are decoded before the properties are read, and messages is filled before any
     * instance can use it. All values are fixed from then on, so later property changes are not
     * seen, and a missing dump-path property leaves dumpPath null and turns dumping off.
     */
    static
    {
        dumpSubdirTwo = decodeString(encodeChars(""));
        dumpSubdirOne = decodeString(encodeChars(""));
        excludedLoaderKey = decodeString(encodeChars(""));
        injectionEnabledFlag = decodeString(encodeChars(""));
        dumpDirectory = decodeString(encodeChars(""));
        agentPrefixKey = decodeString(encodeChars(""));
        dumpEnabledFlag = decodeString(encodeChars(""));

        String[] decoded = new String[43];
        decoded[0] = decodeString(encodeChars(""));
        decoded[1] = decodeString(encodeChars(""));
        decoded[2] = decodeString(encodeChars(""));
        decoded[3] = decodeString(encodeChars(""));
        decoded[4] = decodeString(encodeChars(""));
        decoded[5] = decodeString(encodeChars(""));
        decoded[6] = decodeString(encodeChars(""));
        decoded[7] = decodeString(encodeChars(""));
        decoded[8] = decodeString(encodeChars(""));
        decoded[9] = decodeString(encodeChars(""));
        decoded[10] = decodeString(encodeChars(""));
        decoded[11] = decodeString(encodeChars(""));
        decoded[12] = decodeString(encodeChars(""));
        decoded[13] = decodeString(encodeChars(""));
        decoded[14] = decodeString(encodeChars(""));
        decoded[15] = decodeString(encodeChars(""));
        decoded[16] = decodeString(encodeChars(""));
        decoded[17] = decodeString(encodeChars(""));
        decoded[18] = decodeString(encodeChars(""));
        decoded[19] = decodeString(encodeChars(""));
        decoded[20] = decodeString(encodeChars(""));
        decoded[21] = decodeString(encodeChars(""));
        decoded[22] = decodeString(encodeChars(""));
        decoded[23] = decodeString(encodeChars(""));
        decoded[24] = decodeString(encodeChars(""));
        decoded[25] = decodeString(encodeChars(""));
        decoded[26] = decodeString(encodeChars(""));
        decoded[27] = decodeString(encodeChars(""));
        decoded[28] = decodeString(encodeChars(""));
        decoded[29] = decodeString(encodeChars(""));
        decoded[30] = decodeString(encodeChars(""));
        decoded[31] = decodeString(encodeChars(""));
        decoded[32] = decodeString(encodeChars(""));
        decoded[33] = decodeString(encodeChars(""));
        decoded[34] = decodeString(encodeChars(""));
        decoded[35] = decodeString(encodeChars(""));
        decoded[36] = decodeString(encodeChars(""));
        decoded[37] = decodeString(encodeChars(""));
        decoded[38] = decodeString(encodeChars(""));
        decoded[39] = decodeString(encodeChars(""));
        decoded[40] = decodeString(encodeChars(""));
        decoded[41] = decodeString(encodeChars(""));
        decoded[42] = decodeString(encodeChars(""));
        messages = decoded;

        dumpPath = PropertyReader.getProperty(dumpDirectory, null);
        verifyEnabled = Boolean.valueOf(PropertyReader.getProperty(dumpEnabledFlag,
                decodeString(encodeChars(""))));
        injectionEnabled = Boolean.valueOf(PropertyReader.getProperty(injectionEnabledFlag,
                decodeString(encodeChars(""))));
        rewriteEnabled = Boolean.valueOf(PropertyReader.getProperty(agentPrefixKey,
                decodeString(encodeChars(""))));

        agentEnabled = JavaAgent.isAgentEnabled();
    }

    /**
     * Copies the string into a new char array; when it is exactly one char long, that char is
     * XORed with 105 and longer strings are returned as they are. decodeString then changes this
     * array in place.
     */
    private static char[] encodeChars(String param)
    {
        char[] obfChars = param.toCharArray();

        if (obfChars.length == 1)
        {
            obfChars[0] = (char) (obfChars[0] ^ 105);
        }

        return obfChars;
    }

    // Reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] obfArray)
    {
        char[] deobfArray = obfArray;

        for (int i = 0, len = deobfArray.length; i < len; i++)
        {
            switch (i % 5)
            {
            case 0:
                deobfArray[i] = (char) (deobfArray[i] ^ 21);
                break;
            case 1:
                deobfArray[i] = (char) (deobfArray[i] ^ 50);
                break;
            case 2:
                deobfArray[i] = (char) (deobfArray[i] ^ 107);
                break;
            case 3:
                deobfArray[i] = (char) (deobfArray[i] ^ 87);
                break;
            default:
                deobfArray[i] = (char) (deobfArray[i] ^ 105);
            }
        }
        return new String(deobfArray).intern();
    }

}
