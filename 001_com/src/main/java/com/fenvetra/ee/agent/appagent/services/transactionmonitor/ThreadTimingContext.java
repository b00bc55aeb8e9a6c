package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ThreadTimingContext
{
    public static boolean flowFlag;

    /**
     * The starting time for this timing session.
     */
    private long startTime;

    /**
     * The thread associated with this timing session.
     */
    private final Thread thread;

    /**
     * The transaction context at the time of timing creation.
     */
    private final TransactionContext context;

    /** An accumulation of all time recorded against this timing session */
    private long accumulatedTime;

    /**
     * The pause timestamp. Only if this is non-null then time is paused.
     */
    private Long pausedAt;

    /**
     * Whether this timing session is marked active.
     */
    private boolean active = false;

    public static boolean debug;
    private static final String[] strings;

    static {
        String[] aStrings = new String[3];

        char[] cChars = "".toCharArray();
        int cLength = cChars.length;

        for(int i=0; i<cLength;i++) {
            int key;
            switch(i%5) {
                case 0: key = 109; break;
                case 1: key = 106; break;
                case 2: key = 45; break;
                case 3: key = 67; break;
                default: key = 33; break;
            }
            cChars[i] = (char) (cChars[i]^key);
        }
        String s = new String(cChars);

        aStrings[0] = s.intern();
        cChars = ("").toCharArray();
        cLength = cChars.length;

        for(int i=0; i<cLength;i++) {
            int key;
            switch(i%5) {
                case 0: key = 109; break;
                case 1: key = 106; break;
                case 2: key = 45; break;
                case 3: key = 67; break;
                default: key = 33; break;
            }
            cChars[i] = (char) (cChars[i]^key);
        }

        s = new String(cChars);

        aStrings[1] = s.intern();
        cChars = ("").toCharArray();
        cLength = cChars.length;

        for(int i=0; i<cLength;i++) {
            int key;
            switch(i%5) {
                case 0: key = 109; break;
                case 1: key = 106; break;
                case 2: key = 45; break;
                case 3: key = 67; break;
                default: key = 33; break;
            }
            cChars[i] = (char) (cChars[i]^key);
        }

        s = new String(cChars);

        aStrings[2] = s.intern();


        strings = aStrings;
    }

    public ThreadTimingContext(Thread thread, long startTime, TransactionContext context)
    {
        this.thread = thread;
        this.startTime = startTime;
        this.context = context;
    }

    public Thread getThread()
    {
        return thread;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public TransactionContext getContext()
    {
        return context;
    }

    /**
     * Records a pause timestamp unless a pause is already recorded.
     * @return the new pause timestamp, or <tt>null</tt> if already paused.
     */
    public Long pause()
    {
        if(pausedAt == null){
            pausedAt = com.fenvetra.ee.util.TimeUtil.getCurrentTimeMillis();
            return pausedAt;
        }
        return null;
    }

    public long getElapsedTime()
    {
        return accumulatedTime + (pausedAt != null ? ( pausedAt != 0L ? com.fenvetra.ee.util.TimeUtil.getCurrentTimeMillis()-pausedAt : 0 ) : 0);
    }

    /**
     * The passed in ts is compared by reference with the current pause timestamp. If they are the same, the time
     * since the pause is added to the accumulated time and the pause is cleared; otherwise nothing happens.
     * @param ts A pause timestamp returned by {@link #pause()}
     */
    public void resume(Long ts)
    {
        if(pausedAt != null && pausedAt == ts){
            accumulatedTime += com.fenvetra.ee.util.TimeUtil.getCurrentTimeMillis()-pausedAt;
            pausedAt = null;
        }
    }

    public void setActive(boolean clc)
    {
        this.active = clc;
    }

    public boolean isActive()
    {
        return active;
    }

    @Override
    public String toString()
    {
        return strings[0] + startTime+strings[1]+thread+strings[2]+active+'}';
    }

}
