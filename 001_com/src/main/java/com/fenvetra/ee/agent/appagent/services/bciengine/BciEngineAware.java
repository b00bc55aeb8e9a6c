package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * A component that is handed the engine once it exists.
 */
public interface BciEngineAware {
    void setBciEngine(BciEngine engine);
}
