/*
 * Exit-point detector for Spring bean calls that reports the SPRING_BEAN business-transaction and
 * entry-point types and stays enabled unconditionally. Matching is based on the bean name stored
 * in the RmiCallContext singleton for the current call. The match-point predicate is a
 * SpringBeanMatcher created for each monitor instance. Log text comes from the messages array, and
 * each entry is produced by encode then decode when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitPointDetector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiCallContext;
import org.apache.log4j.Logger;

public class SpringBeanTransactionMonitor extends AbstractExitPointDetector
{
	/**
	 * Index 0 is the trace text logged on entry, index 1 the debug text logged when no bean name
	 * is set, and index 2 the prefix logged before the bean name.
	 */
	private static final String[] messages = {
		decode(encode("")),
		decode(encode("")),
		decode(encode("")),
	};
	private static final Logger logger = Logger.getLogger(decode(encode("")));
	private MatchPointPredicate config = new SpringBeanMatcher();
	
	public SpringBeanTransactionMonitor(AgentContext2 store) 
	{
		super(store);
	}

	@Override
	protected BusinessTransactionType getBusinessTransactionType()
	{
		return BusinessTransactionType.SPRING_BEAN;
	}

	@Override
	protected TransactionEntryPointType getEntryPointType()
	{
		return TransactionEntryPointType.SPRING_BEAN;
	}

	@Override
	public boolean isEnabled2()
	{
		return true;
	}

	@Override
	protected MatchPointPredicate getMatcher() 
	{
		return config;
	}
	
	/**
	 * Matches on the Spring bean id of the current RMI call.
	 */
	@Override
	protected boolean matchesRequest(Toggleable context) 
	{
		// The level checks keep message building off the path when that level is disabled.
		if (logger.isTraceEnabled()) {
			logger.trace(messages[0]);
		}
		
		final String beanName = RmiCallContext.getInstance().getValue();
		if (beanName != null)
		{
			if (logger.isDebugEnabled()) {
				logger.debug(messages[2] + beanName + "");
			}
			// The outcome is exactly what the inherited isExcludedName reports for this bean name;
			// no other check applies.
			return isExcludedName(beanName);
		}

		if (logger.isDebugEnabled()) {
			logger.debug(messages[1]);
		}
		// With no bean name in the RMI call context, the request never matches.
		return false;
	}

	// first step of unmasking a string constant
	private static char[] encode(String s)
	{
		// toCharArray returns a new array that decode then overwrites; only a one-character string
		// receives this extra XOR.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7d;
		}
		return chars;
	}

	// reverses the XOR masking of a string constant
	private static String decode(char[] chars)
	{
		// XORs each character with a key chosen by its index modulo 5 and interns the result, so
		// equal texts share one instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 19;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 125;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
