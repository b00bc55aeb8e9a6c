/*
 * Weak reference to a BoundsEnforcer that is registered with a ReferenceQueue, so it is enqueued
 * there once the enforcer is collected. It also remembers the Queue it was created for, which
 * getOwner exposes to whoever drains the reference queue.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Queue;

class QueuedWeakReference extends WeakReference<BoundsEnforcer>
{
    private final Queue<QueuedWeakReference> owner;

    QueuedWeakReference(BoundsEnforcer referent,
                        Queue<QueuedWeakReference> owner,
                        ReferenceQueue<BoundsEnforcer> queue)
    {
        super(referent, queue);
        this.owner = owner;
    }

    Queue<QueuedWeakReference> getOwner()
    {
        return owner;
    }

    @Override
    public String toString() {
    	int debugFlag = BoundedMap2.debugFlag;
    	
        // Describes the reference and its owner queue, and adds the enforcer only while it is
        // still reachable, since get() returns null once it has been cleared.
        StringBuilder builder = new StringBuilder(super.toString());
        
        
        builder.append(messages[1]).append(owner.toString());
        BoundsEnforcer enforcer = get();        
        if (enforcer != null)
        {
            builder.append(messages[0]).append(enforcer.toString());
        }
        
        String result = builder.toString();
        
        // Each call with BciEngineState.enabledFlag set also increments the shared
        // BoundedMap2.debugFlag counter as a side effect.
        if (BciEngineState.enabledFlag) {
        	debugFlag++;
        	BoundedMap2.debugFlag = debugFlag;
        }
        
        return result;
    }
    
    private static final String[] messages = new String[]
    {
    		decode("".toCharArray()),
    		decode("".toCharArray())
    };
    private static String decode(char[] value) 
    {
            int length = value.length ;
            char[] buffer = value;
            for (int i = 0; length > i; ++i) {
            buffer[i] = (char)(buffer[i] ^ (
                    (i % 5 == 0) ? 119 : (
                    (i % 5 == 1) ? 20 : (
                    (i % 5 == 2) ? 51 : (
                    (i % 5 == 3) ? 74 : 70
                 )))));
            }
            return new String(buffer).intern();
    }
}
