/*
 * Builds class-matching rules, binds each one to an interceptor class and publishes it through an
 * InterceptorManager. The constructor wires an ApiDto, an InstrumentationRunner and the manager to
 * one BciEngine, and initializes the ApiDto at once. register() publishes the core, web and
 * match-point rules. It then resolves the ApiDto with the class logger and calls instrumentBefore
 * last. Every pattern and match value comes from the static strings table by position, and class
 * initialization fills that table before the static block sets the logger.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.Flags;
import com.fenvetra.ee.agent.appagent.services.bciengine.HierarchyMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationRunner;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.RabbitMqConsumerInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq.SpringAmqpConsumerInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoRuleHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.SplitConfig;
import org.apache.log4j.Logger;

/**
 * Registers the interceptor rules used for Play framework and Scala applications.
 */
public class PlayTransactionRules
{
    /**
     * Class-wide logger set in the static block and used only for apiDto.resolve; the
     * constructor's log parameter, not this field, goes to the collaborators it creates.
     */
    private static Logger log;

    private final ApiDto apiDto;
    private final InstrumentationRunner instrumentationRunner;
    private final InterceptorManager interceptorManager;

    /**
     * Twenty-five entries, each run once through the two private character helpers at class load.
     * Rules refer to entries only by index, so inserting or reordering entries changes which
     * values every rule matches.
     */
    private static final String[] strings = {
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")), 
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars("")),
        decodeString(toObfuscatedChars(""))
    };
    
    static
    {
        log = Logger.getLogger(decodeString(toObfuscatedChars("")));
    }

    public PlayTransactionRules(Logger log, BciEngine bciEngine)
    {
        this.apiDto = new ApiDto(log, bciEngine);
        // initialize runs here, so the ApiDto is already initialized when register() later calls
        // resolve on it.
        this.apiDto.initialize();
        this.instrumentationRunner = new InstrumentationRunner(log, bciEngine, DescriptorRegistry.descriptor);
        this.interceptorManager = new InterceptorManager(log, bciEngine);
    }

    public void register()
    {
        // Every publish step comes before apiDto.resolve and instrumentBefore, so both run with
        // all of this class's rules already handed to interceptorManager.
        registerCoreRules();
        registerWebRules();
        registerMatchPoint();

        apiDto.resolve(log);

        instrumentationRunner.instrumentBefore();
    }

    private void registerCoreRules()
    {
        registerServletRules();
        registerExtraRules();
        registerDefaultRules();
        registerPlayRules();
    }

    private void registerServletRules()
    {
        // The shared CallStackSnapshot rules are published ahead of this class's own
        // PlayEntryPointInterceptor binding.
        CallStackSnapshot.publishServletRules(interceptorManager);

        // Pairs pattern strings[23] with an exact match on strings[22]; the higher index goes
        // first in the constructor call.
        ClassPatternMatcher classMatcher = new ClassPatternMatcher(strings[23], new StringMatch(StringMatchType.EQUALS, strings[22]));
        InterceptorBinding2 classInterceptorModel = new InterceptorBinding2(classMatcher, PlayEntryPointInterceptor.class);
        interceptorManager.publishRule(classInterceptorModel);
    }

    private void registerExtraRules()
    {
        CallStackSnapshot.publishExtraRules(interceptorManager);
    }

    private void registerDefaultRules()
    {
        // This SpringAmqpConsumerInterceptor binding is published before both the entry and the
        // exit rule groups.
        ClassPatternMatcher springAmqpConsumerMatcher = new ClassPatternMatcher(strings[1], new StringMatch(StringMatchType.EQUALS, strings[0]));
        InterceptorBinding2 springAmqpConsumerBinding = new InterceptorBinding2(springAmqpConsumerMatcher, SpringAmqpConsumerInterceptor.class);
        interceptorManager.publishRule(springAmqpConsumerBinding);

        registerEntryRules();

        registerExitRules();
    }

    private void registerEntryRules()
    {
        // strings[8] is also the exact-match value for the exit rule on pattern strings[5], so one
        // entry feeds two rules bound to different interceptors.
        ClassPatternMatcher rabbitMqNioListenerMatcher = new ClassPatternMatcher(strings[12], new StringMatch(StringMatchType.EQUALS, strings[8]));
        InterceptorBinding2 rabbitMqNioListenerBinding = new InterceptorBinding2(rabbitMqNioListenerMatcher, RabbitMqConsumerInterceptor.class);
        interceptorManager.publishRule(rabbitMqNioListenerBinding);

        ClassPatternMatcher actorRefFactoryMatcher = new ClassPatternMatcher(strings[11], new StringMatch(StringMatchType.EQUALS, strings[10]));
        InterceptorBinding2 actorRefFactoryBinding = new InterceptorBinding2(actorRefFactoryMatcher, Akka210CorrelationInterceptor.class);
        interceptorManager.publishRule(actorRefFactoryBinding);


        // Uses the same exact-match value, strings[10], as the previous rule with a different
        // pattern, strings[13], so both patterns route to Akka210CorrelationInterceptor.
        ClassPatternMatcher actorClassMatcher = new ClassPatternMatcher(strings[13], new StringMatch(StringMatchType.EQUALS, strings[10]));
        InterceptorBinding2 actorClassBinding = new InterceptorBinding2(actorClassMatcher, Akka210CorrelationInterceptor.class);
        interceptorManager.publishRule(actorClassBinding);
    }

    private void registerExitRules()
    {
        ClassPatternMatcher messageEnvelopeClassMatcher = new ClassPatternMatcher(strings[5], new StringMatch(StringMatchType.EQUALS, strings[8]));
        InterceptorBinding2 messageEnvelopeBinding = new InterceptorBinding2(messageEnvelopeClassMatcher, AkkaRemoteProtocolDecoratorInjector.class);
        interceptorManager.publishRule(messageEnvelopeBinding);


        ClassPatternMatcher akkaOutputHeaderClassMatchr = new ClassPatternMatcher(strings[3], new StringMatch(StringMatchType.EQUALS, strings[4]));
        InterceptorBinding2 akkaOutputHeaderBinding = new InterceptorBinding2(akkaOutputHeaderClassMatchr, Akka220HeaderPropagationInterceptor.class);
        ClassPatternMatcher akkaActorMarkerClassMatch = new ClassPatternMatcher(strings[9], new StringMatch(StringMatchType.EQUALS, strings[7]));
        InterceptorBinding2 akkaActorMarkerBinding = new InterceptorBinding2(akkaActorMarkerClassMatch, AkkaMarkerInterceptor.class);
        // The header binding is built first but published after the marker binding; publish order
        // follows these two calls, not construction order.
        interceptorManager.publishRule(akkaActorMarkerBinding);
        interceptorManager.publishRule(akkaOutputHeaderBinding);

        ClassPatternMatcher akkaContextClassMatcher = new ClassPatternMatcher(strings[2], new StringMatch(StringMatchType.EQUALS, strings[6]));
        InterceptorBinding2 akkaContextBinding = new InterceptorBinding2(akkaContextClassMatcher, Akka220CorrelationCleanupInterceptor.class);
        // Only this binding in the method gets a TransactionDefinitionConfig scope with
        // captureReturn set, and the scope is attached before publishing.
        TransactionDefinitionConfig tdc = new TransactionDefinitionConfig();
        tdc.setCaptureReturn(true);
        akkaContextBinding.setScope(tdc);
        interceptorManager.publishRule(akkaContextBinding);
    }

    private void registerPlayRules()
    {
        ClassPatternMatcher classMatcher;
        InterceptorBinding2 classInterceptorModel;

        // Five rules share pattern strings[15] and differ only in the exact-match value
        // (strings[18], 19, 21, 16 and 14 in that order), all bound to
        // ScalaInstrumentationDisablingInterceptor.
        classMatcher = new ClassPatternMatcher(strings[15], new StringMatch(StringMatchType.EQUALS, strings[18]));
        classInterceptorModel = new InterceptorBinding2(classMatcher, ScalaInstrumentationDisablingInterceptor.class);
        interceptorManager.publishRule(classInterceptorModel);

        classMatcher = new ClassPatternMatcher(strings[15], new StringMatch(StringMatchType.EQUALS, strings[19]));
        classInterceptorModel = new InterceptorBinding2(classMatcher, ScalaInstrumentationDisablingInterceptor.class);
        interceptorManager.publishRule(classInterceptorModel);

        classMatcher = new ClassPatternMatcher(strings[15], new StringMatch(StringMatchType.EQUALS, strings[21]));
        classInterceptorModel = new InterceptorBinding2(classMatcher, ScalaInstrumentationDisablingInterceptor.class);
        interceptorManager.publishRule(classInterceptorModel);

        classMatcher = new ClassPatternMatcher(strings[15], new StringMatch(StringMatchType.EQUALS, strings[16]));
        classInterceptorModel = new InterceptorBinding2(classMatcher, ScalaInstrumentationDisablingInterceptor.class);
        interceptorManager.publishRule(classInterceptorModel);

        classMatcher = new ClassPatternMatcher(strings[15], new StringMatch(StringMatchType.EQUALS, strings[14]));
        classInterceptorModel = new InterceptorBinding2(classMatcher, ScalaInstrumentationDisablingInterceptor.class);
        interceptorManager.publishRule(classInterceptorModel);

        // Matches classes by name prefix combined with a further name condition
        StringMatch nameMatcher = new StringMatch(StringMatchType.EQUALS, strings[20]);
        Flags flagMatcher = new Flags(nameMatcher);
        // Unlike the exact rules above, this HierarchyMatcher pairs a STARTSWITH match on
        // strings[17] with a Flags wrapper around an exact match on strings[20].
        HierarchyMatcher classPatternMatcher = new HierarchyMatcher(new StringMatch(StringMatchType.STARTSWITH, strings[17]), flagMatcher);
        InterceptorBinding2 interceptorModel = new InterceptorBinding2(classPatternMatcher, ScalaInstrumentationDisablingInterceptor.class);
        interceptorManager.publishRule(interceptorModel);
    }

    private void registerWebRules()
    {
        CallStackSnapshot.publishWebRules(interceptorManager);
    }

    private void registerMatchPoint()
    {
        SplitConfig splitConfig = new SplitConfig();
        // The split config with operation type 8 becomes the only element of the array handed to
        // the match rule.
        splitConfig.setSplitOperationType(8);

        PlayFrameworkMatchRule playFrameworkMatchRule = PlayFrameworkMatchRule.getJavaPlayMatchRule();
        // setSplitConfig changes the rule object returned by getJavaPlayMatchRule before that
        // object is placed in the definition.
        playFrameworkMatchRule.setSplitConfig(new SplitConfig[]{splitConfig});

        CustomMatchPointDefinition definition = new CustomMatchPointDefinition();
        definition.setName(strings[24]);
        definition.setMatchPointRule(playFrameworkMatchRule);

        // The definition reaches the interceptor only as the binding's scope, wrapped in a
        // PojoRuleHolder.
        PojoRuleHolder interceptorParam = new PojoRuleHolder(definition);

        ClassResolver classResolver = new ClassResolver(0);
        // Unlike every other rule here, this binding matches through a ClassResolver built with 0
        // instead of a ClassPatternMatcher or HierarchyMatcher.
        InterceptorBinding2 interceptorBinding = new InterceptorBinding2(classResolver, PlayFrameworkInterceptor.class);
        interceptorBinding.setScope(interceptorParam);
        interceptorManager.publishRule(interceptorBinding);
    }
    
    // Decodes an obfuscated string constant.
    private static char[] toObfuscatedChars(final String str) {
		final char[] chars = str.toCharArray();
		// Only a one-character input is changed, by XOR with 0x25; longer inputs come back as the
		// plain toCharArray copy.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x25);
		}
		return chars;
    }
    
    /**
     * Changes the passed array in place, XORing each character with a key from the cycle 1, 113,
     * 15, 125, 37 chosen by index mod 5. Index 9 gives 9 % 5 = 4 and falls to the default key 37.
     * The result is interned, so equal results share one String instance.
     */
    private static String decodeString(final char[] chars) {
		int predictionLimit = chars.length;
		char[] predictedChars = chars;
		for (int i = 0; i < predictionLimit; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 1;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 125;
					break;
				default:
					key = 37;
					break;
			}
			predictedChars[i] = (char) ((int) predictedChars[i] ^ key);
		}
		return new String(predictedChars).intern();
    }

}
