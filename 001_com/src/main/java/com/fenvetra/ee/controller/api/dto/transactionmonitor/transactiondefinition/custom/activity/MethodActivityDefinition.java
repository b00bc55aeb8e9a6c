/*
 * A data holder for a method-level activity: a POJO method definition, a gatherer configuration,
 * an enabled flag, and class, method and display names. Each accessor reads or writes one field
 * directly, so no field is derived from another. The enabled flag starts as false and the object
 * and string fields start as null until they are set.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class MethodActivityDefinition {
 /**
  * Unlike the other fields, the serial version constant has no DtoAnnotation.
  */
 private static final long serialVersionUID = 1L;
 @DtoAnnotation
 private POJOMethodDefinition methodDefinition;
 @DtoAnnotation
 private MethodInvocationDataGathererConfig gathererConfig;
 @DtoAnnotation
 private boolean enabled;
 @DtoAnnotation
 private String className;
 @DtoAnnotation
 private String methodName;
 @DtoAnnotation
 private String displayName;

 /**
  * The display name is held separately from className and methodName, and nothing here derives it
  * from them.
  */
 public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(final String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(final String methodName) {
        this.methodName = methodName;
    }

 public POJOMethodDefinition getMethodDefinition() {
  return methodDefinition;
 }

 /**
  * The method definition is stored alongside className and methodName with no check that the three
  * agree.
  */
 public void setMethodDefinition(POJOMethodDefinition methodDefinition) {
  this.methodDefinition = methodDefinition;
 }

 public MethodInvocationDataGathererConfig getGathererConfig() {
  return gathererConfig;
 }

 public void setGathererConfig(
   MethodInvocationDataGathererConfig gathererConfig) {
  this.gathererConfig = gathererConfig;
 }

 /**
  * @return Returns the enabled.
  */
 public boolean isEnabled() {
  return enabled;
 }

 /**
  * @param enabled The enabled to set.
  */
 public void setEnabled(boolean enabled) {
  this.enabled = enabled;
 }
}
