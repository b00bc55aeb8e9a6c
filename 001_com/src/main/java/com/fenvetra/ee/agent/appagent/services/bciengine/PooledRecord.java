/*
 * Carries a name, an opcode-like code and an argument array for one method invocation, reused
 * through a small per-thread stack. obtain pops a record from the current thread's stack or
 * creates one, then fills it; recycle clears records and pushes them back until the stack holds
 * four.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.Arrays;
import java.util.List;

/**
 * Captures data about the invocation of a specific method.
 * 
 * Instances are kept in a per-thread pool for reuse.
 */
public class PooledRecord {

	private String name;
	/**
	 * Stays at UNSET_CODE until init is first called.
	 */
	private int code = UNSET_CODE;
	private Object[] args = null;

	private static final int MAX_POOL_SIZE = 4;
	public static final int UNSET_CODE = Integer.MIN_VALUE;

	/**
	 * Each thread sees its own list, so obtain and recycle need no locking as long as records stay
	 * on one thread.
	 */
	private static ThreadLocal<List<PooledRecord>> pool = new ThreadLocalListHolder();
	
	/**
	 * Private, so records are only made by obtain.
	 */
	private PooledRecord() {
		super();
	}

	/**
	 * Prints the name, the name OpcodeNames gives for the code, and the arguments as a list.
	 */
	@SuppressWarnings("boxing")
    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        String buf = sb
            .append("[")
            .append( getName() )
            .append(strings[0])
            .append( OpcodeNames.opcodeName( getCode() ) )
            .append(strings[1])
            .append(Arrays.asList(getArgs()).toString())
            .toString(); 
        return buf; 
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * The varargs array is stored as passed; calling with no arguments stores an empty array.
     */
    public void init(String name, int code, Object... args) {
        this.name = name;
        this.code = code;
        this.args = args;
    }

	/**
	 * Retrieve or populate a pooled record instance.
	 * @param name
	 * @param code
	 * @param args
	 * @return
	 */
	public static PooledRecord obtain(String name, int code, Object... args) {
		// Takes the most recently recycled record first, so the list behaves as a stack.
		List<PooledRecord> stack = pool.get();
		PooledRecord ret;
        if (!stack.isEmpty()) {
            ret = stack.remove(stack.size()-1);
		} else {
			ret = new PooledRecord();
		}
		ret.init(name, code, args);
		return ret; 
	}

	/**
     * Returns up to MAX_POOL_SIZE records to this thread's pool
     * and clears the list.
	 * @param records
	 */
	public static void recycle(List<PooledRecord> records) {
	    List<PooledRecord> stack = pool.get();
		// Free slots left in the stack; if it holds 3 only one record is taken back, and if it
		// already holds 4 none are.
		int iter = MAX_POOL_SIZE - stack.size(); 
		for (int i = 0; iter > 0  && i < records.size(); iter--, i++) {
			PooledRecord rec = records.get(i);
			// Drops the name and argument references so pooled records do not keep them reachable;
			// code becomes 0, not UNSET_CODE.
			rec.init(null, 0);
			stack.add(rec);
		}
		// Cleared even when some records were not pooled; those are simply left for garbage
		// collection.
		records.clear();
	}
	private static final String[] strings;
	
	static {
        strings = new String[]
                {
              decode("".toCharArray()),
              decode("".toCharArray()),
                }
        ; 
    }
    private static String decode(char[] dec) {
	final char[] chars = dec;
	int length = dec.length;
	int[] key = {60, 101, 79, 56, 1};
	for(int i=0;i<length;i++) {
	       chars[i] ^= (char) key[i % 5];
	}
	return new String(chars).intern();
    }                                	
	public static boolean enabled; 
}
