/*
 * Wraps a log4j Logger and passes every message and event method through allowLog before
 * delegating to LoggerAdapter, while the enabled checks delegate directly. A single counter serves
 * all levels, so trace, info and error calls draw on the same count, and the counter belongs to
 * the instance.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Logger that drops a message whenever the count of log calls exceeds the limit, then starts counting again.
 */
public class ThrottledLogger extends LoggerAdapter {

    private int limit;
    private Counter counter = new ConcurrentInteger(0);

    public ThrottledLogger(Logger logger, int limit) {
        super(logger);
        this.limit = limit;
    }

    /**
     * Enabled checks do not touch the counter, so only actual log calls count.
     */
    @Override
    public boolean isDebugEnabled() {
        return super.isDebugEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return super.isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return super.isTraceEnabled();
    }

    @Override
    public void trace(String message) {
        if (allowLog()) {
            super.trace(message);
        }
    }

    @Override
    public void trace(String message, Throwable t) {
        if (allowLog()) {
            super.trace(message, t);
        }
    }

    @Override
    public void debug(String message, Throwable t) {
        if (allowLog()) {
            super.debug(message, t);
        }
    }


    @Override
    public void debug(String message) {
        if (allowLog()) {
            super.debug(message);
        }
    }

    @Override
    public void info(String message) {
        if (allowLog()) {
            super.info(message);
        }
    }

    @Override
    public void info(String message, Throwable t) {
        if (allowLog()) {
            super.info(message, t);
        }
    }

    @Override
    public void warn(String message) {
        if (allowLog()) {
            super.warn(message);
        }
    }

    @Override
    public void warn(String message, Throwable t) {
        if (allowLog()) {
            super.warn(message, t);
        }
    }

    @Override
    public void error(String message) {
        if (allowLog()) {
            super.error(message);
        }
    }

    @Override
    public void error(String message, Throwable t) {
        if (allowLog()) {
            super.error(message, t);
        }
    }

    @Override
    public void fatal(String message) {
        if (allowLog()) {
            super.fatal(message);
        }
    }

    @Override
    public void fatal(String message, Throwable t) {
        if (allowLog()) {
            super.fatal(message, t);
        }
    }

    @Override
    public void log(LoggingEvent event) {
        if (allowLog()) {
            super.log(event);
        }
    }


    /**
     * Increments before comparing: with limit 3, calls one to three log, the fourth raises the
     * count to 4, is dropped and resets it to 0, and the fifth counts as 1 again, so one call in
     * every limit + 1 is dropped. With a limit of 0 or below every call is dropped.
     */
    private boolean allowLog() {
        if (counter.incrementAndGet() > limit) {
            counter.setValue(0);
            return false;
        }
        return true;
    }

}
