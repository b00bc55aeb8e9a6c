package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;

/**
 * Listener interface for config data and the bci engine.
 */
public interface BciListener {

    /**
     * Callback for config data.
     */
    void onConfigData(ConfigData configData);
    
    /**
     * Provides the bci engine.
     */
    void onEngine(BciEngine engine);
    
}
