/*
 * Builds a RuleMatcher for one class by stacking rules through addRule. Each two-argument
 * constructor first chains to a one-argument constructor that installs the class-level rules, then
 * appends one method-level rule made from its second argument: a converted spec or spec list, a
 * Flags wrapper, a MatchCondition, or a matcher from MatchUtils. The String form matches the name
 * exactly, while the StringMatch form keeps the caller's match type and pattern. Both base
 * constructors end with the same shared default filter and a fresh InsnRuleFactory.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.List;

public class ClassNameMatcher extends RuleMatcher
{
    private static final AdviceMatcher sharedFactory = new MatchAllFilter2();
    private static final ClassFilter sharedDefaultFilter = new MatchAllFilter();

    public ClassNameMatcher(String className, MatchCondition condition)
    {
        this(className);
        this.addRule(condition);
    }

    public ClassNameMatcher(String className, NamedStrings spec)
    {
        this(className);
        this.addRule(MethodSpecConverter.toSpecMatcher(spec));
    }

    public ClassNameMatcher(String className, List<NamedStrings> specs)
    {
        this(className);
        this.addRule(MethodSpecConverter.toSpecSet(specs));
    }

    public ClassNameMatcher(String className, StringMatch match)
    {
        this(className);
        this.addRule(new Flags(match));
    }

    public ClassNameMatcher(String className)
    {
        // The name is wrapped in an EQUALS StringMatch, and a second rule checks the
        // NameMapper.decodeClassName form, so the class is tested both as given and as decoded.
        this.addRule(new ClassNameMatcher4(new StringMatch(StringMatchType.EQUALS, className)));
        this.addRule(new NameFilter(NameMapper.decodeClassName(className)));
        this.addRule(sharedDefaultFilter);
        this.addRule(new InsnRuleFactory());
    }

    public ClassNameMatcher(StringMatch classMatch, NamedStrings spec)
    {
        this(classMatch);
        this.addRule(MethodSpecConverter.toSpecMatcher(spec));
    }

    public ClassNameMatcher(StringMatch classMatch, List<NamedStrings> specs)
    {
        this(classMatch);
        this.addRule(MethodSpecConverter.toSpecSet(specs));
    }

    public ClassNameMatcher(StringMatch classMatch)
    {
        this.addRule(new ClassNameMatcher4(classMatch));
        // Only the pattern goes through NameMapper.decodeClassName; the match type is carried over
        // unchanged, so a REGEX pattern stays a REGEX on the decoded text.
        StringMatch decodedMatch = new StringMatch(classMatch.getMatchType(), NameMapper.decodeClassName(classMatch.getMatchPattern()));
        this.addRule(new ParameterStringMatcher(decodedMatch));
        this.addRule(sharedDefaultFilter);
        this.addRule(new InsnRuleFactory());
    }

    public ClassNameMatcher(StringMatch classMatch, StringMatch otherMatch)
    {
        this(classMatch);
        this.addRule(MatchUtils.toMatcher(otherMatch));
    }
}
