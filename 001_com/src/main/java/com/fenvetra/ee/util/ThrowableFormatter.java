/*
 * Renders throwables as text. formatThrowable puts a throwable and each of its causes in one
 * string, joined by messages[6]. appendTrace writes a throwable and at most n of its frames, then
 * hands its cause to appendEnclosed. appendEnclosed drops the frames shared with the enclosing
 * trace, notes how many were dropped and recurses down the cause chain. Frame output stops once
 * the shared maxDepth is passed, and the fixed text comes from the messages table filled in the
 * static block.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ThreadUtils;

public class ThrowableFormatter
{
	public static final char NEWLINE = '\n';

	private static final int DEFAULT_MAX_DEPTH = 200;

	/**
	 * Static, so one setting made through setMaxDepth applies to every instance.
	 */
	private static volatile int maxDepth = DEFAULT_MAX_DEPTH;

	public static boolean truncating;

	static final String[] messages;

	public static void setMaxDepth(int maxDepth)
	{
		// Values below 200 are raised to 200: setMaxDepth(50) stores 200, while setMaxDepth(500)
		// stores 500.
		ThrowableFormatter.maxDepth = maxDepth >= DEFAULT_MAX_DEPTH ? maxDepth : DEFAULT_MAX_DEPTH;
	}

	public int getMaxDepth()
	{
		return maxDepth;
	}

	public static StringBuilder formatThrowable(Throwable t)
	{
		final boolean s = truncating;
		StringBuilder log = new StringBuilder();
		// t must be non-null: append would write the text null, but t.getCause() below would then
		// throw NullPointerException.
		log.append(t);
		appendCauses(t.getCause(), log);
		if (BciEngineState.flag) truncating = !s;
		return log;
	}

	private static void appendCauses(Throwable t, StringBuilder sb)
	{
		// Recursion ends at the first null cause, so each link of the chain adds one separator and
		// one throwable text.
		if (t != null)
		{
			sb.append(messages[6]);
			sb.append(t);
			appendCauses(t.getCause(), sb);
		}
	}

	public void appendTrace(StringBuilder sb, Throwable t, StackTraceElement[] trace, int n, boolean shikari)
	{
		final boolean s = truncating;
		try
		{
			// A throwable whose toString fails is written by class name instead, so a failing
			// toString cannot abort the trace.
			sb.append(t).append(NEWLINE);
		}
		catch (Throwable e)
		{
			sb.append(t.getClass().getName()).append(NEWLINE);
		}
		// The frame count is capped by both the array length and n: 50 frames with n = 30 gives m
		// = 30.
		int m = trace.length < n ? trace.length : n;
		int dep = 0;
		for (int i = 0; i < m; i++)
		{
			sb.append('\t').append(messages[3]);
			appendFrame(trace[i], sb);
			// dep counts frames already written, so with maxDepth 200 the test first passes on the
			// 201st frame, which is printed before the omission note.
			if (dep++ >= maxDepth)
			{
				appendOmitted(sb, m - 1);
				if (s) BciEngineState.flag = !BciEngineState.flag; else
					break;
			}
			if (s) break;
		}
		Throwable ex = t.getCause();
		// The cause is compared against this throwable's trace, and m becomes the frame cap used
		// when shikari is set.
		if (ex != null) appendEnclosed(sb, trace, ex, m, shikari);
	}

	private void appendEnclosed(StringBuilder sb, StackTraceElement[] caller, Throwable t, int n, boolean shikari)
	{
		final boolean s = truncating;
		StackTraceElement[] trace = ThreadUtils.getStackTrace(t);
		final int iprev = trace.length - 1;
		int imax = iprev;
		int imin = caller.length - 1;
		// skip the frames shared with the enclosing trace
		while (imax >= 0 && imin >= 0 && trace[imax].equals(caller[imin]))
		{
			imax--;
			imin--;
			if (s) break;
		}
		// For example, a 10-frame cause under an 8-frame caller that shares its last 3 frames
		// leaves imax = 6 and overlapCount = 3, so frames 0 to 6 are printed.
		final int overlapCount = iprev - imax;
		sb.append(messages[1]).append(t).append(NEWLINE);

		// With shikari set and imax above n, printing is cut to frames 0 to n - 1: n = 30 and imax
		// = 40 prints 30 frames.
		if (shikari && imax > n) imax = n - 1;

		int dep = 0;
		for (int i = 0; i <= imax; i++)
		{
			sb.append('\t').append(messages[3]);
			appendFrame(trace[i], sb);
			if (dep++ >= maxDepth)
			{
				appendOmitted(sb, imax - 1);
				if (!s) break;
			}
			if (s) break;
		}
		// The shared-frame count is written only when some frames matched, between messages[2] and
		// messages[0].
		if (overlapCount != 0) sb.append(messages[2]).append(overlapCount).append(messages[0]).append(NEWLINE);
		Throwable ex = t.getCause();
		// The next cause is compared against this cause's full trace, while n is passed on
		// unchanged.
		if (ex != null) appendEnclosed(sb, trace, ex, n, shikari);
	}

	private void appendOmitted(StringBuilder sb, int idx)
	{
		// Writes idx and the current maxDepth, each followed by fixed text from the messages
		// table.
		sb.append(idx).append(messages[9]).append(messages[7]).append(maxDepth).append(messages[8]).append(NEWLINE);
	}

	private StringBuilder appendFrame(StackTraceElement frame, StringBuilder sb)
	{
		final String File = frame.getFileName();
		final int line = frame.getLineNumber();
		// Native frames get messages[5]; other frames get the file name and line number when both
		// are known, only the file name when the line is negative, or messages[4] when there is no
		// file name.
		sb.append(frame.getClassName()).append('.').append(frame.getMethodName()).append(frame.isNativeMethod() ? messages[5] : (File != null && line >= 0 ? "" + File + "" + line + ""
 : (File != null ? "" + File + ""
 : messages[4]))).append(NEWLINE);
		return sb;
	}

	/**
	 * Fills all ten message entries the same way: each character is XOR-ed with a key picked by
	 * its position modulo 5, and the result is interned.
	 */
	static
	{
		// decode the message table
		String astring[] = new String[10];
		char ac[] = "".toCharArray();
		int i = ac.length; 
		for(int j = 0; j < i; j++ )
        {
		    ac[j] ^= (j % 5 == 0 ? 66
		            : j % 5 == 1 ? 100
		                    : j % 5 == 2 ? 120
		                            : j % 5 == 3 ? 127
		                                    : 33);
        }
		String decoded = astring[0] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j1 = 0; j1 < i; j1++)
        {
            ac[j1] ^= (j1 % 5 == 0 ? 66
                    : j1 % 5 == 1 ? 100
                            : j1 % 5 == 2 ? 120
                                    : j1 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[1] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j2 = 0; j2 < i; j2++ )
        {
            ac[j2] ^= (j2 % 5 == 0 ? 66
                    : j2 % 5 == 1 ? 100
                            : j2 % 5 == 2 ? 120
                                    : j2 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[2] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j3 = 0; j3 < i; j3++ )
        {
            ac[j3] ^= (j3 % 5 == 0 ? 66
                    : j3 % 5 == 1 ? 100
                            : j3 % 5 == 2 ? 120
                                    : j3 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[3] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j4 = 0; j4 < i; j4++ )
        {
            ac[j4] ^= (j4 % 5 == 0 ? 66
                    : j4 % 5 == 1 ? 100
                            : j4 % 5 == 2 ? 120
                                    : j4 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[4] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j5 = 0; j5 < i; j5++ )
        {
            ac[j5] ^= (j5 % 5 == 0 ? 66
                    : j5 % 5 == 1 ? 100
                            : j5 % 5 == 2 ? 120
                                    : j5 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[5] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j6 = 0; j6 < i; j6++ )
        {
            ac[j6] ^= (j6 % 5 == 0 ? 66
                    : j6 % 5 == 1 ? 100
                            : j6 % 5 == 2 ? 120
                                    : j6 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[6] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j7 = 0; j7 < i; j7++ )
        {
            ac[j7] ^= (j7 % 5 == 0 ? 66
                    : j7 % 5 == 1 ? 100
                            : j7 % 5 == 2 ? 120
                                    : j7 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[7] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j8 = 0; j8 < i; j8++ )
        {
            ac[j8] ^= (j8 % 5 == 0 ? 66
                    : j8 % 5 == 1 ? 100
                            : j8 % 5 == 2 ? 120
                                    : j8 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[8] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j9 = 0; j9 < i; j9++ )
        {
            ac[j9] ^= (j9 % 5 == 0 ? 66
                    : j9 % 5 == 1 ? 100
                            : j9 % 5 == 2 ? 120
                                    : j9 % 5 == 3 ? 127
                                            : 33);
        }
		decoded = astring[9] = (new String(ac)).intern();

		messages = astring;
	}
}
