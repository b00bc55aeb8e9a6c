package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry for page writes rewritten to inject the end-user-monitoring header or footer: the rewritten
 * call passes the writer, the text it was writing, the page object and the id of a registered {@link Injector},
 * which writes the text with the injected content.
 */
public class EUMMethodInterceptorDelegator extends BaseMethodInterceptorDelegator {
    private static final List<Injector> injectors = new ArrayList<Injector>();

    public interface Injector {
        void injectHeader(Object target, byte[] rawContent, String text, Object config);

        void injectFooter(Object target, byte[] rawContent, String text, Object config);
    }

    public static int register(Injector injector) {
        synchronized (injectors) {
            injectors.add(injector);
            return injectors.size() - 1;
        }
    }

    private static Injector get(int id) {
        synchronized (injectors) {
            return id >= 0 && id < injectors.size() ? injectors.get(id) : null;
        }
    }

    public static void injectHeader(Object target, String text, Object page, int id) {
        Injector injector = get(id);
        if (injector == null)
            return;
        try {
            injector.injectHeader(target, null, text, page);
        } catch (Throwable t) {
            safeError(t);
        }
    }

    public static void injectFooter(Object target, String text, Object page, int id) {
        Injector injector = get(id);
        if (injector == null)
            return;
        try {
            injector.injectFooter(target, null, text, page);
        } catch (Throwable t) {
            safeError(t);
        }
    }
}
