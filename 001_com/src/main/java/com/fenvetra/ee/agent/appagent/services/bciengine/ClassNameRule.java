package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

/**
 * Represents a class name eligible for instrumentation, built from several filters.
 */
public class ClassNameRule extends BciCallable {
  private static final ClassFilter matchAllFilter = new MatchAllFilter();
  public static boolean inverseFlag;

  /**
   * Construct using a fully-qualified class name
   * 
   * @param className the class name
   */
  public ClassNameRule (String className) {
    addFilter(new MethodMatchRule(new StringMatch(StringMatchType.EQUALS, className)));
    addFilter(new ClassPathFilter(className.replace(".", "/")));
    addFilter(matchAllFilter);
  }

  /**
   * Construct using a matching criteria
   * 
   * @param match the matching criteria
   */
  public ClassNameRule (StringMatch match) {
    boolean inverse = inverseFlag;
    addFilter(new MethodMatchRule(match));
    StringMatch slashMap = new StringMatch(match.getMatchType(), match.getMatchPattern().replace(".", "/"));
    addFilter(new StringMatchRule(slashMap));
    addFilter(matchAllFilter);
    if (BciEngineState.enabled) inverseFlag = !inverse;
  }
}
