package com.fenvetra.ee.agent.appagent.services.snapshot;
public class SnapshotRecorder { public static class CpuTimeCapture{} }
