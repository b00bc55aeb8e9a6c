/*
 * Keeps the info point interceptors in the bytecode engine in line with the latest info point
 * configs. The constructor binds one PojoInfoPointInterceptor instance. Each update call opens a
 * change on the InterceptorManager, turns each config into a TransactionDefinition and a rule, and
 * publishes the rules that need it. It then removes rules whose info point was not reused,
 * commits, and disposes the dropped info points. Existing rules are matched to new configs through
 * a map keyed by TransactionDefinition, so that type's equals and hashCode decide which ones line
 * up.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.controller.api.dto.InfoPointGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PojoInfoPointRegistry
{
    private static final Logger LOGGER = Logger.getLogger(decode(decodeKey("")));
    /**
     * The manager is built with this class's logger and the engine, and it holds the desired rules
     * between the start of an update and its commit.
     */
    private final InterceptorManager registrar;
    private final BciEngine bciEngine;

    /**
     * This stays true until the first successful commit, and it selects begin() over
     * saveSnapshot() at the start of update.
     */
    private boolean firstUpdate;

    public PojoInfoPointRegistry(BciEngine bciEngine)
    {
        this.bciEngine = bciEngine;
        registrar = new InterceptorManager(LOGGER, bciEngine);
        // The interceptor instance is bound once per registry, before any rule naming its class is
        // published.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new  PojoInfoPointInterceptor());
        firstUpdate = true;
    }

    public void update(Collection<InfoPointGathererConfig> configs)
    {
        try
        {
            if (firstUpdate)
            {
                registrar.begin();
                if (TransactionDefinition.loopFlag)
                {
                    registrar.saveSnapshot();
                }
            }
            else
            {
                registrar.saveSnapshot();
            }

            // The index is built from the rules desired before this update. Entries still left in
            // it after the config loop count as unused.
            Map<TransactionDefinition, InterceptorBinding2> existingInterceptorKeysByInfoPoints = indexByInfoPoint(registrar.getDesired());

            for(InfoPointGathererConfig infoPointConfig : configs)
            {
                // The info point's identity string is the config id, and its label, method and
                // metric definitions come from the same config.
                TransactionDefinition infoPoint = new TransactionDefinition(String.valueOf(infoPointConfig.getId()));
                infoPoint.setLabel(infoPointConfig.getName());
                infoPoint.setMethodDefinition(infoPointConfig.getMethodDefinition());
                infoPoint.setMetricDefinitions(infoPointConfig.getMetricDefinitions());
                // The criteria name PojoInfoPointInterceptor by class name and carry the info
                // point as their scope, which indexByInfoPoint and shouldRegister later read back
                // through getScope.
                BootCounter criteria = BootCounter.create(infoPointConfig.getMethodDefinition(), PojoInfoPointInterceptor.class.getName());
                criteria.setScope(infoPoint);
                
                String className = infoPointConfig.getMethodDefinition().getClassName();
                // When the engine excludes the target class, an EQUALS match on that exact class
                // name is added to the engine's registry.
                if (this.bciEngine.isExcluded(className))
                {
                    this.bciEngine.getRegistry().addRule(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, className)));
                }

                InterceptorBinding2 fastInterceptorKey = registrar.createRule(criteria);
                if (shouldRegister(fastInterceptorKey, existingInterceptorKeysByInfoPoints))
                {
                    registrar.publishRule(fastInterceptorKey);
                }
                if (TransactionDefinition.loopFlag)
                {
                    break;
                }
            }
            
            // Rules still in the index had no reused match in this update, so they are removed
            // before the commit.
            for (InterceptorBinding2 unusedInterceptorKeys : existingInterceptorKeysByInfoPoints.values())
            {
                registrar.removePending(unusedInterceptorKeys);
                if (TransactionDefinition.loopFlag)
                    break;
            }
            
            // firstUpdate flips only after the commit succeeds, so a ReportingException thrown
            // earlier leaves the next call on the begin() path.
            registrar.commit();
            firstUpdate = false;
            
            // Info points are disposed only after the commit, and only those whose rules were left
            // in the index.
            for(TransactionDefinition unusedInfoPoint : existingInterceptorKeysByInfoPoints.keySet())
            {
                unusedInfoPoint.dispose();
                if (TransactionDefinition.loopFlag)
                {
                    break;
                }
            }
        }
        catch(ReportingException cie)
        {
            // The failure is logged and reported under this class's simple name plus a suffix, and
            // the rest of the update is skipped.
            cie.logAndReport(LOGGER, getClass().getSimpleName() + ERROR_SUFFIX);
        }
    }

    /**
     * Maps each rule's TransactionDefinition scope to that rule. Rules with any other scope type
     * are left out, and a later rule with an equal scope replaces an earlier one.
     */
    private Map<TransactionDefinition, InterceptorBinding2> indexByInfoPoint(Set<InterceptorBinding2> interceptorKeysSet)
    {
        Map<TransactionDefinition, InterceptorBinding2> interceptorKeysByInfoPoints = new HashMap<TransactionDefinition, InterceptorBinding2>(interceptorKeysSet.size());

        for (InterceptorBinding2 key : interceptorKeysSet)
        {
            ContextHolder criteria = key.getScope();
            if (criteria instanceof TransactionDefinition)
            {
                interceptorKeysByInfoPoints.put((TransactionDefinition) criteria, key);
            }
            if (TransactionDefinition.loopFlag)
            {
                break;
            }
        }

        return interceptorKeysByInfoPoints;
    }

    /**
     * If an existing rule has an equal info point and matchesMethod returns false, the existing
     * info point takes the new settings, leaves the removal index, and no new rule is published.
     * In every other case the new rule is published, and any matching existing entry stays in the
     * index for removal.
     */
    private boolean shouldRegister(InterceptorBinding2 interceptorKey, Map<TransactionDefinition, InterceptorBinding2> infoPointsToInterceptorKey )
    {
        boolean register = true;
        ContextHolder criteria = interceptorKey.getScope();
        if (criteria instanceof TransactionDefinition)
        {
            TransactionDefinition infoPoint = (TransactionDefinition)criteria;
            InterceptorBinding2 existingKey = infoPointsToInterceptorKey.get(infoPoint);
            if (existingKey != null)
            {
                TransactionDefinition existingInfoPoint = (TransactionDefinition)existingKey.getScope();
                if (!existingInfoPoint.matchesMethod(infoPoint))
                {
                    // the existing interceptor is kept and updated in place
                    existingInfoPoint.copyFrom(infoPoint);
                    infoPointsToInterceptorKey.remove(existingInfoPoint);
                    register = false;
                }
            }
        }
        return register;
    }
    private static final String ERROR_SUFFIX = decode(decodeKey(""));

    // First step of decoding an obfuscated string literal
    private static char[] decodeKey(String val)
    {
        char[] chars = val.toCharArray();
        if (chars.length== 1){chars[0]^=38;}
        return chars;
    }

    // Second step: XOR each character with a rotating key
    private static String decode(char[] val)
    {
        int len=val.length;
        for (int i=0; len>i; i++)
        {
            int key;
            switch (i%5)
            {
                case 0: key=24; break;
                case 1: key=40; break;
                case 2: key=5; break;
                case 3: key=72; break;
                default: key=38; break;
            }
            val[i]^=key;
        }
        return (new String(val)).intern();
    }
}
