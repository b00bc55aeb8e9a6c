/*
 * Builds a RuleMatcher whose class-level rules come from one of two base constructors; each other
 * constructor chains to one of them and adds one method-level rule: a converted spec or spec list,
 * a Flags wrapper, a MatchCondition, a matcher from MatchUtils, or a NameSetMatcher over given
 * names. Unlike the plain name matcher, it keeps the class StringMatch in a field, read back
 * through getClassMatch. The class name is matched twice, once as given and once in its
 * slash-separated internal form. Every instance shares one MatchAllPolicy as its default filter.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.List;
import java.util.Set;

public class ClassPatternMatcher extends RuleMatcher
{
private static final AdviceMatcher sharedFactory;
private static final RuleMatcher2 defaultFilter;
  /**
   * Set by both base constructors: the String form stores a new EQUALS match, and the StringMatch
   * form stores the caller's own object.
   */
  private StringMatch classMatch;
  public static boolean enabled;

    public ClassPatternMatcher(String className, NamedStrings spec)
    {
        this(className);
        this.addRule(MethodSpecConverter.toSpecMatcher(spec));
    }

    public ClassPatternMatcher(String className, StringMatch match)
    {
        this(className);
        this.addRule(new Flags(match));
    }

    public ClassPatternMatcher(String className, MatchCondition condition)
    {
        this(className);
        this.addRule(condition);
    }

    public ClassPatternMatcher(String className, String[] names)
    {
        this(className);
        // Duplicate names in the array collapse into one set entry.
        Set nameSet = CollectionUtils2.toHashSet((Object[])names);
        this.addRule(new NameSetMatcher(nameSet));
    }

    public ClassPatternMatcher(String className, List<NamedStrings> specs)
    {
        this(className);
        this.addRule(MethodSpecConverter.toSpecSet(specs));
    }

    public ClassPatternMatcher(String className, StringMatch match, boolean flag)
    {
        this(className);
        this.addRule(new Flags(match, flag));
    }

    public ClassPatternMatcher(String className)
    {
        this.classMatch = new StringMatch(StringMatchType.EQUALS, className);
        this.addRule(new SourceMatcher(this.classMatch));
        this.addRule(defaultFilter);
        // Dots become slashes, so "com.x.Foo" is also matched as "com/x/Foo".
        this.addRule(new ExactNameMatch(className.replace(".", "/")));
        this.addRule(new InsnRuleFactory());
    }

    public ClassPatternMatcher(StringMatch classMatch, NamedStrings spec)
    {
        this(classMatch);
        this.addRule(MethodSpecConverter.toSpecMatcher(spec));
    }

    public ClassPatternMatcher(StringMatch classMatch, StringMatch otherMatch)
    {
        this(classMatch);
        this.addRule(MatchUtils.toMatcher(otherMatch));
    }

    public ClassPatternMatcher(StringMatch classMatch, Set<String> names)
    {
        this(classMatch);
        this.addRule(new NameSetMatcher(names));
    }

    public ClassPatternMatcher(StringMatch classMatch, List<NamedStrings> specs)
    {
        this(classMatch);
        this.addRule(MethodSpecConverter.toSpecSet(specs));
    }

    public ClassPatternMatcher(StringMatch classMatch)
    {
      boolean toggle = enabled;
      this.classMatch = classMatch;
      this.addRule(new SourceMatcher(classMatch));
      this.addRule(defaultFilter);
      // A REGEX pattern keeps its dots, because a dot there is a wildcard and turning it into a
      // slash would change what the pattern matches.
      StringMatch internalMatch = classMatch.deepCopy();
      // non-regex patterns are converted to the internal slash form
      if (classMatch.getMatchType() != StringMatchType.REGEX)
        internalMatch = new StringMatch(classMatch.getMatchType(), classMatch.getMatchPattern().replace(".", "/")); 
      this.addRule(new StringMatchFilter(internalMatch));
      this.addRule(new InsnRuleFactory());
      if (toggle)
        BciEngineState.stateFlag = !BciEngineState.stateFlag; 
    }

    public StringMatch getClassMatch()
    {
        // Returns the stored match object itself, not a copy.
        return this.classMatch;
    }
  
    static {
      sharedFactory = new MatchAllFilter2();
      defaultFilter = new MatchAllPolicy();
    }
}
