package com.fenvetra.ee.agent.crashdetect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the output of a launched process to its end (logging it at debug level), so that the process never
 * blocks on a full pipe.
 */
class ProcessOutputThread extends Thread {
	private final CrashDumpCollector collector;
	private final Process process;

	ProcessOutputThread(CrashDumpCollector collector, ThreadGroup group, String name, Process process) {
		super(group, name);
		this.collector = collector;
		this.process = process;
	}

	public void run() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (collector.logger.isDebugEnabled()) {
					collector.logger.debug(line);
				}
			}
		} catch (IOException e) {
			collector.logger.warn(e.toString(), e);
		}
	}
}
