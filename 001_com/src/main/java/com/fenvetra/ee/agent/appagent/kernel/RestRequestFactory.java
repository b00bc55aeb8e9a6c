/*
 * Builds the agent's REST request objects in two ways. Outgoing requests are made from host, port,
 * base URI and logger, and response objects are made from a ResultInfo. Several response methods
 * go through invokeRequest, which calls the class's (ResultInfo, AgentLogger) constructor by
 * reflection, forwards any piggy-backed response to the handlers added with
 * registerPiggyBackHandler, and returns null instead of throwing when construction fails. The two
 * event-service methods always throw UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.RequestFactory;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.PiggyBackHandler;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.events.ResponsePiggyBackObject;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.controller.request.ActionCreateRequest;
import com.fenvetra.ee.rest.controller.request.ActionRequest;
import com.fenvetra.ee.rest.controller.request.ContextualRestRequest;
import com.fenvetra.ee.rest.controller.request.SnapshotUploadRequest;
import com.fenvetra.ee.rest.controller.request.DataQueryRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequest;
import com.fenvetra.ee.rest.controller.request.DeleteRequestImpl;
import com.fenvetra.ee.rest.controller.request.EventServiceRequest;
import com.fenvetra.ee.rest.controller.request.ExtendedRequest;
import com.fenvetra.ee.rest.controller.request.MetricRegistrationRequest;
import com.fenvetra.ee.rest.controller.request.LogUploadRequest;
import com.fenvetra.ee.rest.controller.request.ListRequestImpl;
import com.fenvetra.ee.rest.controller.request.MetricConfigRequest;
import com.fenvetra.ee.rest.controller.request.MetricSink;
import com.fenvetra.ee.rest.controller.request.ProbeRequest;
import com.fenvetra.ee.rest.controller.request.RawMetricReceiver;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.rest.controller.request.RequestImpl;
import com.fenvetra.ee.rest.controller.request.ReregisterNodeRequest;
import com.fenvetra.ee.rest.controller.request.ServiceRequest;
import com.fenvetra.ee.rest.controller.request.ServiceRequestImpl;
import com.fenvetra.ee.rest.controller.request.TopSummaryRequest;
import com.fenvetra.ee.rest.controller.request.TopSummaryStatsRequest;
import com.fenvetra.ee.rest.controller.request.TransientEventStore;
import com.fenvetra.ee.rest.controller.request.UpdateRequestImpl;
import com.fenvetra.ee.rest.controller.request.UploadRequestImpl;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class RestRequestFactory implements RequestFactory {
	/**
	 * Filled once in the static initializer. Indexes 0 and 1 are exception texts, 2 and 3 wrap a
	 * class name in error and warning messages, 4 prefixes the piggy-back debug line, and 5
	 * prefixes the warning line.
	 */
	private static final String[] messages;

	static {
		String[] decoded = new String[6];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		messages = decoded;
	}

	/**
	 * A concurrent queue lets handlers be registered while notifyListeners is iterating, without a
	 * ConcurrentModificationException.
	 */
	private ConcurrentLinkedQueue<PiggyBackHandler> listeners = new ConcurrentLinkedQueue<PiggyBackHandler>();
	/**
	 * Upper bound for warningCount: at most this many consecutive RestException warnings are
	 * logged before a success resets the count.
	 */
	private static final int LIMIT = 5;

	// warnings about a rest request failing are only printed up to five times in a row
	private int warningCount;

	public RestRequestFactory() {
		warningCount = 0;
	}

	// XOR-decodes one entry of the message table
	private static String decode(String encoded) {
		// Each character is XORed with a mask chosen by its index modulo 5; for example index 7
		// gives 7 % 5 = 2 and so mask 38. Interning makes equal texts share one String instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 19;
					break;
				case 1:
					mask = 79;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 86;
					break;
				default:
					mask = 16;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * This factory does not build event-service requests; every call fails.
	 */
	public EventServiceRequest newEventServiceRequest(String eventServiceHost, int port, String baseRequestUri,
			AgentLogger logger) {
		throw new UnsupportedOperationException(messages[1]);
	}

	public ExtendedRequest createStatusRequest(String eventServiceHost,
			int eventServicePort, String baseRequestUri, String requestParams,
			AgentLogger logger) {
		return new ExtendedRequest(eventServiceHost, eventServicePort,
				baseRequestUri, logger, requestParams);
	}

	/**
	 * This method and createRequestConfig return the same RequestImpl type, built either from
	 * connection coordinates or from a ResultInfo.
	 */
	public com.fenvetra.ee.rest.controller.request.RequestConfig newRequestConfig(String agentHost,
			int port, String baseRequestUri, AgentLogger requestLogger) {
		return new RequestImpl(requestLogger, agentHost, port, baseRequestUri);
	}

	public com.fenvetra.ee.rest.controller.request.RequestConfig createRequestConfig(ResultInfo resultInfo,
			AgentLogger requestLogger) {
		return new RequestImpl(resultInfo, requestLogger);
	}
	/**
	 * The agent type comes from the AgentManager singleton, so that singleton must exist before a
	 * registration request is built.
	 */
	public RequestContext createRegistrationRequest(String agentHost, int port,
			String baseRequestUri, AgentLogger requestLogger) {
		int collectEvents = ControllerConfigAgent.activationCount;
		RequestContext db = new ContextualRestRequest(requestLogger,
				agentHost, port, baseRequestUri);
		db.setAgentType(AgentManager.getInstance().getAgentType());
		if (collectEvents != 0) {
			BciEngineState.stateFlag = !BciEngineState.stateFlag;
		}
		return db;
	}

	public MetricRegistrationRequest newHttpRequest(String agentHost, int port,
			String baseRequestUri, AgentLogger requestLogger) {
		return new MetricConfigRequest(requestLogger, agentHost, port, baseRequestUri);
	}

	public RawMetricReceiver newMetricUploadRequest(String agentHost, int port,
			String baseRequestUri, AgentLogger requestLogger) {
		return new DataQueryRequest(agentHost, port, baseRequestUri, requestLogger);
	}

	public ActionRequest createBtConfigRequest(String agentHost, int port,
			String baseRequestUri, AgentLogger requestLogger) {
		return new ActionCreateRequest(requestLogger, agentHost, port, baseRequestUri);
	}

	public SnapshotUploadRequest newSnapshotUploadRequest(String agentHost, int port,
			String baseRequestUri, AgentLogger requestLogger) {
		return new UpdateRequestImpl(requestLogger, agentHost, port, baseRequestUri);
	}

	public DeleteRequest newDeleteRequest(String agentHost, int port,
			String baseRequestUri, AgentLogger requestLogger) {
		return new DeleteRequestImpl(agentHost, port, baseRequestUri, requestLogger);
	}

	public TransientEventStore newUploadRequest(String agentHost,
			int port, String baseRequestUri, AgentLogger logger) {
		return new UploadRequestImpl(agentHost, port, baseRequestUri, logger);
	}

	public ServiceRequest newServiceRequest(String podKey, int appId,
			AgentLogger logger) {
		return new ServiceRequestImpl(podKey, appId, logger);
	}

	public ProbeRequest newReregisterNodeRequest(String podKey, int appId,
			String controllerUrl, AgentLogger agentLogger) {
		return new ReregisterNodeRequest(podKey, appId, controllerUrl,
				agentLogger);
	}

	/**
	 * Because this goes through invokeRequest, a failed construction is logged and yields null
	 * rather than a RestException, despite the throws clause.
	 */
	public RequestContext parseRegistrationResponse(ResultInfo resultInfo,
			AgentLogger requestLogger) throws RestException {
		return (RequestContext) this.invokeRequest(
				ContextualRestRequest.class, resultInfo, requestLogger);
	}

	/**
	 * The String parameter is passed through as the first constructor argument of
	 * MetricConfigRequest.
	 */
	public MetricRegistrationRequest createHttpRequest(String agentLogger,
			AgentLogger requestLogger) throws RestException {
		return new MetricConfigRequest(agentLogger, requestLogger);
	}

	public RawMetricReceiver parseMetricUploadResponse(ResultInfo resultInfo,
			AgentLogger requestLogger) throws RestException {
		return (RawMetricReceiver) this.invokeRequest(DataQueryRequest.class,
				resultInfo, requestLogger);
	}

	public ActionRequest readResponse(ResultInfo resultInfo,
			AgentLogger requestLogger) throws RestException {
		return (ActionRequest) this.invokeRequest(
				ActionCreateRequest.class, resultInfo, requestLogger);
	}

	public SnapshotUploadRequest readSnapshotUploadResponse(ResultInfo resultInfo,
			AgentLogger requestLogger) throws RestException {
		return (SnapshotUploadRequest) this.invokeRequest(
				UpdateRequestImpl.class, resultInfo, requestLogger);
	}

	public DeleteRequest createDeleteRequest(ResultInfo resultInfo,
			AgentLogger requestLogger) throws RestException {
		return (DeleteRequest) this.invokeRequest(
				DeleteRequestImpl.class, resultInfo, requestLogger);
	}

	/**
	 * The response builders from here to createReregisterNodeRequest call constructors directly,
	 * so they skip piggy-back forwarding and the warning limit and let constructor exceptions
	 * reach the caller.
	 */
	public TransientEventStore createUploadRequest(ResultInfo resultInfo,
			AgentLogger logger) throws RestException {
		return new UploadRequestImpl(resultInfo, logger);
	}

	public ServiceRequest createServiceRequest(ResultInfo resultInfo,
			AgentLogger logger) throws RestException {
		return new ServiceRequestImpl(resultInfo.getName(), logger);
	}

	public ProbeRequest createReregisterNodeRequest(ResultInfo resultInfo,
			AgentLogger agentLogger) throws RestException {
		return new ReregisterNodeRequest(resultInfo.getName(), agentLogger);
	}

	public EventServiceRequest createEventServiceRequest(ResultInfo result,
			AgentLogger agentLogger) {
		throw new UnsupportedOperationException(messages[0]);
	}

	public LogUploadRequest createUploadRequest(String agentHost, int port,
			String baseRequestUri, AgentLogger requestLogger,
			List<NameValuePair> nameValueList) {
		return new ListRequestImpl(agentHost, port, baseRequestUri, requestLogger, nameValueList);
	}

	public TopSummaryStatsRequest createTopSummaryStatsRequest(AgentLogger logger,
			String host, int port, String uri) {
		return new TopSummaryRequest(logger, host, port, uri);
	}

	public TopSummaryStatsRequest parseTopSummaryStatsResponse(ResultInfo resultInfo, AgentLogger requestLogger)
			throws RestException {
		return new TopSummaryRequest(resultInfo, requestLogger);
	}

	/**
	 * Handlers are kept in the order they were added; duplicates are not filtered out.
	 */
	public void registerPiggyBackHandler(PiggyBackHandler listener) {
		listeners.add(listener);
	}

	/**
	 * Creates a request of the given class from the result info and passes
	 * any piggy-backed response it carries to the listeners.
	 *
	 * @param requestToInvoke the request class to instantiate
	 * @param resultInfo      the information the request is built from
	 * @return the request object, or null if it could not be created.
	 */
	private Object invokeRequest(Class requestToInvoke, ResultInfo resultInfo,
			AgentLogger requestLogger) {
		try {
			// getConstructor finds only a public constructor with exactly these parameter types.
			// If the class has none, the NoSuchMethodException is caught by the Throwable branch,
			// logged as an error, and null is returned.
			Constructor creator = requestToInvoke.getConstructor(new Class[]{ResultInfo.class, AgentLogger.class});
			Object request = creator.newInstance(new Object[]{resultInfo, requestLogger});
			// A successful construction ends the failure streak, so the next failures are warned
			// about again.
			warningCount = 0;
			// Every class passed here must implement MetricSink. Otherwise the ClassCastException
			// is caught below and null is returned even though the request was built.
			ResponsePiggyBackObject piggyBackObject = ((MetricSink) request).getResponsePiggyBack();
			if (null != piggyBackObject) {
				if (requestLogger.isDebugEnabled()) {
					requestLogger.debug(messages[4] + requestToInvoke + "");
				}
				// An exception thrown by a handler is also caught below, which turns a
				// successfully built request into a null result.
				notifyListeners(piggyBackObject);
			}
			return request;
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RestException) {
				// The post-increment compares the old count: counts 0 to 4 log a warning, so the
				// sixth consecutive failure, seen with count 5, is silent. The counter keeps
				// rising until a success resets it.
				if (warningCount++ < LIMIT) {
					requestLogger.warn(messages[5] + requestToInvoke.getSimpleName() + messages[3] + cause.toString());
				}
				// Without debug logging, a RestException ends here with null after the warning.
				// With debug logging, the stack trace is logged, and the activation count then
				// decides whether an error entry follows.
				if (!requestLogger.isDebugEnabled()) {
					return null;
				}
				requestLogger.debug(cause.toString(), cause);
				if (ControllerConfigAgent.activationCount == 0) {
					return null;
				}
			}
			requestLogger.error(messages[2] + requestToInvoke.getSimpleName() + messages[3], e);
		} catch (Throwable e) {
			requestLogger.error(messages[2] + requestToInvoke.getSimpleName() + messages[3], e);
		}
		return null;
	}

	// notifies all listeners of the new piggy-back response
	private void notifyListeners(ResponsePiggyBackObject piggyBackObject) {
		int usingMappedFile = ControllerConfigAgent.activationCount;
		// Handlers run on the calling thread in registration order, and all of them receive the
		// same piggy-back object.
		for (PiggyBackHandler listener : listeners) {
			listener.handlePiggyBack(piggyBackObject);
			if (usingMappedFile != 0) {
				break;
			}
		}
	}

}
