/*
 * Bundles the data-gatherer configurations for one POJO method definition with a start time.
 * Everything is set by the constructor and only read afterwards through getters, since no setters
 * exist.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

public class GathererConfig implements ContextHolder {
   /**
    * Returns the same array that was passed to the constructor, not a copy, so a change made
    * through either reference shows up in this object.
    */
   public MethodInvocationDataGathererConfig[] getGatherers() {
      return this.gatherers;
   }

   public POJOMethodDefinition getMethodDefinition() {
      return this.methodDefinition;
   }

   public GathererConfig(long startTime, MethodInvocationDataGathererConfig[] gatherers, POJOMethodDefinition methodDefinition) {
      boolean previousMode = TransactionMonitorFlags.debugMode;
      this.startTime = startTime;
      this.gatherers = gatherers;
      this.methodDefinition = methodDefinition;
      if (BciEngineFlags.debugEnabled) {
         TransactionMonitorFlags.debugMode = previousMode == false;
      }

   }

   /**
    * The primitive long from the constructor is boxed into startTime, so instances built here
    * never return null from this getter.
    */
   public Long getStartTime() {
      return this.startTime;
   }

   private Long startTime;
   private MethodInvocationDataGathererConfig[] gatherers;
   private POJOMethodDefinition methodDefinition;
}
