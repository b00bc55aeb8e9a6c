package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;

/**
 * Outcome of a snapshot policy check.
 */
public class SnapshotDecision {
	public static int allowDebugCalls;
	private boolean active;
	private String description;
	private SnapshotPolicy policy;
	private SnapshotFilter checker;
	private String sessionGuid;
	public static SnapshotDecision DISABLED;
	public static int counter;
	private static final String[] STRINGS;

	static {
		STRINGS = new String[]{decodeString(""), decodeString("")};
		DISABLED = new SnapshotDecision();
	}

	public SnapshotDecision() {
	}

	public SnapshotDecision(final boolean active, final String description) {
		this.active = active;
		this.description = description;
	}

	public SnapshotDecision(final boolean active, final String description, final String sessionGuid) {
		this.active = active;
		this.description = description;
		this.sessionGuid = sessionGuid;
	}

	public SnapshotDecision(final boolean active, final String description, final SnapshotFilter checker) {
		this.active = active;
		this.description = description;
		this.checker = checker;
	}

	public SnapshotDecision(final boolean active, final String description, final SnapshotPolicy policy, final SnapshotFilter checker, final String sessionGuid) {
		this.active = active;
		this.description = description;
		this.policy = policy;
		this.checker = checker;
		this.sessionGuid = sessionGuid;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public SnapshotFilter getChecker() {
		return this.checker;
	}

	public SnapshotPolicy getPolicy() {
		return this.policy;
	}

	public void setPolicy(final SnapshotPolicy policy) {
		this.policy = policy;
	}

	public String getSessionGuid() {
		return this.sessionGuid;
	}

	@Override
	public String toString() {
		return this.active ? STRINGS[1] + this.description : STRINGS[0];
	}

	// Decodes the XOR-masked string constants.
	private static String decodeString(String stringArg){
		String toRet;
		char[] chars=stringArg.toCharArray();
		int length=chars.length;
		for(int i=0;i<length;i++){
			int key;
			switch(i % 5){
				case 0: key=74; break;
				case 1: key=96; break;
				case 2: key=32; break;
				case 3: key=121; break;
				default: key=24; break;
			}
			chars[i]^= key;
		}
		toRet=(new String(chars)).intern();
		return toRet;
	}
}
