package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

import java.util.Observable;
import java.util.Observer;

/**
 * Listens for snapshot configuration changes and reloads detection thresholds.
 */
class HotspotObserver implements Observer {
    private HotspotObserver() {
    }

    @Override
    public void update(Observable o, Object arg) {
        HotspotCollector.reloadThresholds();
    }

    HotspotObserver(HotspotPlaceholder placeholder) {
        this();
    }
}
