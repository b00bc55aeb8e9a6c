package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;

/**
 * A crash file found for the process, and how it was found (by its subclass).
 */
abstract class CrashSource {
	final File file;
	final AgentLogger logger;

	CrashSource(File file, AgentLogger logger) {
		this.file = file;
		this.logger = logger;
	}

	String getSourceName() {
		return file.getPath();
	}

	/**
	 * @return when the crash file was last written, 0 when that is unknown
	 */
	long getTimestamp() {
		return file.lastModified();
	}
}
