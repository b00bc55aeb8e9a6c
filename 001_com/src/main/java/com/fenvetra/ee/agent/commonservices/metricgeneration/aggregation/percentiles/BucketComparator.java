/*
 * Orders {lower, upper, ...} long arrays by the upper bound at index 1, breaking ties by width
 * (upper minus lower) so the narrower range sorts first; arrays equal in both compare as 0.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.percentiles;

import java.util.Comparator;

class BucketComparator implements Comparator<long[]> {
	public int compare(long[] o1, long[] o2) {
		long i1 = o1[1];
		long i2 = o2[1];
		long width1 = o1[1]-o1[0];
		long width2 = o2[1]-o2[0];
		if(i1 < i2){
			return -1;
		} else if (i1 > i2){
			return 1;
		} else if (width1 < width2){
			return -1;
		} else if(width1 > width2){
			return 1;
		}
		return 0;

	}

}
