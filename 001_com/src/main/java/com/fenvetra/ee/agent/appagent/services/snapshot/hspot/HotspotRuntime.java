package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

/**
 * The harness that owns the probe and node tree tasks (FlushTask, ReportTask): they keep a reference to it and
 * use none of its members.
 */
class HotspotRuntime {
}
