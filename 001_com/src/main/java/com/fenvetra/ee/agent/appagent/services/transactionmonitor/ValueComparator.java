/*
 * Orders HashNode values by ascending getHash; explicit comparisons instead of subtraction keep
 * extreme hash values from overflowing.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

public class ValueComparator implements Comparator<HashNode>{

	@Override
	public int compare(HashNode o1, HashNode o2) {
		int sideA = o1.getHash();
		int sideB = o2.getHash();
		return sideA < sideB ? -1 : sideA == sideB ? 0 : 1;
	}
	
}
