/*
 * A class filter built from include and exclude StringMatch lists plus a list of interceptor
 * rules. Patterns are stored with dots replaced by slashes, and matches tests a ClassRef's name
 * against them. isConfigured requires at least one pattern and at least one rule, while equals and
 * hashCode consider only the two pattern lists.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

import java.util.ArrayList;
import java.util.List;

public class TransactionMatchFilter extends ClassFilter {
    /**
     * Null until the first addIncludeMatch call; matches treats null as having no include
     * patterns.
     */
    private List<StringMatch> includeMatches = null;
    private List<StringMatch> excludeMatches = null;

    /**
     * A public field filled by other code; in this class only its size is read, by isConfigured.
     */
    public List<InterceptorBinding2> rules = new ArrayList<InterceptorBinding2>(3);

    public void addIncludeMatch(StringMatch includeMatch) {
        if (includeMatches == null) {
            includeMatches = new ArrayList<StringMatch>(1);
        }
        // Changes the passed StringMatch in place: a pattern such as com.example.Foo is stored as
        // com/example/Foo, so callers still holding the object see the slash form.
        includeMatch.setMatchPattern(includeMatch.getMatchPattern().replace(".", "/"));
        includeMatches.add(includeMatch);
    }

    public void addExcludeMatch(StringMatch excludeMatch) {
        if (excludeMatches == null) {
            excludeMatches = new ArrayList<StringMatch>(1);
        }
        excludeMatch.setMatchPattern(excludeMatch.getMatchPattern().replace(".", "/"));
        excludeMatches.add(excludeMatch);
    }

    /**
     * Sets the list back to null instead of emptying it, so a later addExcludeMatch starts a new
     * list; include patterns are kept.
     */
    public void clearExcludeMatches() {
        excludeMatches = null;
    }

    @Override
    public boolean matches(ClassRef target) {
        boolean trace = ForkingThreadRunInterceptor.debugMode;
        // Returns false at once when neither list has been created.
        if (includeMatches == null && excludeMatches == null) return false;
        if (includeMatches != null) {
            for (StringMatch stringMatch : includeMatches) {
                if (stringMatch.matchString(target.getName())) {
                    return true;
                }
                if (trace) {
                    break;
                }
            }
        }

        if (excludeMatches != null) {
            for (StringMatch stringMatch : excludeMatches) {
                if (stringMatch.matchString(target.getName())) {
                    return true;
                }
                if (trace) {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * An empty list counts the same as a missing one, and any patterns are ignored while rules is
     * empty.
     */
    public boolean isConfigured() {
        return ((includeMatches != null && includeMatches.size() > 0) || (excludeMatches != null && excludeMatches.size() > 0))
                && rules.size() > 0;
    }

    /**
     * rules is left out, so two filters with the same patterns but different rules are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TransactionMatchFilter that = (TransactionMatchFilter)o;

        if (excludeMatches != null ? !excludeMatches.equals(that.excludeMatches) : that.excludeMatches != null) {
            return false;
        }
        if (includeMatches != null ? !includeMatches.equals(that.includeMatches) : that.includeMatches != null) {
            return false;
        }

        return true;
    }

    /**
     * Built from the same two lists that equals compares, keeping hashCode consistent with it.
     */
    @Override
    public int hashCode() {
        int result = includeMatches != null ? includeMatches.hashCode() : 0;
        result = 31 * result + (excludeMatches != null ? excludeMatches.hashCode() : 0);
        return result;
    }
}
