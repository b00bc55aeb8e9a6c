/*
 * Decides whether a monitored transaction counts as a background task, using the background flag
 * on its POJO match rule.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;

public class BackgroundTaskChecker {
	
	public static boolean isBackgroundTask(MonitoredTransaction epi) {	
		// Only POJO and POCO entry points can qualify; any other type, a missing custom match
		// point or a null rule all give false.
		if (epi.getEntryPointType() == TransactionEntryPointType.POJO
				|| epi.getEntryPointType() == TransactionEntryPointType.POCO) {
			if (epi.getCustomMatchPoint() != null) {
				final POJOMatchRule mpr = ((POJOMatchRule)epi.getCustomMatchPoint().getMatchPointRule());
				return mpr != null && mpr.isBackgroundTask();
			}	
		}
		return false;
	}
	
	
}
