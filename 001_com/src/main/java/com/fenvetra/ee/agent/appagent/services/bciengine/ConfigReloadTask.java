/*
 * Runnable task that switches off the BCI engine service it was given by calling setEnabled(false)
 * when run.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class ConfigReloadTask implements RunnableTask {
    final BciEngineService service;

    ConfigReloadTask(BciEngineService service) {
        this.service = service;
    }

    public void run() {
        this.service.setEnabled(false);
    }
}
