package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;

/**
 * A crash file found matching a crash file pattern.
 */
class PatternFileSource extends CrashSource {
	PatternFileSource(File file, AgentLogger logger) {
		super(file, logger);
	}
}
