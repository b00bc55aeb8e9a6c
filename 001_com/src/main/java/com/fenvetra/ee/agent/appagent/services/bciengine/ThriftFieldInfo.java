/*
 * Carries a Thrift field id and exposes it through IThriftProtocolTField. Its package-private
 * constructor limits creation to this package.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.boot.intf.IThriftProtocolTField;

/**
 * Thrift 字段描述
 */
public class ThriftFieldInfo implements IThriftProtocolTField {
	private short id;

	public static boolean enabled;

	ThriftFieldInfo() {

	}

	public short getId() {
		return id;
	}

}
