/*
 * Redefines already loaded classes through java.lang.instrument, using bytes from
 * ClassBytesLocator, so that registered transformers run over them again, and then tells the
 * NameMatcher which classes were redefined. instrumentClasses is the entry point: it checks the
 * enabled flag and the BciEngine component, then hands the classes to retransformTask when the
 * engine is registered, or calls enqueue directly. dispatch and enqueue follow one order:
 * checkPermGen, collect a ClassDefinition for each class that has bytes, redefine them all in one
 * call, then notify the matcher. An UnmodifiableClassException turns this retransformer off and
 * sends an event.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.ServiceLocator;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;
import org.apache.log4j.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassDefinition;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.UnmodifiableClassException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link BaseRetransformer} that always redefines classes.
 *
 */
public class Retransformer extends AbstractRetransformer {

    /**
     * Assigned in the static initializer after texts, so both exist before any instance logs.
     */
    private static final Logger log;

    /**
     * Filled lazily by getMemoryUsageSource and stays null when no accessor is found.
     */
    private MemoryUsageSource memoryUsageSource;

    /**
     * Set only when a lookup returns null, so a failed lookup is not repeated; a successful result
     * is kept in memoryUsageSource instead.
     */
    private boolean lookupDone;


    public Retransformer(AgentRuntime agentRuntime, BciEngine bciEngine) {
        super(bciEngine);
        setRuntime(agentRuntime);
        // The enabled flag starts from the JVM's support for redefinition; without that support
        // instrumentClasses returns at once.
        setEnabled(getInstrumentation().isRedefineClassesSupported());
    }

    @Override
    protected boolean shouldInstrument(Class<?> clazz) {
        // Every class passes this check.
        return true;
    }

    /**
     * @see AbstractRetransformer#instrumentClasses(NameMatcher,
     *      Class[])
     */
    @Override
    public void instrumentClasses(NameMatcher m, Class<?>... classes)
    throws ReportingException {

        if (!isEnabled()) {
            return;
        }

        // The engine is looked up from the runtime on each call; when no component is found, a
        // warning is logged and the request is dropped.
        BciEngine engine = (BciEngine) this.getRuntime().getComponentFor(BciEngine.class);

        if (engine == null) {
            log.warn(texts[9]);
            return;
        }

        Class<?>[] notNull = selectClasses(classes);

        if (engine.isRegistered()) {

            if (log.isDebugEnabled()) {
                log.debug(texts[8]);
            }

            // A registered engine sends the classes to retransformTask and runs it once right
            // away; the direct enqueue below then runs only when stopOnFirst is set.
            retransformTask.enqueue(m, notNull);
            retransformTask.runOnce();

            if (!AbstractBciInterceptor.stopOnFirst) return;
        }

        if (log.isDebugEnabled()) {
            log.debug(texts[10]);
        }

        enqueue(m, notNull);
    }

    /**
     * Reads all available data from an input stream.
     * <p>
     * Retrieving the size of the data via InputStream.available() does not
     * reliably guarantee that all content will be read in one shot. This method
     * reads until the input stream returns EOF.
     */
    private byte[] readStream(InputStream in) throws IOException {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] buf = new byte[1024];
        int bytesRead = in.read(buf);
        while (bytesRead > 0) {
            out.write(buf, 0, bytesRead);
            bytesRead = in.read(buf);
            if (stop) {
                break;
            }
        }
        return out.toByteArray();
    }


    @Override
    public void addTransformer(ClassFileTransformer transformer) {
        String addTransformerLog = null;
        // With redefinition support the transformer is registered and this instance is enabled;
        // without it the transformer is still registered but the enabled flag is left as it is.
        if (getInstrumentation().isRedefineClassesSupported()) {
            getInstrumentation().addTransformer(transformer);
            super.setEnabled(true);
            log.info(texts[1]);
            addTransformerLog = texts[2];

            if (AbstractBciInterceptor.stopOnFirst) {
                getInstrumentation().addTransformer(transformer);
                addTransformerLog = texts[3];
            }
        } else {
            getInstrumentation().addTransformer(transformer);
            addTransformerLog = texts[3];
        }
        log.info(addTransformerLog);
        // The chosen message is both logged and sent as an event, with texts[0] as the first
        // argument.
        sendEvent(texts[0], addTransformerLog);
    }

    @Override
    public void dispatch(MatcherBinding[] toRetransform) throws ReportingException {
        ClassDefinition[] defs;
        // first is true when stopOnFirst is off; when stopOnFirst is on, each loop below stops
        // after its first element.
        boolean first = !AbstractBciInterceptor.stopOnFirst;
        // check permgen

        checkPermGen(toRetransform.length);

        // get original class bytes
        List<ClassDefinition> list = new ArrayList<ClassDefinition>(toRetransform.length);
        for (int i = 0; i < toRetransform.length; i++) {
            MatcherBinding toR = toRetransform[i];
            try {
                byte[] origBytes = ClassBytesLocator.getInstance().getClassBytes(toR.getTargetClass());

                // A class without bytes is left out of the redefinition and its binding's target
                // is cleared, so the notification loop passes null for it.
                if (origBytes != null) {
                    list.add(new ClassDefinition(toR.getTargetClass(), origBytes));
                }
                if (origBytes == null || !first) {
                    toRetransform[i].setTargetClass(null);
                    log.warn(texts[6] + toR + "");
                }
            } catch (Exception e) {
                // A failure for one class is logged and the loop goes on with the remaining
                // bindings.
                log.error(texts[5], e);
            }

            if (!first) {
                 break;
            }
        }

        try {
            defs = list.toArray(new ClassDefinition[list.size()]);
            // All collected definitions are redefined in one call; if that call throws, no matcher
            // is notified.
            getInstrumentation().redefineClasses(defs);

            // notify matcher of successful modification
            for (MatcherBinding toR : toRetransform) {
                NameMatcher n = toR.getMatcher();
                Class<?> c = toR.getTargetClass();
                if (n != null) {
                    try {
                        // Caught for each binding, so that the remaining bindings are still
                        // notified.
                        n.addClass(c);
                    } catch (Throwable e) {
                        // problems with this notification are logged and
                        // not propagated.
                        log.warn(texts[11], e);
                    }
                }

                if (!first) {
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            log.error(texts[5], e);
        } catch (UnmodifiableClassException e) {
            String logMessage = texts[7];
            log.warn(logMessage, e);

            // Turning this instance off makes later instrumentClasses calls return early.
            setEnabled(false);
            sendEvent(texts[0], logMessage + e);
        }
    }

    @Override
    public void enqueue(NameMatcher m, Class[] c) throws ReportingException {
        // Same flag and loop limit as in dispatch.
        boolean first = !AbstractBciInterceptor.stopOnFirst;
        ClassDefinition[] defs;
        // check permgen

        checkPermGen(c.length);

        // get original class bytes
        List<ClassDefinition> list = new ArrayList<ClassDefinition>(c.length);
        for (Class j : c) {
            try {
                byte[] origBytes = ClassBytesLocator.getInstance().getClassBytes(j);

                if (origBytes != null) {
                    list.add(new ClassDefinition(j, origBytes));
                }
                if (origBytes == null || !first) {
                    // Unlike dispatch, a class without bytes is only logged here; it simply does
                    // not reach the matcher.
                    log.warn(texts[6] + j + "");
                }
            } catch (Exception e) {
                log.error(texts[5], e);
            }

            if (!first) {
                break;
            }
        }

        try {
            defs = list.toArray(new ClassDefinition[list.size()]);
            getInstrumentation().redefineClasses(defs);
            // Built from defs rather than from c, so only classes that had bytes are reported; for
            // example, three classes where one has no bytes give a two-element array.
            Class[] successfullyRetransformedClasses = new Class[defs.length];
            for (int i = 0; i < successfullyRetransformedClasses.length; i++) {
                successfullyRetransformedClasses[i] = defs[i].getDefinitionClass();

                if (!first) {
                    break;
                }
            }

            // notify matcher of successful modification
            if (m != null) {
                m.addClasses(successfullyRetransformedClasses);
            }
        } catch (ClassNotFoundException e) {
            log.error(texts[5], e);
        } catch (UnmodifiableClassException e) {
            String logMessage = texts[7];
            log.warn(logMessage, e);

            setEnabled(false);
            sendEvent(texts[0], logMessage + e);
        }
    }

    private MemoryUsageSource getMemoryUsageSource() {
        if (memoryUsageSource == null && !lookupDone) {
            memoryUsageSource = ServiceLocator.lookupJmxAccessor(log);
            lookupDone = (memoryUsageSource == null);
        }
        return memoryUsageSource;
    }

    private void checkPermGen(int classCount) throws ReportingException {
        // refuse to retransform when perm gen space is reported as insufficient
        getMemoryUsageSource();

        // When no accessor was found the check is skipped and redefinition goes ahead.
        if (memoryUsageSource != null) {
            if (!memoryUsageSource.isPermGenAvailableForRetransform()) {
                // The class count is formatted into the message.
                throw new ReportingException(String.format(texts[4], classCount));
            }
        }
    }


 	private static final String[] texts;
 	static {
 		String[] tmpTexts = new String[] { 
            "", 
            "", 
            "", 
            "", 
            "", 
            "", 
            "", 
            "", 
            "", 
            "", 
            "", 
            "", 
        };

        for (int index = 0; index < tmpTexts.length; index++) {
            // Each table entry passes through toChars and then decode; the logger name below is
            // decoded the same way.
            tmpTexts[index] = decode(toChars(tmpTexts[index]));
        }

		texts = tmpTexts;
        log = Logger.getLogger(decode(toChars("")));
 	}

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // A single-character entry gets an extra XOR with 0x55 before the five-value key is
            // applied.
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // strings are stored XOR-masked with a five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned so that equal decoded texts share one instance.
        return new String(chars).intern();
    }
}
