/*
 * A POJO entry point for activity loops. Its interceptor id comes from
 * FastInterceptorClassRegistry and its snapshot policy is the activity-loop call-stack mode. Its
 * name and description are built once, when the class loads, by passing character arrays through
 * xorToString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;

public class ActivityLoopEntry extends AbstractPojoEntryPoint
{
	private static final String DESCRIPTION;
	private static final String NAME;

	/**
	 * Runs when the class loads, so NAME and DESCRIPTION are set before any getter can return
	 * them.
	 */
	static
	{
		DESCRIPTION = xorToString("".toCharArray());
		NAME = xorToString("".toCharArray());
	}

	public int getInterceptorId()
	{
		return FastInterceptorClassRegistry.getActivityLoopEntryInterceptorId();
	}

	public String getDescription()
	{
		return DESCRIPTION;
	}

	@Override
	public String getName()
	{
		return NAME;
	}



	/**
	 * Overrides the base class so that snapshots taken for this entry use
	 * CallStackMode.ACTIVITY_LOOP.
	 */
	@Override
	protected CallStackMode getSnapshotPolicy()
	{
		return CallStackMode.ACTIVITY_LOOP;
	}


    // Decodes an XOR-encoded string; the key cycles with the character position.
    private static String xorToString( final char[] chars ) {
        // Each character is XORed in place with one of five keys, picked by its index modulo 5.
        // For example, index 6 gives 6 % 5 = 1, so it uses key 28, and index 10 wraps back to key
        // 90.
        for (int i = 0; chars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0: key = 90; break;
                case 1: key = 28; break;
                case 2: key = 33; break;
                case 3: key = 56; break;
                default: key = 69; break;
            }
            chars[i] ^= key;
        }
        // intern() returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }
}
