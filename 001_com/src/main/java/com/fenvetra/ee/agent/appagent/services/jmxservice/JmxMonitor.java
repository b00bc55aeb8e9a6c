package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.BaseMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.RetryingTask;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.lang.management.MemoryUsage;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class JmxMonitor implements RunnableTask, ConfigChangeListener,
	Observer
{
	private static final String[] CONFIG_KEYS; 
	private static final Logger LOGGER;
	private static final long DEFAULT_INTERVAL_MS = 30000L;
	private static final long DEFAULT_SAMPLE_INTERVAL_MS = 5L;
	private static final boolean DEFAULT_ENABLED = false;
	private static final boolean DEFAULT_RESTART = false;
	private static final float DEFAULT_ERROR_RATIO = 0.95F;
	private static final float DEFAULT_WARN_RATIO = 0.9F;
	private static final int MAX_CHECKS = 500;
	private final MemoryUsageSource memoryUsageSource;
	private final AgentContext context;
	private long intervalMs = 30000L;
	private long sampleIntervalMs = 5L;
	private volatile boolean errorEnabled = false;
	private volatile boolean disabled;
	private boolean restartAfterError = false;
	private volatile float errorRatio = 0.95F;
	private volatile float warnRatio = 0.9F;
	private SliceProvider sliceProvider;
	private boolean scheduled;
	private volatile int checkCount;
	long[] baseline;
	PendingResult pendingCheck;
	private volatile boolean warnEnabled;
	private PendingResult timer;
	boolean checkScheduled;
	private static final byte WARN_BIT = 1;
	private static final byte ERROR_BIT = 2;
	private volatile boolean hookRegistered;

	public JmxMonitor(AgentContext agentContext, MemoryUsageSource memorySource) {
		context = agentContext;
		memoryUsageSource = memorySource;
	}

	public void start() {
		loadConfig();
		context.getAgentRuntime().getConfigManager().registerConfigPropertyChangeListener(MESSAGES[0], CONFIG_KEYS, this);
		final TransactionMonitorContext constants = TransactionMonitorService8.getConstantsHolder();
		constants.addObserver(this);
		if (constants.isEnabled()) {
			update(null,true);
		}
	}

	private void loadConfig() {
		final int zeroOrOne = AgentFlags.FLAGS;
		final ServiceConfig svcCfg = JavaAgent.getInstance().getKernel().getConfigManager().getServiceConfig(MESSAGES[0]);
		if (svcCfg == null)
			return;
		final ConfigData cfgData = svcCfg.getDescriptor();
		if (cfgData == null)
			return;
		final Map properties = cfgData.getProperties();
		if (properties == null)
			return;
		for (final String configKey : CONFIG_KEYS) {
			final String value = (String) properties.get(configKey);
			if (value != null)
				onConfigChanged(MESSAGES[0],configKey,value);
			if (zeroOrOne != 0)
				break;
		}
	}

	public synchronized void onConfigChanged(final String type, final String name, final String value) {
		final int zeroOrOne = AgentFlags.FLAGS;
		if (type.equals(MESSAGES[0])) {
			if (name.equals(MESSAGES[13])) {
				final boolean enabled = StringUtils.toBoolean(value,errorEnabled);
				if (errorEnabled != enabled)
					setErrorEnabled(enabled);
				if (zeroOrOne == 0)
					return;
			}
			if (name.equals(MESSAGES[10])) {
				restartAfterError = StringUtils.toBoolean(value,restartAfterError);
				if (zeroOrOne == 0)
					return;
			}
			if (name.equals(MESSAGES[8])) {
				intervalMs = StringUtils.toLongDefault(value,intervalMs);
				if (zeroOrOne == 0)
					return;
			}
			if (name.equals(MESSAGES[11])) {
				sampleIntervalMs = StringUtils.toLongDefault(value,sampleIntervalMs);
				if (zeroOrOne == 0)
					return;
			}
			if (name.equals(MESSAGES[9])) {
				final int threshold = StringUtils.toIntOrMinusOne(value);
				if (threshold >= 0)
					errorRatio = threshold / 100.0F;
				if (zeroOrOne == 0)
					return;
			}
			if (name.equals(MESSAGES[12])) {
				final int threshold = StringUtils.toIntOrMinusOne(value);
				if (threshold >= 0)
					warnRatio = threshold / 100.0F;
			}
		}
	}

	synchronized void setErrorEnabled(boolean enabled) {
		errorEnabled = enabled;
		if (enabled || warnEnabled) {
			scheduleTimer(false);
			if (AgentFlags.FLAGS == 0)
				return;
		}
		cancelTimer(false);
	}

	synchronized void scheduleTimer(boolean silent) {
		if (!scheduled && !checkScheduled && !disabled) {
			if (sliceProvider == null)
				ensureSliceProvider();
			timer = sliceProvider.getSlice(this,intervalMs,intervalMs,AgentTimeUnit.MILLISECONDS);
			scheduled = true;
			if (!silent) {
				LOGGER.info(MESSAGES[19]);
				if (AgentFlags.FLAGS == 0)
					return;
			}
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(MESSAGES[20]);
		}
	}

	private synchronized void cancelTimer(boolean silent) {
		if (scheduled) {
			if (timer != null) {
				timer.cancel(false);
				timer = null;
			}
			scheduled = false;
			if (!silent) {
				LOGGER.info(MESSAGES[7]);
				if (AgentFlags.FLAGS == 0)
					return;
			}
			if (LOGGER.isDebugEnabled())
				LOGGER.debug(MESSAGES[6]);
		}
	}

	private synchronized SliceProvider ensureSliceProvider() {
		if (sliceProvider == null)
			sliceProvider = ConfigurationRegistry.getSliceProvider();
		return sliceProvider;
	}

	private byte checkMemoryLevel() {
		byte result = 0;
		final MemoryUsage memUsage = memoryUsageSource.getBootMemoryUsage();
		if (memUsage != null) {
			if (LOGGER.isTraceEnabled())
				LOGGER.trace(new StringBuilder().append(MESSAGES[15]).append(Long.toString(memUsage.getUsed())).append(MESSAGES[17]).append(Long.toString(memUsage.getMax())).toString());
			final long limit = memUsage.getMax();
			final long used = memUsage.getUsed();
			if (errorEnabled) {
				if (used >= (long) (limit * errorRatio)) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug(MESSAGES[16]);
					result = 2;
				}
			}
			if (warnEnabled && used >= (long) (limit * warnRatio)) {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(MESSAGES[18]);
				result |= 1;
			}
		}
			return result;
	}

	private long[] currentCounters() {
		final long[] counters = new long[2];
		counters[0] = memoryUsageSource.getInitialBootMemory();
		counters[1] = memoryUsageSource.getUsedBootMemory();
		return counters;
	}

	public synchronized void run() {
	if (errorEnabled || warnEnabled)
			if (checkMemoryLevel() != 0) {
				baseline = currentCounters();
				if (LOGGER.isDebugEnabled())
					LOGGER.debug(MESSAGES[23]);
				if (sliceProvider == null)
					ensureSliceProvider();
				checkCount = 0;
				final CheckTask task = new CheckTask(this);
				pendingCheck = sliceProvider.getSlice(task,sampleIntervalMs,sampleIntervalMs,AgentTimeUnit.MILLISECONDS);
				checkScheduled = true;
				cancelTimer(true);
			}
	}

	synchronized void sample() {
		final int zeroOrOne = AgentFlags.FLAGS;
		++checkCount;
		final long[] current = currentCounters();
		if (current[0] > baseline[0] || current[1] > baseline[1]) {
			final byte level = checkMemoryLevel();
			if ((level & 2) > 0) {
				if (restartAfterError) {
					LOGGER.error(MESSAGES[1]);
					postEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.ERROR, EventType.AGENT_EVENT, null, MESSAGES[2]));
					if (sliceProvider == null)
						ensureSliceProvider();
					sliceProvider.getSliceSince(new DisableTask(this),60L,AgentTimeUnit.SECONDS);
					disabled = true;
					if (zeroOrOne != 0)
						reportWarning();
				} else {
					reportWarning();
				}
			}
			if ((level & 1) > 0 && !disabled) {
				handleHighMemory();
				warnEnabled = false;
			}
			cancelCheck();
			if ((errorEnabled || warnEnabled) && !disabled) {
				scheduleTimer(true);
			}
			if (zeroOrOne == 0)
			return;
		}
		if (checkCount >= 500) {
			LOGGER.info(MESSAGES[3]);
			cancelCheck();
			if (errorEnabled || warnEnabled) {
				scheduleTimer(true);
			}
		}
	}

	private void cancelCheck() {
		if (pendingCheck != null)
			pendingCheck.cancel(false);
		pendingCheck = null;
		checkScheduled = false;
	}

	synchronized void disableAgent() {
		final IKernel kernel = JavaAgent.getInstance().getKernel();
		if (kernel != null) {
			final KernelContext lifeCycle = kernel.getLifeCycleManager();
			if (lifeCycle != null) {
				if (!hookRegistered) {
					lifeCycle.addObserver(new ResumeObserver(this));
					hookRegistered = true;
				}
				lifeCycle.stopServices();
			}
		}
		BaseMethodInterceptorDelegator.setAgentDisabled(true);
	}

	private void reportWarning() {
		LOGGER.warn(MESSAGES[5]);
		postEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(),
				NotificationSeverity.WARN, EventType.AGENT_EVENT, null,
				MESSAGES[4]));
	}

	private void postEvent(final AgentEventData data) {
		new RetryingTask(data,(AgentRuntime) context).attemptDelivery();
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(MESSAGES[22]);
	}

	public synchronized void update(final Observable obs,final Object obj) {
		if (obj instanceof Boolean) {
			warnEnabled = ((Boolean) obj).booleanValue();
			LOGGER.info(String.format(MESSAGES[21],
					Boolean.toString(warnEnabled)));
			setErrorEnabled(errorEnabled);
		}
	}

	private void handleHighMemory() {
		reportHighMemory();
		TransactionMonitorService8.getInstance().hotDisable();
	}

	private void reportHighMemory() {
		postEvent(new AgentEventData(TimeUtil.getCurrentTimeMillis(),
				NotificationSeverity.WARN, EventType.AGENT_EVENT, null,
				String.format(MESSAGES[14], new Object[] { Integer
						.valueOf((int) (warnRatio * 100.0F)) })));
	}

	static boolean isDisabled(JmxMonitor monitor) {
		return monitor.disabled;
	}

	static boolean setDisabled(JmxMonitor monitor, boolean value) {
		monitor.disabled = value;
		return value;
	}

	static boolean isErrorEnabled(JmxMonitor monitor) {
		return monitor.errorEnabled;
	}

    private static final String[] MESSAGES = {
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars("")),
        fromScrambledChars(toScrambledChars(""))
        };
	static
	{
		CONFIG_KEYS = new String[] 
		{
			MESSAGES[10],
			MESSAGES[8], MESSAGES[11],
			MESSAGES[9], MESSAGES[13],
			MESSAGES[12] };

		LOGGER = Logger.getLogger(fromScrambledChars(toScrambledChars("")));
	}

	// First step of decoding an obfuscated string constant.
	private static char[] toScrambledChars(final String s) {
      final char[] chars = s.toCharArray();
      if (chars.length == 1)
         chars[0] ^= 'L';
      return chars;
   }
   
   // Second step: XOR with a repeating five-value key, then intern.
   private static String fromScrambledChars(final char[] chars) {
      for (int ix = 0, len = chars.length; ix < len; ix++)
         chars[ix] ^= switch (ix % 5) {
            case 0 -> 11;
            case 1 -> 58;
            case 2 -> 30;
            case 3 -> 86;
            default -> 76;
         };
      return new String(chars).intern();
   }
}
