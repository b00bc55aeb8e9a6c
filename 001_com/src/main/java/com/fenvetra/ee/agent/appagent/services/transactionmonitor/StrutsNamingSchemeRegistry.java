/*
 * Maps each Struts action naming scheme type to the NamingScheme used for it, filling the map once
 * when the class loads and looking schemes up by their string name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.struts.StrutsActionNamingSchemeType;

import java.util.HashMap;
import java.util.Map;

public class StrutsNamingSchemeRegistry {
	/**
	 * Shared by all callers and sized for the six entries registerSchemes puts in.
	 */
	static Map<StrutsActionNamingSchemeType, NamingScheme> schemes = new HashMap<StrutsActionNamingSchemeType, NamingScheme>(
			6);

	static {
		registerSchemes();
	}

	/**
	 * Calling this again replaces each entry with a new instance, since put overwrites an existing
	 * key.
	 */
	public static void registerSchemes() {
		schemes.put(
				StrutsActionNamingSchemeType.ACTION_CLASS_NAME,
				new TransactionNameResolver3());
		schemes.put(
				StrutsActionNamingSchemeType.ACTION_SIMPLE_CLASS_NAME,
				new SimpleClassNameResolver());
		schemes.put(StrutsActionNamingSchemeType.ACTION_SIMPLE_CLASS_AND_METHOD_NAME,
				new TransactionNameBuilder2());
		schemes.put(
				StrutsActionNamingSchemeType.ACTION_CLASS_NAME_AND_METHOD_NAME,
				new DottedNamingScheme());
		schemes.put(
				StrutsActionNamingSchemeType.ACTION_NAME,
				new ExitPointNameResolver());
		schemes.put(
				StrutsActionNamingSchemeType.ACTION_NAME_AND_METHOD_NAME,
				new QualifiedNameBuilder());
	}

	/**
	 * The name is turned into its enum type first; a type with no entry yields null.
	 */
	public static NamingScheme getNamingScheme(String schemeName) {
		return schemes.get(StrutsActionNamingSchemeType.getEnumValue(schemeName));
	}
}
