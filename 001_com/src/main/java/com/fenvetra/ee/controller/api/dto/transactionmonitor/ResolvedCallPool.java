/*
 * Recycles ResolvedCall objects in four free lists, one for each name count from one to four. An
 * acquire method locks its list, takes the last pooled object or builds a new one when the list is
 * empty, and fills it. releaseCall resets an object and returns it to the list matching its name
 * count, unless that list is at the cap. A released call may be handed out again at once, so
 * callers should release only calls they no longer use.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;

/**
 * ResolvedCall Pool. Used for acquiring ResolvedCall objects, and also we store it back.
 * This will avoid the frequent creation of new ResolvedCall objects and to reuse it.
 * 
 *
 */
public class ResolvedCallPool {
    
    /**
     * Every method here locks each list on itself, so code that reads or changes these public
     * lists directly should hold the same lock.
     */
    public static final ArrayList<ResolvedCall> singleStringCalls = new ArrayList<ResolvedCall>();
    
    public static final ArrayList<ResolvedCall> twoStringCalls = new ArrayList<ResolvedCall>();

    public static final ArrayList<ResolvedCall> threeStringCalls = new ArrayList<ResolvedCall>();

    public static final ArrayList<ResolvedCall> fourStringCalls = new ArrayList<ResolvedCall>();
    
    /**
     * The cap applies to each list separately, so at most 4 × 50000 = 200000 idle calls are kept.
     */
    private static final int    MAX_POOL_SIZE     = 50000;

    /**
     * Locks and empties the lists one after another rather than all at once, so a release on
     * another thread may refill a cleared list before this returns.
     */
    public static void clearPools()
    {
        synchronized (singleStringCalls)
        {
            singleStringCalls.clear();
        }
        synchronized (twoStringCalls)
        {
            twoStringCalls.clear();
        }
        synchronized (threeStringCalls)
        {
            threeStringCalls.clear();
        }
        synchronized (fourStringCalls)
        {
            fourStringCalls.clear();
        }
    }

    public static ResolvedCall acquireOneStringCall(String name, CallType callType)
    {
        synchronized (singleStringCalls)
        {
            int nCalls = singleStringCalls.size();
            ResolvedCall call;

            if (nCalls == 0)
            {
                // An empty pool builds a fresh call, so acquiring never waits for a release.
                call = new ResolvedCall(1);
            }
            else
            {
                // Index nCalls - 1 hands out the most recently released call; with 3 pooled calls,
                // index 2 goes first.
                call = (ResolvedCall) CollectionUtils2.removeAt(singleStringCalls, nCalls - 1);
            }

            // Filling happens while the lock is held, on an object that releaseCall already reset.
            call.oneStringSet(name, callType);
            return call;
        }

    }

    public static ResolvedCall acquireTwoStringCall(String entitiesName, String name, CallType callType)
    {
        synchronized (twoStringCalls)
        {
            int nCalls = twoStringCalls.size();
            ResolvedCall call;

            if (nCalls == 0)
            {
                call = new ResolvedCall(2);
            }
            else
            {
                call = (ResolvedCall) CollectionUtils2.removeAt(twoStringCalls, nCalls - 1);
            }

            call.twoStringSet(entitiesName, name, callType);
            return call;
        }

    }

    public static ResolvedCall acquireThreeStringCall(String name1, String name2, String name3, CallType callType)
    {
        synchronized (threeStringCalls)
        {
            int nCalls = threeStringCalls.size();
            ResolvedCall call;

            if (nCalls == 0)
            {
                call = new ResolvedCall(3);
            }
            else
            {
                call = (ResolvedCall) CollectionUtils2.removeAt(threeStringCalls, nCalls - 1);
            }

            call.threeStringSet(name1, name2, name3, callType);
            return call;
        }

    }

    /**
     * The constructor count 4 must match what getCallNames().length later reports, or releaseCall
     * puts the call in another list or drops it.
     */
    public static ResolvedCall acquireFourStringCall(String entitiesName, String name, String name2, String name3, CallType type1)
    {
        synchronized (fourStringCalls)
        {
            int nCalls = fourStringCalls.size();
            ResolvedCall call;

            if (nCalls == 0)
            {
                call = new ResolvedCall(4);
            }
            else
            {
                call = (ResolvedCall) CollectionUtils2.removeAt(fourStringCalls, nCalls - 1);
            }

            call.fourStringSet(entitiesName, name, name2, name3, type1);
            return call;
        }

    }    
    
    public static void releaseCall(ResolvedCall call)
    {
    
        // A null call throws NullPointerException here, before any lock is taken.
        switch (call.getCallNames().length)
        {
            case 1:
                synchronized (singleStringCalls)
                {
                    // A full list keeps nothing more; with 50000 pooled one-name calls, the next
                    // released one is simply not stored.
                    if (singleStringCalls.size() < MAX_POOL_SIZE)
                    {
                        // Reset comes before add, so the next acquirer never sees the previous
                        // user's data.
                        call.reset();
                        singleStringCalls.add(call);
                    }
                    // This break leaves the switch from inside the synchronized block, releasing
                    // the lock and stopping fall-through into the two-name case.
                    break;
                }
                
            case 2:
                synchronized (twoStringCalls)
                {
                    if (twoStringCalls.size() < MAX_POOL_SIZE)
                    {
                        call.reset();
                        twoStringCalls.add(call);
                    }
                    break;
                }
                
            case 3:
                synchronized (threeStringCalls)
                {
                    if (threeStringCalls.size() < MAX_POOL_SIZE)
                    {
                        call.reset();
                        threeStringCalls.add(call);
                    }
                    break;
                }
           
            case 4:
                synchronized (fourStringCalls)
                {
                    if (fourStringCalls.size() < MAX_POOL_SIZE)
                    {
                        call.reset();
                        fourStringCalls.add(call);
                    }
                    break;
                }
                //The Case where the call is not of the above type, would not be released
            default:
                // do nothing
                break;
        }
        
    }

}//end of ResolvedCallPool class
