package com.fenvetra.ee.controller.api.dto.transactionmonitor;

/**
 * Pairs a call element with its index.
 */
public class IndexedCallElement {
	public final CallElement element;
	public final int index;

	public IndexedCallElement(CallElement element, int index) {
		this.element = element;
		this.index = index;
	}
}
