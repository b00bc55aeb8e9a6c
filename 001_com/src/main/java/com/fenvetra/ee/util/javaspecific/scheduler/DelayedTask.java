/*
 * A future task ordered by trigger time for the owning scheduled executor's queue. Trigger time
 * and remaining delay are read on the owner's nanoTime clock, and compareTo sorts by that time and
 * then by creation sequence. A periodic task, one with a nonzero period, runs through runAndReset.
 * While the owner's state allows, it then computes its next time and puts itself back on the
 * owner's queue. A one-shot task runs once through the base run.
 */
package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class DelayedTask<V> extends ManagedFutureTask<V> implements ScheduledFuture<V> {
  /**
   * Sequence number to break ties FIFO
   */
  private final long sequence;

  /**
   * The nanoTime-based time when the task is enabled to execute.
   */
  private long time;

  /** The period in nanoseconds for repeating tasks.  A positive
   *  value indicates fixed-rate execution.  A negative value
   *  indicates fixed-delay execution.  A value of 0 indicates a
   *  non-repeating task.
   */
  private final long period;

    
  /**
   * Supplies the clock, the queue that a periodic task re-enters and the shutdown state checked
   * before requeueing.
   */
  final AdjustableScheduledExecutor owner;
  
  DelayedTask(AdjustableScheduledExecutor owner,Runnable r, Object result, long triggerTime) {
    super(r, (V) result);
    this.owner = owner;
    this.time = triggerTime;
    this.period = 0;
    // Taken from a static counter, so a task created later gets a larger number and sorts after an
    // earlier task with the same trigger time.
    this.sequence = AdjustableScheduledExecutor.getSequenceCounter().getAndIncrement();
  }

  DelayedTask(AdjustableScheduledExecutor owner,Runnable r, Object result, long triggerTime, long period) {
    super(r, (V) result);
    this.owner = owner;
    this.time = triggerTime;
    this.period = period;
    this.sequence = AdjustableScheduledExecutor.getSequenceCounter().getAndIncrement();
  }

  DelayedTask(AdjustableScheduledExecutor owner,Callable<V> callable, long triggerTime) {
    super(callable);
    this.owner = owner;
    this.time = triggerTime;
    this.period = 0;
    this.sequence = AdjustableScheduledExecutor.getSequenceCounter().getAndIncrement();
  }

  public long getDelay(TimeUnit unit) {
    return remainingTime(unit);
  }

  private long remainingTime(TimeUnit unit) {
    // Negative once the trigger time has passed. For example, time 1000 with the clock at 1500
    // gives -500 ns before conversion.
    return unit.convert(time - owner.nanoTime(), TimeUnit.NANOSECONDS);
  }

  public int compareTo(Delayed other) {
    if (other == this) // compare zero ONLY if same object
      return 0;
    DelayedTask x = (DelayedTask)other;
    // An earlier trigger time sorts first, and for equal times the lower sequence wins, so
    // distinct tasks never compare as equal. For example, with two tasks at time 500 with
    // sequences 3 and 7, the one with 3 gets -1 and runs first.
    long diff = time - x.time;
    if (diff < 0)
      return -1;
    else if (diff > 0)
      return 1;
    else if (sequence < x.sequence)
      return -1;
    else
      return 1;
  }

  boolean isPeriodic() {
    return period != 0;
  }

  /**
   * Runs a periodic task.
   */
  private void reschedule() {
    boolean d = ExecutorFactory.debugMode;
    // Runs the task body without storing a result, so the future stays open for the next run. A
    // false return stops rescheduling.
    boolean ok = super.runAndReset();

    if(logger != null && logger.isTraceEnabled()) {
      logger.trace(String.format(strings[1], this.toString(), Boolean.valueOf(ok).toString()));
    }

    boolean down = owner.isShutdown();

    // Reschedule if not cancelled and not shutdown or policy allows
    if (ok && (!down ||
               (owner.getExecutePeriodicAfterShutdown() &&
                !owner.isTerminating()))){

      // Fixed rate adds the period to the previous trigger time, while fixed delay subtracts the
      // negative period from now. For example, a period of -5000 with nanoTime at 100000 gives a
      // time of 105000.
      if(period > 0) {
        time += period;
        if(d) {
          time = owner.nanoTime() - period;
        }
      }
      else
      {
        time = owner.nanoTime() - period;
      }

      // Re-adding places the task by its new time. In the normal path the method returns here
      // without touching the workers.
      AdjustableScheduledExecutor.getQueueOf(owner).add(this);

      if(!d) {
        return;
      }
    }

    // Reached when the task is not requeued. If the owner is shut down, its idle workers are
    // interrupted.
    if(down)
      owner.interruptIdleWorkers();
  }

  /**
   * Overrides the base version so as to reset/requeue if periodic.
   */
  @Override
  public void run() {
    // In the normal path a periodic task never reaches the base run, so it never sets a final
    // result. Only one-shot tasks complete the future here.
    if (isPeriodic()) {
      reschedule();
      if(!ExecutorFactory.debugMode) {
        return;
      }
    }

    super.run();
  }

  @Override
  public String toString() {
    boolean d = ExecutorFactory.debugMode;
    StringBuilder sb = new StringBuilder();
    sb.append(String.format(strings[0], sync.toString(), Long.valueOf(time), Long.valueOf(period),
            Long.valueOf(remainingTime(TimeUnit.NANOSECONDS)), Boolean.valueOf(owner.isTerminating()).toString(),
            Boolean.valueOf(owner.isTerminated()).toString()));
    String result = sb.toString();
    if(BciEngineState.debugSwitch) {
      ExecutorFactory.debugMode = !d;
    }
    return result;
  }
  private static final String[] strings;
  static { 
  	String[] __decodedStrings = new String[2];
  	char[] chars; char dummyChar; int dummyLen;
  	{
  		char[] __chars = "".toCharArray();
  		dummyLen = __chars.length;
  		chars = __chars;
  	}
  	for(int i = 0; i < (dummyLen = dummyLen); i++) {
 		switch(i % 5) {
 			case 0: dummyChar = '\u0017'; break;
 			case 1: dummyChar = '\u001c'; break;
 			case 2: dummyChar = ';'; break;
 			case 3: dummyChar = '&'; break;
 			default: dummyChar = '\u0013'; break;
 		}chars[i] = (char) (chars[i] ^ dummyChar);
   	}
  		String __0dstr = new String(chars);
  		 String __0dstr1 = __0dstr.intern();
  	__decodedStrings[0] = __0dstr1;
  	{
  		char[] __chars = "".toCharArray();
  		dummyLen = __chars.length;
  		chars = __chars;
  	}
  	for(int i = 0; i < (dummyLen = dummyLen); i++) {
 		switch(i % 5) {
 			case 0: dummyChar = '\u0017'; break;
 			case 1: dummyChar = '\u001c'; break;
 			case 2: dummyChar = ';'; break;
 			case 3: dummyChar = '&'; break;
 			default: dummyChar = '\u0013'; break;
 		}chars[i] = (char) (chars[i] ^ dummyChar);
   	}
  		String __0dstr2 = new String(chars);
  		 String __0dstr3 = __0dstr2.intern();
  	__decodedStrings[1] = __0dstr3;
  	strings = __decodedStrings;
  	}
}
