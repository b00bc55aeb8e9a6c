/*
 * Hooks RabbitMQ handling into the agent. attach builds an InterceptorManager for the engine and
 * publishes two flagged bindings in one begin/commit batch: one for ExitInterceptor and one for
 * RabbitMqClientCorrelationInterceptor. Each binding pairs a class pattern with a method spec
 * taken from the strings table. applySettingsFlagged gives each backend rule the RabbitMQ identity
 * options and passes the rules to the shared RabbitMQExitCallDelegate. The strings table is filled
 * once at class load by running toXorChars and then decodeString over each literal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.rabbitmq;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSpecConverter;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DefaultMonitorConfigListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.TransactionMonitorHook;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class Flags extends DefaultMonitorConfigListener implements
		TransactionMonitorHook {
	/**
	 * Set in attach, then dereferenced by bindInterceptors, so attach must come first; each attach
	 * replaces any earlier manager.
	 */
	private InterceptorManager interceptorManager;
	private static Logger logger = Logger
			.getLogger(decodeString(toXorChars("")));
	/**
	 * Read by position in bindInterceptors: 4, 10, 5, 1, 3, 8 and 9 build the exit binding, 0, 10,
	 * 2 and 6 build the correlation binding, and 7 is appended to the error text, so reordering
	 * entries changes both bindings.
	 */
	private static final String[] strings = new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")) };

	public Flags() {
		super();
	}

	@Override
	public void applySettingsFlagged(final RuleListProvider rulesProvider,
			boolean flagged) {
		// The shared counter is read once: while it is zero every rule is passed on, and once it
		// is nonzero the loop stops after the first rule.
		final int debugCnt = RabbitMQExitCallDelegate.debugFlag;

		final List<BackendRule> rules = new ArrayList<BackendRule>(
				rulesProvider.getRules().size());
		for (final BackendRule rule : rulesProvider.getRules()) {

			// Each rule gets the RabbitMQ identity options and the lowercased defaults before it
			// is collected.
			rule.bindIdentityOptions(
					BackendDiscoveryDefaults.rabbitMqIdentityOptions,
					BackendRule.lowercasedDefaults);

			rules.add(rule);

			if (debugCnt != 0) {
				break;
			}
		}

		// The delegate receives the collected list even when it is empty, that is, when the
		// provider has no rules.
		RabbitMQExitCallDelegate.getInstance().configure(rules, flagged,
				BackendRule.getLowercasedRule());

		// The counter advances only while counting is on, for example from 0 to 1, after which
		// later calls pass just the first rule.
		if (BciEngineState.shouldCount) {
			RabbitMQExitCallDelegate.debugFlag = debugCnt + 1;
		}

	}

	@Override
	public void attach(final BciEngine engine,
			final SnapshotService snapshotService) {
		interceptorManager = new InterceptorManager(logger, engine, false);
		bindInterceptors();
	}

	private void bindInterceptors() {
		try {
			// begin and commit bracket both publishRule calls; a ReportingException midway skips
			// commit and is logged and reported instead.
			interceptorManager.begin();
			// The instance is registered before the binding that names its class is published; the
			// second binding follows the same order.
			FastInterceptorClassRegistry
					.bindFastInterceptorInstance(new ExitInterceptor());

			NamedStrings namedString = new NamedStrings(strings[4],
					strings[10], new String[] { strings[5], strings[5], strings[1],
							strings[1], strings[3], strings[8] });

			MatchCondition matchCondition = MethodSpecConverter
					.toSpecMatcher(namedString);
			ClassPatternMatcher classPatternMatcher = new ClassPatternMatcher(
					strings[9], matchCondition);
			InterceptorBinding2 binding2 = new InterceptorBinding2(
					classPatternMatcher, ExitInterceptor.class);
			binding2.markFlagged();
			interceptorManager.publishRule(binding2);

			FastInterceptorClassRegistry
					.bindFastInterceptorInstance(new RabbitMqClientCorrelationInterceptor());

			namedString = new NamedStrings(strings[0], strings[10],
					new String[] { strings[2] });

			matchCondition = MethodSpecConverter.toSpecMatcher(namedString);
			classPatternMatcher = new ClassPatternMatcher(strings[6],
					matchCondition);
			binding2 = new InterceptorBinding2(classPatternMatcher,
					RabbitMqClientCorrelationInterceptor.class);
			binding2.markFlagged();
			interceptorManager.publishRule(binding2);
			interceptorManager.commit();
		} catch (ReportingException r) {
			r.logAndReport(logger, getClass().getSimpleName() + strings[7]);
		}
	}

	// First step of decoding the obfuscated string constants.
	private static char[] toXorChars(final String string) {
		// Only a one-char string has its char XORed here, with the same key decodeString uses at
		// positions 4, 9, 14 and so on; longer strings pass through unchanged.
		char[] charArray = string.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x1A;
		}
		return charArray;
	}

	private static String decodeString(final char[] chars) {
		// Each char is XORed with one of five keys picked by position mod 5; index 7 gives 7 % 5 =
		// 2 and takes the third key. The array is changed in place, then interned as a String.
		for (int i = 0, length = chars.length, low; i < length; ++i) {
			switch (i % 5) {
			case 0: {
				low = 0x3B;
				break;
			}
			case 1: {
				low = 0x6F;
				break;
			}
			case 2: {
				low = 0x14;
				break;
			}
			case 3: {
				low = 0x53;
				break;
			}
			default: {
				low = 0x1A;
			}
			}
			chars[i] ^= (char) low;
		}
		return new String(chars).intern();
	}
}
