/*
 * Sends a diagnostic session event through an EventReporter, with one method for the slow-session
 * policy and one for the error-session policy. Both build WARN events for the current application
 * node, identical except for the SnapshotPolicy name they carry.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotPolicy;
import com.fenvetra.ee.events.DiagnosticSessionEventData;
import com.fenvetra.ee.util.EnumUtil;

public class DiagnosticSessionEvents {
    public static void sendSlowSessionEvent(EventReporter reporter, long successfulCalls, SnapshotConfig recentFailureCount, String source, long startTime, String responseTime) {
        // The second timestamp is startTime plus the config's duration converted from minutes to
        // milliseconds; a start of 1000 with 5 minutes gives 301000. successfulCalls is wrapped in
        // a one-element array.
        DiagnosticSessionEventData eventData = new DiagnosticSessionEventData(startTime, NotificationSeverity.WARN, EventType.DIAGNOSTIC_SESSION, source, new long[]{successfulCalls}, startTime + recentFailureCount.getDurationMinutes() * 60 * 1000, responseTime, EnumUtil.nameOf(SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION, SnapshotPolicy.SLOW_DIAGNOSTIC_SESSION), new EntityDefinition(EntityType.APPLICATION_COMPONENT_NODE, TransactionMonitorService8.getNodeId()));
        // The event is handed to the reporter's service handle within this same call.
        reporter.getServiceHandle().addEvent(eventData);
    }

    public static void sendErrorSessionEvent(EventReporter reporter, long successfulCalls, SnapshotConfig recentFailureCount, String source, long startTime, String responseTime) {
        DiagnosticSessionEventData eventData = new DiagnosticSessionEventData(startTime, NotificationSeverity.WARN, EventType.DIAGNOSTIC_SESSION, source, new long[]{successfulCalls}, startTime + recentFailureCount.getDurationMinutes() * 60 * 1000, responseTime, EnumUtil.nameOf(SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION, SnapshotPolicy.ERROR_DIAGNOSTIC_SESSION), new EntityDefinition(EntityType.APPLICATION_COMPONENT_NODE, TransactionMonitorService8.getNodeId()));
        reporter.getServiceHandle().addEvent(eventData);
    }
}
