/*
 * Runs one named set of interceptor bindings through an InterceptorManager in two passes.
 * instrumentBefore feeds each binding to MethodRegistrarVisitor, which publishes it as a rule, and
 * instrumentAfter feeds each binding to EventHandlerImpl. Each pass logs the set name, opens the
 * manager with begin, visits the bindings in iteration order and then commits, so a pass is
 * applied as one batch. The two visitors are static and shared by all runners, while each runner
 * owns its own manager.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.apache.log4j.Logger;

public class InstrumentationRunner
{
    private static final EventHandler preVisitor;
    private static final EventHandler postVisitor;
    /**
     * Built once per runner and reused by both passes, so begin and commit bracket each pass on
     * the same manager.
     */
    private final InterceptorManager processor;
    private final NamedMatchSet methods;
    private final Logger logger;
    public static boolean stopRequested;
    private static final String[] strings;

    // Decodes the string table
    static
    {
        // Index 1 prefixes the message logged by instrumentBefore, and index 0 prefixes the one
        // logged by instrumentAfter.
        String[] decodedStrings = new String[2];
        char[] encoded = "".toCharArray();
        int length = encoded.length;
        char[] buffer = encoded;
        int index = 0;
        length = length;
        while (length > index)
        {
            int keyIndex;
            int pos = index;
            char ch = buffer[pos];
            int selector = keyIndex = index % 5;
            char key = (char) (selector != 0 ? (selector != 1 ? (selector != 2 ? (selector != 3 ? 8 : 29) : 122) : 57) : 123);
            buffer[pos] = (char) (ch ^ key);
            ++index;
        }
        String decoded = new String(buffer).intern();
        int decodedLength = length;
        decodedStrings[0] = decoded;
        char[] encoded2 = "".toCharArray();
        int length2 = encoded2.length;
        char[] buffer2 = encoded2;
        int index2 = 0;
        length2 = length2;
        while (length2 > index2)
        {
            int keyIndex;
            int pos = index2;
            char ch = buffer2[pos];
            int selector = keyIndex = index2 % 5;
            char key = (char) (selector != 0 ? (selector != 1 ? (selector != 2 ? (selector != 3 ? 8 : 29) : 122) : 57) : 123);
            buffer2[pos] = (char) (ch ^ key);
            ++index2;
        }
        String decoded2 = new String(buffer2).intern();
        int decodedLength2 = length2;
        decodedStrings[1] = decoded2;
        strings = decodedStrings;
        preVisitor = new MethodRegistrarVisitor();
        postVisitor = new EventHandlerImpl();
    }

    public InstrumentationRunner(Logger logger, BciEngine bciEngine, NamedMatchSet methods)
    {
        this.processor = new InterceptorManager(logger, bciEngine);
        this.methods = methods;
        this.logger = logger;
    }

    public void instrumentBefore()
    {
        boolean stopped = stopRequested;
        this.logger.info(strings[1] + this.methods.getName());
        this.applyVisitor(this.logger, preVisitor);
        if (BciEngineState.toggled)
        {
            boolean negated = !stopped;
            stopRequested = negated;
        }
    }

    public void instrumentAfter()
    {
        boolean stopped = stopRequested;
        this.logger.info(strings[0] + this.methods.getName());
        this.applyVisitor(this.logger, postVisitor);
        if (stopped)
        {
            BciEngineState.toggled = !BciEngineState.toggled;
        }
    }

    /**
     * Visits every binding unless stopRequested was set on entry, in which case only the first
     * binding is visited. A ReportingException from commit is logged and reported with the set
     * name instead of being thrown, so a failed commit does not abort the caller.
     */
    private void applyVisitor(Logger logger, EventHandler visitor)
    {
        boolean stopped = stopRequested;
        this.processor.begin();
        for (InterceptorBinding2 scopedInterceptor : this.methods)
        {
            visitor.handle(this.processor, scopedInterceptor);
            if (!stopped)
                continue;
            break;
        }
        try
        {
            this.processor.commit();
        }
        catch (ReportingException e)
        {
            e.logAndReport(logger, this.methods.getName());
        }
    }
}
