package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

/**
 * Lifecycle Manager - manages the lifecycle of the Web Services Monitor
 */
public class WebServicesLifecycleManager implements TransactionMonitorLifecycle {
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
    private static final String debugMessage = decodeString(toXorChars(""));

	// monitor instance
	private WebServicesMonitor monitor;
	// match point config
	private volatile TransactionMatchPointConfig matchPointConfig;
	// snapshot service instance
	private SnapshotService snapshotService;
	// bci engine used to instrument agent services
	private BciEngine engine;
	
	// rules defined on service endpoints;
	private volatile MatchPointDefinitionList endpointDefinitions;
	
	private WebServicesMonitorConfig monitorConfig;
	private WebServiceInterceptorRegistrar2 interceptorRegistrar2;
	private WebServiceInterceptorSetup interceptorSetup;
	private WebServicesAgentSetup agentSetup;
	private WebServicesInstrumentation instrumentation;
	private WebServicesInstrumentation2 instrumentation2;
	private WebServicesInstrumentation3 instrumentation3;
	private WebServicesInstrumenter instrumenter;
	private WebMethodsInterceptorRegistrar methodsRegistrar;
	private WebServiceRuleRegistrar ruleRegistrar;
	private WebServiceTransactionDetector transactionDetector;
	private WebServiceInterceptorRegistrar interceptorRegistrar;
	private WebServiceBinder binder;

	/**
	 * Main constructor
	 * @param monitor a monitor instance
	 */
	public WebServicesLifecycleManager(WebServicesMonitor monitor) {
		this.monitor = monitor;
	}
	
	/**
	 * Initialize callback.
	 */
	public void configure(ConfigData configData, IConfigManager configManager) {
    }

	/**
	 * Binds to the engine with the match point configuration and endpoints already set.
	 */
	public void initialize(BciEngine engine, SnapshotService snapshotService) {
		bindContext(engine, snapshotService, matchPointConfig, endpointDefinitions);
	}

	/**
	 * Bind context - stores the context elements in fields so they can be used later
	 */
	public void bindContext(BciEngine engine, SnapshotService snapshotService, 
			TransactionMatchPointConfig matchPointConfig, MatchPointDefinitionList endpointDefinitions) {
    	boolean toggle = BaseWebServiceExitCall.verbose;
		this.matchPointConfig = matchPointConfig;
		this.endpointDefinitions = endpointDefinitions;

		// store for later use
		this.engine = engine;
		this.snapshotService = snapshotService;

		// creating all processes
        this.interceptorRegistrar2 = new WebServiceInterceptorRegistrar2(engine, snapshotService);
        this.instrumentation = new WebServicesInstrumentation(engine, snapshotService);
        this.monitorConfig = new WebServicesMonitorConfig(engine, snapshotService);
        this.instrumentation3 = new WebServicesInstrumentation3(engine, snapshotService);
        this.interceptorSetup = new WebServiceInterceptorSetup(engine, snapshotService);
        this.transactionDetector = new WebServiceTransactionDetector(engine, snapshotService);
        this.ruleRegistrar = new WebServiceRuleRegistrar(engine, snapshotService);
        this.instrumenter = new WebServicesInstrumenter(engine, snapshotService);
        this.instrumentation2 = new WebServicesInstrumentation2(engine, snapshotService);
        this.interceptorRegistrar = new WebServiceInterceptorRegistrar(engine, snapshotService);
        this.methodsRegistrar = new WebMethodsInterceptorRegistrar(engine);
        this.agentSetup = new WebServicesAgentSetup(engine, snapshotService);
        this.binder = new WebServiceBinder(engine);


		if(toggle){
			BciEngineState.toggled = !BciEngineState.toggled;
		}
	}
	
	/**
	 * Start callback
	 * Installs all instrumentation when the match point config is enabled or an endpoint rule is enabled.
	 */
	public void start() {
        if (matchPointConfig.isEnabled() || isActive()) {
        	// start all instances needed to instrument
            interceptorRegistrar2.start();
            instrumentation.start();
            agentSetup.start();
            monitorConfig.registerRules();
            instrumentation3.registerInterceptors();
            interceptorSetup.install();
            transactionDetector.start();
            ruleRegistrar.start();
            instrumenter.install();
            instrumentation2.installInterceptors();
            interceptorRegistrar.registerRules();
            methodsRegistrar.installInterceptors();
            binder.register();
            if ( !BaseWebServiceExitCall.verbose) {
                return;
            }
        }
        logger.debug(debugMessage);
    }

	/**
	 * Update the enabled config
	 * @param matchPointConfig the enabled config
	 */
	public void updateConfig(TransactionMatchPointConfig matchPointConfig) {
		this.matchPointConfig = matchPointConfig; 
	}
	
	/**
	 * Updates the endpoints monitored.
	 * @param endpointDefinitions the defined endpoints
	 */
	public void setEndpoints(MatchPointDefinitionList endpointDefinitions) {
		this.endpointDefinitions = endpointDefinitions;
	}

    private boolean isActive() {
		return null != this.endpointDefinitions && this.endpointDefinitions.hasEnabledRule();
	}
    
    // XOR-decodes an obfuscated string constant
    private static String decodeString(char[] chars) {
		char[] chars_ = chars; int i = 0; char c;
		for (int len = chars_.length; i<len; i++) {
		  c = chars_[i];
		  switch(i % 5) {
		  case 0: c ^= 0x7f; break;
		  case 1: c ^= 'K'; break;
		  case 2: c ^= 0x27; break;
		  case 3: c ^= 'R'; break;
		  default: c ^= 0x11;
		  }
		  chars_[i] = c;
		}
		return new String(chars).intern();
	}
    private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) cs[0] ^= 0x11;
		return cs;
	}
}
