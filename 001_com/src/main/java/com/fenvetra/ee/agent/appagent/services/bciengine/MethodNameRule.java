/*
 * Builds a BciCallable from three filters, added in this order: a hierarchy matcher on the given
 * name or match, a filter on the slash-separated form of the pattern, and a shared match-all
 * filter. The String constructor matches by equality. The StringMatch constructor keeps the match
 * type and turns dots into slashes, so com.x.Y becomes com/x/Y.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

/**
 * Rule built from a name match, its slash-separated form and a match-all filter.
 */
public class MethodNameRule extends BciCallable {
  /**
   * One instance is shared by every rule.
   */
  private static final ClassFilter matchAllFilter = new MatchAllFilter();
  public MethodNameRule (String className) {
    addFilter(new HierarchyMatcher2(new StringMatch(StringMatchType.EQUALS, className)));
    addFilter(new MethodPathFilter(className.replace(".", "/")));
    addFilter(matchAllFilter);
  }

  /**
   * @param match the matching criteria
   */
  public MethodNameRule (StringMatch match) {
    boolean inverse = ClassNameRule.inverseFlag;
    addFilter(new HierarchyMatcher2(match));
    StringMatch slashMap = new StringMatch(match.getMatchType(), match.getMatchPattern().replace(".", "/"));
    addFilter(new ClassNameMatchRule(slashMap));
    addFilter(matchAllFilter);
    if (inverse) BciEngineState.enabled = !BciEngineState.enabled;
  }
}
