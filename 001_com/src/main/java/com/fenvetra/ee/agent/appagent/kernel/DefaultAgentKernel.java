/*
 * Boots the agent. start() wires up logging, builds the config manager from the directories and
 * arguments given to the constructor, creates the extension class loader and hands both to a
 * ServiceManager, which starts the configured services before an optional debugger is attached.
 * configManager, lifeCycleManager and extensionClassLoader are null until start() has run, so
 * their getters and refreshExtensionClassLoader depend on it. Log text, the logger name and the
 * directory constants come from a static table that is filled when the class loads.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.appdynamics.apm.appagent.api.debug.IAgentCommunicator;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.ExtensionClassLoader;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.monitoring.agent.AgentLogRegistry;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigManagerFactory;
import com.fenvetra.ee.agent.appagent.kernel.spi.IAgentKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.agent.configuration.ConfigurationException;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.debug.AgentDebugLogger;
import com.fenvetra.ee.agent.debug.api.AgentCommunicator;
import com.fenvetra.ee.agent.debug.api.AgentDebugger;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.instrument.Instrumentation;

public class DefaultAgentKernel implements IAgentKernel {
	private static final Logger logger;
	/**
	 * True only when this class's name, as TypeNames reports it, equals a constant from the static
	 * table; it selects which startup banner logStartupInfo prints.
	 */
	public static final boolean debugMode;
	private Instrumentation instrumentation;
	private String installDir;
	private String logsDir;
	private String agentArgs;
	private String agentDir;
	private String agentRuntimeDir;
	private String nodeDirName;
	private AgentEditionType editionType;
	private IConfigManager configManager;
	private ServiceManager lifeCycleManager;
	private ExtensionClassLoader extensionClassLoader;
	private AgentDebugger debugger = null;
	private IAgentCommunicator inlineAgentCommunicator = null;

	public DefaultAgentKernel(String installDir, String agentRuntimeDir,
			String nodeDirName, AgentEditionType editionType, String agentArgs) {
		this.installDir = installDir;
		this.agentRuntimeDir = agentRuntimeDir;
		this.nodeDirName = nodeDirName;
		this.editionType = editionType;
		this.agentArgs = agentArgs;
		// agentSubDir is already set here because the static block runs before any constructor;
		// the result is installDir, the platform separator, then agentSubDir.
		this.agentDir = (installDir + File.separator + agentSubDir);
	}

	public void start() throws KernelStartException {
		logger.info(strings[8]
				+ KernelLoader.getKernel().getAgentType()
				+ strings[7]
				+ Clock.newDate(TimeUtil.getCurrentTimeMillis())
				+ strings[6]);
		// The listener is registered first so that AgentLogRegistry messages raised during the
		// rest of startup reach this kernel's logger.
		registerLogListener();
		logStartupInfo();

		// The registry gets its logger before createConfigManager runs, so problems found while
		// building the config manager are logged through log4j.
		ConfigurationRegistry
				.setLogger(new LoggerAdapter(
						logger));
		try {
			// logsDir is passed as it stands, which is null unless setLogsDir was called before
			// start().
			this.configManager = ConfigManagerFactory.createConfigManager(
					this.installDir, this.agentRuntimeDir, this.logsDir,
					this.agentArgs, this.editionType, ConfigurationRegistry
							.getRegistry());
		} catch (ConfigurationException ce) {
			// A ConfigurationException is wrapped so that callers of start() handle only
			// KernelStartException.
			throw new KernelStartException(strings[11], ce);
		}

		// This must run before the ServiceManager is built, because the manager receives the
		// loader.
		initExtensionClassLoader();

		this.lifeCycleManager = new ServiceManager(this,
				this.extensionClassLoader, this.agentDir,
				this.configManager.getServiceBootstapInfo());
		if (logger.isDebugEnabled())
			logger.debug(strings[12]);
		try {
			if (logger.isDebugEnabled())
				logger.debug(strings[10]
						+ this.configManager.getServiceBootstapInfo()
								.getServices() + "");
			// The order matters: services start, then the config manager is initialized with the
			// running service manager, then services are told that all have started, and only then
			// is the debugger attached. A ServiceStartException from any of these steps aborts
			// startup as a KernelStartException.
			this.lifeCycleManager.startServices(this.configManager
					.getServiceBootstapInfo().getServices());
			this.configManager.initialize(this.lifeCycleManager);
			this.lifeCycleManager.notifyAllServicesStarted();
			initDebugger();
		} catch (ServiceStartException ex) {
			throw new KernelStartException(strings[5], ex);
		}

		if (logger.isDebugEnabled())
			logger.debug(strings[9]);
	}

	private void initDebugger() {
		try {
			// With no class named by the property, only the strings[2] message is logged. With a
			// class named, it is loaded and instantiated reflectively and given this kernel. When
			// AgentManager.debugLevel is 0 the method returns after the success message, otherwise
			// strings[2] is logged as well. Every Throwable is caught and logged, so a failing
			// debugger never fails start().
			String debuggerClassName = PropertyReader.getProperty(strings[1]);
			if (debuggerClassName != null) {
				AgentDebugEventSender.initLogger(new AgentDebugLogger());
				this.debugger = ((AgentDebugger) ReflectionHelper.newInstance2(
						ReflectionHelper.loadClass(debuggerClassName)));
				this.debugger.init(this);
				logger.info(strings[3]);
				if (AgentManager.debugLevel == 0) {
					return;
				}
			}

			logger.info(strings[2]);
		} catch (Throwable t) {
			logger.error(strings[4], t);
		}
	}

	public void setInlineAgentCommunicator(
			IAgentCommunicator inlineAgentCommunicator) {
		this.inlineAgentCommunicator = inlineAgentCommunicator;
	}

	private void registerLogListener() {
		AgentLogRegistry.addListener(new KernelLogListener());
	}

	private void logStartupInfo() {
		// In debug mode with debugLevel 0, only banner 14 is shown. In every other case banner 13
		// is shown, after banner 14 when in debug mode. Each banner goes to both the log and
		// standard output.
		if (debugMode) {
			logger.info(strings[14]);
			System.out.println(strings[14]);
			if (AgentManager.debugLevel == 0) {
				return;
			}
		}

		logger.info(strings[13]);
		System.out.println(strings[13]);
	}

	public void setInstrumentation(Instrumentation inst) {
		this.instrumentation = inst;
	}

	public Instrumentation getInstrumentation() {
		return this.instrumentation;
	}

	public KernelContext getLifeCycleManager() {
		return this.lifeCycleManager;
	}

	public IConfigManager getConfigManager() {
		return this.configManager;
	}

	public String getInstallDir() {
		return this.installDir;
	}

	public String getLogsDir() {
		return this.logsDir;
	}

	public void setLogsDir(String logsDir) {
		this.logsDir = logsDir;
	}

	public String getAgentRuntimeDir() {
		return this.agentRuntimeDir;
	}

	public String getNodeDirName() {
		return this.nodeDirName;
	}

	public void setNodeDirName(String nodeDirName) {
		this.nodeDirName = nodeDirName;
	}

	public IAgentCommunicator getInlineAgentCommunicator() {
		// The communicator is created on the first call when none was set, then cached; strings[0]
		// is logged only when one is created.
		if (this.inlineAgentCommunicator == null) {
			logger.info(strings[0]);

			this.inlineAgentCommunicator = ((IAgentCommunicator) TypeNames
					.instantiate(
							TypeNames
									.getObjectClassName(DefaultAgentKernel.class),
							AgentCommunicator.class));
		}
		return this.inlineAgentCommunicator;
	}

	public String getAgentArgs() {
		return this.agentArgs;
	}

	public void setAgentArgs(String agentArgs) {
	}

	public void refreshExtensionClassLoader() {
		try {
			// This needs the loader created in start(). An IOException from reload is logged as a
			// warning and is not rethrown.
			this.extensionClassLoader.reload();
		} catch (IOException e) {
			logger.warn(strings[15], e);
		}
	}

	private void initExtensionClassLoader() {
		this.extensionClassLoader = new ExtensionClassLoader(
				TypeNames.getObjectClassName(this),
				new LoggerAdapter(logger));
	}

	/**
	 * Package-private so that KernelLogListener can send forwarded messages to the same logger.
	 */
	static Logger getLogger() {
		return logger;
	}

	public static final String agentFileName;
	public static final String agentLibDir;
	public static final String agentSubDir;
	private static final String[] strings;

	static {
		// Each constant goes through prepare and then decode; indices 0 to 15 of the table are the
		// messages used by the methods above.
		String[] decoded = new String[16];
		agentFileName = decode(prepare(""));
		agentLibDir = decode(prepare(""));
		agentSubDir = decode(prepare(""));
		decoded[0] = decode(prepare(""));
		decoded[1] = decode(prepare(""));
		decoded[2] = decode(prepare(""));
		decoded[3] = decode(prepare(""));
		decoded[4] = decode(prepare(""));
		decoded[5] = decode(prepare(""));
		decoded[6] = decode(prepare(""));
		decoded[7] = decode(prepare(""));
		decoded[8] = decode(prepare(""));
		decoded[9] = decode(prepare(""));
		decoded[10] = decode(prepare(""));
		decoded[11] = decode(prepare(""));
		decoded[12] = decode(prepare(""));
		decoded[13] = decode(prepare(""));
		decoded[14] = decode(prepare(""));
		decoded[15] = decode(prepare(""));
		strings = decoded;
		logger = Logger.getLogger(decode(prepare("")));
		// Fixed once at class load; no setter changes it.
		debugMode = TypeNames.getClassName(
				DefaultAgentKernel.class).equals(
				decode(prepare("")));
	}

	// First step of decoding the obfuscated string constants.
	private static char[] prepare(String encoded) {
		char[] chars = encoded.toCharArray();
		// Only a one-character input gets this extra XOR with 0x28. Longer and empty inputs pass
		// to decode unchanged, in a fresh array from toCharArray.
		if (chars.length == 1) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	// Second step: XORs each character with a key chosen by its position.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five positions, so for example index 7 uses the same key as
			// index 2, since 7 % 5 = 2. Because XOR is its own inverse, running decode twice over
			// the same chars restores them.
			switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 55;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern makes equal constants share one String instance.
		return new String(chars).intern();
	}
}
