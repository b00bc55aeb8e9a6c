/*
 * Holds an enabled flag, a POJO match type and a pattern as private fields, with no accessors or
 * behaviour of its own.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class TransactionMatchConfig {
	
	private boolean enabled;
	
	private POJOMatchType matchType;
	
	private String pattern;

}
