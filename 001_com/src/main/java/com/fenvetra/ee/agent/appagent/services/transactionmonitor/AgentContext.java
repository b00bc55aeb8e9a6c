/*
 * Turns transaction detection definitions into bytecode interceptor bindings and installs them on
 * a BciEngine through an InterceptorManager session. XML configuration arrives through
 * onConfigDataChange and loadXmlConfig and is only stored as pending; reconfigure later parses it
 * with parseDefinitions and installs it with applyDefinitions, so it must run after the XML is
 * loaded for the XML to take effect. init skips the XML path and installs a ready MatchCriteria2
 * directly. Property changes in onConfigChanged rewrite the caller and target matches of the
 * current definitions and reinstall them at once. Static helpers build activity names for detected
 * transactions and compare naming rules, and a static block registers the two interceptor
 * instances that the bindings refer to.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData2;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigDataTypes;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MemberInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CustomActivityTracker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.ActivityNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoEventCollector;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;

/**
 * Acts as a listener for both config-data changes and single property changes, and holds the
 * engine, session and definitions that every install step shares.
 */
public class AgentContext implements ConfigChangeListener, AgentComponent {
    /**
     * A logger for the context
     */
    private static Logger log;
    /**
     * The bciEngine this context is associated with.
     */
    private BciEngine agentContext;
    /**
     * Flag passed on when parsing pending definitions.
     */
    private boolean enabled;
    /**
     * The session for managed interceptors.
     */
    private InterceptorManager engineSession;
    /**
     * Pending xml transaction definitions to be applied.
     */
    private Element pendingXmlConfig;
    /**
     * Current transaction definitions.
     */
    private MatchCriteria2 transactionDefinitions;
    /**
     * Custom activity naming rules.
     */
    private CustomActivityNamingRule[] namingRules;

    /**
     * Placeholder for an unset value.
     */
    private final long noValue = -1L;


    public void bindConfigListener(ConfigData configData, IConfigManager configManager) {
        // Subscribes to one config-data key from the decoded table; configData is not read, and
        // later notifications arrive in onConfigDataChange.
        configManager.registerConfigDataChangeListener(decodedStrings[34], this);

    }

    public MatchCriteria2 getTransactionDefinitions() {
        return transactionDefinitions;
    }

    /**
     * Builds a new InterceptorManager on the given engine before applyDefinitions, so the bindings
     * are published into a session tied to that engine rather than to a previous one.
     */
    public void init(MatchCriteria2 definitions, BciEngine bciEngine) {

        transactionDefinitions = definitions;
        agentContext = bciEngine;
        engineSession = new InterceptorManager(log, agentContext);
        applyDefinitions();
    }

    /**
     * Replaces the engine and session, and stores enabled, which becomes the doMatchAll flag when
     * pending XML is parsed.
     */
    public void reconfigure(BciEngine bciEngine, boolean enabled) {
        this.agentContext = bciEngine;
        this.enabled = enabled;
        engineSession = new InterceptorManager(log, agentContext);
        if (pendingXmlConfig != null) {
            applyPendingConfig();
            // Returns after a successful apply unless IdGenerator.flag is set; the error below is
            // logged when no XML was pending or when that flag is set.
            if (!IdGenerator.flag) return;
        }
        log.error(decodedStrings[27]);

    }

    void applyPendingConfig() {
        if (pendingXmlConfig != null) {
            transactionDefinitions = parseDefinitions(pendingXmlConfig, enabled);
            // Clearing the pending element before applying means a second call does nothing until
            // loadXmlConfig stores a new element.
            pendingXmlConfig = null;
            applyDefinitions();
        }
    }

    /**
     * Transaction detection rules have been parsed in a MatchCriteria object
     * and are generated into interceptor bindings.
     */
    public void applyDefinitions() {
        // Read once; when set, only the first binding in the list is published.
        boolean flag = IdGenerator.flag;
        if (transactionDefinitions != null) {
            try {

                // Publishing happens between saveSnapshot and commit; if a ReportingException is
                // thrown, commit is skipped and the failure is reported with the class's simple
                // name plus a suffix.
                this.engineSession.saveSnapshot();
                // Definitions without matches still go through saveSnapshot and commit, with
                // nothing published in between.
                if (transactionDefinitions.hasMatches()) {
                    List<InterceptorBinding2> bindings = transactionDefinitions.getHandlers();
                    for (InterceptorBinding2 binding : bindings) {
                        log.info(decodedStrings[0] + binding);
                        this.engineSession.publishRule(binding);
                        if (flag) break;
                    }
                }

                engineSession.commit();
            } catch (ReportingException re) {
                re.logAndReport(log, getClass().getSimpleName() + decodedStrings[1]);
            }
        }
    }

    public void onConfigDataChange(ConfigData configData) {
        // Null config data, or data without service config, is ignored, and any pending XML stays
        // as it was.
        if (configData != null && configData.getServiceConfigData() != null) {
            loadXmlConfig(configData.getServiceConfigData());
        }
    }

    /**
     * Loads xml configuration, but does not install the rules.
     * Rules are applied during reconfigure().
     */
    void loadXmlConfig(ConfigData2 d) {
        // Non-XML data is skipped; for XML, one named child element is kept and replaces whatever
        // was pending.
        if (d.getType() == ServiceConfigDataTypes.XML) {
            final Element node = (Element) d.getData();

            pendingXmlConfig = XmlUtil.getChildElement(node, decodedStrings[35]);
        }

    }

    /**
     * Schedules a one-off task for this context with no delay.
     */
    private void scheduleReinit() {
        log.info(decodedStrings[2]);
        // Runs SessionCleanupTask for this context with zero delay through the shared
        // ConfigurationRegistry scheduler.
        ConfigurationRegistry.getInstance().schedule(new SessionCleanupTask(this), 0L, AgentTimeUnit.SECONDS);
    }

    /**
     * listen for change in property, and reapply interceptors.
     * If the agent is not enabled, a follow-up task is scheduled.
     */
    public void onConfigChanged(String source, String name, String value) {
        // Expects transactionDefinitions to have been set by init or by reconfigure, since both
        // branches below dereference it.
        boolean flag = IdGenerator.flag;
        log.info(decodedStrings[30] + name + decodedStrings[32] + value + decodedStrings[31] + AgentManager.getInstance().isEnabled());
        boolean appliedChange = false;
        // Clears the exclude matches, then adds one STARTSWITH caller match for each entry of the
        // split value and reinstalls at once.
        if (name.equals(decodedStrings[33])) {
            transactionDefinitions.clearExcludeMatches();
            List<String> list = StringUtils.splitToList(value);
            for (String s : list) {
                transactionDefinitions.addCallerMatch(new StringMatch(StringMatchType.STARTSWITH, s));
                if (flag) {
                    break;
                }
            }
            applyDefinitions();
            appliedChange = true;
        }
        // The two names are checked independently; this one replaces the target matches with one
        // STARTSWITH match per entry.
        if (name.equals(decodedStrings[29])) {
            transactionDefinitions.clearTargetMatches();
            List<String> list = StringUtils.splitToList(value);
            for (String s : list) {
                transactionDefinitions.addTargetMatch(new StringMatch(StringMatchType.STARTSWITH, s));
                if (flag) {
                    break;

                }
            }
            applyDefinitions();
            appliedChange = true;
        }
        // A follow-up task is only scheduled when a recognised property changed while the agent is
        // disabled; other property names have no effect.
        if (appliedChange && !AgentManager.getInstance().isEnabled()) {
            scheduleReinit();
        }

    }

    /**
     * Parse transaction definitions from an xml element.
     *
     * @param definitionsElement xml element describing transaction matches.
     * @param doMatchAll         flag passed to the created match criteria
     * @return match criteria holding the parsed transaction detection definitions.
     */
    MatchCriteria2 parseDefinitions(Element definitionsElement, boolean doMatchAll) {

        // Reads four groups of children in order: include matches, exclude matches, multi-value
        // exclude lists, and full detection rules. StringMatchType.valueOf throws
        // IllegalArgumentException for an unknown type name and NullPointerException when the type
        // attribute is missing.
        MatchCriteria2 c = new MatchCriteria2(doMatchAll);
        boolean bRet = IdGenerator.flag;
        for (Element child : XmlUtil.getChildElementsByName(definitionsElement, decodedStrings[26])) {
            Map<String, String> m = XmlUtil.getAttributes(child);
            c.addIncludeMatch(new StringMatch(StringMatchType.valueOf(m.get(decodedStrings[20])), m.get(decodedStrings[8])));
            if (bRet) {
                // When the flag is set, a shared static toggle is flipped and the loop stops after
                // the first include.
                BciEngineState.toggled = !BciEngineState.toggled;
                break;
            }
        }
        for (Element child : XmlUtil.getChildElementsByName(definitionsElement, decodedStrings[23])) {
            Map<String, String> m = XmlUtil.getAttributes(child);
            c.addExcludeMatch(new StringMatch(StringMatchType.valueOf(m.get(decodedStrings[20])), m.get(decodedStrings[8])));
            if (bRet) {
                break;
            }
        }
        for (Element child : XmlUtil.getChildElementsByName(definitionsElement, decodedStrings[6])) {
            Map<String, String> m = XmlUtil.getAttributes(child);
            String[] excludeClasses = m.get(decodedStrings[8]).split("");
            // Each piece is trimmed, and empty pieces are dropped; every remaining piece becomes
            // an exclude match of the element's own match type.
            for (String excludeClass : excludeClasses) {
                excludeClass = excludeClass.trim();
                if (StringUtils.isNotEmpty(excludeClass)) {
                    c.addExcludeMatch(new StringMatch(StringMatchType.valueOf(m.get(decodedStrings[20])), excludeClass));
                }
                if (bRet) break;
            }
            if (bRet) {
                break;
            }
        }
        for (Element child : XmlUtil.getChildElementsByName(definitionsElement, decodedStrings[4])) {
            // Defaults to false and is overridden only when the attribute exists, with false also
            // used as the fallback for the conversion.
            boolean matchAll = false;
            Map<String, String> m = XmlUtil.getAttributes(child);
            if (m.containsKey(decodedStrings[7])) {
                matchAll = StringUtils.toBoolean(m.get(decodedStrings[7]), matchAll);
            }
            Element classMatch = null;
            Element transactionType = null;

            classMatch = XmlUtil.getChildElement(child, decodedStrings[16]);

            Map<String, String> attributes = XmlUtil.getAttributes(classMatch);
            String type = attributes.get(decodedStrings[22]);

            Map<String, String> classAttributes = XmlUtil.getAttributes(XmlUtil.getChildElement(classMatch, decodedStrings[18]));
            String classMatchType = classAttributes.get(decodedStrings[20]);
            String className = classAttributes.get(decodedStrings[8]);
            // The method pattern sits two levels down, in a nested child of a separate child of
            // the rule element.
            Map<String, String> methodAttributes = XmlUtil.getAttributes(XmlUtil.getChildElement(XmlUtil.getChildElement(child, decodedStrings[19]), decodedStrings[18]));
            String methodMatchType = methodAttributes.get(decodedStrings[20]);
            String methodMatch = methodAttributes.get(decodedStrings[8]);

            String name = null;
            // Priority is 4 when the transaction-type element is absent, but 0 when it is present
            // and its attribute is not a number; so a missing element gives 4 and a value "x"
            // gives 0.
            int priority = 4;
            transactionType = XmlUtil.getChildElement(child, decodedStrings[17]);
            if (transactionType != null) {
                priority = StringUtils.toIntDefault(transactionType.getAttribute(decodedStrings[22]), 0);
                name = transactionType.getAttribute(decodedStrings[21]);
            }

            String entryPointValue = null;
            // Without an entry-point element the value stays null, and no entry point is set on
            // the settings below.
            int entryPointIndex = 0;
            Element entryPoint = XmlUtil.getChildElement(child, decodedStrings[10]);
            if (entryPoint != null) {
                entryPointIndex = StringUtils.toIntDefault(entryPoint.getAttribute(decodedStrings[22]), 0);
                entryPointValue = entryPoint.getAttribute(decodedStrings[21]);
            } else {
                log.info(decodedStrings[24]);

            }

            // Fixed EQUALS match used as the method condition of every start matcher, while the
            // async matcher gets the configured method pattern.
            StringMatch noMethodMatch = new StringMatch(StringMatchType.EQUALS, decodedStrings[5]);
            // All five attributes are required; otherwise the whole rule is skipped with a warning
            // that includes the element's XML.
            if (type != null && classMatchType != null && className != null && methodMatchType != null && methodMatch != null) {
                RuleMatcher bm = null;
                RuleMatcher sub = null;

                StringMatch classNameMatch = new StringMatch(StringMatchType.valueOf(classMatchType), className);
                // The type attribute selects one of four matcher classes; any other value leaves
                // bm null and leads to the warning below.
                if (type.equals(decodedStrings[25])) {
                    bm = new ClassPatternMatcher(classNameMatch);
                    sub = new ClassPatternMatcher(classNameMatch, noMethodMatch);
                } else if (type.equals(decodedStrings[14])) {
                    bm = new ClassNameMatcher2(classNameMatch);
                    sub = new ClassNameMatcher2(classNameMatch, noMethodMatch);
                } else if (type.equals(decodedStrings[11])) {
                    bm = new ClassMatchRule(classNameMatch);
                    sub = new ClassMatchRule(classNameMatch, noMethodMatch);
                } else if (type.equals(decodedStrings[12])) {
                    bm = new ClassNameMatcher(classNameMatch);
                    sub = new ClassNameMatcher(classNameMatch, noMethodMatch);
                }

                if (bm != null) {
                    // The configured method pattern is converted by PojoEventCollector into the
                    // condition of the async matcher only.
                    bm.setCondition(PojoEventCollector.toMatchCondition(new StringMatch(StringMatchType.valueOf(methodMatchType), methodMatch)));
                    // Both matchers register themselves with the criteria before their bindings
                    // are created.
                    bm.addRule(c);
                    sub.addRule(c);
                    // One settings object is shared by both bindings of this rule, and it is
                    // always marked active, so buildName takes the buildActivityName path for
                    // them.
                    TransactionDetectionSettings settings = new TransactionDetectionSettings();

                    settings.setName(name);
                    settings.setPriority(priority);
                    settings.setMatchAll(matchAll);
                    settings.setActive(true);
                    if (entryPointValue != null) {
                        ParsedValue parsedValue = new ParsedValue(entryPointIndex, entryPointValue);
                        log.debug(decodedStrings[15] + parsedValue);
                        settings.setEntryPoint(parsedValue);
                    }
                    // The start binding is added before the async one, and applyDefinitions
                    // publishes them in this list order.
                    InterceptorBinding2 pub = new InterceptorBinding2(sub, StartInterceptor.class);
                    pub.markFlagged();
                    pub.setScope(settings);
                    c.addHandler(pub);
                    InterceptorBinding2 asyn = new InterceptorBinding2(bm, AsyncHandOffInterceptor.class);
                    asyn.setScope(settings);
                    c.addHandler(asyn);
                    // With the flag set, parsing ends after the first complete rule.
                    if (bRet) break;
                } else {
                    log.warn(decodedStrings[9] + XmlDocument.toXmlString(child));

                }

            } else {
                log.warn(decodedStrings[13] + XmlDocument.toXmlString(child));
            }
            if (bRet) {
                break;
            }
        }
        return c;
    }

    private void logInterceptor(InterceptorBinding2 interceptor) {
        log.info(decodedStrings[36] + interceptor);
    }

    /**
     * Logs only for bindings that are InterceptorBinding instances; every other binding is
     * ignored.
     */
    public void onInterceptorEvent(InterceptorBinding2 interceptor, String event, MemberInfo target, int index) {
        if (interceptor instanceof InterceptorBinding) {
            log.info(decodedStrings[28] + event + "" + target.getName());
        }
    }

    /**
     * Re-commits the current session with nothing new published, reporting failures the same way
     * applyDefinitions does.
     */
    public void reloadDefinitions() {
        try {
            engineSession.saveSnapshot();
            engineSession.commit();

        } catch (ReportingException e) {
            e.logAndReport(log, getClass().getSimpleName() + decodedStrings[3]);
        }
    }

    /**
     * Stores the -1 placeholder as the request's value.
     */
    public void populateRequest(final RequestContext rcontext) {
        if (rcontext.isFlagged()) {
            rcontext.setValue(noValue);
        }
        rcontext.setValue(noValue);
    }

    public void applyResponse(final RequestContext rcontext) {

    }

    public static String buildActivityName(Object source, String methodName, String methodSig, Object[] methodArgs,
                                           TransactionDetectionSettings settings, boolean includeDeploymentData) {
        // Asks ActivityNameResolver for the name from the call data, the configured name, the
        // entry point and the source's simple class name.
        StringBuilder sb = new StringBuilder(ActivityNameResolver.resolve(source,
                methodName, methodSig, methodArgs,
                settings.getName(), settings.getEntryPoint(),
                source.getClass().getSimpleName()));
        // An empty resolved name falls back to a name derived from the source's class, returned
        // without the deployment suffix.
        if (sb.length() == 0) {
            String sourceClassName = source.getClass().getName();
            int dot = sourceClassName.lastIndexOf("");
            if (dot > 0 && dot + 1 < sourceClassName.length()) {
                return sourceClassName.substring(dot + 1);
            } else {
                return sourceClassName;
            }
        }
        // The component name is appended only to a non-empty resolved name.
        if (includeDeploymentData) {
            String componentName = AgentRuntime.getInstance().getAgentConfig().getComponentName();
            sb.append("").append(componentName);
        }
        return sb.toString();
    }


    public static String buildName(Object obj, String methodName, String methodSig, Object[] methodParams, TransactionDetectionSettings settings, boolean includeDeploymentData) {
        // Active settings go to buildActivityName; inactive ones are resolved by
        // CustomActivityTracker from the settings' naming rules.
        if (settings.isActive()) {
            return buildActivityName(obj, methodName, methodSig, methodParams, settings, includeDeploymentData);
        } else {
            return CustomActivityTracker.resolveActivityName(obj, methodName, methodSig, methodParams, settings.getNamingRules(), includeDeploymentData);
        }
    }

    static boolean rulesEqual(CustomActivityNamingRule r1, CustomActivityNamingRule r2) {
        // Two rules are equal when their enabled flag and priority match and the six config values
        // compare equal by value; a null rule causes a NullPointerException.
        return r1.isEnabled() == r2.isEnabled() && r1.getPriority() == r2.getPriority()
                && ObjectEquality.areEqualValues(r1.getInstrumentationConfig(), r2.getInstrumentationConfig())
                && ObjectEquality.areEqualValues(r1.getPayloadPointerConfig(), r2.getPayloadPointerConfig())
                && ObjectEquality.areEqualValues(r1.getIncludePackagesConfig(), r2.getIncludePackagesConfig())
                && ObjectEquality.areEqualValues(r1.getExcludePackagesConfig(), r2.getExcludePackagesConfig())
                && ObjectEquality.areEqualValues(r1.getIncludeNames(), r2.getIncludeNames())
                && ObjectEquality.areEqualValues(r1.getExcludeNames(), r2.getExcludeNames());

    }

    static BciEngine getAgentContext(AgentContext c) {
        // Gives callers outside the instance the engine last set by init or reconfigure.
        return c.agentContext;
    }

    /**
     * Built once at class load; the indices are used throughout for log text, XML element and
     * attribute names, and property names, so reordering entries changes behaviour.
     */
    private static final String[] decodedStrings = new String[]{xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    static {
        // Runs after decodedStrings is built, because static initializers run in textual order;
        // the interceptor instances are registered at class load, before any binding that names
        // their classes is published.
        log = Logger.getLogger(xorDecode(toXorChars("")));
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new StartInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new AsyncHandOffInterceptor());

    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // A one-character input is XORed with 38 here, and xorDecode XORs index 0 with 38 again,
        // so it comes back unchanged: c becomes c^38, then c.
        if (chars.length == 1) {
            char[] xor = new char[]{38};
            char[] aXor = new char[]{(char) (xor[0] ^ chars[0])};
            return aXor;
        }
        return chars;
    }

    private static String xorDecode(char[] str) {
        int i = 0;
        for (int length = str.length; i < length; i = 1 + i) {
            // Keys cycle by position modulo 5, so index 0 uses 38 and index 7 uses 109.
            int[] iArr = new int[]{38, 71, 109, 71, 38};
            int i3 = iArr[i % 5] ^ str[i];
            char[] chrArr = new char[]{(char) i3};
            char c = chrArr[0];
            char[] cArr = str;
            int length2 = i;
            // Decodes in place, overwriting the argument array before the result is interned.
            cArr[length2] = c;
        }
        return new String(str).intern();
    }
}
