/*
 * Chooses the custom match-point definition that applies to an intercepted call and reports it as
 * a MatchPointConfig. POJO match points taken from the interceptor bindings of a method win over
 * the configured list. Otherwise the first enabled definition the predicate accepts is used. When
 * the predicate is also a MatchPointNameResolver, the names it resolves are collected and take
 * priority over definitions in the result. The shared noMatch instance stands for "nothing
 * matched", and resolveEndpoint turns a match into a name and entry-point-type pair.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.NameValuePair2;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MatchPointResolver {
    /**
     * Prefix for the debug line that resolveEndpoint logs.
     */
    private static final String text = decode(toChars(""));
    private static final Logger logger;
    /**
     * Shared "no match" result; callers detect it by identity, as resolveEndpoint does, so it must
     * never be given names or a definition.
     */
    public static final MatchPointConfig noMatch;

    /**
     * Returns null for a null list or when nothing matches. Example: a SERVLET definition whose
     * match collected the name "checkout" yields ("checkout", "SERVLET").
     */
    public static NameValuePair2 resolveEndpoint(MatchPointDefinitionList mpdl, Toggleable toggleable, MatchPointPredicate predicate, int methodId) {
        if (mpdl == null) {
            return null;
        }
        // No POJO candidates and no pre-matched definition are passed, so only the configured list
        // is scanned.
        MatchPointConfig mpc = MatchPointResolver.resolveMatchPoints(mpdl.getMatchPointDefinitions(), toggleable, predicate, null, new HashSet<String>(), null);
        if (logger.isDebugEnabled()) {
            logger.debug(text + mpc);
        }
        // resolveMatchPoints returns noMatch rather than null, but both are treated as "no
        // endpoint".
        if (null == mpc || noMatch == mpc) {
            return null;
        }
        CustomMatchPointDefinition mpd = mpc.getDefinition();
        // For SERVLET and POJO entry points a resolved name is preferred over the definition's own
        // name. When several names were collected, the first one from the HashSet iterator is
        // used, and that order is not fixed.
        if (mpd.getEntryPointType() == TransactionEntryPointType.SERVLET || mpd.getEntryPointType() == TransactionEntryPointType.POJO) {
            Set<String> names = mpc.getNames();
            if (null != names && names.size() > 0) {
                return new NameValuePair2(names.iterator().next(), mpd.getEntryPointType().name());
            }
            // With no names, a zero flag gives null; otherwise control falls through to the
            // definition's own name.
            if (ConstantsHolder.flag == 0) return null;
        }
        return new NameValuePair2(mpd.getName(), mpd.getEntryPointType().name());
    }

    /**
     * ctx must be non-null, and without a BCI engine the result is noMatch. A POJO match point
     * bound to the interceptor for methodId is preferred over the configured list.
     */
    public static MatchPointConfig resolveMatch(List<CustomMatchPointDefinition> mpdList, Toggleable toggleable, MatchPointPredicate predicate, int methodId, AgentContext2 ctx) {
        int n = ConstantsHolder.flag;
        AgentContext2 agentContext2 = ctx;
        HashSet<String> matchedNames = new HashSet<String>();
        HashSet pojoMatchpoints = null;
        CustomMatchPointDefinition pojo = null;
        if (agentContext2.getBciEngine() == null) {
            return noMatch;
        }
        InterceptorDescriptor interceptorDescriptor = agentContext2.getBciEngine().getRegistry().getInterceptorById(methodId);
        if (interceptorDescriptor != null) {
            InterceptorBinding2[] interceptorBindingArray = interceptorDescriptor.getInterceptors();
            if (interceptorBindingArray != null && interceptorBindingArray.length > 0) {
                int n2 = interceptorBindingArray.length;
                int n3 = 0;
                InterceptorBinding2[] interceptorBindingArray2 = interceptorBindingArray;
                while (n2 > n3) {
                    InterceptorBinding2 ib = interceptorBindingArray2[n3];
                    if (ib.getScope() != null) {
                        ContextHolder holder = ib.getScope();
                        CustomMatchPointDefinition mpd;
                        // force=true accepts any POJO binding without asking the predicate, though
                        // a MatchPointNameResolver still records its name. Each match replaces
                        // pojo and pojoMatchpoints, so while the loop keeps running the last
                        // matching binding wins.
                        if (PojoMatchPointHelper.isPojoMatchPoint(holder) && MatchPointResolver.matchesDefinition(toggleable, predicate, mpd = PojoMatchPointHelper.toCustomMatchPoint(holder), matchedNames, true)) {
                            pojo = mpd;
                            pojoMatchpoints = new HashSet(1);
                            pojoMatchpoints.add(pojo);
                        }
                    }
                    ++n3;
                    n2 = interceptorBindingArray2.length;
                    // A zero flag continues through every binding; a non-zero flag stops after the
                    // first.
                    if (n == 0) continue;
                    break;
                }
            }
        }
        // A non-empty pojoMatchpoints makes resolveMatchPoints skip the list scan and build the
        // result from the POJO match.
        return MatchPointResolver.resolveMatchPoints(mpdList, toggleable, predicate, pojoMatchpoints, matchedNames, pojo);
    }

    /**
     * Scans mpdList only when no definition was matched already. Example: for rules [A disabled, B
     * matching, C matching] with a zero flag, A is skipped, B is taken, and the loop stops, so C
     * is never tested.
     */
    private static MatchPointConfig resolveMatchPoints(List<CustomMatchPointDefinition> mpdList, Toggleable toggleable, MatchPointPredicate predicate, Set<CustomMatchPointDefinition> mpdMatched, Set<String> matchedNames, CustomMatchPointDefinition pojo) {
        int n = ConstantsHolder.flag;
        if (mpdMatched == null || mpdMatched.size() == 0) {
            Iterator<CustomMatchPointDefinition> it = mpdList.iterator();
            while (it.hasNext()) {
                CustomMatchPointDefinition mpd = it.next();
                // getMatchPointRule must be non-null. Disabled rules are rejected before the
                // predicate is ever called.
                if (mpd.getMatchPointRule().isEnabled() && MatchPointResolver.matchesDefinition(toggleable, predicate, mpd, matchedNames, false)) {
                    if (mpdMatched == null) {
                        mpdMatched = new HashSet<CustomMatchPointDefinition>(1);
                    }
                    mpdMatched.add(mpd);
                    pojo = mpd;
                    if (n == 0) break;
                }
                if (n != 0) break;
            }
        }
        MatchPointConfig mpc = null;
        // Collected names take precedence. If any exist, the config holds them with an empty
        // definition set, even when definitions matched.
        if (mpdMatched != null && !mpdMatched.isEmpty() && matchedNames.size() == 0) {
            mpc = new MatchPointConfig(mpdMatched);
        } else if (!matchedNames.isEmpty()) {
            mpc = new MatchPointConfig(EmptyCollections.getEmptySet());
            mpc.setNames(matchedNames);
        }
        // Returning the sentinel instead of null lets callers compare against noMatch.
        if (mpc == null) {
            return noMatch;
        }
        // Every path that adds a name or a definition also sets pojo, so here the definition is
        // non-null, and resolveEndpoint relies on that.
        mpc.setDefinition(pojo);
        return mpc;
    }

    /**
     * Returns true when force is set or the predicate accepts the rule, and records names only for
     * a MatchPointNameResolver predicate. If that resolver finds a name and the flag is zero, only
     * that name is added. Otherwise the definition's own name is added as well, or on its own.
     */
    private static boolean matchesDefinition(Toggleable toggleable, MatchPointPredicate predicate, CustomMatchPointDefinition mpd, Set<String> matchedNames, boolean force) {
        block5: {
            IMatchPointRule matchPoint = mpd.getMatchPointRule();
            if (!(force || predicate.matches(toggleable, matchPoint, mpd.getName(), false))) {
                return false;
            }
            if (predicate instanceof MatchPointNameResolver) {
                if (matchedNames == null) {
                    matchedNames = new HashSet<String>();
                }
                String name = ((MatchPointNameResolver)predicate).resolveName(toggleable, matchPoint, mpd.getName());
                if (name != null) {
                    matchedNames.add(name);
                    if (ConstantsHolder.flag == 0) break block5;
                }
                matchedNames.add(mpd.getName());
            }
        }
        return true;
    }

    static {
        // The logger and the sentinel are created once, when the class loads.
        logger = Logger.getLogger(decode(toChars("")));
        noMatch = new MatchPointConfig();
    }

    // First step of decoding an obfuscated string literal.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x19;
        }
        return cs;
    }

    // Second step of decoding: XOR with a repeating five-value key.
    private static String decode(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; (length = length) > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c1 = cs2[i1];
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 78;
                    break;
                case 1:
                    i2 = 19;
                    break;
                case 2:
                    i2 = 58;
                    break;
                case 3:
                    i2 = 68;
                    break;
                default:
                    i2 = 25;
                    break;
            }
            cs2[i1] = (char) (c1 ^ i2);
        }
        return new String(cs1).intern();
    }
}
