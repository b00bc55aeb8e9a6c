/*
 * Finds the crash dump left by a monitored JVM process with a known pid, uploads it through a list
 * request built from the report sink's host and credentials, and passes the returned file URLs and
 * collected metadata to that sink. tryReport drives the flow: it reads a persistence file tied to
 * the agent key, then tries an exact name match, then a name pattern, then the agent's configured
 * or working directory, stopping at the first hit. File searches run on FileSearchThread instances
 * bounded by a join timeout read at class load. launchProcess separately starts the process from
 * the stored arguments and config, and all instances share one ProcessBuilder and one thread
 * group.
 */
package com.fenvetra.ee.agent.crashdetect;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.fenvetra.monitoring.agent.AgentIdentity;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.controller.request.ListRequestImpl;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashDumpCollector {
	private static final String pathKey;
	private static final String delayProperty;
	private static final String secondaryFilePattern;
	private static final String primaryFilePattern;
	private static final String timeoutProperty;
	private static final String appArgPrefix;
	private static final String dirArgPrefix;
	/**
	 * Holds 48 text constants that serve as log formats, property names, config keys, metadata
	 * keys and XML names. Each call site refers to a fixed index, so the order of the entries must
	 * not change.
	 */
	private static final String[] messages = new String[48];

	/**
	 * Rows of {regex, replacement}, applied in row order by resolvePath to a file path given on
	 * the command line.
	 */
	private static final String[][] pathReplacements;
	private static final int[] replacementIndex;
	/**
	 * Rows of {target, replacement} that applyValueReplacements applies as literal text, not
	 * regex, to agent identity, type and key before they become query parameters. The second row
	 * targets a single space.
	 */
	private static String[][] valueReplacements;

	/**
	 * Regex that resolveHost tests a host string against; a matching host is used as it stands,
	 * with no DNS lookup.
	 */
	private final String ipAddressRegex;
	/**
	 * Two String.format patterns, primary first, each formatted with the pid in findFileByPattern.
	 */
	private static final String[] filePatterns;

	/**
	 * Used when the timeout property is unset or yields a negative number.
	 */
	private static final long defaultTimeout = 5L * 1000L;

	private final long pid;
	/**
	 * Not final because tryReport may fill it from the persistence file when the constructor
	 * received null.
	 */
	private String workingDir;
	private final String persistenceDir;
	/**
	 * These three agent fields can be overwritten from the persistence file or cleared in
	 * tryReport, and the upload parameters and metadata use their values at that point.
	 */
	private String agentIdentity;
	private String agentType;
	private String agentKey;
	private final String[] commandArgs;
	/**
	 * Supplies the search directories and, in launchProcess, the whole child environment; it may
	 * be filled from the persistence file when the constructor received null.
	 */
	private Map<String, String> config;
	final AgentLogger logger;

	/**
	 * Shared by every collector and created lazily by getProcessBuilder, so launchProcess locks on
	 * it while it rewrites its command, directory and environment.
	 */
	private static ProcessBuilder processBuilder;
	private static ThreadGroup threadGroup;
	private static List<String> commandList;

	/**
	 * Either injected through setPersistenceFile or created on the first tryReport; once set,
	 * later calls reuse it instead of looking in the directory again.
	 */
	private JVMProcessPersistenceFile persistenceFile;

	/**
	 * In milliseconds. Zero makes the search helpers wait for their threads without a limit,
	 * because they bound the join only when the value is above zero.
	 */
	static long joinTimeout;
	/**
	 * In milliseconds; it stays 0 when the property is unset, unparsable or negative.
	 */
	static long startDelay;

	/**
	 * When true, searches wait for their threads to finish even past the timeout, and most loops
	 * stop after their first element: one path replacement, one file name pattern, one attached
	 * file, one URL metadata entry.
	 */
	public static boolean debugMode = false;

	static {
		// decode the obfuscated string constants
		pathKey = decodeString(toXorChars(""));
		delayProperty = decodeString(toXorChars(""));
		secondaryFilePattern = decodeString(toXorChars(""));
		primaryFilePattern = decodeString(toXorChars(""));
		timeoutProperty = decodeString(toXorChars(""));
		appArgPrefix = decodeString(toXorChars(""));
		dirArgPrefix = decodeString(toXorChars(""));
		messages[0] = decodeString(toXorChars(""));
		messages[1] = decodeString(toXorChars(""));
		messages[2] = decodeString(toXorChars(""));
		messages[3] = decodeString(toXorChars(""));
		messages[4] = decodeString(toXorChars(""));
		messages[5] = decodeString(toXorChars(""));
		messages[6] = decodeString(toXorChars(""));
		messages[7] = decodeString(toXorChars(""));
		messages[8] = decodeString(toXorChars(""));
		messages[9] = decodeString(toXorChars(""));
		messages[10] = decodeString(toXorChars(""));
		messages[11] = decodeString(toXorChars(""));
		messages[12] = decodeString(toXorChars(""));
		messages[13] = decodeString(toXorChars(""));
		messages[14] = decodeString(toXorChars(""));
		messages[15] = decodeString(toXorChars(""));
		messages[16] = decodeString(toXorChars(""));
		messages[17] = decodeString(toXorChars(""));
		messages[18] = decodeString(toXorChars(""));
		messages[19] = decodeString(toXorChars(""));
		messages[20] = decodeString(toXorChars(""));
		messages[21] = decodeString(toXorChars(""));
		messages[22] = decodeString(toXorChars(""));
		messages[23] = decodeString(toXorChars(""));
		messages[24] = decodeString(toXorChars(""));
		messages[25] = decodeString(toXorChars(""));
		messages[26] = decodeString(toXorChars(""));
		messages[27] = decodeString(toXorChars(""));
		messages[28] = decodeString(toXorChars(""));
		messages[29] = decodeString(toXorChars(""));
		messages[30] = decodeString(toXorChars(""));
		messages[31] = decodeString(toXorChars(""));
		messages[32] = decodeString(toXorChars(""));
		messages[33] = decodeString(toXorChars(""));
		messages[34] = decodeString(toXorChars(""));
		messages[35] = decodeString(toXorChars(""));
		messages[36] = decodeString(toXorChars(""));
		messages[37] = decodeString(toXorChars(""));
		messages[38] = decodeString(toXorChars(""));
		messages[39] = decodeString(toXorChars(""));
		messages[40] = decodeString(toXorChars(""));
		messages[41] = decodeString(toXorChars(""));
		messages[42] = decodeString(toXorChars(""));
		messages[43] = decodeString(toXorChars(""));
		messages[44] = decodeString(toXorChars(""));
		messages[45] = decodeString(toXorChars(""));
		messages[46] = decodeString(toXorChars(""));
		messages[47] = decodeString(toXorChars(""));

		pathReplacements = new String[][] {
				{ decodeString(toXorChars("")), decodeString(toXorChars("")) },
				{ decodeString(toXorChars("")), messages[39] },
				{ decodeString(toXorChars("")), "" } };

		// position of the pid value in pathReplacements
		replacementIndex = new int[] { 1, 1 };

		valueReplacements = new String[][] { { "", decodeString(toXorChars("")) },
				{ " ", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) },
				{ "", decodeString(toXorChars("")) } };
		// The order of this array fixes the order of the names handed to the pattern search.
		filePatterns = new String[] { primaryFilePattern, secondaryFilePattern };

		// startup config
		joinTimeout = readJoinTimeout();
		// Both values are read once at class load, so later changes to the system properties have
		// no effect. Only direct assignment to these package-visible fields changes them.
		startDelay = readStartDelay();

	}

	/**
	 * Converts the property from seconds to milliseconds: "12" gives 12000 and "0" gives 0, which
	 * means an unbounded wait. A negative result, including the -1 fallback, keeps the 5000 ms
	 * default.
	 */
	private static long readJoinTimeout() {
		long timeout = defaultTimeout;

		String valueStr = System.getProperty(timeoutProperty);
		if (valueStr != null) {
			int value = StringUtils.toIntDefault(valueStr, -1);
			if (value >= 0) {
				// Multiplying by a long keeps large inputs from overflowing int; 3,000,000 seconds
				// gives 3,000,000,000 ms.
				timeout = value * 1000L;
			}
		}

		return timeout;
	}

	/**
	 * Same conversion as readJoinTimeout, but the fallback is 0, so an unparsable value and "0"
	 * both give no delay.
	 */
	private static long readStartDelay() {
		long delay = 0;

		String valueStr = System.getProperty(delayProperty);
		if (valueStr != null) {
			int value = StringUtils.toIntDefault(valueStr, 0);
			if (value >= 0) {
				delay = value * 1000L;
			}
		}

		return delay;
	}

	/**
	 * A null meta leaves the agent fields null. That skips the persistence-file step in tryReport,
	 * which requires agentKey, and sends placeholder values in the upload parameters.
	 */
	public CrashDumpCollector(long pid, String persistenceDir, String workingDir, String[] commandArgs, Map<String, String> config,
			AgentIdentity meta, AgentLogger logger) {
		ipAddressRegex = messages[0];

		this.pid = pid;
		this.persistenceDir = persistenceDir;
		this.workingDir = workingDir;
		this.commandArgs = commandArgs;
		this.config = config;
		this.logger = logger;

		if (meta != null) {
			agentIdentity = meta.getIdentity();
			agentType = meta.getAgentType().name();
			agentKey = meta.getAgentKey();
		}
	}

	/**
	 * Returns true only once the sink's report has been called. An upload failure does not stop
	 * the report: the sink then receives an empty URL map.
	 */
	public boolean tryReport(CrashReportSink reportSink) {
		/*
		 * 1. load the persistence file if present - set values for forwarding (unless already set)
		 * 2. look for an exact match of crash file based on the pid
		 * 3. look for a fuzzy match of crash file based on the pattern
		 * 4. look for the crash file in the configured or working directory
		 * 5. add meta data: crash file name, timestamp, pid, agent identity, agent type, agent key, command line args
		 * 6. add meta data for the host collecting the crash file
		 * 7. forward to crash report sink
		 */

		boolean debug = debugMode;

		logger.info(String.format(messages[47], pid));
		boolean reported = false;
		long duration = 0;
		String label = null;
		CrashSource crashSource = null;

		// 1. - check if the persistence file exists - if there,
		// read in config, working dir, crash file label, duration
		if (persistenceDir != null && agentKey != null) {
			if (persistenceFile == null) {
				persistenceFile = JVMProcessPersistenceFile.create(persistenceDir, agentKey, logger);
			}
			if (persistenceFile != null) {
				// A file written for another pid ends the attempt with false before any search
				// runs, and the file is kept.
				if (persistenceFile.getPid() != pid) {
					// bail - this file is not for this pid
					logger.info(String.format(messages[33], persistenceFile));
					return reported;
				} else {
					// Values passed to the constructor win; the persisted ones only fill gaps.
					if (config == null) {
						config = persistenceFile.getConfig();
					}
					if (workingDir == null) {
						workingDir = persistenceFile.getWorkingDir();
					}
					String persistedHost = persistenceFile.getHost();
					String persistedAgentName = persistenceFile.getAgentName();
					if ((persistedHost != null && !resolveHost(persistedHost).equals(resolveHost(reportSink.getHost())))
							|| (persistedAgentName != null && !persistedAgentName.equals(reportSink.getAgentName()))) {
						// persisted host or agent name differs from this sink
						logger.info(String.format(messages[31], persistenceFile));
						// clear Agent info
						agentKey = null;
						// With the agent fields cleared, the upload uses placeholder values and
						// the metadata leaves these keys out. The persistence file is not deleted
						// on this path.
						agentType = null;
						agentIdentity = null;
					} else {
						duration = persistenceFile.getDuration();
						label = persistenceFile.getLabel();
						agentIdentity = persistenceFile.getAgentIdentity();
						agentType = persistenceFile.getAgentType();
						agentKey = persistenceFile.getAgentKey();
						// Deleting only after a match means each persistence file is consumed by
						// one report.
						persistenceFile.delete();
						logger.info(String.format(messages[37], persistenceFile));
					}
				}
			}
		}

		List<File> files = new ArrayList<File>();
		// Three strategies in fixed priority: exact pid name, name pattern, then the agent
		// directory. The first one that returns a file ends the search.
		File crashFile = locateFile();
		if (crashFile != null) {
			logger.info(String.format(messages[45], crashFile));
			crashSource = new ExactFileSource(crashFile, logger);
			// currently only report 1 file for an exact pid match
			files.add(crashFile);
		} else {
			crashFile = findFileByPattern();
			if (crashFile != null) {
				logger.info(String.format(messages[46], crashFile));
				crashSource = new PatternFileSource(crashFile, logger);
				// currently only report 1 file for a pattern match
				files.add(crashFile);
			} else {
				crashFile = findFileInAgentDir();
				if (crashFile != null) {
					logger.info(String.format(messages[36], crashFile));
					crashSource = new AgentDirFileSource(crashFile, logger);
					files.add(crashFile);
				}
			}
		}

		if (!files.isEmpty()) {

			// The upload runs before the metadata is built because the returned URLs go into the
			// metadata as well.
			Map<String, String> fileUrls = collectUploadDetails(files, reportSink);
			Map<String, String> metaData = new HashMap<String, String>();
			if (crashSource != null) {
				String crashFileName = crashSource.getSourceName();
				if (crashFileName != null) {
					metaData.put(messages[38], crashFileName);
				}
				long fileTimeStamp = crashSource.getTimestamp();
				// A timestamp of zero or below is left out rather than reported as the epoch.
				if (fileTimeStamp > 0) {
					metaData.put(messages[29], new Date(fileTimeStamp).toString());
				}
				metaData.put(messages[39], Long.toString(pid));
				// agent identity
				if (agentIdentity != null) {
					metaData.put(messages[42], agentIdentity);
				}
				// agent type
				if (agentType != null) {
					metaData.put(messages[40], agentType);
				}
				// agent key
				if (agentKey != null) {
					metaData.put(messages[41], agentKey);
				}
				// Always present; it is an empty string when there are no command arguments.
				metaData.put(messages[35], readCommandArgs());

				// IP of collector machine
				try {
					metaData.put(messages[30], InetAddress.getLocalHost().getHostAddress());
					metaData.put(messages[34], PropertyReader.getLocalHostName());
				} catch (UnknownHostException e) {
					logger.warn(messages[44] + e.toString(), e);
				}

				// URL keys are numbered from 0 by appending the index to one base key. HashMap
				// iteration order is unspecified, so the numbering follows the map and not the
				// order of the files.
				int index = 0;
				for (String fileUrl : fileUrls.keySet()) {
					metaData.put(messages[32] + Integer.toString(index++), fileUrl);
					if (debug) {
						break;
					}
				}
			}
			reportSink.report(this, metaData, fileUrls, label, duration);
			reported = true;
			logger.info(messages[43]);
		}
		return reported;
	}

	/**
	 * An explicit path argument is tried first and rejected if it is missing or is a directory;
	 * after that the pid-based name is searched in several directories. The final existence check
	 * covers the result of either route.
	 */
	private File locateFile() {
		File crashFile = null;
		String crashFileName = findPrefixedArg();
		if (crashFileName != null) {
			crashFile = resolvePath(crashFileName);
			if (crashFile != null) {
				if (!crashFile.exists() || crashFile.isDirectory()) {
					crashFile = null;
				}
			}
		}
		if (crashFile == null) {
			crashFile = findFileInDirs();
		}

		if (crashFile != null) {
			if (!crashFile.exists()) {
				crashFile = null;
			}
		}
		return crashFile;
	}

	/**
	 * The first trimmed argument that starts with the prefix wins, and the remainder becomes the
	 * path. Unlike findDirArg, this method trims each argument.
	 */
	private String findPrefixedArg() {
		String fileName = null;
		if (commandArgs != null) {
			for (String arg : commandArgs) {
				arg = arg.trim();
				if (arg.startsWith(appArgPrefix)) {
					fileName = arg.substring(appArgPrefix.length());
					break;
				}
			}
		}
		return fileName;
	}

	/**
	 * Each row is applied with replaceAll, so the first column is a regex and any $ or backslash
	 * in the replacement is treated specially; pid digits contain neither.
	 */
	private File resolvePath(String crashFilePath) {
		String updatedPath = crashFilePath;

		boolean debug = debugMode;
		// replacement for pid requires copy for replacement value
		String[][] replacements = new String[pathReplacements.length][pathReplacements[0].length];
		System.arraycopy(pathReplacements, 0, replacements, 0, pathReplacements.length);
		// Puts the pid into the replacement cell named by replacementIndex before the loop runs.
		replacements[replacementIndex[0]][replacementIndex[1]] = Long.toString(pid);

		for (String[] replacement : replacements) {
			updatedPath = updatedPath.replaceAll(replacement[0], replacement[1]);
			if (debug) {
				break;
			}
		}
		return new File(updatedPath);
	}

	/**
	 * Searches for the pid-formatted name in the working directory, then the default directory,
	 * then a directory named by a system property. Each search is bounded by joinTimeout, so the
	 * worst case is three timeouts.
	 */
	private File findFileInDirs() {
		File crashFile = null;
		String fileName = String.format(messages[19], pid);

		if (workingDir != null) {
			crashFile = findFileByName(new File(workingDir), fileName);
		}

		if (crashFile == null) {
			File defaultDir = findDefaultDir();
			if (defaultDir != null) {
				crashFile = findFileByName(defaultDir, fileName);
			}
		}

		if (crashFile == null) {
			String propertyDir = System.getProperty(messages[20]);

			if (propertyDir != null) {
				crashFile = findFileByName(new File(propertyDir), fileName);
			}
		}

		return crashFile;
	}

	/**
	 * Only one directory is searched, chosen in this order: the config entry, then the directory
	 * argument, then the working directory. If the chosen directory has no match, the others are
	 * not tried.
	 */
	private File findFileByPattern() {
		boolean debug = debugMode;
		File crashFile = null;
		String[] fileNames = new String[filePatterns.length];
		int i = 0;
		for (String namePattern : filePatterns) {
			fileNames[i++] = String.format(namePattern, pid);
			if (debug) {
				break;
			}
		}
		String dirPath = null;

		if (config != null) {
			dirPath = config.get(pathKey);
		}
		if (dirPath != null) {
			crashFile = pickLatestFile(new File(dirPath), fileNames);
		} else {
			// try looking at the command line args for the crash file dir
			dirPath = findDirArg();
			if (dirPath != null) {
				crashFile = pickLatestFile(new File(dirPath), fileNames);
			} else if (workingDir != null) {
				crashFile = pickLatestFile(new File(workingDir), fileNames);
			}
		}
		return crashFile;
	}

	private String findDirArg() {
		String dirPath = null;
		if (commandArgs != null) {
			for (String arg : commandArgs) {
				if (arg.startsWith(dirArgPrefix)) {
					dirPath = arg.substring(dirArgPrefix.length());
					break;
				}
			}
		}
		return dirPath;
	}

	/**
	 * Arrays.sort orders File objects by path name as text, so "latest" means the greatest name
	 * and not the newest file; core.9 sorts after core.10. A missing or non-directory path gives
	 * null.
	 */
	private File pickLatestFile(File crashDir, String[] patterns) {
		File pickedFile = null;
		if (crashDir != null && crashDir.isDirectory()) {
			File[] files = findFilesByPatterns(crashDir, patterns);
			if (files != null && files.length > 0) {
				// if there is only one file that matches, choose that. Else sort
				// based on filename and choose the latest.
				if (files != null && files.length == 1) {
					pickedFile = files[0];
				} else {
					Arrays.sort(files);
					pickedFile = files[files.length - 1];
				}
			}
		}
		return pickedFile;
	}

	/**
	 * Checks the pid-formatted name directly with exists(), with no search thread: first in the
	 * configured directory, then in the working directory.
	 */
	private File findFileInAgentDir() {
		File crashFile = null;
		String fileName = String.format(messages[13], pid);

		String configuredDir = readConfigDir();
		if (configuredDir != null) {
			crashFile = new File(new File(configuredDir), fileName);
			if (!crashFile.exists()) {
				crashFile = null;
			}
		}

		if (crashFile == null && workingDir != null) {
			crashFile = new File(new File(workingDir), fileName);
			if (!crashFile.exists()) {
				crashFile = null;
			}
		}
		return crashFile;
	}

	/**
	 * Returns null when there is no config or it has no entry under this key.
	 */
	private String readConfigDir() {
		String dirPath = null;
		if (config != null) {
			dirPath = config.get(messages[12]);
		}
		return dirPath;
	}

	/**
	 * A result is accepted only when the search found exactly one file; none or several give null.
	 * An interrupt is logged and also gives null.
	 */
	private File findFileByName(File dir, String name) {
		boolean debug = debugMode;
		File crashFile = null;
		FileSearchThread searchThread = new FileSearchThread(this, dir, name);
		searchThread.start();
		try {
			if (joinTimeout > 0) {
				searchThread.join(joinTimeout);
				if (debug) {
					searchThread.join();
				}
			} else {
				searchThread.join();
			}
			if (searchThread.isAlive()) {
				// A search still running after the wait is stopped, and outside debug mode its
				// partial results are not used.
				searchThread.stop();
				// bail on find unless in debug mode
				if (!debug) {
					return crashFile;
				}
			}
			File[] files = searchThread.getResults();
			if (files != null && files.length == 1) {
				crashFile = files[0];
			}
		} catch (InterruptedException e) {
			logger.error(e.toString(), e);
		}

		return crashFile;
	}

	/**
	 * Same bounded wait as findFileByName, but every match is returned. The result is null on
	 * timeout or interrupt.
	 */
	private File[] findFilesByPatterns(File dir, String[] patterns) {
		boolean debug = debugMode;
		File[] crashFiles = null;
		FileSearchThread searchThread = new FileSearchThread(this, dir, patterns);
		searchThread.start();
		try {
			if (joinTimeout > 0) {
				searchThread.join(joinTimeout);
				if (debug) {
					searchThread.join();
				}
			} else {
				searchThread.join();
			}
			if (searchThread.isAlive()) {
				searchThread.stop();
				// exit the function unless in debug mode
				if (!debug) {
					return crashFiles;
				}
			}
			crashFiles = searchThread.getResults();
		} catch (InterruptedException e) {
			logger.error(e.toString(), e);
		}

		return crashFiles;
	}

	/**
	 * If the system property starts with the given prefix, the directory comes from config, with
	 * the first key taking priority over the second; otherwise a fixed path is used. Either way,
	 * the result must exist and be a directory, or null is returned.
	 */
	private File findDefaultDir() {
		File crashDir = null;

		String propertyValue = System.getProperty(messages[14]);
		if (propertyValue.startsWith(messages[16])) {

			if (config != null) {
				String dirPath = config.get(messages[18]);
				if (dirPath == null) {
					dirPath = config.get(messages[15]);
				}
				if (dirPath != null) {
					crashDir = new File(dirPath);
				}

			}
		} else {
			crashDir = new File(messages[17]);
		}

		if (crashDir != null) {
			if (!crashDir.exists() || !crashDir.isDirectory()) {
				crashDir = null;
			}
		}
		return crashDir;
	}

	/**
	 * Null agent fields are replaced by a placeholder before the value replacements run. All files
	 * are attached to one request that is executed once. An error or failed result returns an
	 * empty map outside debug mode; otherwise the XML carried in the result's name is parsed into
	 * file name to URL pairs.
	 */
	private Map<String, String> collectUploadDetails(List<File> crashFiles, CrashReportSink reportSink) {
		boolean debug = debugMode;
		Map<String, String> urlMap = new HashMap<String, String>();

		List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
		queryParams.add(new NameValuePair(messages[7], messages[10]));
		queryParams.add(new NameValuePair(messages[8], applyValueReplacements(agentIdentity != null ? agentIdentity : messages[4])));
		queryParams.add(new NameValuePair(messages[2], applyValueReplacements(agentType != null ? agentType : messages[4])));
		queryParams.add(new NameValuePair(messages[6], applyValueReplacements(agentKey != null ? agentKey : messages[4])));
		queryParams.add(new NameValuePair(messages[9], Long.toString(pid)));

		// Host, account and access key come from the sink, so the upload goes to the same endpoint
		// that receives the report.
		ListRequestImpl request = new ListRequestImpl(reportSink.getHost(), reportSink.getAccountName(), reportSink.getAccessKey(), logger, queryParams);

		for (File crashFile : crashFiles) {
			request.attachFile(crashFile);
			if (debug) {
				break;
			}
		}

		// send the file(s) for upload
		ResultInfo result = request.execute();
		if (result.isError() || result.isFailed()) {
			logger.error(String.format(messages[5], result.getMessage()));
			if (!debug) {
				return urlMap;
			}
		}

		for (File crashFile : crashFiles) {
			logger.info(String.format(messages[3], crashFile));
			if (debug) {
				break;
			}
		}

		// parse the result
		urlMap = parseDetailsXml(result.getName());

		return urlMap;
	}

	/**
	 * Expects exactly one element with the response tag; zero or several give an empty map. Each
	 * child file element contributes its name, prefixed with the response's path attribute and
	 * File.separator, mapped to its URL. A later entry with the same name overwrites an earlier
	 * one. Any parse error is logged, and the pairs gathered so far are returned.
	 */
	private Map<String, String> parseDetailsXml(String resultXml) {
		boolean debug = debugMode;
		Map<String, String> detailsMap = new HashMap<String, String>();
		try {

			NodeList nl = XmlUtil.parseString(resultXml).getElementsByTagName(messages[24]);
			if (nl != null && nl.getLength() == 1) {
				Node responseNode = nl.item(0);
				String pathPrefix = null;
				if (responseNode instanceof Element) {
					pathPrefix = ((Element) responseNode).getAttribute(messages[27]);
				}
				NodeList fileNodes = responseNode.getChildNodes();
				for (int i = 0; i < fileNodes.getLength(); i++) {
					Node node = fileNodes.item(i);
					if (node instanceof Element) {
						Element fileNode = (Element) node;
						if (fileNode.getNodeName().equals(messages[25])) {
							String fileName = fileNode.getAttribute(messages[23]);
							if (pathPrefix != null) {
								fileName = pathPrefix + File.separator + fileName;
							}
							String fileUrl = fileNode.getAttribute(messages[28]);
							if (fileName != null && fileUrl != null) {
								detailsMap.put(fileName, fileUrl);
							}
						}
					}
					if (debug) {
						break;
					}
				}
			}

		} catch (Throwable t) {
			logger.error(messages[26] + t.toString(), t);
		}
		return detailsMap;
	}

	/**
	 * Rows run in order, so each row sees the output of the rows before it.
	 */
	private static String applyValueReplacements(String value) {
		String modifiedValue = value;
		boolean debug = debugMode;

		for (String[] replacement : valueReplacements) {
			modifiedValue = modifiedValue.replace(replacement[0], replacement[1]);
			if (debug) {
				break;
			}
		}
		return modifiedValue;
	}

	/**
	 * Lets a caller supply the file so tryReport skips creating one; tryReport still reads it only
	 * when persistenceDir and agentKey are non-null.
	 */
	void setPersistenceFile(JVMProcessPersistenceFile persistenceFile) {
		this.persistenceFile = persistenceFile;
	}

	/**
	 * Joins the arguments with single spaces: {"java", "-jar", "x.jar"} gives "java -jar x.jar".
	 * An empty first argument leaves the buffer empty, so {"", "a"} gives "a" with no leading
	 * space.
	 */
	private String readCommandArgs() {
		boolean debug = debugMode;
		StringBuilder buf = new StringBuilder();
		if (commandArgs != null) {
			for (String arg : commandArgs) {
				if (buf.length() > 0) {
					// append the separator character
					buf.append(' ');
				}
				buf.append(arg);
				if (debug) {
					break;
				}
			}
		}

		return buf.toString();
	}

	/**
	 * A host that does not match the IP regex is resolved by DNS; if the lookup fails, the warning
	 * is logged and the input is returned unchanged.
	 */
	private String resolveHost(String host) {
		// check if it's an IP
		String resolvedHost = host;
		if (!host.matches(ipAddressRegex)) {
			// try to resolve
			try {
				InetAddress address = InetAddress.getByName(host);
				resolvedHost = address.getHostAddress();
			} catch (UnknownHostException e) {
				logger.warn(String.format(messages[11], e.toString(), host));
			}
		}
		return resolvedHost;
	}

	/**
	 * The child gets exactly commandArgs as its command and exactly config as its environment,
	 * because the inherited environment is cleared first. Any Throwable, including a failed start,
	 * is logged and gives false.
	 */
	public boolean launchProcess() {
		boolean launched = false;
		try {
			// use a synchronized lock to prevent 2 concurrent launches from
			// trying to use the same ProcessBuilder instance
			ProcessBuilder pb = getProcessBuilder();
			ThreadGroup thda = getThreadGroup2();
			synchronized (pb) {
				List<String> cmd = pb.command();
				cmd.clear();
				if (commandArgs != null) {
					cmd.addAll(Arrays.asList(commandArgs));
				}

				// A null directory makes ProcessBuilder use this JVM's current working directory.
				pb.directory(workingDir != null ? new File(workingDir) : null);
				Map<String, String> env = pb.environment();
				env.clear();
				if (config != null) {
					env.putAll(config);
				}

				// Starting inside the lock keeps another launch from changing the command or
				// environment between setup and start.
				Process child = pb.start();
				startDrainThread(child, thda);

				launched = true;
			}
		} catch (Throwable t) {
			logger.error(messages[22] + t.toString(), t);
		}
		return launched;
	}

	/**
	 * Synchronized lazy creation gives one builder for every instance. Merging stderr into stdout
	 * lets a single drain thread consume all child output.
	 */
	private static synchronized ProcessBuilder getProcessBuilder() {
		if (processBuilder == null) {
			commandList = new ArrayList<String>();
			processBuilder = new ProcessBuilder(commandList);
			processBuilder.redirectErrorStream(true);
		}
		return processBuilder;
	}

	/**
	 * Created once as a child of the first caller's thread group and shared by every drain thread.
	 */
	private static synchronized ThreadGroup getThreadGroup2() {
		if (threadGroup == null) {
			threadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup(), messages[21]);
		}
		return threadGroup;
	}

	/**
	 * A daemon drainer does not keep the JVM alive after the other threads end; its name is
	 * formatted from the Process object.
	 */
	private void startDrainThread(Process child, ThreadGroup thda) {
		final Thread drainer = new ProcessOutputThread(this, thda, String.format(messages[1], child), child);
		drainer.setDaemon(true);
		drainer.start();
	}

	/**
	 * Only a one-character input is changed, by XORing that character with a single key; longer
	 * inputs pass through unchanged.
	 */
	private static char[] toXorChars(String msg) {
		char[] chars = msg.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (byte) 'e';
		}
		return chars;
	}

	/**
	 * XORs each character in place with one of five keys chosen by its position modulo 5, so
	 * position 7 uses 7 % 5 = 2, the third key. The result is interned, so equal constants share
	 * one String instance.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= (byte) 94;
				break;
			case 1:
				chars[i] ^= (byte) 22;
				break;
			case 2:
				chars[i] ^= (byte) 125;
				break;
			case 3:
				chars[i] ^= (byte) 106;
				break;
			default:
				chars[i] ^= (byte) 'e';
			}
		}
		return new String(chars).intern();
	}
}
