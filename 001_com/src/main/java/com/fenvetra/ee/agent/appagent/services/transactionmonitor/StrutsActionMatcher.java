/*
 * Tests a Struts action match rule against a transaction name provider. Three optional criteria
 * run in a fixed order: the action class pattern against the entry point name, the action name
 * pattern against the type name, and the method name pattern against the display name. A null
 * criterion is skipped, and one that fails stops the check with false. Each criterion that matches
 * sets a shared AtomicReference flag, and the result is that flag, so at least one criterion must
 * be present and all present ones must match. Exceptions inside the checks yield false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.struts.StrutsActionMatchRule;
import org.apache.log4j.Logger;

import java.util.concurrent.atomic.AtomicReference;

public class StrutsActionMatcher implements MatchPointPredicate {

    private static final Logger log;

    /**
     * Entry 0 joins pattern and value in every before-match debug line. Entries 4, 5 and 2 open
     * those lines for class, action name and method, and 3, 6 and 1 open the after-match lines.
     */
    private static final String[] strings = {decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    @Override
    public boolean matches(Toggleable t, IMatchPointRule mpr, String name, boolean isMethod) {
        // A fresh false flag per call, so a rule with all three criteria null does not match.
        AtomicReference<Boolean> atomicReference = new AtomicReference<Boolean>(false);
        // The casts run outside matchesAction's try, so a provider or rule of another type throws
        // ClassCastException to the caller. The name and isMethod arguments are not used.
        return matchesAction((TransactionNameProvider) t, (StrutsActionMatchRule) mpr, atomicReference);
    }

    /**
     * Example: the class pattern is set and matches, the action name is null, and the method
     * pattern is set but does not match. The flag becomes true, the action name is skipped, then
     * the method check returns false. A caller passing a flag that is already true gets true from
     * a rule with no criteria.
     */
    public boolean matchesAction(TransactionNameProvider provider, StrutsActionMatchRule rule, AtomicReference<Boolean> criteriaMet) {
        try {
            if(!matchActionClass(provider, rule, criteriaMet)) {
                return false;
            }
            if(!matchActionName(provider, rule, criteriaMet)) {
                return false;
            }
            if(!matchMethodName(provider, rule, criteriaMet)) {
                return false;
            }
        }
        catch(Exception e) {
            // Any exception from the patterns or the provider getters counts as no match.
            return false;
        }
        return criteriaMet.get();
    }

    private boolean matchActionClass(TransactionNameProvider provider, StrutsActionMatchRule rule,
                                     AtomicReference<Boolean> criteriaMet) {
        // A null criterion imposes no constraint and leaves the flag untouched.
        if(rule.getActionClassName() != null) {
            // Guarded so the concatenation is only built when debug is on.
            if(log.isDebugEnabled()) {
                log.debug(strings[4]+ rule.getActionClassName().getMatchPattern()+ strings[0]+ provider.getEntryPointName());
            }
            if(!rule.getActionClassName().matchString(provider.getEntryPointName())) {
                return false;
            }
            else {
                criteriaMet.set(true);
                if(log.isDebugEnabled()) {
                    log.debug(strings[3]+ provider.getEntryPointName());
                }
            }
        }
        return true;
    }

    private boolean matchActionName(TransactionNameProvider provider, StrutsActionMatchRule rule,
                                    AtomicReference<Boolean> criteriaMet) {
        if(rule.getActionName() != null) {
            if(log.isDebugEnabled()) {
                log.debug(strings[5]+ rule.getActionName().getMatchPattern()+ strings[0]+ provider.getTypeName());
            }
            // Same rule as the class check, but against the provider's type name.
            if(!rule.getActionName().matchString(provider.getTypeName())) {
                return false;
            }
            else {
                criteriaMet.set(true);
                if(log.isDebugEnabled()) {
                    log.debug(strings[6]+ provider.getTypeName());
                }
            }
        }
        return true;
    }

    private boolean matchMethodName(TransactionNameProvider provider, StrutsActionMatchRule rule,
                                    AtomicReference<Boolean> criteriaMet) {
        if(rule.getMethodName() != null) {
            if(log.isDebugEnabled()) {
                log.debug(strings[2]+ rule.getMethodName().getMatchPattern()+ strings[0]+ provider.getDisplayName());
            }
            // Last check; reaching the end of matchesAction means every present criterion matched.
            if(!rule.getMethodName().matchString(provider.getDisplayName())) {
                return false;
            }
            else {
                criteriaMet.set(true);
                if(log.isDebugEnabled()) {
                    log.debug(strings[1]+ provider.getDisplayName());
                }
            }
        }
        return true;
    }

    // Applies the extra XOR step used for single-character constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) {
            // 0x78 is 120, so for a single character the net key at index 0 is 120 ^ 9 = 113.
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] arrayOfChar = chars;
        // The key by index mod 5 is 9, 121, 53, 60, 120. XOR is self-inverse, so the same pass
        // undoes itself.
        for(int i = 0; (length = length) > i; i++) {
            char c = arrayOfChar[i];
            char c1 = 0;
            switch(i % 5) {
                case 0:
                    c1 = 9;
                    break;
                case 1:
                    c1 = 121;
                    break;
                case 2:
                    c1 = 53;
                    break;
                case 3:
                    c1 = 60;
                    break;
                default:
                    c1 = 120;
            }
            arrayOfChar[i] = (char) (c ^ c1);
        }
        return new String(arrayOfChar).intern();
    }

    static {
        // Runs after the strings table above; both happen at class initialization.
        log = Logger.getLogger(decodeString(toXorChars("")));
    }
}
