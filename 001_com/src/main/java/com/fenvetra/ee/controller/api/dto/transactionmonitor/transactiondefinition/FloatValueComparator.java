/*
 * Orders flow entries ascending by the float read through getSummary().getMetric().getValue() on
 * each entry.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import java.util.Comparator;

class FloatValueComparator implements Comparator<TransactionFlowEntry>
	{

		@Override
		public int compare (TransactionFlowEntry o1, TransactionFlowEntry o2)
		{
			float first = o1.getSummary ().getMetric ().getValue ();
			float second = o2.getSummary ().getMetric ().getValue ();

			if (first > second)
			{
				return 1;
			}
			if (first < second)
			{
				return -1;
			}
			// Reached for equal values and whenever either value is NaN, since both tests above
			// are then false.
			return 0;
		}
	}
