/*
 * Chooses a limit counter and a capacity for each of six caches, from primary through senary,
 * based on the edition that the AgentManager singleton reports. Every method asks isClientEdition
 * first and isLiteEdition second, so an agent that reports both is treated as client edition.
 * Client edition always gets a new ConcurrentInteger(4) and a capacity of 2. Other editions get
 * counters held in static fields of SnapshotConfig2, so every caller receives the same object.
 * Nothing is stored here, and the create and capacity methods can be called in any order.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConfig2;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;

public class CacheFactory {
    
    /**
     * Lite and other editions take the same branch result: the shared defaultLimit object, handed
     * out as is rather than as a fresh counter.
     */
    public static Counter createPrimaryCache() {
        if (AgentManager.getInstance().isClientEdition()) {
            return new ConcurrentInteger(4);
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return SnapshotConfig2.defaultLimit;
        } else {
            return SnapshotConfig2.defaultLimit;
        }
    }
    
    public static int getPrimaryCapacity() {
        if (AgentManager.getInstance().isClientEdition()) {
            return 2;
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return 5;
        } else {
            // Integer division of the current defaultLimit value, read on every call, so a later
            // change to the limit changes the result. For example, 10 gives 2 and 3 gives 0.
            return SnapshotConfig2.defaultLimit.getValue()/4;
        }
    }
    
    public static Counter createSecondaryCache() {
        if (AgentManager.getInstance().isClientEdition()) {
            return new ConcurrentInteger(4);
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return SnapshotConfig2.defaultLimit;
        } else {
            return SnapshotConfig2.defaultLimit;
        }
    }

    public static int getSecondaryCapacity() {
        if (AgentManager.getInstance().isClientEdition()) {
            return 2;
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return 5;
        } else {
            // Secondary capacity is 5 for every edition except client.
            return 5;
        }
    }
    
    public static Counter createTertiaryCache() {
        if (AgentManager.getInstance().isClientEdition()) {
            return new ConcurrentInteger(4);
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return SnapshotConfig2.defaultLimit;
        } else {
            return SnapshotConfig2.defaultLimit;
        }
    }
    
    public static int getTertiaryCapacity() {
        if (AgentManager.getInstance().isClientEdition()) {
            return 2;
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return 20;
        } else {
            // Tertiary capacity is 20 for every edition except client.
            return 20;
        }
    }
    
    public static Counter createQuaternaryCache() {
        if (AgentManager.getInstance().isClientEdition()) {
            return new ConcurrentInteger(4);
        } else if (AgentManager.getInstance().isLiteEdition()) {
            // Quaternary counters come from secondaryLimit rather than defaultLimit, while the
            // capacity is 2 in all three branches.
            return SnapshotConfig2.secondaryLimit;
        } else {
            return SnapshotConfig2.secondaryLimit;
        }
    }
    
    public static int getQuaternaryCapacity() {
        if (AgentManager.getInstance().isClientEdition()) {
            return 2;
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return 2;
        } else {
            return 2;
        }
    }
    
    public static Counter createQuinaryCache() {
        if (AgentManager.getInstance().isClientEdition()) {
            return new ConcurrentInteger(4);
        } else if (AgentManager.getInstance().isLiteEdition()) {
            // Quinary counters come from tertiaryLimit, paired with a capacity of 10 outside
            // client edition.
            return SnapshotConfig2.tertiaryLimit;
        } else {
            return SnapshotConfig2.tertiaryLimit;
        }
    }
    
    public static int getQuinaryCapacity() {
        if (AgentManager.getInstance().isClientEdition()) {
            return 2;
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return 10;
        } else {
            return 10;
        }
    }
    
    public static Counter createSenaryCache() {
        if (AgentManager.getInstance().isClientEdition()) {
            return new ConcurrentInteger(4);
        } else if (AgentManager.getInstance().isLiteEdition()) {
            // Senary is the only pair where lite differs from the default branch: lite gets the
            // shared ZERO counter with capacity 0, while other editions get defaultLimit with a
            // capacity of a quarter of its value.
            return ConcurrentInteger.ZERO;
        } else {
            return SnapshotConfig2.defaultLimit;
        }
    }
    
    public static int getSenaryCapacity() {
        if (AgentManager.getInstance().isClientEdition()) {
            return 2;
        } else if (AgentManager.getInstance().isLiteEdition()) {
            return 0;
        } else {
            return SnapshotConfig2.defaultLimit.getValue()/4;
        }
    }
}
