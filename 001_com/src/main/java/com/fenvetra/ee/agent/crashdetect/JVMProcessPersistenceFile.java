package com.fenvetra.ee.agent.crashdetect;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * What an agent left on disk about the JVM process it watched, so that a crash of that process can be reported
 * later: a properties file in the persistence directory, named by the agent key. The process environment is kept
 * under keys starting with {@value #CONFIG_PREFIX}.
 */
class JVMProcessPersistenceFile {
	private static final String CONFIG_PREFIX = "config.";

	private final File file;
	private final Properties properties;

	private JVMProcessPersistenceFile(File file, Properties properties) {
		this.file = file;
		this.properties = properties;
	}

	/**
	 * @return the file left for the agent key in the directory, or null when there is none or it cannot be read
	 */
	static JVMProcessPersistenceFile create(String dir, String agentKey, AgentLogger logger) {
		File file = new File(dir, agentKey);
		if (!file.isFile()) {
			return null;
		}
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		} catch (IOException e) {
			logger.warn(e.toString(), e);
			return null;
		}
		return new JVMProcessPersistenceFile(file, properties);
	}

	long getPid() {
		return getLong("pid");
	}

	Map<String, String> getConfig() {
		Map<String, String> config = new HashMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			if (key.startsWith(CONFIG_PREFIX)) {
				config.put(key.substring(CONFIG_PREFIX.length()), properties.getProperty(key));
			}
		}
		return config;
	}

	String getWorkingDir() {
		return properties.getProperty("workingDir");
	}

	String getHost() {
		return properties.getProperty("host");
	}

	String getAgentName() {
		return properties.getProperty("agentName");
	}

	long getDuration() {
		return getLong("duration");
	}

	String getLabel() {
		return properties.getProperty("label");
	}

	String getAgentIdentity() {
		return properties.getProperty("agentIdentity");
	}

	String getAgentType() {
		return properties.getProperty("agentType");
	}

	String getAgentKey() {
		return properties.getProperty("agentKey");
	}

	boolean delete() {
		return file.delete();
	}

	private long getLong(String key) {
		try {
			return Long.parseLong(properties.getProperty(key, "-1").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String toString() {
		return file.getPath();
	}
}
