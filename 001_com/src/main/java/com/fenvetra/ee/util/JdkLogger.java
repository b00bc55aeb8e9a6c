/*
 * Adapts the agent logger API onto a java.util.logging Logger, mapping trace to FINER, debug to
 * FINE, info to INFO, warn to WARNING, and both error and fatal to SEVERE. Every logging method
 * goes through one private helper, which checks the level before the message is converted.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An AgentLogger that writes to a java.util.logging logger.
 */
public class JdkLogger extends AgentLogger {

    public static boolean enabled;

    private final Logger logger;

    public JdkLogger(Logger logger) {
        // String.valueOf turns a null logger name into the text "null" rather than passing null to
        // the base class.
        super(String.valueOf(logger.getName()));
        this.logger = logger;
    }

    private void log(Level level, Object message, Throwable t) {
        // Checked before the message is converted, so String.valueOf and any toString are not run
        // for disabled levels; a null message is logged as "null".
        if (logger.isLoggable(level)) {
            logger.log(level, String.valueOf(message), t);
        }
    }

    @Override
    public boolean isTraceEnabled() {
        // Trace counts as enabled exactly when FINER is, the level trace writes at.
        return logger.isLoggable(Level.FINER);
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isLoggable(Level.FINE);
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isLoggable(Level.INFO);
    }

    @Override
    public void trace(Object message) {
        log(Level.FINER, message, null);
    }

    @Override
    public void trace(Object message, Throwable t) {
        log(Level.FINER, message, t);
    }

    @Override
    public void debug(Object message) {
        log(Level.FINE, message, null);
    }

    @Override
    public void debug(Object message, Throwable t) {
        log(Level.FINE, message, t);
    }

    @Override
    public void info(Object message) {
        log(Level.INFO, message, null);
    }

    @Override
    public void info(Object message, Throwable t) {
        log(Level.INFO, message, t);
    }

    @Override
    public void warn(Object message) {
        log(Level.WARNING, message, null);
    }

    @Override
    public void warn(Object message, Throwable t) {
        log(Level.WARNING, message, t);
    }

    @Override
    public void error(Object message) {
        log(Level.SEVERE, message, null);
    }

    @Override
    public void error(Object message, Throwable t) {
        log(Level.SEVERE, message, t);
    }

    @Override
    public void fatal(Object message) {
        log(Level.SEVERE, message, null);
    }

    @Override
    public void fatal(Object message, Throwable t) {
        log(Level.SEVERE, message, t);
    }
}
