/*
 * Holds one exit call of a monitored transaction: its name, the owning transaction, the snapshot
 * exit-call data and an enabled switch. The constructors build on each other, and the
 * four-argument form sets enabled only after delegating to the three-argument form. Only the
 * name-only constructor leaves transaction and exitCall null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;

public class ExitCallEntry {
   public ExitCallEntry(String name, MonitoredTransaction transaction, SnapshotExitCall exitCall, boolean enabled) {
      this(name, transaction, exitCall);
      this.enabled = enabled;
   }

   public ExitCallEntry(String name, MonitoredTransaction transaction, SnapshotExitCall exitCall) {
      this.transaction = transaction;
      this.name = name;
      this.exitCall = exitCall;
   }

   /**
    * This class has no setter for transaction, so an entry made here has no owning transaction
    * unless a subclass assigns the protected field.
    */
   public ExitCallEntry(String name) {
      this.name = name;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public String getName() {
      return this.name;
   }

   public SnapshotExitCall getExitCall() {
      return this.exitCall;
   }

   public MonitoredTransaction getTransaction() {
      return this.transaction;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setExitCall(SnapshotExitCall exitCall) {
      this.exitCall = exitCall;
   }

   protected MonitoredTransaction transaction;
   protected SnapshotExitCall exitCall;
   protected String name;
   /**
    * Starts as true, so only the four-argument constructor or setEnabled can switch an entry off.
    */
   protected boolean enabled = true;
}
