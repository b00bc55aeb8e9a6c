package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.util.StringUtils;

/**
 * Pairs a numeric id with a name that can be changed after construction; two pairs are equal when
 * their ids match and StringUtils.equalsNullSafe accepts their names.
 */
public class IdNamePair implements ContextHolder {
	private long id;
	private String name;

	public IdNamePair(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public boolean equals(Object obj) {
		// The identity check skips the field comparison, and a null obj fails the instanceof test
		// so the result stays false.
		boolean result = obj == this;
		if (!result && obj instanceof IdNamePair) {
			IdNamePair pair = (IdNamePair) obj;
			result = id == pair.id && StringUtils.equalsNullSafe(name, pair.name);
		}
		return result;
	}
}
