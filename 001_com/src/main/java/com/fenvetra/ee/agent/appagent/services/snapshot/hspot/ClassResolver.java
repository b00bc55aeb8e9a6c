package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;

/*
 * Receives what the hotspot machinery learns: configuration data, finished snapshots, and the methods
 * registered for hotspot interception by their ids.
 */
public interface ClassResolver {
    void onData(ConfigData data);

    void onTransaction(SnapshotRecorder snapshot);

    void recordEntry(String className, String methodName, int id);

    void recordExit(String className, String methodName, int id);
}
