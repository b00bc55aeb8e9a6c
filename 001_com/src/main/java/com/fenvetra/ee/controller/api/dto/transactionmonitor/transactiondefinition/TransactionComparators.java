/*
 * Exposes shared comparators for sorting TransactionFlowEntry lists: ascending and descending by
 * metric value via FloatValueComparator, plus ValueComparator and its reverse.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.VisibilityFlags;

import java.util.Collections;
import java.util.Comparator;

@VisibilityFlags(visible = true)
public final class TransactionComparators
{
	/**
	 * Private constructor; the class only carries static fields.
	 */
	private TransactionComparators ()
	{
	}

	public static final Comparator<TransactionFlowEntry> ascendingWeight = new FloatValueComparator ();
	public static final Comparator<TransactionFlowEntry> secondaryOrder = new ValueComparator ();
	/**
	 * reverseOrder swaps the arguments it passes on, so entries with larger metric values sort
	 * first.
	 */
	public static final Comparator<TransactionFlowEntry> descendingWeight = Collections.reverseOrder (ascendingWeight);
	public static final Comparator<TransactionFlowEntry> descendingSecondaryOrder = Collections.reverseOrder (secondaryOrder);

}
