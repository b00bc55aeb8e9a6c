/*
 * Turns XML service configuration into interceptor rules and publishes them to a bytecode engine.
 * onConfigData keeps one XML child element as pendingXml; initialize, or a later applyPendingXml
 * call, builds a MatchCriteria2 from it, clears it and lets refreshRules publish every handler
 * between begin and commit on an InterceptorManager. Each async backend element yields a pair of
 * handlers bound to the two interceptor classes registered in the static block. Property updates
 * rebuild the caller or target match lists and republish, while setMatchConfig swaps criteria,
 * engine and registry directly. ruleRegistry must be created by initialize or setMatchConfig
 * before rules are published.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurableService;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData2;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigDataTypes;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineSettings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEventCollector;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.Map;

public class TransactionMatchConfigLoader implements IConfigurableService
{

    private static Logger logger;
    /**
     * Created by initialize and by setMatchConfig and null before either; reapplyRules, and
     * refreshRules once matchConfig is set, dereference it.
     */
    private InterceptorManager ruleRegistry;
    /**
     * XML recorded by readXmlConfig but not yet built; applyPendingXml consumes and clears it, so
     * XML arriving after initialize waits for another applyPendingXml call.
     */
    private Element pendingXml;
    /**
     * Null until built from XML or set directly; onPropertyUpdate dereferences it without a null
     * check.
     */
    private MatchCriteria2 matchConfig;
    private BciEngine engineContext;
    /**
     * Passed into every MatchCriteria2 built from pending XML.
     */
    private boolean enabled;
    private static final String[] encodedStrings = {
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars("")),
        decrypt(prepareChars("")), decrypt(prepareChars("")), decrypt(prepareChars(""))
    };

    /**
     * Registers one instance of each interceptor when the class loads, before any rule naming
     * those interceptor classes can be published.
     */
    static
    {
        logger = Logger.getLogger(decrypt(prepareChars("")));
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new CustomAsyncExitInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ForkingThreadRunInterceptor());
    }

    /**
     * Does nothing with the config manager; configuration only arrives through onConfigData.
     */
    public void handleConfigManager(ConfigData arg0, IConfigManager arg1)
    {
    }

    /**
     * Stores the engine and enabled flag and creates a fresh registry on every call, replacing any
     * earlier one, then applies XML already received.
     */
    public void initialize(BciEngine engineContext, boolean enabled)
    {
        boolean debug = ForkingThreadRunInterceptor.debugMode;
        this.engineContext = engineContext;
        this.enabled = enabled;
        this.ruleRegistry = new InterceptorManager(logger, engineContext);
        // XML delivered before initialize is held until here, since no registry existed to publish
        // into.
        if (pendingXml != null)
        {
            applyPendingXml();
            if (debug)
            {
                logger.error(encodedStrings[23]);
            }
        }
        else
        {
            logger.error(encodedStrings[23]);
        }
        if (BciEngineSettings.rulesDebug)
        {
            ForkingThreadRunInterceptor.debugMode = !debug;
        }
    }

    void applyPendingXml()
    {
        if (pendingXml != null)
        {
            // If buildMatchConfig throws, matchConfig keeps its previous value and pendingXml is
            // not cleared.
            matchConfig = buildMatchConfig(pendingXml, enabled);
            // Clearing before publishing means the same XML is never built into criteria twice.
            pendingXml = null;

            refreshRules();
        }
    }

    /**
     * Publishes every handler of the current criteria inside one begin/commit pair; with no
     * matches it still calls begin and commit with nothing published. A ReportingException is
     * logged and reported with the class name and a suffix, and is not rethrown.
     */
    public void refreshRules()
    {
        boolean debug = ForkingThreadRunInterceptor.debugMode;
        if (matchConfig != null)
        {
            try
            {
                ruleRegistry.begin();

                // re-publish all rules
                if (matchConfig.hasMatches())
                {
                    Iterator iterator = matchConfig.getHandlers().iterator();
                    while (iterator.hasNext())
                    {
                        // Handlers are cast to InterceptorBinding2, so any other object in the
                        // list throws ClassCastException.
                        InterceptorBinding2 binding = (InterceptorBinding2)iterator.next();
                        logger.info(encodedStrings[1] + binding);
                        ruleRegistry.publishRule(binding);
                        if (debug)
                        {
                            break;
                        }
                    }
                }

                ruleRegistry.commit();
            }
            catch (ReportingException e)
            {
                e.logAndReport(logger, this.getClass().getSimpleName() + encodedStrings[0]);
            }
        }
    }

    /**
     * Ignores null data or data without service config; otherwise it only records the XML, which
     * is built later.
     */
    public void onConfigData(ConfigData configData)
    {
        if ((configData != null) && (configData.getServiceConfigData() != null))
        {
            ServiceConfigData config = configData.getServiceConfigData();
            readXmlConfig(config);
        }
    }

    void readXmlConfig(ConfigData2 config)
    {
        // Non-XML config types leave pendingXml unchanged.
        if (config.getType() == (ServiceConfigDataTypes.XML))
        {
            pendingXml = XmlUtil.getChildElement((Element)config.getData(),
                    encodedStrings[29]);
        }
    }

    /**
     * Builds criteria in four passes over child elements: include matches, exclude matches,
     * excludes split out of one attribute, then async backends that each add two handlers.
     */
    private MatchCriteria2 buildMatchConfig(Element _config, boolean _enabled)
    {
        boolean debug = ForkingThreadRunInterceptor.debugMode;
        MatchCriteria2 newMatchConfig = new MatchCriteria2(_enabled);

        // parse the include matches
        for (Element e : XmlUtil.getChildElementsByName(_config, encodedStrings[5]))
        {
            Map<String, String> attrs = XmlUtil.getAttributes(e);
            // StringMatchType.valueOf throws IllegalArgumentException for an unknown type name and
            // NullPointerException for a missing attribute; neither is caught, so one bad element
            // aborts the whole build.
            newMatchConfig.addIncludeMatch(new StringMatch(StringMatchType.valueOf(attrs
                    .get(encodedStrings[17])), (String)attrs.get(encodedStrings[11])));
            if (debug)
            {
                break;
            }
        }

        for (Element e : XmlUtil.getChildElementsByName(_config, encodedStrings[7]))
        {
            Map<String, String> attrs = XmlUtil.getAttributes(e);
            newMatchConfig.addExcludeMatch(new StringMatch(StringMatchType.valueOf(attrs
                    .get(encodedStrings[17])), (String)attrs.get(encodedStrings[11])));
            if (debug)
            {
                break;
            }
        }

        for (Element e : XmlUtil.getChildElementsByName(_config, encodedStrings[15]))
        {
            Map<String, String> attrs = XmlUtil.getAttributes(e);
            // Each split entry is trimmed, blank entries are skipped, and every entry shares the
            // element's match type.
            String[] excludes = ((String)attrs.get(encodedStrings[11])).split("");
            for (String exclude : excludes)
            {
                exclude = exclude.trim();
                if (StringUtils.isNotEmpty(exclude))
                {
                    newMatchConfig.addExcludeMatch(new StringMatch(StringMatchType.valueOf(attrs
                            .get(encodedStrings[17])), exclude));
                }
                if (debug)
                {
                    break;
                }
            }
            if (debug)
            {
                break;
            }
        }

        // build out the async backend
        for (Element e : XmlUtil.getChildElementsByName(_config, encodedStrings[22]))
        {
            // Multi-tracking stays off unless the attribute is present, with false as the fallback
            // passed to toBoolean.
            boolean multitrack = false;
            Map<String, String> attrs = XmlUtil.getAttributes(e);

            // check for multitracking config on the tx
            if (attrs.containsKey(encodedStrings[10]))
            {
                multitrack = StringUtils.toBoolean((String)attrs.get(encodedStrings[10]), multitrack);
            }

            String detectorType = null;
            String startMatchType = null;
            String startMatchText = null;
            String endMatchType = null;
            String endMatchText = null;
            // The start and end detector children each carry a filter child whose type and text
            // are read below.
            Element backendDetector = XmlUtil.getChildElement(e, encodedStrings[9]);

            detectorType = (String)XmlUtil.getAttributes(backendDetector).get(encodedStrings[12]);
            Map<String, String> startMatchFilter = XmlUtil.getAttributes(XmlUtil.getChildElement(
                    backendDetector, encodedStrings[20]));
            startMatchType = startMatchFilter.get(encodedStrings[17]);
            startMatchText = startMatchFilter.get(encodedStrings[11]);

            backendDetector = XmlUtil.getChildElement(e, encodedStrings[19]);
            Map<String, String> endMatchFilter = XmlUtil.getAttributes(XmlUtil.getChildElement(
                    backendDetector, encodedStrings[20]));
            endMatchType = endMatchFilter.get(encodedStrings[17]);
            endMatchText = endMatchFilter.get(encodedStrings[11]);

            // get transaction info 
            String txName = null;
            // Priority is 4 when the transaction child is absent; when present, a non-numeric
            // attribute such as "x" falls back to 0, not 4.
            int priority = 4;
            Element txConfig = XmlUtil.getChildElement(e, encodedStrings[16]);
            if (txConfig != null)
            {
                priority = StringUtils.toIntDefault(txConfig.getAttribute(encodedStrings[12]), 0);
                txName = txConfig.getAttribute(encodedStrings[18]);
            }

            RuleConfig ruleConfig;

            StringMatch snapshotFilter;

            StringMatch defaultMatch;
            StringMatch filterMatch;

            // Equality match against a fixed constant, passed only to the end matchers as their
            // second argument.
            defaultMatch = new StringMatch(StringMatchType.EQUALS, encodedStrings[14]);
            // Missing any of these five values skips rule creation for this element and logs a
            // warning with its XML.
            boolean complete = (detectorType != null) && (startMatchType != null) && (startMatchText != null) &&
                    (endMatchType != null) && (endMatchText != null);
            if (complete)
            {
                RuleMatcher startBinding = null;
                RuleMatcher endBinding = null;

                // Both start and end matchers are built from the start filter; the end filter
                // becomes the start matcher's condition instead.
                filterMatch = new StringMatch(StringMatchType.valueOf(startMatchType), startMatchText);

                // Four detector types select the matcher class; any other value leaves
                // startBinding null, which logs a warning and adds no handlers.
                if (detectorType.equals(encodedStrings[4]))
                {
                    startBinding = new ClassPatternMatcher(filterMatch);
                    endBinding = new ClassPatternMatcher(filterMatch, defaultMatch);
                }
                else if (detectorType.equals(encodedStrings[8]))
                {
                    startBinding = new ClassMatchRule(filterMatch);
                    endBinding = new ClassMatchRule(filterMatch, defaultMatch);
                }
                else if (detectorType.equals(encodedStrings[21]))
                {
                    startBinding = new ClassNameMatcher2(filterMatch);
                    endBinding = new ClassNameMatcher2(filterMatch, defaultMatch);
                }
                else if (detectorType.equals(encodedStrings[3]))
                {
                    startBinding = new ClassNameMatcher(filterMatch);
                    endBinding = new ClassNameMatcher(filterMatch, defaultMatch);
                }

                if (startBinding != null)
                {
                    snapshotFilter = new StringMatch(StringMatchType.valueOf(endMatchType), endMatchText);
                    startBinding.setCondition(PojoEventCollector.toMatchCondition(snapshotFilter));

                    // Both matchers receive the criteria being built.
                    startBinding.addRule(newMatchConfig);
                    endBinding.addRule(newMatchConfig);

                    //create rule defs
                    ruleConfig = new RuleConfig();
                    ruleConfig.setTransactionName(txName);
                    ruleConfig.setPriority(priority);
                    ruleConfig.setMultiTracking(multitrack);
                    ruleConfig.setRequireContinuation(true);

                    // Each complete backend element with a known detector type yields two
                    // handlers: the end matcher bound to CustomAsyncExitInterceptor and the start
                    // matcher bound to ForkingThreadRunInterceptor.
                    InterceptorBinding2 rule1 = new InterceptorBinding2(endBinding, CustomAsyncExitInterceptor.class);
                    rule1.setScope(ruleConfig);
                    newMatchConfig.addHandler(rule1);

                    InterceptorBinding2 rule2 = new InterceptorBinding2(startBinding, ForkingThreadRunInterceptor.class);
                    rule2.setScope(ruleConfig);
                    newMatchConfig.addHandler(rule2);
                }
                if (startBinding == null || debug)
                {
                    logger.warn(encodedStrings[6] + XmlDocument.toXmlString(e));
                }
            }
            if (!complete || debug)
            {
                logger.warn(encodedStrings[13] + XmlDocument.toXmlString(e));
            }
            if (debug)
            {
                break;
            }
        }

        return newMatchConfig;
    }

    /**
     * Runs a RuleRefreshTask on the configuration scheduler with zero delay.
     */
    private void scheduleReload()
    {
        logger.info(encodedStrings[2]);
        ConfigurationRegistry.getScheduler().schedule(new RuleRefreshTask(this), 0L, AgentTimeUnit.SECONDS);
    }

    /**
     * Compares authority against two constants; on a match the corresponding list is replaced with
     * one STARTSWITH match per entry of config, rules are republished and a reload is flagged. A
     * null authority throws NullPointerException.
     */
    public void onPropertyUpdate(String name, String authority, String config)
    {
        boolean debug = ForkingThreadRunInterceptor.debugMode;
        logger.info(encodedStrings[25] + authority + encodedStrings[28] + config +
                encodedStrings[24] + AgentManager.getInstance().isEnabled());

        boolean reload = false;

        // process mask updates
        if (authority.equals(encodedStrings[26]))
        {
            // process update
            matchConfig.clearExcludeMatches();

            for (String ccMask : StringUtils.splitToList(config))
            {
                matchConfig.addCallerMatch(new StringMatch(StringMatchType.STARTSWITH, ccMask));
                if (debug)
                {
                    BciEngineSettings.rulesDebug = !BciEngineSettings.rulesDebug;
                    break;
                }
            }

            refreshRules();

            reload = true;
        }

        if (authority.equals(encodedStrings[27]))
        {
            // process update
            matchConfig.clearTargetMatches();

            for (String ccMask : StringUtils.splitToList(config))
            {
                matchConfig.addTargetMatch(new StringMatch(StringMatchType.STARTSWITH, ccMask));
                if (debug)
                {
                    break;
                }
            }

            refreshRules();

            reload = true;
        }

        // A RuleRefreshTask is scheduled only when a list was rebuilt and the agent manager
        // reports itself disabled.
        if (reload)
        {
            if (!AgentManager.getInstance().isEnabled())
            {
                scheduleReload();
            }
        }
    }

    public MatchCriteria2 getMatchConfig()
    {
        return matchConfig;
    }

    /**
     * Opens and commits a registry batch without publishing anything; a ReportingException is
     * logged and reported with the class name and a different suffix.
     */
    public void reapplyRules()
    {
        try
        {
            ruleRegistry.begin();

            ruleRegistry.commit();
        }
        catch (ReportingException e)
        {
            e.logAndReport(logger, this.getClass().getSimpleName() + encodedStrings[30]);
        }
    }

    /**
     * Replaces criteria, engine and registry together, so the republish in refreshRules goes to
     * ctx; null criteria publish nothing.
     */
    public void setMatchConfig(MatchCriteria2 newMatchCriteria, BciEngine ctx)
    {
        matchConfig = newMatchCriteria;
        this.engineContext = ctx;
        ruleRegistry = new InterceptorManager(logger, ctx);
        // ensure pattern rules to refresh
        refreshRules();
    }

    /**
     * Reads the engine field at call time, so a task scheduled before setMatchConfig sees the
     * newer engine when it runs.
     */
    static BciEngine getEngineContext(TransactionMatchConfigLoader threadRunSupport)
    {
        return threadRunSupport.engineContext;
    }


    /**
     * Has the engine look through the loaded classes again once the caller or target masks change.
     */
    private static final class RuleRefreshTask implements RunnableTask
    {
        /**
         * The loader, not its engine, is kept so the engine is looked up only when the task runs.
         */
        private final TransactionMatchConfigLoader loader;

        RuleRefreshTask(TransactionMatchConfigLoader loader)
        {
            this.loader = loader;
        }

        public void run()
        {
            getEngineContext(loader).isActive();
        }
    }

    /**
     * Only a one-character input is altered, XORing it with 98 before decrypt applies its own key.
     */
    private static char[] prepareChars(String arg)
    {
        char[] c = arg.toCharArray();
        if (c.length == 1)
        {
            c[0] = (char)(c[0] ^ 98);
        }
        return c;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decrypt(char[] c)
    {
        int x = c.length, i = 0, K;
        while (x > i)
        {
            // The key cycles with position modulo 5: index 8 gives remainder 3, so that character
            // is XORed with 109.
            int ind = i, r = i % 5;
            switch (r)
            {
                case 0:
                    K = 31;
                    break;
                case 1:
                    K = 38;
                    break;
                case 2:
                    K = 73;
                    break;
                case 3:
                    K = 109;
                    break;
                default:
                    K = 98;
            }
            c[ind] = (char)(c[ind] ^ K);
            i++;
        }
        return new String(c).intern();
    }

}
