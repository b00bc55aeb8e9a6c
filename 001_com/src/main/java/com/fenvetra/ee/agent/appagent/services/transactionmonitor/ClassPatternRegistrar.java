/*
 * Listens for a configuration property that lists class and method entries, turns each entry into
 * an instrumentation rule for ClassPatternInterceptor, and records whether any entries are active.
 * The constructor registers two listeners with the config manager. One is a ConfigurableLimit that
 * follows its own property and backs getRuleCount; the other is this object, whose onConfigChanged
 * drives the rule updates. Each update runs between begin and commit on an InterceptorManager, so
 * the rules from one callback are applied together. Property names and log text come from a string
 * table built once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.EntryPoint;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class ClassPatternRegistrar implements ConfigChangeListener {
    private static final Logger	LOG;

    private final ConfigurableLimit listener;
    private final InterceptorManager instrumentor;
    public static final String EMPTY = "";
    /**
     * Set after each processed change to whether the latest value held at least one entry; an
     * AtomicBoolean, so isEnabled on another thread sees the latest write.
     */
    private final AtomicBoolean enabled;
    public static int guard;
    /**
     * Seven strings built at class load. Entry 5 is the first argument of both listener
     * registrations, entries 4 and 6 are their second arguments, and the others begin log
     * messages.
     */
    private static final String[] strings;
    
    static {
    	  String[] values1 = new String[7];
    	  values1[0] = decodeString(toXorChars(""));
    	  values1[1] = decodeString(toXorChars(""));
    	  values1[2] = decodeString(toXorChars(""));
    	  values1[3] = decodeString(toXorChars(""));
    	  values1[4] = decodeString(toXorChars(""));
    	  values1[5] = decodeString(toXorChars(""));
    	  values1[6] = decodeString(toXorChars(""));
    	  strings = values1;
    	  
          LOG = Logger.getLogger(decodeString(toXorChars("")));
    }
    
    /**
     * Binds ClassPatternInterceptor in InterceptorClassRegistry under its fully qualified name,
     * the same class that every rule built in onConfigChanged refers to.
     */
    public ClassPatternRegistrar(final IConfigManager cs, final BciEngine engineProvider) {
        final int guard = ClassPatternRegistrar.guard;
        this.listener = new ConfigurableLimit();
        this.enabled = new AtomicBoolean(false);
        cs.registerConfigPropertyChangeListener(strings[5], strings[6], this.listener);
        cs.registerConfigPropertyChangeListener(strings[5], strings[4], this);
        this.instrumentor = new InterceptorManager(ClassPatternRegistrar.LOG, engineProvider);
        InterceptorClassRegistry.bindClass(ClassPatternInterceptor.class.getName(), ClassPatternInterceptor.class);
        if (guard != 0) {
            EntryPoint.guardFlag = !EntryPoint.guardFlag;
        }
    }
    
    /**
     * Splits the new value into entries, builds one MATCHES_CLASS rule per entry and applies them
     * as one batch. An empty key returns after begin has run, so commit is not reached on that
     * path. A ReportingException is logged and reported with this class's simple name instead of
     * being propagated.
     */
    public void onConfigChanged(final String changedCategory, final String changedKey, final String changedValue) {
        final int guard = ClassPatternRegistrar.guard;
        try {
            // Opens the batch that commit at the end of the try block closes.
            this.instrumentor.begin();
            if (StringUtils.isEmpty(changedKey)) {
                return;
            }
            final String[] trimmedValues = StringUtils.splitToArray(changedValue);
            if (ClassPatternRegistrar.LOG.isDebugEnabled()) {
                ClassPatternRegistrar.LOG.debug(strings[1] + Arrays.toString(trimmedValues));
            }
            for (final String patternWithMethod : trimmedValues) {
                // The class pattern and method name are taken from either side of the separator's
                // index within the entry.
                final String className = patternWithMethod.substring(0, patternWithMethod.indexOf(""));
                final String methodName = patternWithMethod.substring(patternWithMethod.indexOf("") + 1);
                // Ties the class pattern and method name to ClassPatternInterceptor.
                final BootCounter binding = new BootCounter(POJOMatchType.MATCHES_CLASS, className, methodName, ClassPatternInterceptor.class);
                this.instrumentor.addRule(binding);
                ClassPatternRegistrar.LOG.info(strings[3] + className + "" + methodName);
                if (guard != 0) {
                    break;
                }
            }
            // A value with no entries leaves this false, so isEnabled reflects only the most
            // recent value, not earlier ones.
            this.enabled.set(trimmedValues.length > 0);
            ClassPatternRegistrar.LOG.info(strings[0] + this.enabled.get() + "");
            this.instrumentor.commit();
        }
        catch (ReportingException e) {
            e.logAndReport(ClassPatternRegistrar.LOG, this.getClass().getSimpleName() + strings[2]);
        }
    }
    
    public boolean isEnabled() {
        return this.enabled.get();
    }
    
    /**
     * The count comes from the ConfigurableLimit registered in the constructor, not from the
     * number of rules added in onConfigChanged.
     */
    public int getRuleCount() {
        return this.listener.getCount();
    }
    
    /**
     * Returns the input's characters; only a one-character input has that character XORed with 'Z'
     * first, and longer input comes back unchanged.
     */
    private static char[] toXorChars(final String encoded) {
        final char[] value = encoded.toCharArray();
        if (encoded.length() == 1) {
            final char[] xorArray = value;
            final int n = 0;
            xorArray[n] ^= 'Z';
        }
        return value;
    }
    
    /**
     * XORs each char in place with one of five fixed keys chosen by its position modulo 5, so
     * positions 0 and 5 share a key, and interns the result so equal strings share one instance.
     */
    private static String decodeString(final char[] chars) {
        char[] cArray = chars;
        int offset = 0;
        for (int i = cArray.length; i > offset; ++offset) {
            char xorVal = 0;
            xorVal = cArray[offset];
        Label_0030:
            switch (offset % 5) {
                case 0: {
                    xorVal ^= '\u001c';
                    break Label_0030;
                }
                case 1: {
                    xorVal ^= '6';
                    break Label_0030;
                }
                case 2: {
                    xorVal ^= '4';
                    break Label_0030;
                }
                case 3: {
                    xorVal ^= '/';
                    break Label_0030;
                }
                default:
                    xorVal ^= 'Z';
                    break;
            }
            cArray[offset] = xorVal;
        }
        return new String(cArray).intern();
    }
}
