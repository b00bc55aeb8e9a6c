/*
 * Builds and maintains the bytecode-instrumentation bindings used for end-user monitoring.
 * initialize binds four fast interceptor instances and registers fixed class/method bindings
 * directly in the engine registry. Later entry points (activate, refresh, setInjectionRules,
 * setParserRules, bindMatchingClasses) share one sequence: create any missing InterceptorManager
 * groups, pass the target group to ChangeSetTracker.commitAll, publish new bindings into it, then
 * commit it through commitRules. Injection rules become bindings whose interceptor depends on
 * begin/end and header flags, parser rules go through EUMInstrumentationRule, and enabled feature
 * flags pull prebuilt bindings from the static classBindings map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ChangeSetTracker;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatcherFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletNames;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.controller.api.dto.EUMInjectionRule;
import com.fenvetra.controller.api.dto.EUMParserRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as both a configuration listener and an agent component; the request, response, change and
 * configure hooks do nothing here. initialize must run before anything that reaches
 * registerBinding, because that is where agentContext is set.
 */
public class EumRuleRegistrar implements ConfigChangeListener, AgentComponent {
    /**
     * Engine passed to initialize; registerBinding reads its registry, so it is null until
     * initialize has run.
     */
    private BciEngine agentContext;
    /**
     * Each group stays null until ensureRulesInitialized runs, and every public entry point that
     * touches a group calls it first; headerRules serves activate and refresh, while
     * injectionRules, requestRules and parserRules each belong to their own setter.
     */
    private InterceptorManager beginRules;
    private InterceptorManager injectionRules;
    private InterceptorManager requestRules;
    private InterceptorManager parserRules;
    private InterceptorManager headerRules;
    /**
     * Maps a feature-flag key to the bindings that bindMatchingClasses publishes when that flag is
     * enabled; filled once in the static block below.
     */
    private static final Map<String, List<InterceptorBinding2>> classBindings;

 	/**
 	 * Declared above the static block so it is filled first during class initialization; the
 	 * static block reads entries 25 to 30 and would see a null array if the order were swapped.
 	 */
 	private static final String[] strings = { xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")), xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")), xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")), xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")), xorKeyString(setXorKey("")), xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")), xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey("")),
 			xorKeyString(setXorKey(""))
 	};

    static {
        // Builds one list holding a single binding, a class pattern with named method strings,
        // bound to VelocityAttributeBindInterceptor.
        classBindings = new HashMap<>();
        List<InterceptorBinding2> flaggedBindings = new ArrayList<>();

        flaggedBindings.add(new InterceptorBinding2(new ClassPatternMatcher(
                        strings[27],
                        new NamedStrings(strings[26],strings[30],new String[]{strings[28], strings[28], strings[29],strings[25]})),
                VelocityAttributeBindInterceptor.class));

        // The key must equal one of EUMFeatureFlags.ALL_FLAG_KEYS, or bindMatchingClasses never
        // looks this list up.
        classBindings.put(xorKeyString(setXorKey("")), flaggedBindings);
    }


    /**
     * Shared by every InterceptorManager created in ensureRulesInitialized and by commitRules.
     */
    private static final Logger LOG = Logger.getLogger(xorKeyString(setXorKey("")));


    public void populateRequest(RequestContext requestContext) {
    }

    public void applyResponse(RequestContext requestContext) {
    }

    public void onConfigChanged(String s, String s1, String s2) {
    }

    
    public void configure(ConfigData configData)
    {
    }

    

    /**
     * Only the config manager and this registrar are passed on to EumConfigManager.initialize; the
     * ConfigData argument is not read.
     */
    public void registerConfig(ConfigData i, IConfigManager iConfigManager)
    {

        EumConfigManager.initialize(iConfigManager, this);
    }

    /**
     * The engine is stored before registerDefaultBindings runs, because registerBinding
     * dereferences agentContext and would throw a NullPointerException otherwise.
     */
    public void initialize(BciEngine ea, SnapshotService ss){
        this.agentContext = ea;
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new GrailsAttributeBindInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new EUMJspServiceInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new ClassLoaderSetupInterceptor());
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new JettyEUMContextInitInterceptor());
        registerDefaultBindings();
    }

    /**
     * Same sequence as refresh, except that the inheritance binding is published between the
     * commitAll call and the commit.
     */
    public void activate(){
        this.ensureRulesInitialized();
        ChangeSetTracker.commitAll(headerRules);
        applyFlowRules();
        commitRules(headerRules);
    }

    public void refresh(){
        ensureRulesInitialized();
        ChangeSetTracker.commitAll(headerRules);
        commitRules(headerRules);
    }

    /**
     * Depends on headerRules already existing, so it is only safe after ensureRulesInitialized;
     * its one caller, applyFlowRules, runs inside activate after that call.
     */
    private void addBinding(InterceptorBinding2 iBind){
        headerRules.publishRule(iBind);
    }

    /**
     * These bindings go straight into the engine registry, not into a managed group, so later
     * commitAll and commit calls on the groups do not touch them.
     */
    private void registerDefaultBindings(){
        registerBinding(strings[10],strings[6],ClassLoaderSetupInterceptor.class);
        registerBinding(strings[4],strings[6],ClassLoaderSetupInterceptor.class);
        registerBinding(strings[1],strings[0],NoArgsEUMContextInitInterceptor.class);
        registerBinding(strings[8],strings[5],ClassLoaderSetupInterceptor.class);
        registerBinding(strings[7],strings[3],JettyEUMContextInitInterceptor.class);
        registerBinding(strings[7],strings[9],JettyEUMContextInitInterceptor.class);
        registerBinding(strings[7],strings[2],JettyEUMContextInitInterceptor.class);
    }

    /**
     * The first argument becomes the method-name list and the second the class pattern; for
     * example, the first call above builds ClassPatternMatcher(strings[6], {strings[10]}) bound to
     * ClassLoaderSetupInterceptor.
     */
    private void registerBinding(String method, String className, Class<? extends BciEngineState> filter){
        ClassPatternMatcher rule = new ClassPatternMatcher(className,new String[]{method});
        InterceptorBinding2 interceptorBinding2 = new InterceptorBinding2(rule, filter);
        this.agentContext.getRegistry().registerInterceptor(interceptorBinding2);
    }

    private void applyFlowRules(){
        InterceptorBinding2 inheritedBuilder = buildInheritanceMatcher();
        addBinding(inheritedBuilder);
    }

    /**
     * Matches one exact class (MATCHES_CLASS) rather than its subclasses, and sets no accessor
     * class, unlike the three builders below.
     */
    private static InterceptorBinding buildMethodBeginMatcher(){
        EUMInstrumentationRule rule = new EUMInstrumentationRule();
        rule.setContext(MatcherFactory.createSimpleMatch(POJOMatchType.MATCHES_CLASS, strings[20], strings[13]));
        rule.setTargetAndType(strings[15], strings[14]);
        rule.setInvokeTarget(strings[19], strings[15], 0);

        InterceptorBinding bind = rule.buildAccessor();
        return bind;
    }

    /**
     * Matches any class inheriting from strings[16] on method strings[13]. The invoke target is
     * strings[17] with index 0, and the resulting binding uses EUMCallSiteRewriter as its
     * accessor.
     */
    public static InterceptorBinding buildInheritanceMatcher(){
        EUMInstrumentationRule rule = new EUMInstrumentationRule();
        rule.setContext(MatcherFactory.createSimpleMatch(POJOMatchType.INHERITS_FROM_CLASS, strings[16], strings[13]));
        rule.setTargetAndType(strings[15], strings[14]);
        rule.setInvokeTarget(strings[17], strings[15], 0);
        rule.setAccessorClass(EUMCallSiteRewriter.class);
        InterceptorBinding bind = rule.buildAccessor();
        return bind;
    }

    /**
     * Uses the same class and method context as buildInheritanceMatcher but a different type
     * (strings[22]), invoke target (strings[21]) and accessor (SubclassRule).
     */
    public static InterceptorBinding buildSubclassMatcher(){
        EUMInstrumentationRule rule = new EUMInstrumentationRule();
        rule.setContext(MatcherFactory.createSimpleMatch(POJOMatchType.INHERITS_FROM_CLASS, strings[16], strings[13]));
        rule.setTargetAndType(strings[15], strings[22]);
        rule.setInvokeTarget(strings[21], strings[15], 0);
        rule.setAccessorClass(SubclassRule.class);
        InterceptorBinding bind = rule.buildAccessor();
        return bind;
    }

    /**
     * Same target, invoke target and accessor as buildInheritanceMatcher, but the parent class is
     * strings[23] and the method name comes from ServletNames.methodName.
     */
    public static InterceptorBinding buildServletMatcher(){
        EUMInstrumentationRule rule = new EUMInstrumentationRule();
        rule.setContext(MatcherFactory.createSimpleMatch(POJOMatchType.INHERITS_FROM_CLASS, strings[23], ServletNames.methodName));
        rule.setTargetAndType(strings[15], strings[14]);
        rule.setInvokeTarget(strings[17], strings[15], 0);
        rule.setAccessorClass(EUMCallSiteRewriter.class);
        InterceptorBinding bind = rule.buildAccessor();
        return bind;
    }

    /**
     * The control flag is read once on entry. A null array still passes the group through
     * commitAll and commit, with nothing published. Disabled rules are skipped, and a non-zero
     * flag stops the loop after the first element, whether or not that element was enabled.
     */
    public void setInjectionRules(EUMInjectionRule[] injectionRules) {
        int controlFlag = EUMRequestContext.controlFlag;
        ensureRulesInitialized();
        if(LOG.isDebugEnabled())
        {
            LOG.debug(strings[18] + StringUtils.arrayToString(injectionRules));
        }
        ChangeSetTracker.commitAll(this.injectionRules);

        if(injectionRules!=null)
        {
            for(EUMInjectionRule rule : injectionRules){
                if(rule.isEnabled()){
                    InterceptorBinding2 binding = this.buildInjectionBinding(rule);
                    this.injectionRules.publishRule(binding);
                }
                if (controlFlag != 0)
                    break;
            }
        }
        commitRules(this.injectionRules);
    }

    /**
     * Idempotent: each group is created only when still null, and all of them share LOG and the
     * BciEngine from the TransactionMonitorService8 singleton.
     */
    private void ensureRulesInitialized(){
        if(injectionRules ==null)
        {
            injectionRules = new InterceptorManager(LOG, TransactionMonitorService8.getInstance().getBciEngine());
        }
        if(beginRules ==null)
        {
            beginRules = new InterceptorManager(LOG, TransactionMonitorService8.getInstance().getBciEngine());
        }

        if(requestRules==null)
        {
            requestRules = new InterceptorManager(LOG, TransactionMonitorService8.getInstance().getBciEngine());

        }
        if(parserRules==null)
        {
            parserRules = new InterceptorManager(LOG, TransactionMonitorService8.getInstance().getBciEngine());

        }
        if(headerRules==null)
        {
            headerRules = new InterceptorManager(LOG, TransactionMonitorService8.getInstance().getBciEngine());

        }
    }

    /**
     * Interceptor choice: begin plus header gives MethodBeginHeaderInjector, begin alone gives
     * MethodBeginInjector, and end gives MethodEndHeaderInjector or MethodEndInjector. A non-zero
     * control flag turns begin rules into end injectors.
     */
    private InterceptorBinding2 buildInjectionBinding(EUMInjectionRule rule){
        int controlFlag = EUMRequestContext.controlFlag;
        Class interceptor;
        if(rule.isExecuteOnMethodBegin()) {
            interceptor = rule.isInjectHeader() ? MethodBeginHeaderInjector.class :MethodBeginInjector.class;
            if (controlFlag != 0)
                interceptor = rule.isInjectHeader() ? MethodEndHeaderInjector.class :MethodEndInjector.class;
        }
        else {
            interceptor =  rule.isInjectHeader() ? MethodEndHeaderInjector.class :MethodEndInjector.class;
        }
        // The method name is matched by exact equality; a rule whose instrumentation method is
        // null fails here with a NullPointerException.
        POJOMethodDefinition methodDefinition = rule.getInstrumentationMethod();
        StringMatch match = new StringMatch(StringMatchType.EQUALS, methodDefinition.getMethodName());
        RuleMatcher matcher =null;
        // a non-zero control flag falls through to the following cases
        switch (methodDefinition.getMatchType())
        {

            // With the flag at zero, each case picks one matcher; for example, INHERITS_FROM_CLASS
            // yields ClassNameMatcher. With a non-zero flag, every case falls through to default,
            // and the matcher ends up null.
            case MATCHES_CLASS:
                matcher = new ClassPatternMatcher(methodDefinition.getClassName(), match);
                if(controlFlag == 0)
                    break;
            case IMPLEMENTS_INTERFACE:
                matcher = new ClassNameMatcher2(methodDefinition.getClassName(), match);
                if(controlFlag == 0)
                    break;
            case INHERITS_FROM_CLASS:
                matcher = new ClassNameMatcher(methodDefinition.getClassName(), match);
                if(controlFlag == 0)
                    break;
            case HAS_CLASS_ANNOTATION:
                matcher = new ClassMatchRule(methodDefinition.getClassName(), match);
                if(controlFlag == 0)
                    break;
            default:
                matcher = null;
        }

        // The binding is built even when no case set a matcher, so an unrecognised match type
        // produces a binding with a null matcher.
        InterceptorBinding2 interceptorBinding2 = new InterceptorBinding2(matcher,interceptor);
        TargetBTRule scopeRule = new TargetBTRule(rule);
        interceptorBinding2.setScope(scopeRule);
        return interceptorBinding2;
    }

    /**
     * Walks ALL_FLAG_KEYS in their declared order. Flags that are enabled but have no entry in
     * classBindings are skipped silently, and each found flag is logged at info. A non-zero
     * control flag publishes at most one binding in total.
     */
    public void bindMatchingClasses(EUMFeatureFlags featureFlags) {
        int controlFlag = EUMRequestContext.controlFlag;
        ensureRulesInitialized();
        ChangeSetTracker.commitAll(requestRules);
        for(String flag: EUMFeatureFlags.ALL_FLAG_KEYS){
            if(featureFlags.isFlagEnabled(flag)){
                List<InterceptorBinding2> flaggedRules = classBindings.get(flag);
                if(flaggedRules!=null){
                    LOG.info(strings[11]+flag);
                    for(InterceptorBinding2 bind : flaggedRules){
                        requestRules.publishRule(bind);
                        if (controlFlag != 0)
                            break;
                    }
                }
            }
            if (controlFlag != 0)
                break;
        }
        commitRules(requestRules);

    }

    /**
     * Unlike injection rules, every parser rule is converted and published with no enabled check.
     * The debug log comes before ensureRulesInitialized, which is fine because LOG is static.
     */
    public void setParserRules(EUMParserRule[] parserRules) {
        int controlFlag = EUMRequestContext.controlFlag;
        if(LOG.isDebugEnabled())
        {
            LOG.debug(strings[12] + StringUtils.arrayToString(parserRules));
        }
        ensureRulesInitialized();
        ChangeSetTracker.commitAll(this.parserRules);

        if(parserRules!=null) {
            for(int i=0; i<parserRules.length; i++){
                EUMInstrumentationRule instrumentationRule = EUMInstrumentationRule.fromParserRule(parserRules[i]);
                InterceptorBinding binding = instrumentationRule.buildAccessor();
                this.parserRules.publishRule(binding);
                if (controlFlag != 0)
                    break;
            }
        }
        commitRules(this.parserRules);



    }

    /**
     * Only ReportingException is caught and reported, with this class's simple name plus a suffix
     * as the message. Any other exception reaches the caller.
     */
    private static void commitRules(InterceptorManager rules){
        try {
            rules.commit();
        } catch (ReportingException e) {
            e.logAndReport(LOG, EumRuleRegistrar.class.getSimpleName() + strings[24]);
        }
    }


 	
    /**
     * Only a one-character string has its character XORed with 0x30 here; longer or shorter inputs
     * pass through unchanged before xorKeyString.
     */
    private static char[] setXorKey(String str) {
		char[] chars = str.toCharArray();
		if(chars.length == 1) chars[0] ^= 0x30;
		return chars;
    }
	/**
	 * XORs each character in place with a key chosen by index modulo 5 (3, 93, 102, 101, 48); for
	 * example, index 7 gives 7 % 5 = 2, so key 102. The result is interned, so equal results share
	 * one instance.
	 */
	static private String xorKeyString(final char[] chars) {
        final int len = chars.length;
        int i = 0;
        while (len > i) {
        	chars[i] = 
        		(char) (chars[i] ^ (i % 5 == 0 ? 3 : i % 5 == 1 ? 93 : i % 5 == 2 ? 102 : i % 5 == 3 ? 101 : 48));
        	i++;
        }
        return new String(chars).intern();
    }

}
