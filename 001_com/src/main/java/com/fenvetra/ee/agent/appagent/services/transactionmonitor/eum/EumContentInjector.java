/*
 * Abstract base that writes end-user-monitoring content into a target in three parts: a fixed
 * header, a per-transaction context value and a fixed footer. Subclasses choose the value type T
 * and supply getHeader, getFooter, convert and applyValue. injectHeader and injectFooter both
 * write in that order. They differ only in which delegate check gates the middle part and in how
 * the middle is read from the EumContextState of the TransactionMonitorService8 instance. An
 * AgentException from any step is printed and swallowed, so parts already written stay written.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.EUMMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;

public abstract class EumContentInjector<T> implements EUMMethodInterceptorDelegator.Injector {
    /**
     * Shared counter across all injectors; SplitStringInjector.applyValue increments it when
     * BciEngineState.stateFlag is set.
     */
    public static int injectCount;

    /**
     * Empty hook that subclasses may override.
     */
    public void prepare(Object target, byte[] rawContent, String contentType, Object config) {
    }

    @Override
    public void injectHeader(Object target, byte[] rawContent, String contentType, Object config) {
        try {
            T headerValue = getHeader();
            if (headerValue != null) {
                applyValue(target, headerValue);
            }
            // The context state is cleared only after its value has been converted and applied; if
            // either step throws, clear is skipped and the footer is not written.
            if (AgentDelegate.getEndUserMonitoringDelegate().doInjectHeader()) {
                EUMContextState eumContext = TransactionMonitorService8.getInstance().getEumContextState();
                applyValue(target, convert(eumContext.getValue()));
                eumContext.clear();
            }
            T footerValue = getFooter();
            if (footerValue != null) {
                applyValue(target, footerValue);
            }
        } catch (AgentException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void injectFooter(Object target, byte[] rawContent, String contentType, Object config) {
        try {
            T headerValue = getHeader();
            if (headerValue != null) {
                applyValue(target, headerValue);
            }
            // The middle part is written only when the end-user-monitoring delegate allows footer
            // injection; start and stop bracket the read of the context text.
            if (AgentDelegate.getEndUserMonitoringDelegate().doInjectFooter()) {
                EUMContextState eumContext = TransactionMonitorService8.getInstance().getEumContextState();
                eumContext.start();
                applyValue(target, convert(eumContext.appendTo((StringBuilder) null).toString()));
                eumContext.stop();
            }
            T footerValue = getFooter();
            if (footerValue != null) {
                applyValue(target, footerValue);
            }
        } catch (AgentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null result means no header is written; the same holds for getFooter.
     */
    public abstract T getHeader();

    public abstract T getFooter();

    /**
     * Turns the context text into the value type that applyValue writes.
     */
    public abstract T convert(String text) throws AgentException;

    public abstract void applyValue(Object target, T value) throws AgentException;
}
