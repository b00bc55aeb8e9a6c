/*
 * Serves JMX requests from a controller session: listing MBean server domains, querying MBeans
 * with their attributes and operations, setting one attribute, and invoking one operation.
 * getTransientEvent dispatches on the event's operation and wraps each outcome in a
 * TransientEventData that echoes the event's operation, op id, session id and session type; a
 * Throwable becomes an error result carrying a message. Discovered servers are cached per domain
 * in serversByDomain, and getServers rediscovers once when a domain is missing. The static
 * stopOnFirst flag, copied into a local by most methods, makes their loops stop after the first
 * element. maxBeans and maxAttributes cap the size of one query's output.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanPattern;
import com.fenvetra.ee.agent.commonservices.EventCallback;
import com.fenvetra.ee.agent.commonservices.TransientEventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.controller.api.constants.TransientOperationConstants;
import com.fenvetra.ee.controller.api.dto.jmx.Domains;
import com.fenvetra.ee.controller.api.dto.jmx.MBean;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanAttribute;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanExecuteOperation;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperation;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperationParameter;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperationResult;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanSetAttribute;
import com.fenvetra.ee.controller.api.dto.jmx.QueryExpression;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;
import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationResult;
import com.fenvetra.ee.events.TransientEvent;
import com.fenvetra.ee.events.TransientEventData;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import org.apache.log4j.Logger;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.management.Attribute;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.loading.ClassLoaderRepository;

/**
 * Dynamic service for handling jmx operations.
 *
 */
public class JmxOperationHandler implements TransientEventService {
	/**
	 * Set by startSession and cleared by endSession; isActive reports whether it is non-null.
	 */
	private String sessionId = null;
	
	/**
	 * Assigned in the last static initializer, after the strings table has been filled.
	 */
	private static final Logger logger;
	/**
	 * Starting value for maxBeans; collectBeans reads maxBeans, not this field.
	 */
	public static int defaultMaxBeans = 1000;
	
	/**
	 * Per collectBeans call, the number of MBeans added before it stops and reports the limit; the
	 * check comes before each add, so with 1000 and 1500 matching names exactly 1000 are kept.
	 * Volatile so a change made on another thread is seen by the next query.
	 */
	public static volatile int maxBeans = defaultMaxBeans;
	public static int defaultMaxAttributes = 500;
    /**
     * addAttributes collects nothing for an MBean with more attributes than this; with a limit of
     * 500, an MBean with 500 attributes is read and one with 501 gets an empty, not-present
     * attribute list.
     */
    public static volatile int maxAttributes = defaultMaxAttributes;
    /**
     * Zero-length arrays returned by the package accessors emptyStrings() and emptyObjects().
     */
    private static final String[] emptyStrings = new String[0];
    private static final Object[] emptyObjects = new Object[0];

	/**
	 * MBean queries on this domain (compared ignoring case) go to the WebSphere handler or
	 * queryServerMBeans, and set-attribute and execute requests aimed at it are not carried out.
	 */
	public static final String primaryDomain = decodeChars(stringToChars(""));
	
    /**
     * MBean queries on this domain run through queryMBeans with migratedManager true, so
     * collection goes through a privileged action.
     */
    public static final String secondaryDomain = decodeChars(stringToChars(""));
    
	/**
	 * Compared with JmxServiceManager.configValueFour to decide whether primary-domain queries use
	 * the WebSphere handler.
	 */
	public static final String serverType = decodeChars(stringToChars(""));
    
    /** 
    * Patterns matched against mbean names; a matching pattern excludes attributes or operations
    */ 
    public static volatile List<MBeanPattern> customHandlers = Collections.emptyList();
	
    // Service name
    private ObjectName serviceObjectName;
    
    // Manager name
    private ObjectName managerObjectName;
    
    /**
     * Created on first use in queryServerMBeans and reused for every server; its fields are
     * overwritten before each invoke. endSession drops it.
     */
    private QueryContext queryContext;
    
    /**
     * Created lazily by discoverServers and kept for this handler's lifetime.
     */
    private com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerRegistry serverRegistry;
    
    /**
     * Domain name to the MBean servers hosting it; replaced as a whole by discoverServers from
     * getTransientEvent and getServers, never edited in place here.
     */
    private volatile Map<String, Set<MBeanServer>> serversByDomain;
    
    /**
     * Created on the first primary-domain query that needs it, then reused.
     */
    private com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereHandler websphereHandler = null;
    
    /**
     * Runs MBeanExecuteTask for executeMBeanOperation, whose caller waits on the returned
     * PendingResult.
     */
    private final SliceProvider executor;

    /**
     * When true, loops in this class stop after their first element and several skip branches fall
     * through instead of continuing; false unless set elsewhere.
     */
    public static boolean stopOnFirst;
    
	/**
	 * Only the executor is injected; servers are discovered lazily on the first request that needs
	 * them.
	 */
	public JmxOperationHandler(SliceProvider executor)
	{
		this.executor = executor;
	}
	
	public TransientOperationConstants.SESSION_TYPE getSessionType() {
		return TransientOperationConstants.SESSION_TYPE.JMX;
	}
		
	/**
	 * This method is not expected to be called for this class
	 */
	public void processEvents(Set<TransientEvent> events, EventCallback callback) {
		return;
	}

	/**
	 * This method is not expected to be called for this class
	 */
	public void processEvent(TransientEvent event, EventCallback callback) {
		return;
	}

	public Set<TransientEventData> getTransientEvents(Set<TransientEvent> event) {
		// Batch lookup is not implemented and yields null, so callers must handle a null result.
		return null;
	}

	/**
	 * Dispatches one JMX request and always builds the reply from the event's identifiers. Domain
	 * listing, MBean queries, attribute writes and operation calls each return from their own
	 * case; unhandled operations return null; any Throwable, including a bad cast of the first
	 * parameter or a malformed object name, is logged and returned as an empty MBean result with
	 * an exception message.
	 */
	public TransientEventData getTransientEvent(TransientEvent event) {

        TransientEvent evResults;
        // Read once so the whole call sees a single value of the shared static flag.
        boolean local = stopOnFirst;
        
		try {
		    
		    // Debug-only message listing the event identifiers and each parameter by type. With
		    // stopOnFirst false, a query or set-attribute parameter skips the later type checks
		    // through continue; with it true, the first parameter is checked against all three
		    // types and the loop then ends.
		    if (logger.isDebugEnabled()) {
		        StringBuilder builder = new StringBuilder();
		        builder.append(strings[38]).append(event.getOperation()).append(strings[42])
		                .append(event.getSessionType()).append(strings[43])
		                .append(event.getSessionId()).append(strings[13])
		                .append(strings[35]).append(event.getOpId())
		                .append(strings[37]);
                ITransientOperationParameters[] itops = event.getNvpList();
                if (null != itops) {
                    for (int l = 0; l < itops.length; ++l) {
                        if (l > 0) {
                            builder.append(strings[34]);
                        }
                        ITransientOperationParameters params = itops[l];
                        if (params instanceof MBeanQuery) {
                            MBeanQuery query = (MBeanQuery) params;
                            builder.append(strings[41]).append(query).append("");
                            if (!local) {
                                continue;
                            }
                        }
                        if (params instanceof MBeanSetAttribute) {
                            MBeanSetAttribute attrib = (MBeanSetAttribute) params;
                            builder.append(strings[39]).append(attrib).append("");
                            if (!local) {
                                continue;
                            }
                        }
                        if (params instanceof MBeanExecuteOperation) {
                            MBeanExecuteOperation operation = (MBeanExecuteOperation) params;
                            builder.append(strings[33]).append(operation).append("");
                        }
                        if (local) {
                            break;
                        }
                    }
                }
                builder.append(strings[31]);
                logger.debug(builder.toString());
		    }
			// A null result here makes the switch throw NullPointerException, which the catch
			// below turns into an error result.
			TransientOperationConstants.OPERATIONS operationType = EnumUtil.valueOf(TransientOperationConstants.OPERATIONS.class, event.getOperation());
			switch (operationType) {
			    case JMX_GET_DOMAINS: {
			        
	                // Always rediscovers instead of using the cache, so a domain listing also
	                // refreshes the map later used by getServers.
	                serversByDomain = discoverServers();
	                
	                Domains domains = new Domains();
	                // Domain names are the map's keys, so their order follows the map's iteration
	                // order.
	                domains.setDomains(
	                        serversByDomain.keySet().toArray(new String[serversByDomain.keySet().size()]));
	                
	                evResults = new TransientEventData();
	                evResults.setOperation(event.getOperation());
	                evResults.setOpId(event.getOpId());
	                evResults.setSessionId(event.getSessionId());
	                evResults.setSessionType(event.getSessionType());
                    evResults.setData(new ITransientOperationResult[]{domains});
                    return (TransientEventData)evResults;
	            }
				case JMX_GET_MBEANS: {	 
				    // Stays null when the event has no parameters, and the reply then carries an
				    // empty MBean array.
				    MBean[] mbeans = null;
				    ITransientOperationParameters[] nvps = event.getNvpList();
				    if (null != nvps && nvps.length > 0) {
				        // Only the first parameter is read, and it must be an MBeanQuery or the
				        // cast fails into the catch below.
				        MBeanQuery query = (MBeanQuery) nvps[0];
				        String domain = query.getDomain();
				        // Case-insensitive domain match chooses one of four collection paths:
				        // WebSphere handler, queryServerMBeans, privileged queryMBeans, or direct
				        // queryMBeans.
				        if (primaryDomain.equalsIgnoreCase(domain)) {
				            if (serverType.equals(JmxServiceManager.configValueFour)) {
				                if (null == websphereHandler) {
				                    websphereHandler = new com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereHandler(new LoggerAdapter(logger));
				                }
				                mbeans = websphereHandler.queryMBeans(query); 
				            }
				            else {
    					        mbeans = queryServerMBeans(query);
				            }
    				    } else if (secondaryDomain.equalsIgnoreCase(domain)) {
    				        mbeans = queryMBeans(event, true);
				        } else {
				            mbeans = queryMBeans(event, false);
				        }
				    } 
				    
				    evResults = new TransientEventData();
				    evResults.setOperation(event.getOperation());
				    evResults.setOpId(event.getOpId());
				    evResults.setSessionId(event.getSessionId());
				    evResults.setSessionType(event.getSessionType());
				    evResults.setData(mbeans == null ? new MBean[0] : mbeans);
				    return (TransientEventData)evResults;
				}
				
				case JMX_SET_ATTRIBUTE: {
				    // A one-element array whose slot stays null when there are no parameters or
				    // the target lies in the primary domain.
				    MBeanOperationResult[] results = new MBeanOperationResult[1];
				    ITransientOperationParameters[] nvps = event.getNvpList();
				    if (null != nvps && nvps.length > 0) {
				        MBeanSetAttribute operation = (MBeanSetAttribute)nvps[0];
				        // A malformed name throws MalformedObjectNameException, reported through
				        // the catch below.
				        ObjectName objName = new ObjectName(operation.getObjectName());
				        if (!primaryDomain.equalsIgnoreCase(objName.getDomain())) {
				            results[0] = setMBeanAttribute(operation);
				        }				        
				    }
				   
	                evResults = new TransientEventData();
	                evResults.setOperation(event.getOperation());
	                evResults.setOpId(event.getOpId());
	                evResults.setSessionId(event.getSessionId());
	                evResults.setSessionType(event.getSessionType());
	                evResults.setData(results);
	                return (TransientEventData)evResults;
				}
				case JMX_EXECUTE_OPERATION: {
	                // Same shape as the attribute case: one slot, left null when no operation is
	                // run.
	                MBeanOperationResult[] results = new MBeanOperationResult[1];
	                ITransientOperationParameters[] nvps = event.getNvpList();
	                if (null != nvps && nvps.length > 0) {
	                    MBeanExecuteOperation operation = (MBeanExecuteOperation)nvps[0];
	                    ObjectName objName = new ObjectName(operation.getObjectName());
	                    if (!primaryDomain.equalsIgnoreCase(objName.getDomain())) {
	                        results[0] = executeMBeanOperation(operation);
	                    }                       
	                }
	               
	                evResults = new TransientEventData();
	                evResults.setOperation(event.getOperation());
	                evResults.setOpId(event.getOpId());
	                evResults.setSessionId(event.getSessionId());
	                evResults.setSessionType(event.getSessionType());
	                evResults.setData(results);
	                return (TransientEventData)evResults;
				}
				// ignore by default
				default: {
				    return null;
				}
			}
		} catch (Throwable e) {
		    // Builds the error text once and uses it both for the log and, followed by the
		    // throwable's message, as the reply's exception message; a null message is appended as
		    // the text null.
		    StringBuilder builder = new StringBuilder();
            builder.append(strings[36]).append(event.getOperation()).append(strings[42])
                    .append(event.getSessionType()).append(strings[43])
                    .append(event.getSessionId()).append(strings[40])
                    .append(event.getOpId())
                    .append(strings[32]);
            String msg = builder.toString();
			logger.error(msg, e);
			evResults = new TransientEventData();
			evResults.setOperation(event.getOperation());
			evResults.setOpId(event.getOpId());
			evResults.setSessionId(event.getSessionId());
			evResults.setSessionType(event.getSessionType());			
            evResults.setData(new MBean[0]);
            evResults.setExceptionMessage(msg + e.getMessage());
		}
		// Reached only after the catch, since every switch branch returns.
		return (TransientEventData)evResults;
	}

    /**
     * Wraps the request in an MBeanExecuteTask, hands it to the executor and waits through
     * pr.get(10000L). A timeout and any other failure both yield an error result and an error log,
     * with different text from the strings table so the two cases can be told apart.
     */
    private MBeanOperationResult executeMBeanOperation(MBeanExecuteOperation operation) {
        MBeanExecuteTask task = new MBeanExecuteTask(this, operation);
        PendingResult pr = executor.getSnapshotSince(task, 0L, AgentTimeUnit.SECONDS);
        MBeanOperationResult result;
        try {
            // Assumes the task produces an MBeanOperationResult; any other type fails the cast and
            // lands in the general catch.
            result = (MBeanOperationResult) pr.get(10000L);
        } catch (TimeoutException e) {
            result = new MBeanOperationResult(true, strings[25] + operation 
                    + strings[24] + e.getMessage());
            logger.error(strings[25] + operation + strings[27], e);
        }
        catch (Throwable e) {
            result = new MBeanOperationResult(true, strings[25] + operation 
                    + strings[26] + e.getMessage());
            logger.error(strings[25] + operation + strings[26], e);
        }
        return result;
    }
	
	/**
	 * Writes one attribute on every server hosting the target's domain, or only the first when
	 * stopOnFirst is set. The value is coerced per server before each write. The first exception
	 * ends the loop with an error result holding its message; if the domain has no servers the
	 * loop does nothing and the result still reports success.
	 */
	private MBeanOperationResult setMBeanAttribute(MBeanSetAttribute operation) {
	    boolean local = stopOnFirst;
        MBeanOperationResult result;
	    try {
	        ObjectName objName = new ObjectName(operation.getObjectName());
	        Set serversForDomain = getServers(objName.getDomain()); 
	        for (Iterator iter = serversForDomain.iterator(); iter.hasNext(); ) {
    	        MBeanServer mbeanServer = (MBeanServer)iter.next();
    	        Object attribValue = com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanAttributeCollector.coerceToAttributeType(
    	                        operation.getAttributeName(), operation.getValue(), objName, mbeanServer);
    	        mbeanServer.setAttribute(objName, new Attribute(operation.getAttributeName(), attribValue));
	            if (local) {
	                break;
	            }
	        }
	        result = new MBeanOperationResult(false, "");
	    } catch (Exception e) {
	        result = new MBeanOperationResult(true, e.getMessage());
	        logger.error(strings[0] + operation.toString(), e);
        }

	    
	    return result;
    }

    /**
     * Builds an optional QueryExp from the query's expressions and an ObjectName pattern from its
     * domain and MBean pattern, then collects matches from each server hosting that domain into
     * one list. Returns null when the event has no parameters, which the caller turns into an
     * empty array.
     */
    private MBean[] queryMBeans(TransientEvent evData, boolean migratedManager) throws MalformedObjectNameException {
        
        boolean local = stopOnFirst;
	    ITransientOperationParameters[] nvps = evData.getNvpList();
		if (null != nvps && nvps.length > 0) {
  	        
		    
		    QueryExp queryExp = null;
			MBeanQuery mbeanQuery = (MBeanQuery)nvps[0];
			QueryExpression[] queryExpArray = mbeanQuery.getQueryExpressions();
	
			if (null != queryExpArray && queryExpArray.length > 0) {
				// The operator string selects AND or OR chaining; any other operator leaves
				// queryExp null, so queryNames applies no attribute filter.
				if (strings[10].equals(mbeanQuery.getQueryLogicalOperator())) {
					int size = queryExpArray.length;
					queryExp = toQueryExp(queryExpArray[0]);
					for (int i=1; i<size; i++) {
					    // Folds left, so expressions A, B and C become and(and(A, B), C); with
					    // stopOnFirst only A and B are combined.
					    queryExp = Query.and(queryExp, toQueryExp(queryExpArray[i]));
					    if (local) {
					        break;
					    }
					}
				} else if (strings[18].equals(mbeanQuery.getQueryLogicalOperator())) {
					int size = queryExpArray.length;
					queryExp = toQueryExp(queryExpArray[0]);
					for (int i=1; i<size; i++) {
						queryExp = Query.or(queryExp, toQueryExp(queryExpArray[i]));
						if (local) {
						    break;
						}
					}
				}
			}
			
		    // When true, collectBeans returns bare names with no attributes or operations.
		    boolean leadingPatternEmpty = false;
		    
		    StringBuilder domainBuilder = new StringBuilder();
		    domainBuilder.append(mbeanQuery.getDomain()).append("");
			// An empty MBean pattern is replaced by a literal and switches to names-only output;
			// with stopOnFirst, names-only is chosen even when a pattern is given.
			if (StringUtils.isEmpty(mbeanQuery.getMbeanPattern())) {
			    domainBuilder.append("");
			    leadingPatternEmpty = true;
			} else {
				domainBuilder.append(mbeanQuery.getMbeanPattern());
				if (local) {
				    domainBuilder.append("");
				    leadingPatternEmpty = true;
				}
			}
			if (logger.isDebugEnabled() && leadingPatternEmpty) {
				logger.debug(strings[6]);
			}
			String pattern = domainBuilder.toString();
					
			// A malformed pattern throws MalformedObjectNameException, declared here and caught by
			// getTransientEvent.
			ObjectName mbeanObjectName = new ObjectName(pattern);
			
			// An unknown domain triggers one rediscovery in getServers and otherwise gives an
			// empty set, so the result is an empty array.
			Set serversForDomain = getServers(mbeanObjectName.getDomain());
	    	if (logger.isDebugEnabled()) {
	    	    
	    	    // log the javax mbean servers queried
	    	    StringBuilder builder = new StringBuilder();
	    	    builder.append(strings[16]).append(mbeanObjectName.getDomain()).append(strings[14]);
	    	    for (Iterator iter = serversForDomain.iterator(); iter.hasNext(); ) {
	    	        builder.append(strings[15]).append(iter.next()).append(strings[13]);
	    	        if (local) {
	    	            break;
	    	        }
	    	    }
	    	    builder.append(strings[11]);
	    	    logger.debug(builder.toString());
	    	}
	    	
	    	// Shared across servers; in the privileged path MBeanQueryAction adds to it.
	    	List<MBean> mbeans = new ArrayList<MBean>(); 
			for (Iterator iter = serversForDomain.iterator(); iter.hasNext(); ) {
				final MBeanServer server = (MBeanServer)iter.next();

				boolean collectDirectly = true;
	            if (migratedManager) {
	                // the query runs through a privileged action class loaded from the server's class loader repository
	                collectDirectly = false;
	                try {
	                    // Loads the class named by strings[7] through this server's class loader
	                    // repository and calls its static method named by strings[5], passing an
	                    // MBeanQueryAction; a true return means the bean limit was reached and
	                    // later servers are skipped.
	                    Class qaClass = loadClassFromServer(server, 
                                strings[7]);
	                    // A null class means the server had no repository; collectDirectly is
	                    // already false, so this server contributes nothing.
	                    if (qaClass != null) {
	                        Method doPrivileged = qaClass.getMethod(
	                                strings[5], 
	                                PrivilegedExceptionAction.class);
	                        MBeanQueryAction action = new MBeanQueryAction(this, mbeans, queryExp, mbeanQuery, leadingPatternEmpty, mbeanObjectName, server);
	                        if ((Boolean) doPrivileged.invoke(null, action) && !local) {
	                            break;
	                        }
	                    }
	                } catch (NoSuchMethodException e) {
	                    logger.error(strings[12], e);
	                } catch (IllegalAccessException e) {
	                    logger.error(strings[8], e);
	                } catch (InvocationTargetException e) {
	                    logger.error(strings[9], e);
	                } catch (ClassNotFoundException e) {
	                    logger.error(strings[17], e);
	                    // A missing class falls back to direct collection only when stopOnFirst is
	                    // set.
	                    collectDirectly = local;
	                }
	            }
	            if (collectDirectly) {
	                // The limit counts per server, so two servers with 600 matches each and a
	                // limit of 1000 yield 1200 beans; only a server that hits the limit stops the
	                // loop.
	                boolean maxReached = collectBeans(mbeans, queryExp, mbeanQuery, leadingPatternEmpty, mbeanObjectName, server);
	                if (maxReached && !local) {
	                    break;
	                }
	            }
	            if (local) {
	                break;
	            }
            }
			
			return mbeans.toArray(new MBean[mbeans.size()]);
  	    }

		return null;
	}

	/**
	 * Queries one server for names matching the pattern and optional filter, then adds either a
	 * names-only entry or a full entry with attributes and operations for each. Returns true only
	 * when maxBeans entries were added and another name remained.
	 */
	private boolean collectBeans(List<MBean> mbeans, QueryExp queryExp, MBeanQuery mbeanQuery, boolean leadingPatternEmpty, ObjectName mbeanObjectName, MBeanServer server) {
	    boolean local = stopOnFirst;  
	    if (logger.isDebugEnabled()) {
	        logger.debug(strings[21] + mbeanObjectName + "");
	    }
	 	Set mbeanNames = server.queryNames(mbeanObjectName, queryExp);
		int size = mbeanNames.size();
	    if (size > 0) {
	        
			int entries = 0;
			StringBuilder builder = new StringBuilder();
			for (Iterator iter = mbeanNames.iterator(); iter.hasNext(); ) {
				ObjectName mbeanName = (ObjectName)iter.next();
	            // Checked before adding, so exactly maxBeans entries are added before returning
	            // true.
	            if (entries >= maxBeans) {
	                logger.info(strings[19]+maxBeans+strings[22]);
	                return true;
	            }
				// Names-only entries skip the MBeanInfo lookup through continue; with stopOnFirst
				// the code falls through and also adds a full entry for the same name before the
				// loop ends.
				if (leadingPatternEmpty) {   
					MBean sigar = new MBean();
					sigar.setObjectName(formatObjectName(mbeanName, builder));
					sigar.setAttributesPresent(false);
					sigar.setAttributes(new MBeanAttribute[0]);
					mbeans.add(sigar);
					++entries;
					if (!local) {
					    continue;
					}
				}
				
			    try {
    		        MBeanInfo info = server.getMBeanInfo(mbeanName);
    		        MBeanPattern pattern = null;
    		        // The first pattern whose ObjectName applies to this bean wins; null when none
    		        // match, so nothing is excluded.
    		        for (MBeanPattern p: customHandlers) {
    		            if (p.getObjectName().apply(mbeanName)) {
    		                pattern = p;
    		                break;
    		            }
    		        }
    				
    				MBean sigar = new MBean();
    				// The builder is reused across names; formatObjectName clears it each time.
    				sigar.setObjectName(formatObjectName(mbeanName, builder));
    		        addAttributes(mbeanQuery,
    	            	server,
                        mbeanName, pattern, sigar,
                        info.getAttributes());
    				addOperations(pattern, sigar, info.getOperations());
    				mbeans.add(sigar);
    				++entries;
			    }
			    catch (InstanceNotFoundException e) {
			        if (logger.isDebugEnabled()) {
			            logger.debug(strings[20], e); 		            
		            }
			    }
			    catch (IntrospectionException e) {
			        if (logger.isDebugEnabled()) {
			            logger.debug(strings[20], e); 		            
		            }
			    }	
			    catch (ReflectionException e) {
			        if (logger.isDebugEnabled()) {
			            logger.debug(strings[20], e); 		            
		            }
			    }	
	            if (local) {
	                break;
	            }
			}
			// The completion debug log below is reached only when no names matched or stopOnFirst
			// is set.
			if (!local) {
			    return false;
			}
		}
	    if (logger.isDebugEnabled()) {
	        logger.debug(strings[23] + mbeanObjectName + "");
	    }
	    return false;
	}

	/**
	 * Skips all operations when the pattern has wildcard values; otherwise copies each
	 * non-excluded operation's name, description, return type and parameter signature. With no
	 * operations, setOperations is never called and the MBean keeps whatever default it has.
	 */
	private void addOperations(MBeanPattern pattern, MBean sigar, MBeanOperationInfo[] operations) {
	    boolean local = stopOnFirst;
	    if (pattern == null || !pattern.isWildcardValues()) {
	        if (null != operations && operations.length > 0) {
	            List<MBeanOperation> operationList = new ArrayList<MBeanOperation>(operations.length);
	            for (MBeanOperationInfo op: operations) {
	                if (!isOperationExcluded(pattern, op.getName())) {
	                    MBeanOperation operation = new MBeanOperation(op.getName(), op.getDescription());
	                    operation.setReturnType(op.getReturnType());
	                    MBeanParameterInfo[] params = op.getSignature();
	                    if (params != null && params.length > 0) {
	                        MBeanOperationParameter[] opParams = new MBeanOperationParameter[params.length];
	                        // With stopOnFirst only the first parameter is filled and the
	                        // remaining array slots stay null.
	                        for (int k = 0; k < opParams.length; ++k) {
	                            MBeanParameterInfo paramInfo = params[k];
	                            opParams[k] = new MBeanOperationParameter(paramInfo.getName(), paramInfo.getDescription(), paramInfo.getType());
	                            if (local) {
	                                break;
	                            }
	                        }
	                        operation.setParameters(opParams);
	                    }
	                    operationList.add(operation);
	                }
	                if (local) {
	                    break;
	                }
	            }
	            sigar.setOperations(operationList.toArray(new MBeanOperation[operationList.size()]));
	        }
		}
    }

    /**
     * Reads attribute values for one MBean when its attribute count is within maxAttributes,
     * limited to the query's attributesToTrend names when any are given and to names the pattern
     * does not exclude. Each non-null value is expanded by MBeanAttributeCollector into a list
     * that may hold several entries, all appended.
     */
    private void addAttributes(MBeanQuery mbeanQuery,
    		MBeanServer server,
            ObjectName mbeanName, MBeanPattern pattern,
            MBean mbean,
            MBeanAttributeInfo[] attributes) {

        boolean local = stopOnFirst;
        int len = 0;
        if (null != attributes && attributes.length > 0) {              
            if (logger.isDebugEnabled()) {
                logger.debug(strings[54] + attributes.length + strings[55] + mbeanName + "");
            }
            // len starts at 0, so this compares the attribute count itself with the limit.
            if ((len = len + attributes.length) <= maxAttributes) {
                
                Map<String, String> trendedKeys = null;
                
                boolean hasAttributesToTrend = false;

                String[] attribsToTrend = mbeanQuery.getAttributesToTrend();
                if (null != attribsToTrend && attribsToTrend.length > 0) {
                    hasAttributesToTrend = true;
                    if (logger.isTraceEnabled()) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(strings[59]);
                        for (String a: attribsToTrend) {
                            builder.append(a);
                            if (local) {
                                break;
                            }
                        }
                        builder.append("");
                        logger.trace(builder.toString());
                    }
                    
                    // Used only as a set of names; the null values are never read.
                    trendedKeys = new HashMap<String, String>(attribsToTrend.length);
                    for (String key: attribsToTrend) {
                        trendedKeys.put(key, null);
                        if (local) {
                            break;
                        }
                    }
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace(strings[56]);
                    }
                }
                
                List<MBeanAttribute> attributeList = new ArrayList<MBeanAttribute>(attributes.length);
                for (int k = 0; k < attributes.length; ++k) {
                    MBeanAttributeInfo attribInfo = attributes[k];
                    // An attribute is considered when there is no trend list, when its name is on
                    // the list, or when stopOnFirst is set.
                    if (!hasAttributesToTrend || trendedKeys.containsKey(attribInfo.getName()) || local) {
    
                        if (!isAttributeExcluded(pattern, attribInfo.getName())) {
                            try {
                                // Each attribute is a separate server call; one that throws is
                                // logged at debug and skipped while the rest are still read.
                                Object attribValue = server.getAttribute(mbeanName, attribInfo.getName());
                                // Null values add no entry.
                                if (attribValue != null) {
                                    List<MBeanAttribute> list = new ArrayList<MBeanAttribute>();
                                    com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanAttributeCollector.collectAttribute(attribInfo.getName(), attribValue, list, attribInfo);
                                    attributeList.addAll(list);
                                    if (logger.isTraceEnabled()) {
                                        logger.trace(strings[58] + list.size() + strings[60] + attribInfo + strings[53] + mbean.getObjectName() + "");
                                    }
                                } else {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(strings[61] + attribInfo.getName() + strings[50]);
                                    }
                                }
                            } catch (Exception e) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug(strings[63] + attribInfo + strings[52] + e.getMessage());
                                }
                            }
                        }
                        else {
                            if (logger.isDebugEnabled()) {
                                logger.debug(strings[64] + attribInfo + "");
                            }
                        }
                    }
                    if (local) {
                        break;
                    }
                }
                // setAttributesPresent is not touched on this path, so the MBean keeps its default
                // presence flag.
                mbean.setAttributes(attributeList.toArray(new MBeanAttribute[attributeList.size()]));
            }
            // if we exceeded the limit, collect 0 attributes and 
            // mark them as not present
            else {
                // Marking the attributes not present lets the receiver tell an over-limit bean
                // from one with no readable attributes.
                mbean.setAttributesPresent(false);
                mbean.setAttributes(new MBeanAttribute[0]);
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[51] + len + strings[65] + maxAttributes + strings[57] +
                            mbean.getObjectName() + "");
                }                                               
            }
        } else {            
            // An MBean with no attributes is left unchanged.
            if (logger.isDebugEnabled()) {
                logger.debug(strings[62] + mbeanName + "");
            }
        }   
    }

	/**
	 * Wildcard keys exclude every attribute; otherwise a name is excluded when it is a key in the
	 * pattern's key map, and a null pattern excludes nothing.
	 */
	private boolean isAttributeExcluded(MBeanPattern pattern, String attributeName) {
	    if (null != pattern) {
            if (pattern.isWildcardKeys()) {
                return true;
            }
	        return pattern.getKeyMap().containsKey(attributeName);
	    }
	    return false;
    }

    /**
     * Mirrors isAttributeExcluded using the value side: wildcard values exclude every operation,
     * otherwise membership in the value map decides.
     */
    private boolean isOperationExcluded(MBeanPattern pattern, String opName) {
        if (null != pattern) {
            if (pattern.isWildcardValues()) {
                return true;
            }
            return pattern.getValueMap().containsKey(opName);
        }
        return false;
    }

    
    /**
     * Discovers lazily on first use, rediscovers once on a miss, and returns an empty set if the
     * domain is still unknown. Each lookup of an unknown domain therefore costs one full
     * discovery. The returned set is the one held in the map.
     */
    private Set<MBeanServer> getServers(String domain) {
	    
        if (null == serversByDomain) {
            serversByDomain = discoverServers();
        }
        
        Set<MBeanServer> servers = serversByDomain.get(domain);
        if (null == servers) {
            // retry once
            serversByDomain = discoverServers();
            servers = serversByDomain.get(domain);
        }
        
        if (null != servers) {
            return servers;
        }
        
        return Collections.emptySet();
    }

    /**
     * For each primary-domain server that has at least one name matching the service pattern and
     * one matching the manager pattern, runs a QueryContext through the privileged static method
     * loaded from that server's class loader repository and gathers the returned MBeans. A failing
     * server is logged and skipped; anything else is rethrown as a RuntimeException for
     * getTransientEvent to catch.
     */
    private MBean[] queryServerMBeans(MBeanQuery mbeanQuery) {
        boolean local = stopOnFirst;
	    try {
	        
    	    Set<MBeanServer> serversInDomain = getServers(primaryDomain);
    	    
            // Service name
    	    if (null == serviceObjectName) {
    	        // Parsed once and reused; endSession clears serviceObjectName but not
    	        // managerObjectName.
    	        serviceObjectName = new ObjectName(strings[49]);
    	    }
    		
    	    // Manager name
            if (null == managerObjectName) {
                managerObjectName = new ObjectName(strings[48]);
            }

            List<MBean> mbeanList = new ArrayList<MBean>();
            Class qaClass;
            for (Iterator iter = serversInDomain.iterator(); iter.hasNext(); ) {
                MBeanServer mbeanServer = (MBeanServer)iter.next();
                try {
    
    	            Set serviceNames = mbeanServer.queryNames(serviceObjectName, null);
    	            Set managerNames = mbeanServer.queryNames(managerObjectName, null);
    	            if (serviceNames.isEmpty()) {
    	                logger.warn(strings[46] + mbeanServer + "");
    	                if (!local) {
    	                    continue;
    	                }
    	            }
    	            if (managerNames.isEmpty()) {
                        logger.warn(strings[45] + mbeanServer + "");
                        if (!local) {
                            continue;
                        }
    	            }
    	            if (logger.isDebugEnabled()) {
    	                logger.debug(strings[44] + mbeanServer + "");
    	            }
    	             qaClass = loadClassFromServer(mbeanServer, 
                    		strings[7]);
    	             if (qaClass != null) {
        	             Method doPrivileged = qaClass.getMethod(
        	                     strings[5], 
        	                     PrivilegedExceptionAction.class);
        	             
        	             if (null == queryContext) {
        	                 queryContext = new QueryContext(this);
        	             }
        	             queryContext.server = mbeanServer;
        	             // When several services match, the first one returned by the set's
        	             // iterator is used.
        	             queryContext.name = (ObjectName)serviceNames.iterator().next();
        	             queryContext.query = mbeanQuery;
        	             
        	             // A static method invoked with a null target; a null return adds nothing.
        	             MBean[] beans = (MBean[])(MBean[])doPrivileged.invoke(null, queryContext);
        	             if (null != beans) {
        	                 mbeanList.addAll(Arrays.asList(beans));
        	             }
    	             }
                } catch (Throwable e) {
                    logger.error(strings[47], e);
                }
                if (local) {
                    break;
                }
            }
            
            return (MBean[]) mbeanList.toArray(new MBean[mbeanList.size()]);
    	} catch (Throwable e2) {
    	    throw new RuntimeException(e2);
    	}
     }
    
	/**
	 * Asks MBeanServerFactory for the server's class loader repository and loads the class there.
	 * Returns null when the server has no repository; a class the repository cannot find surfaces
	 * as ClassNotFoundException to the caller.
	 */
	private Class loadClassFromServer(MBeanServer mbeanServer, String className) throws ClassNotFoundException {
	    
        Class loadedClass = null;
        ClassLoaderRepository repository = MBeanServerFactory.getClassLoaderRepository(mbeanServer);
        if (null != repository) {
            loadedClass = repository.loadClass(className);
            if (null != loadedClass) {
                if (logger.isTraceEnabled()) {
                    logger.trace(strings[29] + className + strings[30] + repository + "");
                }
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[28] + mbeanServer + "");
            }
        }
        return loadedClass;
    }

    /**
     * Joins the domain, a literal separator and the key property list as given when the name was
     * created, using the caller's builder after clearing it.
     */
    private String formatObjectName(ObjectName objectName, StringBuilder builder) {
		builder.setLength(0);
	    builder.append(objectName.getDomain()).append("").append(objectName.getKeyPropertyListString());
		return builder.toString();
	}
	
	/**
	 * Maps the expression type to a wildcard match, an any-substring, a prefix or a suffix test on
	 * the named attribute; an unrecognised type returns null.
	 */
	private QueryExp toQueryExp(QueryExpression qe) {
		QueryExp qexp = null;
		String attrName = qe.getName();
		String attrValue = qe.getVaue();
		if (strings[3].equals(qe.getQueryExpressionType())) {
			qexp = Query.match(Query.attr(attrName), Query.value(attrValue));
		} else if (strings[4].equals(qe.getQueryExpressionType())) {
			qexp = Query.anySubString(Query.attr(attrName), Query.value(attrValue));
		} else if (strings[2].equals(qe.getQueryExpressionType())) {
			qexp = Query.initialSubString(Query.attr(attrName), Query.value(attrValue));
		} else if (strings[1].equals(qe.getQueryExpressionType())) {
			qexp = Query.finalSubString(Query.attr(attrName), Query.value(attrValue));
		}
		return qexp;
	}
	
	/**
	 * The registry is built once with the agent home; each call asks it for a fresh domain map.
	 */
	private Map<String, Set<MBeanServer>> discoverServers() {
	    if (serverRegistry == null) {
	        serverRegistry = new com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.ServerRegistry(new LoggerAdapter(logger), JmxServiceManager.agentHome);
	    }
	    return serverRegistry.getServersByDomain();
	}

    /**
     * Package-level static bridges that expose this handler's private members and shared constants
     * to other classes in the package.
     */
    static Set getServersFor(JmxOperationHandler jmxOperationHandler, String domain) {
        return jmxOperationHandler.getServers(domain);
    }

    static Object[] emptyObjects() {
        return emptyObjects;
    }

    static String[] emptyStrings() {
        return emptyStrings;
    }

    static Logger getLogger() {
        return logger;
    }

    static boolean collectBeansFor(JmxOperationHandler jmxOperationHandler, List mbeans, QueryExp queryExp2, MBeanQuery mbeanQuery, boolean leadingPatternEmpty,
            ObjectName name, MBeanServer server) {
        return jmxOperationHandler.collectBeans(mbeans, queryExp2, mbeanQuery, leadingPatternEmpty, name, server);
    }

    static Class loadClassFor(JmxOperationHandler jmxOperationHandler, MBeanServer server, String className) throws ClassNotFoundException {
        return jmxOperationHandler.loadClassFromServer(server, className);
    }

	/**
	 * Only records the id; cached servers and query state from earlier sessions are kept.
	 */
	public void startSession(String sessionId) { 
		this.sessionId = sessionId;
	}

	/**
	 * Ignores its argument and clears the session state regardless; serversByDomain,
	 * managerObjectName and the WebSphere handler survive into the next session.
	 */
	public void endSession(String sessionId) {
		this.sessionId = null;
		this.queryContext = null;
		this.serviceObjectName = null;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	
	public boolean isActive() {
		return null != sessionId;
	}

    /**
     * Turns numbers into long by truncation (Double 3.9 gives 3, Float -2.5 gives -2), parses
     * strings as long, then as double truncated ("7.8" gives 7, "NaN" gives 0), keeps unparsable
     * strings unchanged, renders arrays through arrayToString and any other type through toString.
     * A null argument throws NullPointerException at getClass.
     */
    public Object normalizeValue(Object val) {
        Object result = null;
        if (val.getClass().isArray()) {
            result = arrayToString(val);
        } else {
            if (val instanceof Long) {
                result = (Long)val;
            } else if (val instanceof Integer) {
                result = (long)(Integer)val;
            } else if (val instanceof Float) {
                result = (long)(float)(Float)val;
            } else if (val instanceof Double) {
                result = (long)(double)(Double)val;
            } else if (val instanceof Short) {
                result = (long)(Short)val;
            } else if (val instanceof Byte) {
                result = (long)(Byte)val;
            } else if (val instanceof String) {
                try {
                    result = Long.parseLong((String)val);
                } catch (NumberFormatException e) {
                    try {
                        // check if it is a double
                        result = Double.valueOf(Double.parseDouble((String)val)).longValue();
                    } catch (NumberFormatException e1) {
                        result = val;
                    }
                }
            } else {
                result = val.toString();
            }
        }
        return result;
    }

    /**
     * Uses java.lang.reflect.Array so primitive arrays work too; each non-null element is
     * normalised recursively, so nested arrays become nested strings, while a null element adds
     * nothing beyond its separator. With stopOnFirst only the first element is written.
     */
    private Object arrayToString(Object val) {
        boolean local = stopOnFirst;
        StringBuilder builder = new StringBuilder();
        builder.append("");
        int len = Array.getLength(val);
        for (int k = 0; k < len; ++k) {
            if (k > 0) {
                builder.append("");
            }
            Object next = Array.get(val, k);
            if (next != null) {
                Object out = normalizeValue(next);
                builder.append(out.toString());
            }
            if (local) {
                break;
            }
        }
        builder.append("");
        return builder.toString();
    }


    /**
     * Lookup table of 66 texts filled by the first static initializer; indexes used throughout
     * supply log messages, operator and type keys, and class, method and MBean names.
     */
    private static final String[] strings;
    
    /**
     * XORs each character in place with a key that cycles every five positions, so index 7 uses
     * the same key as index 2, then interns the result so equal texts share one instance. It
     * overwrites the array it is given; stringToChars supplies a fresh one each time.
     */
    private static String decodeChars(char[] chars) {
        int limit = chars.length;
        int i = 0;
        while (i < limit) {
            char c = chars[i];
            int growth = i % 5;
            int vector = 0;
            switch (growth) {
                default:
                    vector = 41;
                    break;
                case 0:
                    vector = 29;
                    break;
                case 1:
                    vector = 120;
                    break;
                case 2:
                    vector = 77;
                    break;
                case 3:
                    vector = 16;
                    break;
            }
            c = (char) (c ^ vector);
            chars[i] = c;
            ++i;
        }
        return (new String(chars)).intern();
    }
    
    static {
        // Assigns every index from 0 to 65, so no slot is left null; this runs before any instance
        // exists, and decodeChars does not read the table.
        String[] builder = new String[66];
        
        builder[40] = decodeChars(stringToChars(""));
        builder[41] = decodeChars(stringToChars(""));
        builder[42] = decodeChars(stringToChars(""));
        builder[43] = decodeChars(stringToChars(""));
        builder[44] = decodeChars(stringToChars(""));
        builder[45] = decodeChars(stringToChars(""));
        builder[46] = decodeChars(stringToChars(""));
        builder[47] = decodeChars(stringToChars(""));
        builder[48] = decodeChars(stringToChars(""));
        builder[49] = decodeChars(stringToChars(""));
        builder[50] = decodeChars(stringToChars(""));
        builder[51] = decodeChars(stringToChars(""));
        builder[52] = decodeChars(stringToChars(""));
        builder[53] = decodeChars(stringToChars(""));
        builder[54] = decodeChars(stringToChars(""));
        builder[55] = decodeChars(stringToChars(""));
        builder[56] = decodeChars(stringToChars(""));
        builder[57] = decodeChars(stringToChars(""));
        builder[58] = decodeChars(stringToChars(""));
        builder[59] = decodeChars(stringToChars(""));
        builder[60] = decodeChars(stringToChars(""));
        builder[61] = decodeChars(stringToChars(""));
        builder[62] = decodeChars(stringToChars(""));
        builder[63] = decodeChars(stringToChars(""));
        builder[64] = decodeChars(stringToChars(""));
        builder[31] = decodeChars(stringToChars(""));
        builder[32] = decodeChars(stringToChars(""));
        builder[33] = decodeChars(stringToChars(""));
        builder[34] = decodeChars(stringToChars(""));
        builder[35] = decodeChars(stringToChars(""));
        builder[36] = decodeChars(stringToChars(""));
        builder[18] = decodeChars(stringToChars(""));
        builder[19] = decodeChars(stringToChars(""));
        builder[38] = decodeChars(stringToChars(""));
        builder[37] = decodeChars(stringToChars(""));
        builder[39] = decodeChars(stringToChars(""));
        builder[12] = decodeChars(stringToChars(""));
        builder[13] = decodeChars(stringToChars(""));
        builder[14] = decodeChars(stringToChars(""));
        builder[15] = decodeChars(stringToChars(""));
        builder[16] = decodeChars(stringToChars(""));
        builder[17] = decodeChars(stringToChars(""));
        builder[10] = decodeChars(stringToChars(""));
        builder[11] = decodeChars(stringToChars(""));
        builder[65] = decodeChars(stringToChars(""));
        builder[6] = decodeChars(stringToChars(""));
        builder[0] = decodeChars(stringToChars(""));
        builder[8] = decodeChars(stringToChars(""));
        builder[9] = decodeChars(stringToChars(""));
        builder[20] = decodeChars(stringToChars(""));
        builder[21] = decodeChars(stringToChars(""));
        builder[22] = decodeChars(stringToChars(""));
        builder[23] = decodeChars(stringToChars(""));
        builder[24] = decodeChars(stringToChars(""));
        builder[25] = decodeChars(stringToChars(""));
        builder[3] = decodeChars(stringToChars(""));
        builder[4] = decodeChars(stringToChars(""));
        builder[5] = decodeChars(stringToChars(""));
        builder[2] = decodeChars(stringToChars(""));
        builder[1] = decodeChars(stringToChars(""));
        builder[7] = decodeChars(stringToChars(""));
        builder[28] = decodeChars(stringToChars(""));
        builder[29] = decodeChars(stringToChars(""));
        builder[30] = decodeChars(stringToChars(""));
        builder[26] = decodeChars(stringToChars(""));
        builder[27] = decodeChars(stringToChars(""));
        
        strings = builder;
    }
    
    /**
     * Copies the text into a new array; a single-character input gets an extra XOR with 0x29
     * before decodeChars applies its own key.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    static {
    	// Runs after the strings table is built, so the logger is set before any instance method
    	// can use it.
    	logger = Logger.getLogger(decodeChars(stringToChars("")));
    }

	
}
