/*
 * Holds two id arrays, for application component nodes and business transactions; deepCopy returns
 * the narrower SnapshotAction type.
 */
package com.fenvetra.controller.api.dto;

public class SnapshotAction extends Action {
	
	private long[] applicationComponentNodeIds;
	private long[] businessTransactionIds;

	@Override
	public SnapshotAction deepCopy(final Application application) {
		final SnapshotAction action = new SnapshotAction();
		super.deepCopy(action, application);
		// The copy is handed these same array objects, so the original and the copy share them.
		action.setApplicationComponentNodeIds(this.applicationComponentNodeIds);
		action.setBusinessTransactionIds(this.businessTransactionIds);
		return action;
	}

	public long[] getApplicationComponentNodeIds() {
		return applicationComponentNodeIds;
	}

	/**
	 * Varargs lets callers pass ids one by one or as an array; a call with no arguments stores an
	 * empty array, not null.
	 */
	public void setApplicationComponentNodeIds(long... applicationComponentNodeIds) {
		this.applicationComponentNodeIds = applicationComponentNodeIds;
	}

	public long[] getBusinessTransactionIds() {
		return businessTransactionIds;
	}

	public void setBusinessTransactionIds(long... businessTransactionIds) {
		this.businessTransactionIds = businessTransactionIds;
	}
}
