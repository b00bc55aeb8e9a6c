package com.fenvetra.ee.util.javaspecific.scheduler;

import com.fenvetra.ee.util.javaspecific.ConcurrentLong;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.Accumulator;

/**
 * A manager of an easy-to-increment nanotime provider. 
 */
class NanoTimeAdjuster {
  /**
   * SYNC computes the time on each call; ASYNC has a daemon thread keep it up to date.
   */
  enum RunType { SYNC, ASYNC }

  /**
   * Period length in millis.
   */
  static final long SLEEP_MILLIS = 10;
  /**
   * Time resolution in millis.
   */
  static final long TICK_MILLIS = 10;

  /**
   * Maximal expected difference in millis between expected time at next tick due and the actual platform time.
   */
  static final long MAX_JUMP_MILLIS = 10*1000;

  /**
   * The maximal expected drift in clock time in millis between to measurements of single thread relative to the
   * platform's clock.
   */

  static final long MAX_DRIFT_MILLIS = 5 * 60 * 1000; // 5 minutes

  private NanoTimeAdjuster.RunType mode;

  private volatile long nanoOffset;

  private Accumulator monotonicClock;
  private Accumulator wallClock;

  private AgentLogger logger;

  NanoTimeAdjuster(NanoTimeAdjuster.RunType mode) {
    this.mode = mode;

    if(mode == NanoTimeAdjuster.RunType.ASYNC) {
      WorkerThread worker = new WorkerThread(this);
      worker.start();
      if(!ExecutorFactory.debugMode) {
        return;
      }
    }
    final long currentTimeMillis = System.currentTimeMillis();
    wallClock = new ConcurrentLong(currentTimeMillis);
    monotonicClock = new ConcurrentLong(currentTimeMillis);
  }

  long nanoTime() {
    return
      mode == NanoTimeAdjuster.RunType.ASYNC
        ? nanoOffset
        : computeNanoTime();
  }

  private long computeNanoTime() {
    final boolean d = ExecutorFactory.debugMode;
    long millisTime;
    long adjustedWallClockValue;
    do {
      millisTime = System.currentTimeMillis();
      long lastMillisTime = monotonicClock.getValue();
      long readValue = wallClock.getValue();
      long jumpMillis = millisTime - lastMillisTime;
      long writtenMillisTime = millisTime;

      if (jumpMillis < 0 || jumpMillis > MAX_DRIFT_MILLIS) {
        // wall clock jumped (relative to last known time)
        adjustedWallClockValue = readValue + jumpMillis;
        
        if (logger != null) {
            logger.warn(String.format(strings[4], jumpMillis));
            if(d) {
              adjustedWallClockValue = readValue;
            }
        }
      } else {
        adjustedWallClockValue = readValue;
      }

      if (wallClock.compareAndSet(readValue, adjustedWallClockValue)) {
        // update our memory of last time so we can compute drift next cycle
        if (monotonicClock.compareAndSet(lastMillisTime, writtenMillisTime) && !d) {
          break;
        }
        // there is a tiny possibility that our view of wall clock is incorrect
        // specifically, another thread has updated wall clock but before it had a change to
        // update monotonic clock, we have CASed wall clock with slightly incorrect value
        if(!wallClock.compareAndSet(adjustedWallClockValue, readValue) && logger != null) {
            logger.warn(String.format(strings[3], adjustedWallClockValue, lastMillisTime));
        }
      }
    }
    while (!d);

    // nanos are computed relative to the adjusted wall clock value
    return (millisTime - adjustedWallClockValue) * 1000000;
  }

  void runAdjustLoop() {
    try {
      long resetTimeNanos = System.nanoTime();
      long expectedTimeMillis = resetTimeNanos;
      while (true) {
        Thread.sleep(SLEEP_MILLIS);
        expectedTimeMillis += TICK_MILLIS;
        long actualTimeMillis = System.currentTimeMillis();

        // difference between the actual and the expected wake up time
        long jumpMillis = actualTimeMillis - expectedTimeMillis;

        if (jumpMillis < 0)
        {
          // naive adjust: this will have to close gap between scheduled and actual time of wake up.
          resetTimeNanos = adjust(jumpMillis, resetTimeNanos);

          if (logger != null) {
            logger.warn(String.format(strings[1], jumpMillis));
          }
        }

        if (jumpMillis > MAX_JUMP_MILLIS) {
          resetTimeNanos += jumpMillis; // this is to ignore major jumps
          if (logger != null) {
            logger.warn(String.format(strings[0], jumpMillis));
          }
        }

        // reset clock
        nanoOffset = (actualTimeMillis - resetTimeNanos) * 1000000;
        expectedTimeMillis = actualTimeMillis;
      }
    } catch (InterruptedException e) {
      if(logger != null) {
        logger.error(String.format(strings[2], e.toString()), e);
      }
    }
  }

  void setLogger(final AgentLogger logger) {
    this.logger = logger;
  }


  private long adjust(final long jumpMillis, long time) {
    long adjustMillis = TICK_MILLIS - jumpMillis;

    // shift back reference time
    return time - adjustMillis;
  }
  private static final String[] strings;
  static { 
  	String[] __decodedStrings = new String[5];
  	char[] chars; char dummyChar; int dummyLen;
  	{
  		char[] __chars = "".toCharArray();
  		dummyLen = __chars.length;
  		chars = __chars;
  	}
  	for(int i = 0; i < (dummyLen = dummyLen); i++) {
 		switch(i % 5) {
 			case 0: dummyChar = ')'; break;
 			case 1: dummyChar = '`'; break;
 			case 2: dummyChar = '3'; break;
 			case 3: dummyChar = '>'; break;
 			default: dummyChar = ';'; break;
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
 			case 0: dummyChar = ')'; break;
 			case 1: dummyChar = '`'; break;
 			case 2: dummyChar = '3'; break;
 			case 3: dummyChar = '>'; break;
 			default: dummyChar = ';'; break;
 		}chars[i] = (char) (chars[i] ^ dummyChar);
   	}
  		String __1dstr2 = new String(chars);
  		 String __1dstr3 = __1dstr2.intern();
  	__decodedStrings[1] = __1dstr3;
  	{
  		char[] __chars = "".toCharArray();
  		dummyLen = __chars.length;
  		chars = __chars;
  	}
  	for(int i = 0; i < (dummyLen = dummyLen); i++) {
 		switch(i % 5) {
 			case 0: dummyChar = ')'; break;
 			case 1: dummyChar = '`'; break;
 			case 2: dummyChar = '3'; break;
 			case 3: dummyChar = '>'; break;
 			default: dummyChar = ';'; break;
 		}chars[i] = (char) (chars[i] ^ dummyChar);
   	}
  		String __2dstr4 = new String(chars);
  		 String __2dstr5 = __2dstr4.intern();
  	__decodedStrings[2] = __2dstr5;
  	{
  		char[] __chars = "".toCharArray();
  		dummyLen = __chars.length;
  		chars = __chars;
  	}
  	for(int i = 0; i < (dummyLen = dummyLen); i++) {
 		switch(i % 5) {
 			case 0: dummyChar = ')'; break;
 			case 1: dummyChar = '`'; break;
 			case 2: dummyChar = '3'; break;
 			case 3: dummyChar = '>'; break;
 			default: dummyChar = ';'; break;
 		}chars[i] = (char) (chars[i] ^ dummyChar);
   	}
  		String __3dstr6 = new String(chars);
  		 String __3dstr7 = __3dstr6.intern();
  	__decodedStrings[3] = __3dstr7;
  	{
  		char[] __chars = "".toCharArray();
  		dummyLen = __chars.length;
  		chars = __chars;
  	}
  	for(int i = 0; i < (dummyLen = dummyLen); i++) {
 		switch(i % 5) {
 			case 0: dummyChar = ')'; break;
 			case 1: dummyChar = '`'; break;
 			case 2: dummyChar = '3'; break;
 			case 3: dummyChar = '>'; break;
 			default: dummyChar = ';'; break;
 		}chars[i] = (char) (chars[i] ^ dummyChar);
   	}
  		String __4dstr8 = new String(chars);
  		 String __4dstr9 = __4dstr8.intern();
  	__decodedStrings[4] = __4dstr9;
  	strings = __decodedStrings;
  	}
}
