/*
 * Adds one entry to a transaction's snapshot: the string returned by calling a no-argument method,
 * found by name, on the invoked object of the transaction's context. It gives up quietly when the
 * current transaction data yields no component, when there is no invoked object, or when there is
 * no snapshot recorder. Reflection failures are logged through AbstractPojoEntryPoint's logger
 * unless the exception is marked suppressed.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRegistry;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

class PojoSnapshotRecorder {
    private static final String[] STRINGS=new String[3];
	
	static void recordValue(TransactionContext tx) {
		// This call may create the component, and a null result stops the recording before any
		// reflection is done.
		if (TransactionRegistry.current().getOrCreateComponent() == null) {
			return;
		}
		Object bytesInfoPointValue = tx.getContext().getEnvironment().getInvokedObject();
		if (bytesInfoPointValue == null || tx.getSnapshotRecorder() == null) {
			return;
		}
		
		SnapshotRecorder data = tx.getSnapshotRecorder();
		try {
			// The reflected result is cast to String, so a method returning another type throws
			// ClassCastException, which this catch does not handle.
			data.addData(STRINGS[0], (String)ReflectionHelper.invokeNoArg(bytesInfoPointValue, STRINGS[2]));
		} catch (AgentException e) {
			if (!e.isSuppressed()) {
				AbstractPojoEntryPoint.log2.error(STRINGS[1], e);
			}
		}
	}

    // Decodes an obfuscated string literal by XOR with a rotating key
    private static String decode(char[] val)
    {
        int len=val.length;
        for (int i=0; len>i; i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=51; break;
                case 1: key=125; break;
                case 2: key=17; break;
                case 3: key=6; break;
                default: key=18; break;
            }
            val[i]^=key;
        }
        return (new String(val)).intern();
    }
    /**
     * The entries are filled when the class initializes, so recordValue always reads set values.
     */
    static
    {
        STRINGS[0]=decode("".toCharArray());
        STRINGS[1]=decode("".toCharArray());
        STRINGS[2]=decode("".toCharArray());
    }
}
