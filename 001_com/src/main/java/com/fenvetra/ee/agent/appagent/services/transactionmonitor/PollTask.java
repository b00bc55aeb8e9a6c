/*
 * The body of a task that drains a TransactionMonitorService5 unless the service class reports
 * itself disabled. Any Throwable, Errors included, is logged with a message decoded at class load
 * and swallowed, so run always returns normally.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

class PollTask implements RunnableTask {
    public static boolean controlFlag;
    public static int loopFlag;
   private static final String errorMessage;
   private final TransactionMonitorService5 service;

   PollTask(TransactionMonitorService5 service) {
      this.service = service;
   }

   public void run() {
      try {
         // Checked on each run, so disabling skips the drain from the next run on without removing
         // the task.
         if(TransactionMonitorService5.isDisabled()) {
            return;
         }

         // A static helper that takes the service this task was built with.
         TransactionMonitorService5.drain(this.service);
      } catch (Throwable t) {
         TransactionMonitorService5.getLogger().error(errorMessage, t);
      }

   }

   // Decodes the obfuscated message constant with a repeating five-value XOR key.
   static {
      char[] chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         // Key cycle: 91, 91, 60, 39, 114; indexes 0 and 1 share the same key.
         switch(index % 5) {
            case 0:
               key = 91;
               break;
            case 1:
               key = 91;
               break;
            case 2:
               key = 60;
               break;
            case 3:
               key = 39;
               break;
            default:
               key = 114;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      errorMessage = (new String(chars)).intern();
   }
}
