package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotSnapshotAgent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.EntryPointTypeProvider;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.IdGenerator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.BoundedArrayList;
import com.fenvetra.ee.agent.util.BoundedMap2;
import com.fenvetra.ee.agent.util.ThreadLocalCleaner;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Starts, continues, joins and ends business transactions and attaches
 * snapshot details to the current transaction.
 */
public class DefaultTransactionTracker implements TransactionReporter {

	/**
	 * The logger
	 */
	private static final Logger logger = Logger.getLogger(decryptString(decodeChars("")));
	
	/**
	 * The transaction handler 
	 */
	private static final EntryPointTypeProvider exitHandler = EntryPointTypeProviders.getDefault();
	
	/*
	 * A store of keys that are suppressed/ignored 
	 */
	private final TrackedConcurrentMap<TransactionInfo, String> pendingKeys;
	
	/**
	 * Per-thread flag that suppresses snapshot details after a join was skipped.
	 */
	private final ThreadLocalCleaner<Boolean> suppressed = new ThreadLocalFlag();
	

	private final SnapshotDispatcher dispatcher;
	
	/**
	 * Reference to current Exit Point data being stored for a transaction
	 */
	private static final ThreadLocalCleaner<SnapshotExitCall> exitCallRef = new ThreadLocalCleaner<SnapshotExitCall>();

	/**
	 * Stores the active transaction contexts by key
	 */
	private final CorrelationRegistry registry;
	
	
	/**
	 * The agent environment and runtime parameters
	 */
	private final AgentContext2 environment;
	
	/**
	 * Name resolver and filter 
	 */
	private final TransactionNameResolver filter;
	
	/**
	 * Constructs an instance
	 * 
	 * @param configManager the config manager
	 * @param sliceProvider the slice provider
	 * @param properties settings and properties
	 * @param registry the registry of active transactions
	 */
	public DefaultTransactionTracker(IConfigManager configManager, SliceProvider sliceProvider, Map<String, String> properties,
			CorrelationRegistry registry) {
		this(configManager, sliceProvider, StringUtils.toIntDefault(properties
				.get(stringTable[44]),
				30), StringUtils.toIntDefault(properties.get(stringTable[45]),
				300), registry);
	}
	
	/**
	 * Constructs an instance
	 * 
	 * @param configManager the config manager
	 * @param sliceProvider the slice provider
	 * @param maxDepth first dispatcher setting
	 * @param threshold second dispatcher setting
	 * @param registry the registry of active transactions
	 */
	public DefaultTransactionTracker(IConfigManager configManager, SliceProvider sliceProvider, int maxDepth, int threshold,
			CorrelationRegistry registry) {
		// constructs a dispatcher
		dispatcher = new SnapshotDispatcher(this, configManager, sliceProvider, maxDepth, threshold);
		
		// constructs a map to store pending transactions
		pendingKeys = new BoundedMap2<TransactionInfo, String>(4, 2000, stringTable[20],
				stringTable[21]);
		
		// sets the registry of active transactions
		this.registry = registry;
		
		// sets the environment context the transactions 
		environment = TransactionMonitorService8.getAgentContext();

		// sets the name resolver
		filter = new CorrelationHeaderProvider();
	}

	/**
	 * Constructs a transaction tracker
	 * 
	 * @param configManager the config manager
	 * @param sliceProvider the slice provider
	 * @param maxDepth first dispatcher setting
	 * @param threshold second dispatcher setting
	 * @param environment the agent environment
	 * @param registry the registry of active transactions
	 * @param filter the name resolver and filter
	 */
	public DefaultTransactionTracker(IConfigManager configManager, SliceProvider sliceProvider, int maxDepth, int threshold,
			AgentContext2 environment, CorrelationRegistry registry, TransactionNameResolver filter) {
		this.dispatcher = new SnapshotDispatcher(this, configManager, sliceProvider, maxDepth, threshold, environment);
		this.pendingKeys = new BoundedMap2<TransactionInfo, String>(4, 2000, stringTable[20],
				stringTable[21], environment);
		this.registry = registry;
		this.environment = environment;
		this.filter = filter;
	}
	
	public void setProperty(String key, String value) {
		dispatcher.setProperty(key, value);
	}
	
	public boolean shouldCapture(TransactionInfo key, boolean async) {
		// retrieves transaction
		TransactionContext context = registry.find(key);
		if (context == null) {
			
			// checks if the pending keys contain the key
			String value = pendingKeys.remove(key);
			if (value != null) {
				return false;
			} else {
				logger.info(stringTable[11] + key + stringTable[2] + stringTable[9]);
				return false;
			}
		}
		
		synchronized (context) {
			try {
				if (!context.isActive()) {
					logger.info(stringTable[12]);
					return true;
				}
				if (async) {
					environment.endAsync(context);
				}
				
				// retrieves the context data
				TransactionContext caller = environment.getHandle().getChildHandler();

				// invokes the end method on the entry point transaction context
				int result = context.getHandler().finish(context, caller);

				// end the transaction
				AbstractTransactionInterceptor.captureSnapshot(context);
				if (!(context.getErrors() == null || context.isErrorReported())) {
					long begin = context.getTransaction().getId();
					environment.reportErrors(context, begin);
				}
				// pops the transaction
				environment.clearTransaction(context);
				environment.endTransaction(context);

				// forwards the last exit point to the messaging correlator for JMS
				List<ExitPointMatch> exitPoints = context.getExitPoints();

				if (exitPoints != null && !exitPoints.isEmpty()) {
					ExitPointMatch jmsEntry = exitPoints.get(exitPoints.size() - 1);
					String jmsName = jmsEntry.getName();
					TransactionExitPointType jmsType = jmsEntry.getType();

					if (jmsName.contains(stringTable[13]) && jmsType == TransactionExitPointType.JMS) {
						environment.getMetricsRecorder().recordExitPointMetric(jmsName, exitPoints, jmsType);
					}
				}

				// removes the transaction from the registry and deactivates it
				registry.isTracked(context);
				context.setActive(false);
				
				// collects transaction data
				dispatcher.remove(key);
				if (logger.isDebugEnabled()) {
					logger.debug(stringTable[10] + context + stringTable[14] + result);
				}
			} finally {
				if(!async){
					environment.setCurrentContext(null);
				}
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		return dispatcher.size();
	}

	@Override
	public int getLimit() {
		return dispatcher.capacity();
	}

	@Override
	public void onStart() {
		dispatcher.reset();
		pendingKeys.clear();
		try {
			exitCallRef.refresh();
		} catch (AgentException ex) {
			if (!ex.isSuppressed()) {
				logger.warn(stringTable[42], ex);
			}
		}
		TransactionSupport.flushSnapshots();
		try {
			suppressed.refresh();
		} catch (AgentException ex) {
			if (!ex.isSuppressed()) {
				logger.warn(stringTable[43], ex);
			}
		}
	}

	@Override
	public void onStop() {
	}
	
	@Override
	public TransactionKey wrapTransaction(TransactionKey key, boolean async) {
		// ends any transaction still registered under the key
		TransactionContext existing = registry.find(key);
		if (existing != null) {
			if (logger.isDebugEnabled()) {
				logger.debug(stringTable[40]);
			}
			this.shouldCapture((TransactionInfo) key, async);
		}
		if (key == TransactionKey.EMPTY) {
			environment.markIgnored();
			pendingKeys.put(key, "");
			if (logger.isDebugEnabled()) {
				logger.debug(stringTable[38]);
			}
			return null;
		}
		
		//  Determine if the transaction should be ignored based on its entry point
		if (!filter.canResolve(key.getEntries())) {
			if (logger.isDebugEnabled()) {
				logger.debug(stringTable[39] + CollectionUtils2.collectionToString(key.getEntries()));
			}
			return null;
		}
		
		// construct a transaction context for the key
		TransactionContext transaction = TransactionSupport.wrapTransaction(key,
				environment.createTransaction(key.getRequestId(), key.getEntries()));
		
		if (async) {
			
			// construct and attach a transaction tracker and enable tracking for the transaction
			TransactionTracker tracker = new TransactionTracker(transaction, environment.getTrackerSettings());
			transaction.setPolicy(tracker);
			transaction.setAsync(true);
			
			if (ForwardingServiceRequester.mode != 0) {
				environment.setCurrentContext(transaction);
				environment.markStarted(transaction);
			}
		} else {
			
			// sets the transaction as current and starts monitoring it
			environment.setCurrentContext(transaction);
			environment.markStarted(transaction);
		}
		
		// attaches the entry point transaction handler to the context
		transaction.getHandler().attach(exitHandler);
		
		// store the transaction context against the key
		registry.register(key, transaction);
		
		// sets the call stack mode of the transaction
		environment.attachCallStack(transaction, CallStackMode.DEFAULT);
		
		if (async) {
			environment.beginAsync(transaction);
		}
		
		// handle the transaction if hot spots is enabled
		if (HotspotController.hotspotEnabled) {
			HotspotSnapshotAgent.recordTransaction(transaction);
		}

		// registers the transaction with the dispatcher
		dispatcher.track(key, async, true);

		return key;
	}
	
	@Override
	public String formatKey(String n, String transactionName, boolean async) {
		// creates an entry point definition based of the name
		ExitPointDefinition key = new ExitPointDefinition(n, true);
		
		// checks if the transaction is valid and proceeds with the wrapping of the transaction
		return this.continueTransaction(n, async, key);
	}
	
	@Override
	public String continueTransaction(String n, boolean async, TransactionInfo key) {
		// ends any transaction still registered under the key
		TransactionContext existing = registry.find(key);
		if (existing != null) {
			logger.info(stringTable[37]);
			this.shouldCapture(key, async);
		}
		
		// retrieves the transaction assigned to the name
		TransactionContext context = filter.findContext(n);
		if (context == null) {
			
			if (n.startsWith(stringTable[35])) {
				
				// store the name against the key
				pendingKeys.put(key, n);
				environment.markIgnored();

				logger.info(stringTable[34]);
				return null;
			} else {
				
				// transaction is not available
				logger.warn(stringTable[36] + n + "");
				return null;
			}
		}
		
		if (async) {
			
			// construct and attach a transaction tracker and enable tracking for the transaction
			TransactionTracker tracker = new TransactionTracker(context, environment.getTrackerSettings());
			context.setPolicy(tracker);
			context.setAsync(true);
			
			if (ForwardingServiceRequester.mode != 0) {
				environment.setCurrentContext(context);
				environment.markStarted(context);
			}
		} else {
			
			// sets the transaction as current and starts monitoring it
			environment.setCurrentContext(context);
			environment.markStarted(context);
		}

		// attaches the entry point transaction handler to the context
		context.getHandler().attach(exitHandler);

		// store the transaction context against the key
		registry.register(context.getKey(), context);

		// sets the call stack mode of the transaction
		environment.attachCallStack(context, CallStackMode.DEFAULT);
		if (async) {
			environment.beginAsync(context);
		}

		// handle the transaction if hot spots is enabled
		if (HotspotController.hotspotEnabled) {
			HotspotSnapshotAgent.recordTransaction(context);
		}

		// forwards the last exit point to the messaging correlator
		List<ExitPointMatch> exitPoints = context.getExitPoints();

		if (exitPoints != null && !exitPoints.isEmpty()) {
			ExitPointMatch jmsEntry = exitPoints.get(exitPoints.size() - 1);
			String jmsName = jmsEntry.getName();
			TransactionExitPointType jmsType = jmsEntry.getType();

			if (context.isMessaging() || jmsType.equals(TransactionExitPointType.JMS)) {
				environment.getMetricsRecorder().recordExitPointMetric(jmsName, exitPoints, jmsType);
			}
		}

		// registers the transaction with the dispatcher
		dispatcher.track(context.getKey(), async, true);

		return n;
	}
	
	@Override
	public String formatValue(String n, String transactionName, boolean async) {
		// construct a new entry point
		ExitPointDefinition key = new ExitPointDefinition(transactionName, false);
		
		
		// ends any transaction still registered under the key
		TransactionContext existing = registry.find(key);
		if (existing != null) {
			logger.info(stringTable[31]);
			this.isEnabledFor(transactionName, async);
		}
		
		//attempts to construct a call back transaction
		MonitoredTransaction snapshot = TransactionSupport.resolveEntryPoint(n);
		if (snapshot == null) {
			// stores the key as pending
			pendingKeys.put(key, n);
			logger.warn(stringTable[32] + n + stringTable[29] + key + stringTable[30]);
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(stringTable[28] + snapshot + "");
		}
		
		// makes the monitored transaction the current one
		environment.startTransaction(snapshot);

		// retrieves the transaction context for the snapshot
		TransactionContext transaction = environment.getCurrentContext();

		// attaches the entry point transaction handler to the context
		transaction.getHandler().attach(exitHandler);
		
		
		TransactionKey nk = new TransactionKey(transaction, false, false, key
				.getName());
		
		// Store the key within the transaction context
		transaction.setKey(nk);
		
		// Store the transaction for the key
		registry.register(transaction.getKey(), transaction);

		environment.attachCallStack(transaction, CallStackMode.DEFAULT);

		if (async) {
			transaction.setAsync(true);
			environment.beginAsync(transaction);
			environment.setCurrentContext(null);
			if (ForwardingServiceRequester.mode != 0) {
				environment.markStarted(transaction);
			}
		} else {
			// starts monitoring the transaction
			environment.markStarted(transaction);
		}

		// handle the data if hot spots is enabled
		if (HotspotController.hotspotEnabled) {
			HotspotSnapshotAgent.recordTransaction(transaction);
		}

		// registers the transaction with the dispatcher
		dispatcher.trackCallback(n, nk, async, false);

		return transactionName;
	}

	@Override
	public boolean joinTransaction(TransactionInfo key, String value, Map<String, String> properties) {
		// retrieves the transaction registered for the key
		TransactionContext transaction = registry.find(key);
		if (transaction == null) {
			// snapshot already removed for this key
			String data = pendingKeys.get(key);
			if ( data != null) {
				logger.info(stringTable[7]);
				suppressed.set(true);
				return false;
			} else {
				logger.warn(stringTable[1] + key + stringTable[2] + stringTable[6]);
				return false;
			}
		}
		
		TransactionContext contextTarget = environment.getCurrentContext();
		if (contextTarget != null) {
			logger.warn(stringTable[0]);
			reportError((String) null, (Throwable) null);
		}
		
		// construct a transaction key from the data
		long begin = transaction.getTransaction().getId();
		Long id = IdGenerator.getTaskId(value);
		if (begin != 0 && id != null) {
			TransactionKey newKey = buildTransactionKey(transaction, true);
			newKey.setParent(transaction.getKey());
			
			
			appendCorrelation(transaction, id, newKey);
			MonitoredTransaction reportedTxn = environment.createTransaction(begin,
					newKey.getEntries());
			TransactionContext joined = new com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionContext(reportedTxn);

			joined.setKey(newKey);
			joined.setJoined(true);
			joined.setDetailString(newKey.getDescription());
			joined.setExitPoints(newKey.getEntries());
			joined.setCorrelationId(newKey.getCorrelationId());
			joined.setParent(transaction);
			environment.setCurrentContext(joined);

			registry.register(newKey, joined);

			joined.getHandler().attach(exitHandler);
			environment.attachCallStack(joined, CallStackMode.DEFAULT);
			setProperties(properties);
			suppressed.set(false);
			dispatcher.trackJoined(joined);
			if (logger.isDebugEnabled()) {
				logger.debug(stringTable[3] + value + stringTable[4] + properties
						+ stringTable[5]
						+ transaction.getKey().getGuid() + "");
			}

			return true;
		}

		environment.markIgnored();
		logger.warn(stringTable[8]);
		return false;
	}
	
	@Override
	public boolean matchesRule(String name, String key, Map<String, String> properties) {
		return joinTransaction(new ExitPointDefinition(name, false), key,
				properties);
	}
	
	/**
	 * Builds a transaction key from the transaction
	 * 
	 * @param transaction
	 *            the transaction context to extract data from
	 * @param cpy
	 *            whether the exit points are copied into the key
	 * @return the built transaction key
	 */
	private TransactionKey buildTransactionKey(TransactionContext transaction, boolean cpy) {
		
		// constructs a transaction key
		TransactionKey key = new TransactionKey();
		
		// retrieves and sets the transactions details 
		key.setParentKey(transaction.getParentKey());
		key.setRequestId(transaction.getTransaction().getId());
		
		
		if(cpy){
			// sets the entry list by cloning the entry points from the transaction
			List<ExitPointMatch> copies = new BoundedArrayList<ExitPointMatch>(transaction
					.getExitPoints().size(), 500, stringTable[20],
					stringTable[33]);
			for (ExitPointMatch exitPoint : transaction.getExitPoints()) {
				copies.add(new ExitPointMatch(exitPoint.getName(),
						new ArrayList<String>(exitPoint.getArguments()),
						exitPoint.getDisplayName(), exitPoint.getType()));
				if (ForwardingServiceRequester.mode != 0) {
					break;
				}
			}
			key.setRules(copies);
			if(ForwardingServiceRequester.mode != 0) {
				key.setRules(transaction.getExitPoints());
			}
		}else{
			key.setRules(transaction.getExitPoints());
		}
		
		key.setErrorReported(transaction.isErrorReported());
		key.setCorrelationHeader(transaction.getCorrelationHeader());

		// sets the correlation id data
		key.setCorrelationId(transaction.getCorrelationId());

		return key;
	}
	
	/**
	 * Append details to the transaction key for the correlation
	 * 
	 * @param transaction
	 *            the transaction context to extract data from
	 * @param id
	 *            the id of the key
	 * @param newKey
	 *            the transaction key to append details to
	 */
	private void appendCorrelation(TransactionContext transaction, Long id,
			TransactionKey newKey) {
		List<ExitPointMatch> list = newKey.getEntries();
		appendId: {
			if (list.isEmpty()) {
				list.add(new ExitPointMatch(TransactionMonitorService8.getComponentIdString(),
						String.valueOf(id)));
				if (ForwardingServiceRequester.mode == 0) {
					break appendId;
				}
			}
			ExitPointMatch last = list.get(list.size() - 1);
			if (last.isArgumentsOnly()) {
				last.addArgument(String.valueOf(id));
				if (ForwardingServiceRequester.mode == 0) {
					break appendId;
				}
			}
			list.add(new ExitPointMatch(TransactionMonitorService8.getComponentIdString(), String.valueOf(id)));
		}
		
		StringBuilder buff = new StringBuilder();
		
		String str = newKey.getCorrelationHeader();
		if (str != null) {
			buff.append(str);
		}
		if (buff.length() > 0) {
			buff.append("");
		}
		buff.append(transaction.getCorrelationId());
		newKey.setCorrelationHeader(buff.toString());
	}
	
	private boolean isSuppressed() {
		return suppressed.get();
	}
	
	@Override
	public boolean setDetail(String s) {
		if (isSuppressed()) {
			return false;
		}
		if (s == null) {
			return false;
		}
		TransactionContext context = environment.getCurrentContext();
		if (context == null) {
			return false;
		}
		context.setDetailString(s);

		SnapshotExitCall exitCall = exitCallRef.get();
		if (exitCall != null) {
			exitCall.setDetailString(s);
		}
		return true;
	}
	
	@Override
	public boolean setSnapshotProperty(String key, String value) {
		if (key == null || isSuppressed()) {
			return false;
		}
		
		// retrieves the entry point transaction context
		TransactionContext context = environment.getCurrentContext();
		if (context == null) {
			return false;
		}
		
		// sets the key and value pair as a snap shot propertys
		SnapshotRecorder s = currentSnapshot();
		if (s != null) {
			s.addProperty(key, value);
		}
		return true;
	}

	
	@Override
	public boolean setProperties(Map<String, String> properties) {
		if (properties == null || properties.isEmpty() || isSuppressed()) {
			return false;
		}
		
		// retrieves the entry point transaction context 
		TransactionContext context = environment.getCurrentContext();
		if (context == null) {
			return false;
		}

		// sets the key and value pair as a snap shot propertys
		SnapshotRecorder s = currentSnapshot();
		if (s != null) {
			for (Iterator<String> itr = properties.keySet().iterator(); itr
					.hasNext();) {
				String key = itr.next();
				s.addProperty(key, properties
						.get(key));
				if (ForwardingServiceRequester.mode != 0) {
					break;
				}
			}
		}
		return true;
	}
	
	private SnapshotRecorder currentSnapshot() {
		TransactionContext context = environment.getCurrentContext();
		if (context == null) {
			return null;
		}
		return snapshotOf(context);
	}

	private SnapshotRecorder snapshotOf(TransactionContext context) {
		return context.getSnapshotRecorder();
	}
	
	@Override
	public boolean reportError(String errorMessage, Throwable t) {
		// retrieved the entry point transaction context
		TransactionContext context = environment.getCurrentContext();
		
		// logs and returns if no context is found
		if (context == null) {
			// invalid state
			logger.info(stringTable[22]);
			return false;
		}
		
		// builds and appends error information on the entry point transaction
		if (t != null) {
			TransactionInfo2 error = ErrorFactory.create(t, errorMessage);
			environment.getErrorConfigManager().getExceptionRules().submit(error);
			context.addError(error);
		}
		try {
			
			// ends the transaction and records its data
			register(context);
		} finally {
			environment.setCurrentContext(null);
			exitCallRef.remove();
		}
		return true;
	}
	
	@Override
	public void register(TransactionContext context) {
		synchronized(context) {
			if( !context.isActive() )  {
				// invalid state
				logger.info(stringTable[26] + context.getName() + stringTable[23]);
				return;
			}

			// Adds errors to parent transaction if configured
			if( context.getHandler().isErrorPropagationEnabled()) {
				TransactionContext caller = registry.lookup(context.getParentKey());
				if(caller != null) {
					for(Iterator references = context.getErrors().iterator(); references.hasNext();) {
						TransactionInfo2 error = (TransactionInfo2)references.next();
						environment.getErrorConfigManager().getExceptionRules().submit(error);
						String description = describeTransaction(context);
						caller.getHandler().getSession().add(error, description);
						if (ForwardingServiceRequester.mode != 0) {
							break;
						}
					}
				}
			}

			TransactionContext callContext = environment.getHandle().getChildHandler();
			int result = context.getHandler().finish( context, callContext);
			environment.clearTransaction(context);
			environment.endTransaction(context);

			registry.isTracked( context );
			context.setActive( false );

			dispatcher.complete(context);
			if(logger.isDebugEnabled())  {
				logger.debug(stringTable[27] + context.getName() + stringTable[25] + Thread.currentThread() + stringTable[24] + result );
			}
			if (ForwardingServiceRequester.mode != 0) {
				logger.info(stringTable[26] + context.getName() + stringTable[23]);
			}
		}
	}
	
	private String describeTransaction(TransactionContext context) {
		StringBuilder sb = new StringBuilder();
		sb.append(stringTable[41]);
		if (context.getName() != null) {
			sb.append(context.getName());
		}
		return sb.toString();
	}
	
	@Override
	public boolean isEnabled(String n, boolean async) {
		ExitPointDefinition key = new ExitPointDefinition(n, true);
		return shouldCapture(key, async);
	}

	@Override
	public boolean isEnabledFor(String transactionName, boolean async) {
		ExitPointDefinition key = new ExitPointDefinition(transactionName, false);
		return _isEnabledFor(key, async , null, null);
	}

	@Override
	public boolean endTransactionByName(String transactionName, boolean async, String n, Throwable t) {
		ExitPointDefinition key = new ExitPointDefinition(transactionName, false);
		return _isEnabledFor(key, async, n, t);
	}

	@Override
	public boolean _isEnabledFor(TransactionInfo key, boolean async, String n, Throwable t) {

		TransactionContext context = registry.find(key);
		if (context == null){
			String value = pendingKeys.get(key);
			if ( value != null) {
				logger.info(stringTable[15]);
				pendingKeys.remove(key);
				return false;
			} else {
				logger.info(stringTable[18] + key + stringTable[2] + stringTable[19]);
				return false;
			}
		}

		if (t != null) {
			TransactionInfo2 error = ErrorFactory.create(t, n);
			environment.getErrorConfigManager().getExceptionRules().submit(error);
		}
		
		synchronized(context) {
			try {
				if (!context.isActive()) {
					logger.info(stringTable[17]);
					return true;
				}
				AgentContext2 ss = environment;
				if( async ) {
					environment.endAsync( context );
				}
				
				AbstractTransactionInterceptor.captureSnapshot(context);

				if (context.getErrors() != null) {
					if(!context.isErrorReported()) {
						long begin = context.getTransaction().getId();
						environment.reportErrors(context, begin);
					}
				}

				TransactionContext callContext = environment.getHandle().getChildHandler();
				int result = context.getHandler().finish(context, callContext);
				environment.clearTransaction(context);
				ss.endTransaction(context);
				
				registry.isTracked(context);
				context.setActive(false);
				dispatcher.remove(key);
				if (logger.isDebugEnabled()) {
					logger.debug(stringTable[16] + context + stringTable[14] + result );
				}
			} finally {
				if(!async){
					environment.setCurrentContext(null);
				}
			}
			
		}
		return true;
	}
	
	
	@Override
	public void releaseKey(TransactionContext context) {
		dispatcher.remove(context.getKey());
	}

	/** The unique identifier of a tracked transaction changed: its timeout entry moves to the new one. */
	public void rename(String oldName, String newName) {
		dispatcher.rename(oldName, newName);
	}



	private static final String[] stringTable = {decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")),
		decryptString(decodeChars("")) };

	// first step of decoding the string constants
	private static char[] decodeChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1D;
		}
		return chars;
	}

	// second step of decoding the string constants: xor with a five-value key
	private static String decryptString(char[] chars) {
		for (int j = 0; j < chars.length; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 0x2;
				break;
			case 1:
				key = 0x42;
				break;
			case 2:
				key = 0x3F;
				break;
			case 3:
				key = 0x76;
				break;
			default:
				key = 0x1D;
				break;
			}
			chars[j] = (char) (chars[j] ^ key);
		}
		return new String(chars).intern();
	}
}
