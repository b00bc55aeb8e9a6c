/*
 * Pairs a mutable name with enabled and active flags, where identity through equals and hashCode
 * depends on the name alone. Construction marks the flag active and, if AgentState.toggled is set
 * at that moment, inverts BciEngineState.toggled.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class NamedFlag {
	private String name;
	private boolean enabled;
	private boolean active;

	public NamedFlag(final String name, final boolean enabled) {
	    final boolean d3 = AgentState.toggled;
	    
		this.active = true;
		this.name = name;
		this.enabled = enabled;
		
		if (d3) {
            BciEngineState.toggled = !BciEngineState.toggled;
        }

	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public int hashCode() {
		// Hashes only the name, so it stays consistent with equals.
		return this.name.hashCode();
	}

	@Override
	public boolean equals(final Object o) {
		// Requires the exact same runtime class, so subclass instances never match; two null names
		// compare equal, and enabled and active are ignored.
		if (this != o) {
			if (o != null) {
				if (this.getClass() == o.getClass()) {
					final NamedFlag namedFlag = (NamedFlag) o;
					if (this.name != null) {
						if (!this.name.equals(namedFlag.name)) {
							return false;
						}
					} else if (namedFlag.name != null) {
						return false;
					}
					return true;
				}
			}
			return false;
		}
		return true;
	}
}
