/*
 * Routes transient-operation sessions that arrive piggy-backed on controller responses to a
 * dispatcher that picks a handler by session type. The constructor takes the configuration channel
 * from the runtime's kernel. It fills the handler map with one JMX handler, builds a
 * TransientOperationDispatcher over that map and, last, registers itself with the request
 * factory's piggy-back hook. From then on, handlePiggyBack passes each non-empty session list from
 * a response to the dispatcher.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxOperationHandler;
import com.fenvetra.ee.agent.commonservices.PiggyBackHandler;
import com.fenvetra.ee.agent.commonservices.TransientEventService;
import com.fenvetra.ee.agent.commonservices.TransientEventProcessor;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransientOperationHandler implements PiggyBackHandler {
	private static final Logger logger;

	// Decodes the XOR-masked logger name.
	static {
		char[] chars = ""
.toCharArray();
		int length = chars.length;
		char[] decoded = chars;
		for (int i = 0; (length = length) > i; i++) {
			char[] target = decoded;
			int index = i;
			char c = target[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 27;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 96;
					break;
			}
			target[index] = (char) (c ^ key);
		}
		String loggerName = new String(decoded).intern();
		int lengthCopy = length;
		logger = Logger.getLogger(loggerName);
	}
	private TransientEventProcessor sessionDispatcher;
	private final SliceProvider serviceProvider;
	private AgentRuntime agentContext;
	/**
	 * Keyed by session type and handed to the dispatcher in the constructor; initSessionHandlers
	 * creates it on first use.
	 */
	private Map<TransientOperationConstants.SESSION_TYPE, TransientEventService> sessionHandlers;
	private IConfigurationChannel configChannel;

	public TransientOperationHandler(AgentRuntime context, SliceProvider servicesHolder) {
		boolean flag = TransientOperationDispatcher.controlFlag;
		this.serviceProvider = servicesHolder;
		agentContext = context;
		this.configChannel = this.agentContext.getKernel().getConfigManager().getIConfigChannel();
		// Must run before the dispatcher is built, otherwise the dispatcher would receive a null
		// map.
		initSessionHandlers();
		sessionDispatcher = new TransientOperationDispatcher(new LoggerAdapter(logger), this.configChannel.getSkewHandler(), sessionHandlers,
				this.configChannel, ConfigurationRegistry.getTransientOperationConfig());
		// Registration comes last, so any piggy-back delivered through the hook finds
		// sessionDispatcher already set.
		RequestFactoryProvider.getProvider().registerPiggyBackHandler(this);
		if (flag) BciEngineState.controlFlag = !BciEngineState.controlFlag;
	}

	private void initSessionHandlers() {
		if (null == sessionHandlers) {
			// Capacity 1, matching the single entry added below.
			sessionHandlers = new HashMap(1);
		}
		// put replaces any JMX handler already present, so a second call leaves one handler, not
		// two.
		sessionHandlers.put(TransientOperationConstants.SESSION_TYPE.JMX,
				new JmxOperationHandler(this.serviceProvider));
	}

	public void handlePiggyBack(ResponsePiggyBackObject pgbkObject) {
		List tsList = pgbkObject.getTransientOperationSessions();
		// A null or empty list is skipped, so the dispatcher only ever receives at least one
		// session.
		if ((null != tsList) && (tsList.size() > 0))
			sessionDispatcher.processEvents(tsList);
	}
}
