package com.fenvetra.ee.util.logging;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.RootLogger;

import java.io.PrintStream;

/**
 * An AgentLogger outside the log4j hierarchy that writes each event to one print stream.
 */
public class PrintStreamLogger extends AgentLogger {

    public PrintStreamLogger(String name) {
        this(name, System.out);
    }

    public PrintStreamLogger(String name, PrintStream out) {
        super(name);
        repository = new Hierarchy(new RootLogger(Level.DEBUG));
        setLevel(Level.DEBUG);
        addAppender(new WriterAppender(new SimpleLayout(), out));
    }
}
