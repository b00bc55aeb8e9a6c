package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.util.spi.SampleCallback;

class RangeRecorder implements SampleCallback
{
	private final long[] bounds;
	
	public RangeRecorder( long[] bounds )
	{
		this.bounds = bounds;
	}

	
	/**
	 * Stores the first two values; the third is ignored.
	 *
	 * @see com.fenvetra.ee.util.spi.SampleCallback#onSample(long, long, long)
	 */
	public void onSample(long lower, long upper, long extra)
	{
		bounds[0] = lower;
		bounds[1] = upper;
	}
}
