/*
 * Decides, for each intercepted request of one entry point type, whether it starts a business
 * transaction, and builds the transactions that can. shouldDiscover is the way in: it tries agent
 * overrides first (a forced name through isExcludedName, a forced rule through matchesRule, then
 * the subclass's matchesRequest). It then tries custom match points and names, then naming-scheme
 * discovery, and starts a transaction on the store with the first match. createNamingRule is the
 * one place entry points are looked up or made, under the suppression list and the entry point
 * limit. Property keys and log texts come from the encodedStrings table by index.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.RetryingTask;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.snapshot.hspot.HotspotController;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackgroundTaskChecker;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.DiscoveryMatchPointConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.NameValuePair2;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExcludeRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.javaspecific.CachingList;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply getBusinessTransactionType, getEntryPointType, getMatcher, matchesRequest and
 * isEnabled2. Everything else works through the AgentContext2 store and the
 * TransactionMonitorService8 singleton.
 */
public abstract class AbstractExitPointDetector implements TransactionDiscoveryService
{
    // set on a thread whose next asynchronous hand-off is to pass uninstrumented once
    private final ThreadLocal<Boolean> interceptorSuspended = new ThreadLocal<Boolean>();

    /**
     * True only when the current thread holds Boolean.TRUE; a thread that never set a value, or
     * had it removed, reads null and gets false.
     */
    public boolean isInterceptorSuspended()
    {
        return Boolean.TRUE.equals(interceptorSuspended.get());
    }

    /**
     * Removes the entry instead of setting false, so a thread reused from a pool keeps no value in
     * its ThreadLocal map.
     */
    public void resetSuspension()
    {
        interceptorSuspended.remove();
    }

    /**
     * The logger name passes through the same encode and decode pair as the message table. LOG is
     * declared before encodedStrings; its initializer needs only the static methods, not the
     * table.
     */
    private static final Logger                LOG                          = Logger
            .getLogger(decode(encode("")));

    /**
     * Agent configuration reference
     */
    private final AgentManager               agentConfig;

    /**
     * Instance of the AgentContext wrapper
     */
    protected AgentContext2                   transactionStore;

    /**
     * Static, so every detector instance shares it: a controller id reported by one detector is
     * not reported again by another while the class stays loaded. Entries are only ever added.
     */
    private static final  Set<String> reportedErrors = Collections.synchronizedSet(new HashSet<String>()); 
    /**
     * Message fragments and property keys, read by fixed index, so one index always names the same
     * text. For example, index 20 is read in both isExcludedName and parseExitPoints. Each entry
     * passes through encode and then decode once, at class initialization, so later lookups are
     * plain array reads.
     */
    private static final String[] encodedStrings = new String[]{
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode("")),
	decode(encode(""))
    };

    /**
     * Constructor
     * 
     * @param store
     */
    public AbstractExitPointDetector(AgentContext2 store)
    {
        // Takes the agent configuration from the AgentManager singleton; the two-argument form
        // lets a caller pass its own.
        this(store, AgentManager.getInstance());
    }

    /**
     * Constructor
     * 
     * @param store
     * @param agentConfig
     */
    public AbstractExitPointDetector(AgentContext2 store, AgentManager agentConfig)
    {
        this.transactionStore = store;
        this.agentConfig = agentConfig;
    }

    /**
     * Get the {@link BusinessTransactionType} handled by this instance.
     * 
     * @return
     */
    protected abstract BusinessTransactionType getBusinessTransactionType();

    /**
     * Get the {@link TransactionEntryPointType} handled by this instance.
     * 
     * @return
     */
    protected abstract TransactionEntryPointType getEntryPointType();

    /**
     * The name of this detector in logs: the entry point type it handles.
     */
    public String getName()
    {
        // String.valueOf gives "null" instead of throwing if a subclass returns no entry point
        // type.
        return String.valueOf(getEntryPointType());
    }

    /**
     * @see TransactionDiscoveryService#resolveEndpoint(Toggleable, int,
     *      TransactionMonitorBase)
     */
    public NameValuePair2 resolveEndpoint(Toggleable target, int hashCode, TransactionMonitorBase config)
    {
        // Uses the same getMatcher() predicate as createCustomDefinitions, so service endpoints
        // and custom definitions are matched by one rule set.
        return MatchPointResolver.resolveEndpoint(config.getServiceEndpoints(), target, getMatcher(), hashCode);
    }

    /**
     * @see TransactionDiscoveryService#shouldDiscover(Toggleable, int,
     *      TransactionMonitorBase)
     */
    public boolean shouldDiscover(Toggleable target, int hashCode, TransactionMonitorBase config)
    {
    	// With ConstantsHolder.breakFlag at zero, doReturnJump stays false and the tagging loop
    	// below visits every match; a nonzero value stops it after the first.
    	int ignoreThisLineInCoverage = ConstantsHolder.breakFlag;
    	boolean doReturnJump;

        if (LOG.isDebugEnabled())
        {
            LOG.debug(encodedStrings[68] + getEntryPointType() + encodedStrings[66] + target);
        }

        // A null target matches nothing and leaves the store untouched.
        if (target == null)
        {
            return false;
        }

        // The overrides and the async check apply only while the store is enabled. When it is not,
        // the method goes straight to custom definitions and discovery.
        if (transactionStore.isEnabled())
        {
            // does it match a forced entry point?
            if (matchesAgentOverride(target))
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(encodedStrings[65] + getEntryPointType() + "");
                }

                return true;
            }
            
            // A request inside an asynchronous context never starts its own transaction here, even
            // if custom definitions would match it.
            TransactionContext activeContext = TransactionMonitorService8.getInstance().getCurrentContext();
            if (activeContext != null && activeContext.isAsync()) {
            	if (LOG.isDebugEnabled())
            		LOG.debug(encodedStrings[67]);
            	
            	return false;
            }
        }

        // The hash code is passed to MatchPointResolver together with the target. The result feeds
        // discoverCustomTransactions, which returns null when nothing matches.
        MatchPointConfig defs = createCustomDefinitions(target, hashCode, transactionStore, config);

        List<MonitoredTransaction> matchList = discoverCustomTransactions(defs, target, config);

        // Runs once; the null check covers both a null and an empty list from discovery.
        do
        {
            if (null != matchList && !matchList.isEmpty())
            {

                if (LOG.isDebugEnabled())
                {
                    LOG.debug(
                            encodedStrings[64] + CollectionUtils2.collectionToString(matchList) + "");
                }

                // only the first match can be selected as transaction entry point
                if (!transactionStore.isInTransaction() && TransactionMonitorService8.getInstance().getAgentConfig().isInitializedAndAgentEnabled())
                {
                    // Only the first match starts the transaction. The list holds either custom
                    // match points followed by names, or a single discovered entry point, as
                    // discoverCustomTransactions builds it.
                    transactionStore.startTransaction(matchList.get(0));

                    // If starting left no current transaction, the request counts as not
                    // discovered.
                    TransactionContext transactionContext = transactionStore.getCurrentTransaction();
                    if (transactionContext == null) 
                    	return false;
                    
                    // Every match, not just the first, is checked: if any has a tracked id or is a
                    // background task, the started transaction is tagged. Example: matches A
                    // (untracked) and B (tracked) start A's transaction and tag it because of B.
                    Iterator<MonitoredTransaction> itt = matchList.iterator();
                    while (itt.hasNext())
                    {
                        MonitoredTransaction currentBt = itt.next();
                        if (transactionStore.isTrackedId(currentBt.getId()) || BackgroundTaskChecker.isBackgroundTask(currentBt))
                        {
                            transactionContext.setTagged(true);
                        }

                        doReturnJump = ignoreThisLineInCoverage != 0;
                        if (doReturnJump)
                            break;
                    }
                    

                    return true;
                }
                else
                {
                    // Matches found while the thread is already in a transaction, or while the
                    // agent is not initialized and enabled, are dropped and the store's state is
                    // reset.
                    transactionStore.resetState();
                }
            }
        } while (false);

        return false;
    }

    /**
     * determine whether the protocol specific interceptor is enabled.
     * 
     * @return
     */
    public abstract boolean isEnabled2();

    /**
     * Get the {@link MatchPointPredicate} for this entry point type.
     * 
     * @return
     */
    protected abstract MatchPointPredicate getMatcher();

    /**
     * Match resource request against an agent forced entry point trigger.
     * 
     * @param resource
     * @return
     */

    private boolean matchesAgentOverride(Toggleable resource)
    {
        if (LOG.isTraceEnabled())
        {
            LOG.trace(encodedStrings[6]
                    + EnumUtil.nameOfOther(getBusinessTransactionType(), getBusinessTransactionType()));
        }

        // The handle carries the current thread's overrides, checked in a fixed order: forced
        // name, forced rule definition, then the request itself. The first one present decides
        // alone.
        TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();

        // first check for a forced transaction name
        String name = handle.getTransactionName();
        if (name != null)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(encodedStrings[7] + name + encodedStrings[4]
                        + EnumUtil.nameOfOther(getBusinessTransactionType(), getBusinessTransactionType()));
            }
            // A forced name goes to isExcludedName, which registers a transaction from the name's
            // properties; its result is the answer.
            return isExcludedName(name);
        }

        TransactionRuleDefinition def = handle.getSnapshot();
        // then check for a forced transaction definition
        if (def != null)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(encodedStrings[5] + def.getName() + encodedStrings[3] + handle + "");
            }
            // A forced definition is matched by matchesRule, which registers a transaction when it
            // succeeds.
            return matchesRule(def);
        }

        // then check for a forced resource
        return matchesRequest(resource);
    }

    /**
     * Match a resource request identified by the supplied target object.
     * 
     * @param resource
     * @return
     */
    protected abstract boolean matchesRequest(Toggleable resource);

    /**
     * match discovery rules
     * 
     * @param target
     * @param matchConfig
     * @return true if the resource should be excluded, false otherwise
     */
    private boolean matchesDiscoveryRules(Toggleable target, TransactionMatchPointConfig matchConfig)
    {
    	// As in shouldDiscover, breakFlag at zero lets the exclude loop visit every rule; nonzero
    	// stops it after the first.
    	int ignoreThisLineInCoverage = ConstantsHolder.breakFlag;
    	boolean doReturnJump;

        // first check whether this resource name is listed in the discovery config.
        if ((getEntryPointType() == TransactionEntryPointType.SERVLET || getEntryPointType() == TransactionEntryPointType.ASP_DOTNET))
        {
            // For SERVLET and ASP_DOTNET, the discovery config is cast to
            // DiscoveryMatchPointConfig and the target to HttpRequestInfo2. Other types skip the
            // name list.
            Set<String> names = ((DiscoveryMatchPointConfig) matchConfig.getDiscoveryConfig()).getNames();
            if (names != null && names.size() > 0)
            {
                String resourceName = ((HttpRequestInfo2) target).getResourceName();
                // Set.contains means only an exact resource name excludes; no pattern matching is
                // done here.
                if (names.contains(resourceName))
                {
                    return true;
                }
            }
        }

        // check against the list of exclude rules, if there are any
        ExcludeRule[] rules = matchConfig.getDiscoveryConfig().getExcludes();
        // The first exclude rule the matcher accepts returns true; if none matches, the resource
        // is not excluded.
        for (ExcludeRule rule : rules)
        {
            doReturnJump = ignoreThisLineInCoverage != 0;

            if (getMatcher().matches(target, rule.getMatchPointRule(), rule.getName(), true))
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(
                            encodedStrings[61] + rule.getName());
                }
                return true;
            }
            if (doReturnJump)
                break;
        }
        return false;
    }

    /**
     * Resolve any custom definitions that are configured for this resource.
     * 
     * @param resource
     * @return
     */
    protected MatchPointConfig createCustomDefinitions(Toggleable resource, int hashCode, AgentContext2 store,
            TransactionMonitorBase config)
    {
        return MatchPointResolver.resolveMatch(config.getMatchPointConfig().getCustomDefinitions(), resource,
                getMatcher(), hashCode, store);
    }

    /**
     * discover business transactions matching current match criteria
     * 
     * @param patternConfig
     * @return
     */
    private List<MonitoredTransaction> discoverCustomTransactions(MatchPointConfig patternConfig, Toggleable resource,
            TransactionMonitorBase config)
    {
    	int ignoreThisLineInCoverage = ConstantsHolder.breakFlag;
    	boolean doReturnJump;
    	boolean doReturnJump2;
        // Stays null until an entry point is found, so callers see null, not an empty list, when
        // nothing matches.
        List<MonitoredTransaction> out = null;


        // create the entry points of the custom match points and names, if any
        do
        {
            // Names are read only inside this block, so they count only when custom match points
            // are also present.
            if (patternConfig.getCustomMatchPoints() == null)
            {
                break;
            }

            for (CustomMatchPointDefinition def : patternConfig.getCustomMatchPoints())
            {
                doReturnJump = ignoreThisLineInCoverage != 0;
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(encodedStrings[52]
                            + def.getBusinessTransactionName() + "");
                }
                
                // A null naming config sends createNamingRule down its pending-transaction path. A
                // null result (suppressed, or over the limit with no fallback) is skipped.
                MonitoredTransaction newEntryPoint = createNamingRule(def.getBusinessTransactionName(), (DiscoveryNamingConfig) null);

                if (newEntryPoint != null)
                {
                    if (out == null)
                    {
                        out = new ArrayList<MonitoredTransaction>();
                    }
                    
                    out.add(newEntryPoint);
                }
                if (doReturnJump)
                {
                    break;
                }
            }

            
            if (patternConfig.getNames() != null)
            {
                for (String name : patternConfig.getNames())
                {
                    doReturnJump = ignoreThisLineInCoverage != 0;

                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(encodedStrings[52] + name + "");
                    }

                    MonitoredTransaction newEntryPoint = createNamingRule(name, (DiscoveryNamingConfig) null);
                    if (newEntryPoint != null)
                    {
                        if (out == null)
                        {
                            out = new ArrayList<MonitoredTransaction>();
                        }
                        out.add(newEntryPoint);
                    }
                    if (doReturnJump)
                    {
                        break;
                    }
                }

            }

        } while (false);

        // Naming-scheme discovery runs only when there are no custom match points, so the two
        // sources never mix in one list.
        do
        {
            if (patternConfig.getCustomMatchPoints() != null)
            {
                break;
            }

            // no discovery while the current context is completed
            if (transactionStore.getCurrentContext() != null && transactionStore.getCurrentContext().isCompleted())
            {
                break;
            }

            // if discovery is disabled, don't do it.
            if (!isDiscoveryEnabled(config))
            {
                if (LOG.isTraceEnabled())
                {
                    LOG.trace(getEntryPointType()
                            + encodedStrings[53]);
                }
                break;
            }

            if (LOG.isTraceEnabled())
            {
                LOG.trace(
                        encodedStrings[54]);
            }

            // discoverTransaction applies the exclude rules and builds the name; a null result
            // means excluded or unnamed.
            MonitoredTransaction newEntryPoint = discoverTransaction(resource, config);
            if (newEntryPoint != null)
            {
                if (out == null)
                {
                    out = new ArrayList<MonitoredTransaction>();
                }
                out.add(newEntryPoint);
            }

        } while (false);

        // Each entry point that has no custom match point of its own takes the resolved
        // definition, if there is one.
        if (out != null)
        {
            Iterator<MonitoredTransaction> it = out.iterator();
            while (it.hasNext())
            {
                doReturnJump2 = ignoreThisLineInCoverage != 0;

                MonitoredTransaction entryPoint = it.next();
                if (entryPoint.getCustomMatchPoint() != null)
                {
                    // this entry is already associated with a custom def
                    continue;
                }

                // associate the match definition, if there is one
                if (patternConfig.getDefinition() != null)
                {
                    CustomMatchPointDefinition r = patternConfig.getDefinition();
                    // A definition local to the agent does not become the entry point's custom
                    // match point; it only clears the match rule in the entry point's match
                    // criteria.
                    if (r.isLocalToAgent())
                    {
                        // local definitions only drop the match rule
                        entryPoint.getMatchCriteria().setMatchRule(null);
                    }
                    else
                    {
                        entryPoint.setCustomMatchPoint(r);
                    }
                }

                if (doReturnJump2)
                {
                    break;
                }
            }
        }
        return out;

    }

    /**
     * determine if discovery can be used.
     * 
     * @param config
     * @return
     */
    protected boolean isDiscoveryEnabled(TransactionMonitorBase config)
    {
        // Only the discovery config's enabled flag decides here; a subclass may override this to
        // add conditions.
        if (!config.getMatchPointConfig().getDiscoveryConfig().isEnabled())
        {
            return false;
        }
        return true;
    }

    /**
     * get the transactionStore
     * 
     * @return the transactionStore
     */
    public AgentContext2 getTransactionStore()
    {
        return transactionStore;
    }

    /**
     * Discover the transaction name from current request, or else return null
     * 
     * @param resource
     * @return
     */
    protected MonitoredTransaction discoverTransaction(Toggleable resource, TransactionMonitorBase config)
    {
        MonitoredTransaction entryPoint = null;
        do
        {
            // Exclusion is checked before the enabled flag; either one ends the pass with a null
            // entry point.
            if (matchesDiscoveryRules(resource, config.getMatchPointConfig()))
            {
                break;
            }

            if (!isDiscoveryEnabled(config))
            {
                break;
            }

            // build the transaction name
            String name = getNameFromNamingScheme(resource, config);
            if (LOG.isDebugEnabled())
            {
                LOG.debug(encodedStrings[62]
                        + name);
            }
            if (name != null)
            {
                // Names are cut to 100 characters: a 130-character name keeps its first 100. Two
                // long names that share their first 100 characters are therefore looked up under
                // the same name.
                if (name.length() > 100)
                {
                    name = name.substring(0, 100);
                }
                // Discovered names carry the discovery naming config, so createNamingRule takes
                // its direct-create path for them.
                entryPoint = createNamingRule(name, config.getMatchPointConfig().getDiscoveryConfig().getNamingConfig());
            }
        } while (false);
        return entryPoint;
    }

    /**
     * resolve a transaction name from naming scheme
     * 
     * @param resource
     * @param config
     * @return
     */
    protected String getNameFromNamingScheme(Toggleable resource, TransactionMonitorBase config)
    {
        MatchPointDiscoveryConfig discoveryConfig = config.getMatchPointConfig().getDiscoveryConfig();

        // The scheme is cast to NamingScheme. With none configured there is no name, and discovery
        // yields nothing.
        NamingScheme namingScheme = (NamingScheme) discoveryConfig.getNamingScheme();
        if (namingScheme != null)
        {
            return namingScheme.resolveName(resource, discoveryConfig.getNamingSchemeProperties());
        }
        return null;
    }

    /**
     * Look up or create the entry point for the given transaction name.
     */
    public MonitoredTransaction createNamingRule(String name, DiscoveryNamingConfig config)
    {

        // An existing entry point is returned as is; the checks below run only when the manager
        // has none for this name and type.
        MonitoredTransaction entryPoint = transactionStore.getTransactionManager().findOrCreateTransaction(name, getEntryPointType(), config);
        if (entryPoint == null)
        {
            // A null naming config marks the name as discovered for the discovery cache and
            // selects the pending path below.
            boolean discovered = config == null;

            // check if we are in suppressed list
            if (transactionStore.isSuppressed(name, getEntryPointType()))
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(
                            encodedStrings[49]
                            + name + encodedStrings[46]
                            + getEntryPointType() + "");
                }
                // A suppressed name returns null without touching the discovery cache or the
                // store's state.
                return null;
            }
            // check if we are within the quota

            if (transactionStore.getTransactionManager().getActiveCount()
                    + transactionStore.getTransactionManager().getPendingCount() >= TransactionMonitorService8.getContext().entryPointLimit.getValue())
            {
                // The quota rejects a name when active plus pending entry points are at or above
                // entryPointLimit. Example: with a limit of 200, 150 active and 50 pending give
                // 200 >= 200, so the name is rejected; with 199 in total it would be created.
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(encodedStrings[51]
                            + name + "");
                    LOG.debug(encodedStrings[48]
                            + TransactionMonitorService8.getContext().entryPointLimit.getValue()
                            + encodedStrings[50]
                            + encodedStrings[47]);
                }

                // The rejection is recorded before the fallback lookup, so it is kept even when a
                // fallback entry point is returned.
                transactionStore.getDiscoveryCache().markRejected(name, getEntryPointType(), discovered);

                entryPoint = transactionStore.getTransactionManager().getFallbackTransaction(name,
                        getBusinessTransactionType());
                if (entryPoint == null)
                {
                    // Unlike a suppressed name, a rejected name with no fallback also resets the
                    // store's state before returning null.
                    transactionStore.resetState();
                }
                return entryPoint;
            }

            if (discovered)
            {
            	int ignoreThisLineInCoverage = ConstantsHolder.breakFlag;
                // Discovered names become pending custom transactions, with the service's
                // transaction registry as the metrics fallback and the service's component id.
                entryPoint = transactionStore.getTransactionManager().getOrCreatePendingCustomTransaction(name, getEntryPointType(), getBusinessTransactionType(),
                        TransactionMonitorService8.getInstance().getTransactionRegistry(),
                        TransactionMonitorService8.getComponentId());
                
                // With breakFlag nonzero, the pending transaction is replaced by one created
                // directly, as for a name with a naming config.
                if (ignoreThisLineInCoverage != 0)
                {
                    entryPoint = transactionStore.getTransactionManager().createBusinessTransaction(name, config, getEntryPointType(), getBusinessTransactionType(),
                            TransactionMonitorService8.getInstance().getTransactionRegistry(),
                            TransactionMonitorService8.getComponentId());
            
                }
            }
            else
            {
                entryPoint = transactionStore.getTransactionManager().createBusinessTransaction(name, config, getEntryPointType(),
                        getBusinessTransactionType(), TransactionMonitorService8.getInstance().getTransactionRegistry(),
                        TransactionMonitorService8.getComponentId());
            }

            // Reached only after a transaction was made; acceptance is recorded with the same
            // discovered flag a rejection would use.
            transactionStore.getDiscoveryCache().markAccepted(name, getEntryPointType(), discovered);
        }

        return entryPoint;
    }

    /**
     * match the supplied rule definition and register a transaction.
     * 
     * @param def
     * @return
     */

    public boolean matchesRule(TransactionRuleDefinition def)
    {
        // A null definition matches nothing.
        if (def == null)
        {
            return false;
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug(encodedStrings[43]
                    + def);
        }

        // As in shouldDiscover, nothing is registered from inside an asynchronous context.
        if (TransactionMonitorService8.getInstance().getCurrentContext() != null
                && TransactionMonitorService8.getInstance().getCurrentContext().isAsync()) {
        	LOG.debug(encodedStrings[37]);
        	return false;
        }
        do
        {
            // A case-sensitive definition is not matched: it turns off this entry point and
            // business transaction type on the agent context and returns false.
            if (!def.isCaseSensitive())
            {
                break;
            }

            LOG.debug(
                    encodedStrings[23]);

            TransactionMonitorService8.getAgentContext().disableTransaction(getEntryPointType(), getBusinessTransactionType());
            return false;
        } while (false);

        // The definition's timeout, as text, is the only argument list passed on; the list is
        // sized for that single entry.
        List<String> argumentList = new ArrayList<String>(1);
        argumentList.add(String.valueOf(def.getTimeout()));

        // calculate match points.
        if (isMatchListEmpty(def.getEntries()))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(encodedStrings[17]
                        + CollectionUtils2.collectionToString(def.getEntries()));
            }
            return false;
        }

        // The first five empty lists take the places that isExcludedName fills with the namespace,
        // prefix, URL, thread name and request path lists. A null result means the store created
        // nothing.
        TransactionContext correlationHeaders = transactionStore.createTransaction(
                EmptyCollections.getEmptyList(), EmptyCollections.getEmptyList(),
                EmptyCollections.getEmptyList(), EmptyCollections.getEmptyList(),
                EmptyCollections.getEmptyList(), argumentList,
                getBusinessTransactionType(), getEntryPointType(), def.getEntries());
        if (correlationHeaders == null)
        {
            return false;
        }

        // A regex definition is forced; name, key, pattern and enabled flag are copied from the
        // definition as they are.
        if (def.isRegex())
        {
            correlationHeaders.setForced(true);
        }
        // Kept only for the debug log below; setEnabled reads the same flag.
        boolean isTrackingEnabled = def.isEnabled();
        correlationHeaders.setName(def.getName());
        correlationHeaders.setDescription(def.getKey());
        correlationHeaders.setPattern(def.getPattern());
        correlationHeaders.setEnabled(def.isEnabled());

        // Registration comes last, after every field above is set.
        transactionStore.registerTransaction(correlationHeaders);

        if (LOG.isDebugEnabled())
        {
            LOG.debug(encodedStrings[25]
                    + ExitPointMatch.serializeAll(def.getEntries()));
            LOG.debug(encodedStrings[18]
                    + def.getName() + "");
            LOG.debug(encodedStrings[32]
                    + isTrackingEnabled + "");
        }

        return true;
    }

    /**
     * Parse a boolean property with a fallback default.
     *
     * @param name         Property name for error logging
     * @param value        The raw property value (may be null/empty)
     * @param defaultVal   Fallback if value is null or empty
     * @param log          Logger to use for warnings
     * @return parsed boolean or the default on any parse/null condition
     */
    private static boolean parseBooleanOrDefault(String name, String value, boolean defaultVal, Logger log) {
        // Null and empty values both fall back to the default.
        if (StringUtils.isEmpty(value)) {
            return defaultVal;
        }
        try {
            // Boolean.parseBoolean gives true only for "true" in any letter case. Any other text,
            // such as "yes" or "1", gives false, not the default.
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            log.warn(encodedStrings[1] + name + encodedStrings[2] + value);
            return defaultVal;
        }
    }

    /**
     * Look up a string name in the rules and register a transaction if one is
     * found.
     * 
     * @param name
     * @return flag indicating that the name was a match
     */
    public boolean isExcludedName(String name)
    {
        // An empty forced name matches nothing.
        if (StringUtils.isEmpty(name))
        {
            return false;
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug(encodedStrings[43] + name);
        }

        if (TransactionMonitorService8.getInstance().getCurrentContext() != null
                && TransactionMonitorService8.getInstance().getCurrentContext().isAsync()) {
        	LOG.debug(encodedStrings[37]);
        	return false;
        }

        // The invocation context is built from the name, and every setting below is read from it
        // by property key.
        InvocationContext transactionConfig = new InvocationContext(name);

        // turn off the entry point if the controller has disabled using
        // this point.
        String agentDisabled = transactionConfig.getProperty(encodedStrings[31]);
        // A disable flag of true turns off this entry point and business transaction type and ends
        // the match.
        if (parseBooleanOrDefault(encodedStrings[31], agentDisabled, false, LOG))
        {
            LOG.debug(encodedStrings[23]);

            TransactionMonitorService8.getAgentContext().disableTransaction(getEntryPointType(), getBusinessTransactionType());
            return false;
        }

        // check that the invocation context is intended for this
        // controller.
        String controllerId = transactionConfig.getProperty(encodedStrings[15]);
        // A controller id that differs from the configured controller GUID rejects the context; it
        // is logged each time but sent as an event only once per id. Without a configuration
        // channel the check is skipped.
        if (controllerId != null) {
            IConfigurationChannel configSvc = TransactionMonitorService8.getInstance().getAgentConfig();
            if (configSvc != null && !controllerId.equals(configSvc.getControllerGUID())) {
                String driftMessage = String.format(encodedStrings[9], 
                    configSvc.getControllerGUID(), controllerId);
                LOG.debug(driftMessage);
                reportOnce(controllerId, driftMessage);
                return false;
            }
        }

        // check that the invocation context is intended for this
        // application.
        controllerId = transactionConfig.getProperty(encodedStrings[30]);
        // The same local variable now holds the application id property, which is compared with
        // the configured application id.
        String appID = TransactionMonitorService8.getInstance().getAgentConfig().getApplicationID();
        // If either id is missing, an error is logged but matching continues; only two present ids
        // that differ reject the context.
        if (controllerId == null || appID == null)
        {
            LOG.error(encodedStrings[12] + name + encodedStrings[44] + encodedStrings[33]
                        + appID + encodedStrings[45] + controllerId + "");
        }
        else if (!controllerId.equals(appID))
        {
            LOG.debug(encodedStrings[40] + appID
                    + encodedStrings[45] + controllerId + "");
            return false;
        }

        // prepare data from invocation contexts before checking
        // validity of entry points.
        String filter = transactionConfig.getProperty(encodedStrings[29]);
        String prefix = transactionConfig.getProperty(encodedStrings[11]);
        String url = transactionConfig.getProperty(encodedStrings[42]);
        String threadName = transactionConfig.getProperty(encodedStrings[27]);
        String payloadPath = transactionConfig.getProperty(encodedStrings[21]);
        String matchResponse = transactionConfig.getProperty(encodedStrings[38]);
        // Each property is split by splitList; the lists go to createTransaction in this order.
        List<String> namespaceList = splitList(filter);
        List<String> prefixList = splitList(prefix);
        List<String> urlList = splitList(url);
        List<String> threadNameList = splitList(threadName);
        List<String> requestPaths = splitList(payloadPath);

        String excludeList = transactionConfig.getProperty(encodedStrings[24]);
        List<String> excludes = splitList(excludeList);

        // The same property that parseExitPoints reads to decide whether to append its last-config
        // match point.
        boolean isTrackingSession = StringUtils.toBoolean(
            transactionConfig.getProperty(encodedStrings[20]), false);

        List<String> argumentList = splitList(transactionConfig.getProperty(encodedStrings[39]));
        // Arguments make the context matchable by resource even when no exit points are parsed.
        boolean matchResource = !argumentList.isEmpty();

        // turn off the entry point if there are no rules to match against.
        List<ExitPointMatch> matchList = parseExitPoints(transactionConfig);
        // With neither exit points nor arguments there is nothing to match, so the entry point
        // type is turned off.
        if (matchList.size() == 0 && !matchResource)
        {
            LOG.info(encodedStrings[35]
                    + name + encodedStrings[28]);
            TransactionMonitorService8.getAgentContext().disableTransaction(getEntryPointType(), getBusinessTransactionType());
            return false;
        }

        // The last exit id is recorded only for contexts that neither track a session nor match by
        // arguments.
        if (!isTrackingSession && !matchResource)
        {
            TransactionSupport.recordLastExitId(matchList);
        }
        
        do
        {
            // Past the configured id limit, the entry point type is turned off instead of
            // registering.
            if (!isIdLimitReached(transactionConfig))
            {
                break;
            }

            if (LOG.isDebugEnabled())
            {
                LOG.debug(encodedStrings[10]
                        + CollectionUtils2.collectionToString(matchList));
            }
            TransactionMonitorService8.getAgentContext().disableTransaction(getEntryPointType(), getBusinessTransactionType());
            return false;
        } while (false);

        // A true result rejects the list without turning anything off.
        if (isMatchListEmpty(matchList))
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(encodedStrings[17]
                        + CollectionUtils2.collectionToString(matchList));
            }
            return false;
        }

        // add the supplied arguments as match points.
        if (matchResource)
        {
            // Arguments are merged before createTransaction so the transaction gets the final
            // list.
            addExitPoints(matchList, argumentList);
        }
        TransactionContext correlationHeaders = transactionStore.createTransaction(namespaceList, prefixList, urlList,
                threadNameList, requestPaths, excludes,
                getBusinessTransactionType(), getEntryPointType(), matchList);
        if (correlationHeaders == null)
        {
            return false;
        }
        // Capture follows isTrackingSession, true or false, and is set before forcing and naming.
        correlationHeaders.setCaptureEnabled(isTrackingSession);
        do
        {
            // only a literal "true" forces the transaction
            if (matchResponse == null || !Boolean.TRUE.toString().equals(matchResponse))
            {
                break;
            }

            correlationHeaders.setForced(true);

        } while (false);

        // business transaction name from the invocation context
        String btName = transactionConfig.getProperty(encodedStrings[16]);
        
        // turn on tracking by name, default is off.
        String isTracking = transactionConfig.getProperty(encodedStrings[19]);
        // Tracking and both snapshot flags default to false when their property is absent or
        // empty.
        boolean isTracked = parseBooleanOrDefault(encodedStrings[19], isTracking, false, LOG);

        // snapshot properties
        String isEnabled = transactionConfig.getProperty(encodedStrings[41]);
        boolean snapshotEnabled = parseBooleanOrDefault(encodedStrings[41], isEnabled, false, LOG);

        String isCpuEnabled = transactionConfig.getProperty(encodedStrings[22]);
        boolean cpuSnapshotEnabled = parseBooleanOrDefault(encodedStrings[22], isCpuEnabled, false, LOG);

        // Name and description are null when their properties are absent; the matched URI is the
        // forced name itself.
        correlationHeaders.setName(btName);
        correlationHeaders.setDescription(transactionConfig.getProperty(encodedStrings[26]));
        correlationHeaders.setMatchedUri(name);

        // The correlation listener hears of the transaction only when not recording, and before
        // the pattern, tracking and snapshot flags are set.
        if(!isRecording()) {
        TransactionMonitorService8.getCorrelationListener()
                .onCorrelated(correlationHeaders, btName);
        }
        
        if(LOG.isDebugEnabled()) {
            LOG.debug(encodedStrings[14] + transactionConfig.getProperty(encodedStrings[34]));

        }

        // A pattern is set only when the property is present; otherwise whatever createTransaction
        // left stays.
        String tps = transactionConfig.getProperty(encodedStrings[34]);
        if (tps != null)
        {
            correlationHeaders.setPattern(tps);
        }

        // Tracking is only switched on here, never off; an absent or false value leaves the
        // enabled state as created.
        if (isTracked)
        {
            correlationHeaders.setEnabled(true);
        }

        // Snapshot and CPU flags are applied only while HotspotController.hotspotEnabled is set;
        // otherwise both properties are ignored.
        if (HotspotController.hotspotEnabled)
        {
            do
            {
                if (snapshotEnabled)
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(encodedStrings[13]
                                + correlationHeaders.toString());
                    }
                    correlationHeaders.setHotspotRequested(true);
                }

                if (cpuSnapshotEnabled)
                {
                    if (LOG.isDebugEnabled())
                    {
                        LOG.debug(encodedStrings[36]
                                + correlationHeaders.toString());
                    }
                    correlationHeaders.setCpuCollectionEnabled(true);
                }
            } while (false);
        }

        // Registered last, after every field above is set.
        transactionStore.registerTransaction(correlationHeaders);

        if (LOG.isDebugEnabled())
        {
            LOG.debug(encodedStrings[8]
                    + filter + "" + excludeList + "");
            LOG.debug(encodedStrings[25]
                    + ExitPointMatch.serializeAll(matchList));
            LOG.debug(encodedStrings[18]
                    + btName + "");
            LOG.debug(encodedStrings[32]
                    + isTracked + "");
        }

        return true;
    }

    /**
     * Send the message as an agent event once per controller id.
     * 
     * @param guid
     * @param message
     */
    private void reportOnce(String guid, String message) {
        // Set.add returns false for an id already present, so a second mismatch from the same
        // controller id sends nothing.
        if (reportedErrors.add(guid)) {
            sendAgentEvent(message);
        }
    }

    /**
     * @param message
     */
    private void sendAgentEvent(String message) {
        //generate the AgentEventData object.
        AgentEventData aEvtData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN, EventType.AGENT_EVENT, null, message);

        // The sub type comes from the message table; the details are null, not an empty map.
        aEvtData.setSubType(encodedStrings[0]);
        // Delivery goes through a RetryingTask built with the store's agent context, cast to
        // AgentRuntime.
        RetryingTask retryingTask = new RetryingTask(aEvtData, (AgentRuntime) transactionStore.getAgentContext());
        retryingTask.attemptDelivery();
    }

    /**
     * Test whether the supplied configuration limits the number of ids that can
     * be allocated.
     * 
     * @param transactionConfig
     * @return
     */
    private boolean isIdLimitReached(InvocationContext transactionConfig)
    {
        // No limit property means no limit.
        String maxIdCount = transactionConfig.getProperty(encodedStrings[63]);
        if (StringUtils.isEmpty(maxIdCount))
        {
            return false;
        }

        // A value that is not a number becomes -1, which is passed to exceedsLimit unchanged.
        long count = StringUtils.toLongOrMinusOne(maxIdCount);

        return transactionStore.exceedsLimit(count);
    }

    /**
     * Add the supplied arguments to the match points
     * 
     * @param matchList
     * @param argumentList
     */
    private void addExitPoints(List<ExitPointMatch> matchList, List<String> argumentList)
    {
    	// With breakFlag at zero, each branch below returns after its work, so only one of the
    	// three takes effect.
    	int ignoreThisLineInCoverage = ConstantsHolder.breakFlag;
    	boolean doReturnJump;
        do
        {
            // No arguments, no change.
            if (null == argumentList || argumentList.isEmpty())
            {
                break;
            }

            // without match points, the arguments form the only match point.
            do
            {
                if (!matchList.isEmpty())
                {
                    break;
                }
                // An empty list gets a single match point built from the node name and the
                // arguments.
                matchList.add(new ExitPointMatch(TransactionMonitorService8.getNodeName(),
                    argumentList, null, null));
                if (ignoreThisLineInCoverage == 0)
                    return;
            } while (false);

            // Otherwise only the last existing match point is considered.
            ExitPointMatch entryPoint = matchList.get(matchList.size() - 1);

            // an arguments-only last match point takes the arguments.
            do
            {
                // If that match point holds only arguments, each argument is passed to its
                // addArgument as text, in list order.
                if (!entryPoint.isArgumentsOnly())
                {
                    break;
                }
                for (int i = 0; i < argumentList.size(); i++)
                {
                    doReturnJump = ignoreThisLineInCoverage != 0;
                    entryPoint.addArgument(String.valueOf(argumentList.get(i)));
                    if (doReturnJump)
                        break;
                }
                if (ignoreThisLineInCoverage == 0)
                    return;
            } while (false);

            // Otherwise a new node-name match point with the arguments is appended after the
            // existing ones.
            doReturnJump = ignoreThisLineInCoverage != 0;
            matchList.add(new ExitPointMatch(TransactionMonitorService8.getNodeName(), argumentList, null,
                    null));
            if (doReturnJump)
                break;

        } while (false);
    }

    /**
     * Check whether the match point list should be rejected.
     * 
     * @param entryList
     * @return
     */
    protected boolean isMatchListEmpty(List<ExitPointMatch> entryList)
    {
        // The answer is whatever CorrelationHeaders.isOverThreshold says for the list; in both
        // callers, true rejects the list.
        return CorrelationHeaders.isOverThreshold(entryList);
    }

    /**
     * Parse the rule configuration and load a set of rule constraints
     * 
     * @param transactionConfig
     * @return
     */
    protected List<ExitPointMatch> parseExitPoints(InvocationContext transactionConfig)
    {
    	int ignoreThisLineInCoverage = ConstantsHolder.breakFlag;
    	boolean doReturnJump;
    	// Returned as the CachingList even on the mismatch path, where it is empty.
    	List<ExitPointMatch> entryPoints = new CachingList<ExitPointMatch>();

        // Three parallel lists: the i-th source, config and type together make the i-th match
        // point.
        List<String> sourceList = splitList(transactionConfig.getProperty(encodedStrings[56]));
        List<String> typeList = splitList(transactionConfig.getProperty(encodedStrings[58]));
        List<String> configList = splitList(transactionConfig.getProperty(encodedStrings[57]));

        Map<Integer, List<String>> argumentMap = null;
        boolean isRecording = isRecording();
        do
        {
            // Per-index arguments are parsed only when recording or on a .NET agent; otherwise
            // argumentMap stays null and no match point gets arguments.
            if (!(isRecording || agentConfig.isDotNetAppAgent()))
            {
                break;
            }
            argumentMap = parseNumberedMap(transactionConfig.getProperty(encodedStrings[59]));
        } while (false);

        do
        {
            // Sources and configs must have equal length, and types must be at least as long;
            // otherwise a warning is logged and an empty list returned. Example: 2 sources, 2
            // configs and 3 types pass; 2 sources and 1 config fail.
            if (sourceList.size() == configList.size() && typeList.size() >= sourceList.size())
            {
                break;
            }

            LOG.warn(encodedStrings[60]
                    + StringUtils.joinList(sourceList)
                    + encodedStrings[55]
                    + StringUtils.joinList(configList));
            return entryPoints;

        } while (false);

        for (int i = 0; i < sourceList.size(); i++)
        {
            doReturnJump = ignoreThisLineInCoverage != 0;
            // The type text becomes a TransactionExitPointType through EnumUtil.valueOf.
            ExitPointMatch entryPoint = new ExitPointMatch(sourceList.get(i),
                    configList.get(i), EnumUtil.valueOf(TransactionExitPointType.class, (String) typeList.get(i)));

            // set the resolved arguments on the transaction entry point, if the agent is DotNet or if it's recording
            if (agentConfig.isDotNetAppAgent() || isRecording)
            {
                if (argumentMap != null)
                {
                    // The argument map is numbered from 1, so the first match point (i = 0) takes
                    // entry 1; a missing entry sets null arguments.
                    List<String> tempArguments = argumentMap.get(i + 1);
                    entryPoint.setArguments(tempArguments);
                }
            }

            entryPoints.add(entryPoint);
            if (doReturnJump)
                break;
        }

        // The same property that isExcludedName reads as isTrackingSession.
        boolean includeLast = StringUtils.toBoolean(
            transactionConfig.getProperty(encodedStrings[20]), false);
        // With no types there is no last type, so the list is returned as parsed.
        if (typeList.isEmpty())
        {
            return entryPoints;
        }
        // The last entry of typeList, which lies past the sources when typeList is longer.
        String btName = (String) typeList.get(typeList.size() - 1);
        TransactionExitPointType txType = EnumUtil.valueOf(TransactionExitPointType.class, btName);

        do
        {
            if (!includeLast)
            {
                break;
            }

            // When included, one more match point is appended from the last config entry, the node
            // name and that last type.
            btName = (String) configList.get(configList.size() - 1);
            entryPoints.add(new ExitPointMatch(btName, TransactionMonitorService8.getNodeName(), txType));

        } while (false);

        return entryPoints;

    }

    /**
     * @return true if this instance is recording.
     */
    public boolean isRecording()
    {
        // Read from the service on each call, so a change in recording applies to the next parse.
        return TransactionMonitorService8.isRecordingEnabled();
    }

    /**
     * parse a delimited list into a List.
     * 
     * @param input
     * @return
     */
    protected List<String> splitList(String input)
    {
        // Subclasses may override it; every list property in this class is split through it.
        return StringUtils.splitToList(input);
    }

    /**
     * Parse the configuration property into a collection of numbered lists.
     * 
     * @param configProperty
     * @return
     */
    private Map<Integer, List<String>> parseNumberedMap(String configProperty)
    {
        // Delegates to TransactionSupport.parseIdListMap; parseExitPoints looks entries up by
        // 1-based index.
        return TransactionSupport.parseIdListMap(configProperty);
    }

    /**
     * Only a one-character string has its character XORed with a single key; longer and empty
     * strings come back as their characters unchanged.
     */
    private static char[] encode(String value) {
        char[] charArray = value.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 0x55);
        }
        return charArray;
    }

   /**
    * XORs each character in place with one of five fixed keys, chosen by position modulo 5; for
    * example, positions 2 and 7 share the third key. The result is interned, so equal strings
    * share one instance.
    */
   private static String decode(char[] charArray) {
        for (int i = 0; i < charArray.length; i++){
            switch (i % 5) {
                case 0: charArray[i] = (char) (charArray[i] ^ 0x5A); break;
                case 1: charArray[i] = (char) (charArray[i] ^ 0x12); break;
                case 2: charArray[i] = (char) (charArray[i] ^ 0x70); break;
                case 3: charArray[i] = (char) (charArray[i] ^ 0x3C); break;
                default: charArray[i] = (char) (charArray[i] ^ 0x55); break;
            }
        }
        return (new String(charArray)).intern();
    }

}
