/*
 * Forwards every level check and log call of AgentLogger unchanged to the wrapped log4j Logger,
 * under that logger's name. The Object overloads turn the message into text with String.valueOf,
 * so a null message is logged as "null", and then dispatch through this class's String overloads.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An AgentLogger that hands every call to a wrapped log4j logger. Calls with an Object message go
 * through the String forms, so a subclass that overrides those sees every message.
 */
public class LoggerAdapter extends AgentLogger {

    /**
     * A public static flag, false until some code sets it.
     */
    public static boolean active;

    protected final Logger logger;

    public LoggerAdapter(Logger logger) {
        // The AgentLogger name is taken from the wrapped logger, so both report the same name.
        super(logger.getName());
        this.logger = logger;
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    @Override
    public boolean isEnabledFor(Priority level) {
        return logger.isEnabledFor(level);
    }

    public void trace(String message) {
        logger.trace(message);
    }

    public void trace(String message, Throwable t) {
        logger.trace(message, t);
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void debug(String message, Throwable t) {
        logger.debug(message, t);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void info(String message, Throwable t) {
        logger.info(message, t);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void warn(String message, Throwable t) {
        logger.warn(message, t);
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }

    public void fatal(String message) {
        logger.fatal(message);
    }

    public void fatal(String message, Throwable t) {
        logger.fatal(message, t);
    }

    /**
     * Hands the event to the appenders of this logger and, through log4j additivity, of its
     * ancestors, with no level check, so the caller decides whether the event should be logged.
     */
    public void log(LoggingEvent event) {
        logger.callAppenders(event);
    }

    /**
     * Each Object overload below is a virtual call to its String counterpart on this object, not a
     * direct call to log4j.
     */
    @Override
    public void trace(Object message) {
        trace(String.valueOf(message));
    }

    @Override
    public void trace(Object message, Throwable t) {
        trace(String.valueOf(message), t);
    }

    @Override
    public void debug(Object message) {
        debug(String.valueOf(message));
    }

    @Override
    public void debug(Object message, Throwable t) {
        debug(String.valueOf(message), t);
    }

    @Override
    public void info(Object message) {
        info(String.valueOf(message));
    }

    @Override
    public void info(Object message, Throwable t) {
        info(String.valueOf(message), t);
    }

    @Override
    public void warn(Object message) {
        warn(String.valueOf(message));
    }

    @Override
    public void warn(Object message, Throwable t) {
        warn(String.valueOf(message), t);
    }

    @Override
    public void error(Object message) {
        error(String.valueOf(message));
    }

    @Override
    public void error(Object message, Throwable t) {
        error(String.valueOf(message), t);
    }

    @Override
    public void fatal(Object message) {
        fatal(String.valueOf(message));
    }

    @Override
    public void fatal(Object message, Throwable t) {
        fatal(String.valueOf(message), t);
    }
}
