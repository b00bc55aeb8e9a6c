/*
 * Loads interceptor and matching rules from an XML file and passes them to the BCI engine. The
 * constructor resolves the file and log-directory paths and binds a MemoryTrackingInterceptor
 * instance. loadConfiguration then reads each child of the root element. One kind of element
 * becomes an interceptor rule published to the InterceptorManager, two others add matchers or
 * rules to the engine registry, and one carries polling settings. loadConfiguration ends by
 * scheduling a repeating FastInterceptorTask, scheduleReload arranges a one-off CleanupTask, and
 * shutdown cancels the repeating task so that a later reload can be scheduled again. The log
 * directory, the limit and the scheduled flag are static and therefore shared by every instance.
 */
package com.fenvetra.ee.agent.appagent.services;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.Flags;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.StringMatchHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Reads interceptor rules and polling settings from a configuration file below the agent
 * directory and schedules the tasks that work with them.
 */
public class ServiceConfigLoader {
    public static boolean recoverable;

    public static final Logger logger = Logger.getLogger(decode(toKeyedChars("")));

    /**
     * Resolved once at class initialization and used as the last path element in the constructor.
     */
    private static final String configFileName = decode(toKeyedChars(""));

    /**
     * Receives the interceptor rules published by loadConfiguration and is reachable from other
     * classes in this package through getRuleRegistry.
     */
    private final InterceptorManager ruleRegistry;

    /**
     * Makes scheduleReload schedule at most one CleanupTask across all instances until shutdown
     * clears it.
     */
    private static boolean scheduled = false;

    /**
     * Handle of the repeating task from the latest loadConfiguration call; shutdown cancels it and
     * sets it back to null.
     */
    private com.fenvetra.ee.util.spi.PendingResult pendingTask = null;
    private final BciEngine agentConfig;

    /**
     * Static, so each new instance overwrites the value seen through getLogDirectory, and a
     * polling element with a directory child can replace it again.
     */
    private static String logDirectory;
    /**
     * Stays 0 until a polling element is read; its current value is passed as the default to
     * StringUtils.toIntDefault.
     */
    private static int limit;
    private final String configFilePath;

    private static final String strings[] = { decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")), decode(toKeyedChars("")) };
    public static boolean flag;

    public ServiceConfigLoader(BciEngine bciEngineConfig, com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime agentRuntime)
    {

        boolean currentFlag = ServiceConfigLoader.flag;
        pendingTask = null;
        agentConfig = bciEngineConfig;
        ruleRegistry = new InterceptorManager(logger, bciEngineConfig, false);
        // The interceptor instance is bound at construction, before loadConfiguration can publish
        // any rule that names MemoryTrackingInterceptor.class.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new com.fenvetra.ee.agent.appagent.services.MemoryTrackingInterceptor());
        // Built from the kernel logs directory, a separator and the strings[20] subdirectory. It
        // replaces any value left by an earlier instance.
        logDirectory = (new StringBuilder()).append(agentRuntime.getKernel().getLogsDir()).append(File.separator).append(strings[20]).toString();
        // Joins the runtime directory, the strings[19] folder and configFileName with
        // File.separator. The field is final, so one loader always reads the same file.
        configFilePath = (new StringBuilder()).append(agentRuntime.getAgentRuntimeDir()).append(File.separator).append(strings[19]).append(File.separator).append(configFileName).toString();
        if(BciEngineState.toggled)
        {
            ServiceConfigLoader.flag = !currentFlag;
        }
    }

    public static String getLogDirectory()
    {
        return logDirectory;
    }

    public static int getLimit()
    {
        return limit;
    }

    public void loadConfiguration()
            throws IOException, SAXException, ParserConfigurationException
    {
        boolean currentFlag = ServiceConfigLoader.flag;
        // The engine registry must be an AgentContext from the bciengine package, or this cast
        // fails before the file is read.
        AgentContext interceptorRules = (AgentContext) agentConfig.getRegistry();
        // Both polling values start at 15 and are passed as defaults to getChildIntOrDefault. A
        // file with no polling element therefore schedules with 15 and 15.
        int pollingInterval = 15;
        int pollingFrequency = 15;
        // A failure to read or parse the file leaves the method before any element is handled and
        // before any task is scheduled.
        for (Element el : com.fenvetra.ee.util.XmlUtil.getChildElements(com.fenvetra.ee.util.XmlUtil.parseFile(new File(configFilePath)).getDocumentElement()))
        {
            String elementTag = com.fenvetra.ee.util.XmlUtil.getElementName(el);
            Map attributes = com.fenvetra.ee.util.XmlUtil.getAttributes(el);

            if(elementTag.equals(strings[0]))
            {
                // The match type comes from the strings[3] attribute through
                // StringMatchType.valueOf. A missing attribute throws NullPointerException and an
                // unknown name throws IllegalArgumentException, and either one ends the whole
                // load. strings[7] supplies the pattern text.
                StringMatch match = new StringMatch(StringMatchType.valueOf((String) attributes.get(strings[3])), (String) attributes.get(strings[7]));
                ClassPatternMatcher matcher = new ClassPatternMatcher(match);
                // Each interceptor rule gets an extra Flags rule with an EQUALS match on
                // strings[16] before it is bound to MemoryTrackingInterceptor and published.
                Flags livingFlags = new Flags(new StringMatch(StringMatchType.EQUALS, strings[16]), false);
                matcher.addRule(livingFlags);
                InterceptorBinding2 irule = new InterceptorBinding2(matcher, com.fenvetra.ee.agent.appagent.services.MemoryTrackingInterceptor.class);

                logger.info((new StringBuilder(strings[11]))
                    .append(irule).toString());
                ruleRegistry.publishRule(irule);
                // When the flag read at the start is false, an element that has been handled skips
                // the remaining tag checks and the loop moves to the next element.
                if(!currentFlag) {
                    continue;
                }
            }

            if(elementTag.equals(strings[8]))
            {
                StringMatch match = new StringMatch(StringMatchType.valueOf((String) attributes.get(strings[3])), (String) attributes.get(strings[7]));

                logger.info((new StringBuilder(strings[13]))
                    .append(new StringMatchHolder(match)).toString());
                // Matcher elements go directly into the engine registry, not into the
                // InterceptorManager.
                interceptorRules.addMatcher(new StringMatchHolder(match));
                if(!currentFlag) {
                    continue;
                }
            }
            
            if(elementTag.equals(strings[12]))
            {
                StringMatch match = new StringMatch(StringMatchType.valueOf((String) attributes.get(strings[3])), (String) attributes.get(strings[7]));

                logger.info((new StringBuilder(strings[15]))
                    .append(new MatchPatternWrapper(match)).toString());
                interceptorRules.addRule(new MatchPatternWrapper(match));
                if(!currentFlag)
                    continue;
            }

            if(elementTag.equals(strings[2]))
            {
                // Each read uses the current value as its default, so a later polling element that
                // has the child overrides an earlier one.
                pollingInterval = com.fenvetra.ee.util.XmlUtil.getChildIntOrDefault(el, strings[4], pollingInterval);
                pollingFrequency = com.fenvetra.ee.util.XmlUtil.getChildIntOrDefault(el, strings[10], pollingFrequency);
                int newLimit = com.fenvetra.ee.util.StringUtils.toIntDefault(com.fenvetra.ee.util.XmlUtil.getChildText(el, strings[9]), limit);
                limit = newLimit;
                String newLogDirectory = com.fenvetra.ee.util.XmlUtil.getChildText(el, strings[6]);
                if(newLogDirectory != null)
                {
                    // If the directory child is missing, the current log directory is kept,
                    // whether it came from the constructor or from an earlier element.
                    logDirectory = newLogDirectory;
                }
                logger.info((new StringBuilder(strings[14])).append(pollingInterval).toString());
                logger.info((new StringBuilder(strings[5]))
                    .append(pollingFrequency).toString());
                logger.info((new StringBuilder(strings[1]))
                    .append(logDirectory).toString());
            }

            if(currentFlag) {
                break;
            }
        }

        // Each call schedules a new repeating FastInterceptorTask, passing pollingInterval and
        // then pollingFrequency in seconds, and keeps only the newest handle for shutdown.
        pendingTask = com.fenvetra.ee.agent.configuration.ConfigurationRegistry.getInstance().scheduleRepeating(new FastInterceptorTask(this), pollingInterval, pollingFrequency, AgentTimeUnit.SECONDS);
    }

    public void scheduleReload()
    {

        File file = new File(configFilePath);
        // When the file is missing, nothing is logged or scheduled and scheduled keeps its value.
        if(!file.exists())
        {
            return;
        }
        logger.info((new StringBuilder()).append(strings[18]).append(configFilePath).append("").toString());
        // Because the flag is static, only the first call after startup or after shutdown
        // schedules the CleanupTask, 25 seconds later; further calls only log.
        if(!scheduled)
        {
            scheduled = true;
            com.fenvetra.ee.agent.configuration.ConfigurationRegistry.getInstance().scheduleOnce(new CleanupTask(this), 25L, AgentTimeUnit.SECONDS);
        }
    }
    public void shutdown()
    {

        // Cleared first, so a later scheduleReload can schedule again even if the rest of shutdown
        // fails.
        scheduled = false;
        try
        {
            // The repeating task is cancelled only after begin and commit both succeed. A
            // ReportingException skips the cancel, leaves pendingTask set, and is reported with
            // this class's simple name followed by strings[17].
            this.ruleRegistry.begin();
            this.ruleRegistry.commit();
            if(pendingTask != null)
            {
                pendingTask.cancel(false);
                pendingTask = null;
            }
        }
        catch(ReportingException e)
        {
            e.logAndReport(logger, (new StringBuilder()).append(getClass().getSimpleName()).append(strings[17]).toString());
        }
    }

    public static boolean isScheduled()
    {

        return scheduled;
    }

    /**
     * Static accessor that gives other classes in this package the loader's InterceptorManager.
     */
    static InterceptorManager getRuleRegistry(ServiceConfigLoader x0)
    {

        return x0.ruleRegistry;
    }

    // Decoding of the stored string constants
    private static char[] toKeyedChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        // Keys repeat every five positions, so index 5 uses the same key as index 0 (114). The
        // result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
