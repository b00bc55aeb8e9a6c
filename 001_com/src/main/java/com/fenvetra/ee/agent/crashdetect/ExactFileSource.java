package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;

/**
 * A crash file found named for the process id.
 */
class ExactFileSource extends CrashSource {
	ExactFileSource(File file, AgentLogger logger) {
		super(file, logger);
	}
}
