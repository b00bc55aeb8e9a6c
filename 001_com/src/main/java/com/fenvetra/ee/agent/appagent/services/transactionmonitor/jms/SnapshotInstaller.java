package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameRule;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;

/**
 * Registers the message listener calls with the snapshot service, so that they show as JMS listener calls in the
 * call graphs (as the JDBC and EJB registrars do for theirs).
 */
class SnapshotInstaller {
    // the message listener's class name: a hidden string
    private static final String LISTENER_CLASS = "";
    private final SnapshotService snapshotService;

    SnapshotInstaller(SnapshotService snapshotService) {
        this.snapshotService = snapshotService;
    }

    void install() {
        snapshotService.registerCall(new ClassNameRule(LISTENER_CLASS), CallType.JMS_MESSAGE_LISTENER);
    }
}
