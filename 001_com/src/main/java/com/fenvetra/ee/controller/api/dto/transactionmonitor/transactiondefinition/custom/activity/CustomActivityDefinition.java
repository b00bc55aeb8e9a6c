/*
 * Holds a custom activity definition made of a POJO match type, a name and a method-invocation
 * data gatherer configuration, each read and written through plain accessors. The two-argument
 * constructor sets the match type and name but leaves the gatherer configuration null until
 * setGathererConfig is called. That constructor also reads the shared static
 * CustomActivityNamingRule.enabledToggle and may invert it, depending on BciEngineState.flag.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class CustomActivityDefinition {
 @DtoAnnotation
 private static final long         serialVersionUID = 1L;
 @DtoAnnotation
 private POJOMatchType             matchType;
 @DtoAnnotation
 private String                    name;
 @DtoAnnotation
 private MethodInvocationDataGathererConfig gathererConfig;

    /**
     * Leaves every field null, so the setters must fill the object before it is used.
     */
    public CustomActivityDefinition() {

    }

    public CustomActivityDefinition(final POJOMatchType matchType,
                                    final String name) {
        super();
        // The toggle is read before the fields are assigned. When BciEngineState.flag is true, the
        // static toggle is set to the inverse of that value, so each such construction flips it.
        final boolean hook = CustomActivityNamingRule.enabledToggle;
        this.matchType = matchType;
        this.name = name;
        if(BciEngineState.flag){
         CustomActivityNamingRule.enabledToggle = !(hook);
        }
    }

 public MethodInvocationDataGathererConfig getGathererConfig() {
  return gathererConfig;
 }

 public void setGathererConfig(
   MethodInvocationDataGathererConfig gathererConfig) {
  this.gathererConfig = gathererConfig;
 }

 public POJOMatchType getMatchType() {
    return matchType;
 }




 public void setMatchType(final POJOMatchType matchType) {
    this.matchType = matchType;
 }




 public String getName() {
    return name;
 }




 public void setName(final String name) {
    this.name = name;
 }

}
