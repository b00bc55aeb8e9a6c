package com.fenvetra.ee.agent.crashdetect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches a directory tree for crash files, either by exact name or by name patterns (regular expressions), on
 * its own thread so that the collector can give up on a slow file system.
 */
class FileSearchThread extends Thread {
	private final CrashDumpCollector collector;
	private final File dir;
	private final String name;
	private final String[] patterns;
	private final List<File> results = new ArrayList<File>();

	FileSearchThread(CrashDumpCollector collector, File dir, String name) {
		this(collector, dir, name, null);
	}

	FileSearchThread(CrashDumpCollector collector, File dir, String[] patterns) {
		this(collector, dir, null, patterns);
	}

	private FileSearchThread(CrashDumpCollector collector, File dir, String name, String[] patterns) {
		this.collector = collector;
		this.dir = dir;
		this.name = name;
		this.patterns = patterns;
		setDaemon(true);
	}

	public void run() {
		try {
			search(dir);
		} catch (Throwable t) {
			collector.logger.warn(t.toString(), t);
		}
	}

	private void search(File directory) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				search(file);
			} else if (accepts(file.getName())) {
				synchronized (results) {
					results.add(file);
				}
			}
		}
	}

	private boolean accepts(String fileName) {
		if (name != null) {
			return name.equals(fileName);
		}
		for (String pattern : patterns) {
			if (fileName.matches(pattern)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the files found so far
	 */
	File[] getResults() {
		synchronized (results) {
			return results.toArray(new File[results.size()]);
		}
	}
}
