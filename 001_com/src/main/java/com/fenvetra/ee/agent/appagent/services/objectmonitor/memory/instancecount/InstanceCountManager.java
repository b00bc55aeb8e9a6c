package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.config.CacheConfigRegistry;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.ObjectIdHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class InstanceCountManager {
    private static final Logger logger = Logger.getLogger(decryptString(toXorChars("")));
    private static BciEngine bciService;
    private ConcurrentMap<String, InstanceCountEntry> entriesByClassName = new ConcurrentHashMap<String, InstanceCountEntry>();

    private static final String[] strs =
            new String[] {
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars(""))
                    };

    public InstanceCountManager(final BciEngine bciEngine) {
        this.bciService = bciEngine;
        final InstanceCountInterceptor instanceCountInterceptor = new InstanceCountInterceptor();
        InterceptorClassRegistry.bindStaticInterceptorObject(InstanceCountInterceptor.class.getName(), instanceCountInterceptor);
    }

    private InstanceCountEntry entryFor(final String className) {
        InstanceCountEntry entry = entriesByClassName.get(className);
        if (null == entry) {
            final ClassPatternMatcher classPattern = new ClassPatternMatcher(className,
                    new StringMatch(StringMatchType.EQUALS, strs[0]));
            final MatchPatternWrapper wrapper = new MatchPatternWrapper(new StringMatch(
                    StringMatchType.EQUALS, className));
            final InterceptorBinding2 rule = new InterceptorBinding2(classPattern,
                    InstanceCountInterceptor.class);
            final Long instanceId = CacheConfigRegistry.getIdByName(className);
            rule.setObjectIdHolder(new ObjectIdHolder(instanceId));

            entry = new InstanceCountEntry(this, wrapper, rule);
            entriesByClassName.put(className, entry);
        }
        return entry;
    }

    private Set<InstanceCountEntry> entriesFor(final Set<String> classNames) {
        final Set<InstanceCountEntry> entrySet = new HashSet<InstanceCountEntry>(classNames.size());
        for (final String className : classNames) {
            entrySet.add(entryFor(className));
            if (AgentFlags.loopGuard) {
                break;
            }
        }
        return entrySet;
    }

    public void startInstanceCounting(final Set<String> classNames) {
        final int classCount = classNames.size();
        final Set<InterceptorBinding2> rules = new HashSet<InterceptorBinding2>(classCount);
        final Set<MatchPatternWrapper> classPatterns = new HashSet<MatchPatternWrapper>(classCount);

        for (String className : classNames) {
            final InstanceCountEntry entry = entryFor(className);
            rules.add(entry.getRule());
            classPatterns.add(entry.getClassMatcher());
            if (AgentFlags.loopGuard) {
                break;
            }
        }

        try {
            this.bciService.getRegistry().addRules(classPatterns);
            this.bciService.getRegistry().addInterceptors(rules);
            this.bciService.instrumentClassesByName(classNames.toArray(new String[classNames
                    .size()]));
            this.logger.info(strs[4]);
            this.logger.info(strs[3] + classNames + "");
        } catch (final Exception exc) {
            this.logger.warn(strs[1] + classNames + "", exc);
        }
    }

    public void stopInstanceCounting(final Set<String> classNames) {
        final Set<InterceptorBinding2> rules = new HashSet<InterceptorBinding2>(classNames.size());

        for (String className : classNames) {
            final ClassPatternMatcher classPattern = new ClassPatternMatcher(className,
                    new StringMatch(StringMatchType.EQUALS, strs[0]));
            final InterceptorBinding2 rule = new InterceptorBinding2(classPattern,
                    InstanceCountInterceptor.class);
            rules.add(rule);
            if (AgentFlags.loopGuard) {
                break;
            }
        }

        try {
            this.bciService.getRegistry().removeInterceptors(rules);
            this.bciService.instrumentClassesByName(classNames.toArray(new String[classNames
                    .size()]));
            this.logger.info(strs[2]);
            this.logger.info(strs[3] + classNames + "");
        } catch (final Exception exc) {
            this.logger.warn(strs[1] + classNames + "", exc);
        }
    }

    private static char[] toXorChars(final String s) {
        final char[] buffer = s.toCharArray(); char c;
        if (buffer.length == 1) {
            c = buffer[0];
            buffer[0] = (char) (c ^ 61);
        }
        return buffer;
    }

    private static String decryptString(final char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    data[i] = (char) (data[i] ^ 115);
                    break;
                case 1:
                    data[i] = (char) (data[i] ^ 125);
                    break;
                case 2:
                    data[i] = (char) (data[i] ^ 21);
                    break;
                case 3:
                    data[i] = (char) (data[i] ^ 95);
                    break;
                case 4:
                    data[i] = (char) (data[i] ^ 61);
                    break;
            }
        }
        return new String(data).intern();
    }
}
