package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.apache.log4j.Logger;

import com.fenvetra.ee.agent.appagent.kernel.ServiceLocator;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;
import com.fenvetra.ee.agent.util.ScheduledTask;

import java.lang.instrument.UnmodifiableClassException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Manages queued classes for retransformation. 
 */
public class RetransformQueueTask extends ScheduledTask {

    public static final String taskName = decode(toCharArray(""));

    private static final Logger logger =
        Logger.getLogger(decode(toCharArray("")));


    /**
     * Instance field - context.
     */
    private AbstractRetransformer context;
    
    /**
     * @return the logger
     */
    @Override
    public Logger getLogger() {
        return logger;
    }

    /**
     * A queue of instances that are suitable for retransforming.
     */
    private ConcurrentLinkedQueue<MatcherBinding> pending =
        new ConcurrentLinkedQueue<MatcherBinding>();

    /**
     * How many classes should we retransform at once?
     */
    public static final int DEFAULT_BATCH_SIZE = 5; 
    private volatile int batchSize = DEFAULT_BATCH_SIZE;

    /**
     * internal counter
     */
    int runCount = 0;

    /**
     * The object that queries to see if it's safe to retransform yet.
     */
    private MemoryUsageSource retransformSupport;

    private boolean retransformSupportLookedUp;
    

    /**
     * flag indicating recent error logged - prevents flooding the log
     */
    private boolean errorLogged;
    
    /**
     * CTOR.
     * @param context
     */
    public RetransformQueueTask(AbstractRetransformer context) {
        this.context = context;
        name = RetransformQueueTask.taskName;
    }
    
    public RetransformQueueTask() {
        super();
    }

    /**
     * Enqueue the Classes to be retransformed; they are retransformed
     * in batches of batchSize.
     * 
     * @param classes The classes to be added to the retransform queue.
     */
    public void enqueue(NameMatcher classFilter, Class<?>... classes) throws ReportingException {
  
      checkPermGen(classes.length);
        
      logger.info(names[4] + classes.length + names[3]);
      for (Class<?> clazz : classes) {
        pending.add(new MatcherBinding(clazz, classFilter));
      }
      
   }

    /**
     * Check for space in PermGen before we queue up classes.
     * @param numClasses
     * @throws ReportingException 
     */
    private void checkPermGen(int numClasses) throws ReportingException {
    	getRetransformSupport();
        if (retransformSupport != null && !retransformSupport.isPermGenAvailableForRetransform()) {
            throw new ReportingException(
                String.format(names[2], numClasses));
        }		
	}

	/**
     * Refreshes the batch size from the current configuration, if available.
     */
	@Override
	protected void refreshBatchSize() {
      BciEngine config = getAgentConfig();
      if (config != null) {
        batchSize = config.getLoadedCount();
      }
	}
    
    /**
     * Return the current configuration if available; null otherwise.
     * 
     * @return {@link BciEngine} instance
     */
    protected BciEngine getAgentConfig() {
      return (BciEngine) context.getRuntime().getComponentFor(BciEngine.class);
    }

	@Override
	public boolean isEmpty() {
		return pending.isEmpty();
	}
	
	@Override
	public void runOnce() {
	    try {
	      drainBatch();
	      errorLogged = false;

	    } catch (ClassNotFoundException e) {
	      logger.error(names[7], e);

	    } catch (UnmodifiableClassException e) {
	        logger.warn(names[6], e);
	        disableRetransform();

	    } catch (ReportingException e) {
				if (!errorLogged) {
					e.logAndReport(logger, getClass().getSimpleName()+names[5]);
					errorLogged = true;
				}
	    }
	}
    
    /**
     * Dispatch a batch of retransformation requests.
     * 
     * @throws ReportingException 
     */
    private void drainBatch() throws ClassNotFoundException, UnmodifiableClassException, 
    ReportingException {
        runCount++;
        if (pending.isEmpty()) {
          return;
        }
        if (logger.isDebugEnabled()) {
          logger.debug(names[1]+pending.size()+"");
        }
        List<MatcherBinding> requests = new ArrayList<MatcherBinding>();
        for (int i = 0; pending.peek() != null && i < batchSize; i++) {
          requests.add(pending.poll());
        }        
        dispatch (requests.toArray(new MatcherBinding[requests.size()]));
        if (logger.isDebugEnabled()) {
          logger.debug(names[0]+pending.size()+"");
        }
	}

	/**
	 * Hands a batch of requests to the retransformer.
	 * @param requests
	 * @throws ReportingException 
	 */
	protected void dispatch(MatcherBinding[] requests)
			throws ReportingException {
		checkPermGen(requests.length);
		context.dispatch(requests);
	}

	/**
	 * Tells the retransformer that retransformation should be disabled.
	 */
	protected void disableRetransform() {
		context.setEnabled(false);
	}

	/**
	 * Looks up the MemoryUsageSource once and caches it.
	 * @return null if none is available.
	 */
	private MemoryUsageSource getRetransformSupport() {
	  if (retransformSupport == null && ! retransformSupportLookedUp) {
	      retransformSupport = ServiceLocator.lookupJmxAccessor(logger);
	      retransformSupportLookedUp = retransformSupport == null;
	  }
	  return retransformSupport;
	}

    
    private static final String[] names = new String[] {
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
        decode(toCharArray("")),
    };
    
   private static char[] toCharArray(String base) {
	char[] chars = base.toCharArray();
	if (chars.length == 1) {
	    chars[0] = (char) (chars[0] ^ (char) 0xa);
	}
	return chars;
   }
   private static String decode(char[] dec) {
	char[] chars = dec;
	int length = dec.length;
	int[] key = {85, 93, 115, 80, 10};
    for (int i = 0; i < length; i++) {
       chars[i] = (char) (chars[i] ^ key[i % 5]);
    }
       return new String(chars).intern();
   }
}
