package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Observable;
import java.util.Observer;

/**
 *  Call reset when config change is observed.
 */
class ConfigChangeObserver implements Observer{

    @Override
    public void update(Observable obs, Object obj) {
        RequestCounter.resetAll();
    }
}
