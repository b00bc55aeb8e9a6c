/*
 * Binds one interceptor class by name, then installs a class-matching rule for that interceptor on
 * each name in a text list. register first rebuilds the shared classNames map from the input, then
 * installs rules from that map. The rules are added between one engine begin and one commit. The
 * same map is reused and cleared on every register call.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registers one interceptor class for a list of class names.
 * The register(String) method parses the list and installs a class-matching
 * rule for each name.
 */
public class InterceptorRegistrar {
    private static final Logger LOG = Logger.getLogger(decode(prepare("")));
    private static final String EMPTY = "";

    /**
     * Two strings used elsewhere in this class: the first is passed into every rule, and the
     * second prefixes the log line that register writes.
     */
    private static final String[] ARGS
        = new String[] {decode(prepare("")), decode(prepare(""))};

    private final InterceptorManager engine;
    /**
     * Each name is both the key and the value, so a repeated name in the input yields one entry
     * and one rule.
     */
    private final Map<String, String> classNames;
    private final Class interceptorClass;

    public InterceptorRegistrar(BciEngine engine, Class<? extends AbstractBciInterceptor> interceptorClass) {
        this.interceptorClass = interceptorClass;
        classNames = new ConcurrentHashMap<String, String>();
        // Rules go through an InterceptorManager that wraps the engine and logs with this class's
        // logger.
        this.engine = new InterceptorManager(LOG, engine);
        // The class is bound under its fully qualified name at construction, before any rule
        // refers to it.
        InterceptorClassRegistry.bindClass(interceptorClass.getName(), interceptorClass);

    }

    /**
     * Parsing must come first, because installRules reads only what parseClassNames just put into
     * classNames.
     */
    public void register(String fragmentsToMatch) throws ReportingException {
        parseClassNames(fragmentsToMatch);
        installRules();

        LOG.info(ARGS[1] + classNames.keySet());
    }

    private void parseClassNames(String fragmentsToMatch) {
        boolean one = InterceptorConfig.verbose;
        // The map is cleared before parsing, so names from an earlier register call are dropped
        // even when the new input is empty.
        classNames.clear();
        if (StringUtils.isEmpty(fragmentsToMatch)) {
            return;
        }
        StringTokenizer st = new StringTokenizer(fragmentsToMatch, InterceptorRegistrar.EMPTY);
        while(st.hasMoreTokens()) {
            // Tokens are trimmed, and any that become empty are skipped, so blank pieces never
            // turn into rules.
            String nextToken = st.nextToken().trim();
            if (nextToken.length()==0) {
                continue;
            }
            classNames.put(nextToken, nextToken);
            if (one) break;
        }
    }

    private void installRules() throws ReportingException {
        boolean one = InterceptorConfig.verbose;
        // All rules are added between begin and commit. If addRule throws a ReportingException,
        // the exception leaves the method before commit is reached.
        engine.begin();
        Iterator<String> i = classNames.keySet().iterator();
        while(i.hasNext()) {
            String name = classNames.get(i.next());
            // Each rule matches a class by exact name and ties that match to the first ARGS string
            // and the interceptor class.
            BootCounter counter = new BootCounter(POJOMatchType.MATCHES_CLASS, name, ARGS[0], interceptorClass);
            engine.addRule(counter);
            if (one) break;
        }
        engine.commit();
    }

    private static char[] prepare(String key) {
        char[] chars = key.toCharArray();
        if (chars.length== 1) {
        chars[0] = (char) (chars[0]^84); }

        return chars;
    }

    /**
     * Rewrites the array in place by XOR-ing each character with one of five constants chosen by
     * its index mod 5, then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i=0; length>i; i++) {
            switch(i%5) {
            case 1:
                chars[i] = (char) (chars[i]^12);
            break;
            case 2:
                chars[i] = (char) (chars[i]^61);
            break;
            case 3:
                chars[i] = (char) (chars[i]^16);
            break;
            case 0:
                chars[i] = (char) (chars[i]^96);
            break;
            default:
                chars[i] = (char) (chars[i]^84);
            }
        }
        return (new String(chars)).intern();
    }
}
