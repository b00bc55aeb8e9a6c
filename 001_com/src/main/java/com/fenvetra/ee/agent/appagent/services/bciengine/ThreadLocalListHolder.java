/*
 * Gives each thread its own list of PooledRecord, created on that thread's first get as an empty
 * ArrayList with capacity 4.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.ArrayList;
import java.util.List;

class ThreadLocalListHolder extends ThreadLocal<List<PooledRecord>>
{

	public ThreadLocalListHolder()
	{
		super();
	}

	@Override
	protected List<PooledRecord> initialValue()
	{
		return new ArrayList<PooledRecord>(4);
	}
}
