/*
 * Holds an id, a name and an enabled flag for a context holder; the constructor sets them and no
 * setters exist.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;

public class NamedToggle implements ContextHolder {
	private int id;
	private boolean enabled;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public NamedToggle(String name, int id, boolean enabled) {
		this.name = name;
		this.id = id;
		this.enabled = enabled;
	}
}
