/*
 * Builds a CPU workload with a known call tree: each node busy-waits for delayMillis, then runs
 * each child depth-first in array order. A node's total time is about its own delay plus its
 * children's totals.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.hspot;

public class SpinTreeTask implements Runnable {

    final int id;
    final int delayMillis;
    final SpinTreeTask[] children;

    /**
     * Shared with TimedTask; each runTree call reads it once on entry, so a change applies only to
     * calls that start later.
     */
    public static boolean stopRequested;
    private final boolean flag = false;

    public SpinTreeTask(int id, int delayMillis, SpinTreeTask[] children) {
        this.id = id;
        this.delayMillis = delayMillis;
        this.children = children;
    }

    public void run() {
        runTree(0);
    }

    /**
     * Example: a 10 ms root with two 5 ms leaf children takes about 20 ms. Null entries in
     * children are skipped. When stop was read as true, only the first child's subtree runs. A
     * cycle among children recurses until StackOverflowError.
     */
    public void runTree(int depth) {
        boolean stop = stopRequested;

        // busy-wait for the configured delay, then descend into the children
        long startMillis = currentMillis();
        long endMillis = startMillis + delayMillis;
        // Spins instead of sleeping, so the thread stays runnable and uses CPU for the whole
        // delay, measured by the wall clock.
        while (currentMillis() < endMillis) { }
        if (children == null) {
            return;
        }
        for (SpinTreeTask task : children) {
            if (task != null) {
                task.runTree(depth + 1);
            }

            if (stop) {
                break;
            }
        }
    }

    /**
     * Package-private so a subclass in this package can supply another clock.
     */
    long currentMillis() {
        return System.currentTimeMillis();
    }

    private static final String[] strings = {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
    };

    @Override
    public String toString() {
        // Shows the child count, or strings[0] when children is null.
        return strings[3] + delayMillis + strings[2] + id + strings[1] + (children == null ? strings[0] : children.length) + '}';
    }

    private static char[] toXorChars(String input) {
        return input.toCharArray();
    }

    private static String fromXorChars(char[] input) {
        int len = input.length;

        for (int i = 0; i < len; i++) {
            char val = input[i];

            switch (i % 5) {
                case 0:
                    val ^= 69;
                    break;

                case 1:
                    val ^= '1';
                    break;

                case 2:
                    val ^= 'I';
                    break;

                case 3:
                    val ^= '_';
                    break;

                default:
                    val ^= 2;
                    break;

            }

            input[i] = val;
        }

        String retval = new String(input);
        retval = retval.intern();
        return retval;
    }

}
