/*
 * Collects classes to retransform and sends them to the boot class retransformer in batches on a
 * scheduler slice. enqueue adds a class to a pending set capped at 500 entries and requests a run
 * if none is scheduled. run swaps out the pending set under the lock and retransforms it outside
 * the lock. It then puts returned classes whose attempt count is still below 5 back in the set,
 * and schedules again if anything is pending. The scheduled flag, read and written under the lock,
 * stops enqueue from requesting a second run while one is already requested.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.ABootClassRetransformer;
import com.fenvetra.ee.agent.appagent.AgentClassLoader;
import com.fenvetra.ee.agent.appagent.ClassToRetransform;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.AgentLogger2;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.SliceProvider;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Does a cycle of dirty class retransformation
 */
class ClassRetransformer implements RunnableTask {
  /**
   * Guards pending and scheduled, which both enqueue and run read and write.
   */
  private final NamedLock lock = new NamedLock(strings[0]);
  /**
   * Null between batches; enqueue or run creates it on demand, and run takes the whole set at
   * once.
   */
  private Set<ClassToRetransform> pending;
  /**
   * True from a successful schedule request until run's final locked block, so repeated enqueue
   * calls request only one run.
   */
  private boolean scheduled;
  private SliceProvider scheduler;
  private final ABootClassRetransformer bootTransformer;
  private final AgentLogger2 logger;
  /**
   * Once the set holds this many classes, enqueue returns false. A class already in the set can
   * still be added while the set is below the cap, and it collapses into the existing entry.
   */
  private static final int MAX_PENDING = 500;
  /**
   * run puts a returned class back in the set only while its attempt count is below this value.
   */
  private static final int MAX_ATTEMPTS = 5;
  /**
   * Amount, in seconds, passed to getSliceSince when a run is requested.
   */
  private static final long TIMEOUT_SECONDS = 5;
  private static final String[] strings;

  ClassRetransformer(Instrumentation inst, AgentClassLoader classLoader, ClassFileTransformer transformer, AgentLogger2 logger) {

    this.logger = logger;
    // Looked up here and again in scheduleRun, so a provider that is null at construction can
    // still be picked up later.
    ensureScheduler();
    bootTransformer = ABootClassRetransformer.getBootClassTransformer(inst, classLoader, transformer);
    new ClassToRetransform();
  }

  /**
   * Returns true only when the class was added and scheduling did not throw. A full set returns
   * false, and any InstrumentationException is logged and also gives false.
   */
  boolean enqueue(String className, byte[] classBytes) {
    boolean result = false;
    try {
      lock.acquire();
      try {
        if (pending == null) {
          pending = createPendingSet();
        }
        if (pending.size() < MAX_PENDING) {
          // Class bytes are dropped unless the boot transformer says it needs them.
          if (!bootTransformer.areClassBytesRequired()) {
            classBytes = null;
          }
          pending.add(new ClassToRetransform(className, classBytes));
          // Quick check while holding the lock; scheduleRun checks the flag again itself.
          if (!scheduled) {
            scheduleRun();
          }
          result = true;
        }
      } finally {
        lock.release();
      }
    } catch (InstrumentationException ex) {
      logger.logException(ex);
    }
    return result;
  }

  /**
   * Requests a run only when none is scheduled and a slice provider exists. With no provider,
   * scheduled stays false, so a later enqueue or run tries again.
   */
  private void scheduleRun() throws InstrumentationException {
    lock.acquire();
    try {
      if (!scheduled) {
        ensureScheduler();
        if (scheduler != null) {
          scheduler.getSliceSince(this, TIMEOUT_SECONDS, AgentTimeUnit.SECONDS);
          scheduled = true;
        }
      }
    } finally {
      lock.release();
    }
  }

  public void run() {
      boolean stopOnFirst = AbstractBciInterceptor.stopOnFirst;
    try {
      Set<ClassToRetransform> current;
      // Takes the pending set and leaves null, so enqueue can fill a new set while this batch is
      // retransformed without the lock held.
      lock.lock();
      try {
        current = pending;
        pending = null;
      } finally {
        lock.unlock();
      }
      List<ClassToRetransform> finished = new ArrayList<ClassToRetransform>();
      if (current != null) {
        // The boot transformer returns the classes that are logged and considered for another
        // attempt; a null result is treated as none.
        Collection<ClassToRetransform> result = retransformClasses(current);
        if (result != null) {
          finished.addAll(result);
        }
      }
      // Each logged class has its attempt count incremented, and the log suffix depends on whether
      // the count is still below MAX_ATTEMPTS.
      for (ClassToRetransform c : finished) {
        logger.info(strings[2] + c.getClassName() +
                (c.incrementNumberOfRetransformAttempts() < MAX_ATTEMPTS ? strings[3] : strings[1]));
        if( stopOnFirst )
          break;
      }
      lock.lock();
      try {
        // Cleared before the re-queue check so that the scheduleRun call below can request the
        // next run.
        scheduled = false;
        if (finished.size() > 0) {
          if (pending == null) {
            pending = createPendingSet();
          }
          for (ClassToRetransform c : finished) {
            // Relies on the count raised in the logging loop above, so that loop must run first.
            if (c.getNumberOfRetransformAttempts() < MAX_ATTEMPTS) {
              pending.add(c);
            }
            if( stopOnFirst )
              break;
          }
        }
        // Covers both re-queued classes and any classes enqueued while this batch was being
        // retransformed.
        if (pending != null && pending.size() > 0) {
          scheduleRun();
        }
      } finally {
        lock.unlock();
      }
    } catch (InstrumentationException ex) {
      logger.logException(ex);
    }
  }

  private SliceProvider ensureScheduler() {
    if (scheduler == null) {
      scheduler = ConfigurationRegistry.getSliceProvider();
    }
    return scheduler;
  }

  private Collection<ClassToRetransform> retransformClasses(Collection<ClassToRetransform> pending) {
    return bootTransformer.retransform(pending);
  }

  /**
   * A HashSet, so entries equal under ClassToRetransform.equals are stored once.
   */
  private static Set<ClassToRetransform> createPendingSet() {
    return new HashSet<ClassToRetransform>();
  }

  static {
    // Builds the four strings by XORing each char with a key that cycles over five positions.
    // Index 0 names the lock, index 2 starts each retry log line, and indexes 1 and 3 are the
    // suffixes chosen in run.
    String local = "";
    char[] chars = local.toCharArray();
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 108;
          break;
        case 1:
          secret = 22;
          break;
        case 2:
          secret = 101;
          break;
        case 3:
          secret = 112;
          break;
        default:
          secret = 87;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    local = new String(chars).intern();
    String a = local;
    local = "";
    chars = local.toCharArray();
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 108;
          break;
        case 1:
          secret = 22;
          break;
        case 2:
          secret = 101;
          break;
        case 3:
          secret = 112;
          break;
        default:
          secret = 87;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    local = new String(chars).intern();
    String b = local;
    local = "";
    chars = local.toCharArray();
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 108;
          break;
        case 1:
          secret = 22;
          break;
        case 2:
          secret = 101;
          break;
        case 3:
          secret = 112;
          break;
        default:
          secret = 87;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    local = new String(chars).intern();
    String c = local;
    local = "";
    chars = local.toCharArray();
    for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
      int secret;
      switch (i % 5) {
        case 0:
          secret = 108;
          break;
        case 1:
          secret = 22;
          break;
        case 2:
          secret = 101;
          break;
        case 3:
          secret = 112;
          break;
        default:
          secret = 87;
      }
      chars[i] = (char) (chars[i] ^ secret);
    }
    local = new String(chars).intern();
    strings = new String[]{a, b, c, local};
  }
}
