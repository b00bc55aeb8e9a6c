/*
 * Re-runs HotspotController.logConfiguration on each SnapshotConfig2 change notification.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.util.Observable;
import java.util.Observer;

class HotspotObserver2 implements Observer {
    public void update(Observable o, Object arg) {
        HotspotController.logConfiguration();
    }
}
