/*
 * A mutable data holder that pairs an array of method-invocation match conditions with an array of
 * custom activity definitions. The getters and setters store and return the arrays exactly as
 * given, with no copying and no null checks.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;

public class ActivityConditionGroup {
 @DtoAnnotation
 private static final long  serialVersionUID = 1L;
 /**
  * Every field, including the serial version constant, carries DtoAnnotation.
  */
 @DtoAnnotation
 private MethodInvocationDataMatchCondition[] conditions;
 @DtoAnnotation
 private CustomActivityDefinition[] activities;

 public MethodInvocationDataMatchCondition[] getConditions() {
  return conditions;
 }

 public void setConditions(MethodInvocationDataMatchCondition[] conditions) {
  this.conditions = conditions;
 }

 public CustomActivityDefinition[] getActivities() {
 return activities;
 }

 public void setActivities(CustomActivityDefinition[] activities) {
  this.activities = activities;
 }

}
