package com.fenvetra.ee.agent.crashdetect;

import java.util.Map;

/**
 * Where a crash report goes: the controller account the crash files are uploaded to, and the receiver of the
 * report (its metadata, the uploaded files' URLs by file name, the persisted label and duration).
 */
public interface CrashReportSink {
	String getHost();

	String getAgentName();

	String getAccountName();

	String getAccessKey();

	void report(CrashDumpCollector collector, Map<String, String> metaData, Map<String, String> fileUrls, String label,
			long duration);
}
