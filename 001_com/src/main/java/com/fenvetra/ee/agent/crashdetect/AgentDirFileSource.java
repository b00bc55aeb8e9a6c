package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;

/**
 * A crash file found in the configured or working directory of the agent.
 */
class AgentDirFileSource extends CrashSource {
	AgentDirFileSource(File file, AgentLogger logger) {
		super(file, logger);
	}
}
