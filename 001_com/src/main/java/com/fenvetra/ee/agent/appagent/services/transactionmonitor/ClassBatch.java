/*
 * One batch of class instrumentation, run as a task. It carries the classes, class names, bindings
 * and properties for the batch. run passes the batch to the scheduler's instrumentBatchFor and
 * then saves the listener's config. Any Throwable is logged and swallowed. At debug level it logs
 * the instrumented count and the elapsed milliseconds.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;

import java.util.Map;
import java.util.Set;

class ClassBatch implements RunnableTask {
   final boolean skipTracking;
   final Set<String> classNames;
   final boolean loadedOnly;
   final Map<String, String> properties;
   final Set<InterceptorBinding2> bindings;
   final ClassInstrumentationScheduler scheduler;
   final Class[] classes;
   /**
    * Starts at zero in the constructor.
    */
   int attempts;
   /**
    * Four messages filled by the static block. The debug line uses indexes 1, 0 and 2; the error
    * log uses index 3.
    */
   private static final String[] strings;

   /**
    * The raw Map and Set arguments are stored in the generic fields without checks. From outside
    * the class, this constructor is reached only through the package-private overload.
    */
   private ClassBatch(ClassInstrumentationScheduler scheduler, Class[] classes, Map properties, Set classNames, Set bindings, boolean loadedOnly, boolean skipTracking) {
      this.scheduler = scheduler;
      this.bindings = bindings;
      this.properties = properties;
      this.classNames = classNames;
      this.loadedOnly = loadedOnly;
      this.skipTracking = skipTracking;
      this.classes = classes;
      this.attempts = 0;
   }

   public void run() {
      // Taken before the try, so the finally block also times failed attempts.
      long startTime = System.currentTimeMillis();
      int instrumentedCount = 0;

      try {
         // The returned count feeds only the debug message.
         instrumentedCount = ClassInstrumentationScheduler.instrumentBatchFor(this.scheduler, this);
         // Runs only if instrumentBatchFor returned normally.
         ClassInstrumentationScheduler.listenerOf(this.scheduler).saveConfig();
      } catch (Throwable t) {
         ClassInstrumentationScheduler.getLogger().error(strings[3], t);
         // The finally block still runs before this return. If instrumentBatchFor threw, the debug
         // line reports a count of 0. If saveConfig threw, it reports the real count.
         return;
      } finally {
         // Milliseconds; for example, a start of 1000 and an end of 1250 give 250.
         long elapsed = System.currentTimeMillis() - startTime;
         // The guard skips building the string when debug logging is off.
         if(ClassInstrumentationScheduler.getLogger().isDebugEnabled()) {
            ClassInstrumentationScheduler.getLogger().debug(strings[1] + instrumentedCount + strings[0] + elapsed + strings[2]);
         }
      }
   }

   /**
    * The marker argument is ignored; it only gives this overload a distinct signature.
    */
   ClassBatch(ClassInstrumentationScheduler scheduler, Class[] classes, Map properties, Set classNames, Set bindings, boolean loadedOnly, boolean skipTracking, ServiceMarker marker) {
      this(scheduler, classes, properties, classNames, bindings, loadedOnly, skipTracking);
   }

   // Decodes the obfuscated message constants with a repeating five-value XOR key.
   static {
      // Four identical passes, each decoding a new char array with the key cycle 90, 9, 96, 37,
      // 60.
      String[] decoded = new String[4];
      char[] chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 37;
               break;
            default:
               key = 60;
         }

         // For example, index 6 gives 6 % 5 = 1, so the key is 9.
         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[0] = (new String(chars)).intern();
      chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 37;
               break;
            default:
               key = 60;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[1] = (new String(chars)).intern();
      chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 37;
               break;
            default:
               key = 60;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[2] = (new String(chars)).intern();
      chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
            case 0:
               key = 90;
               break;
            case 1:
               key = 9;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 37;
               break;
            default:
               key = 60;
         }

         chars[index] = (char)(chars[index] ^ key);
      }

      decoded[3] = (new String(chars)).intern();
      // Assigned only after all four entries are decoded.
      strings = decoded;
   }
}
