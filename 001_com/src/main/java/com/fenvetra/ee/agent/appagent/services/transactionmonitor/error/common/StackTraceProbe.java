/*
 * Console diagnostic that throws deeply nested exception chains and prints how StackTraceUtil
 * formats and hashes them. runProbes drives three captures in turn; each catches a chain, prints
 * it and collects its frames. It then prints the three formatted traces, the three hashes and two
 * equality checks. The descend methods form a fixed 25-level ladder in which each level wraps
 * whatever its callee throws, with throwAtBottom raising the innermost exception. Labels for the
 * output come from the strings table filled at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class StackTraceProbe {

    /**
     * Eleven labels, indexes 0 through 10, filled by the static block and read through s(index);
     * each println in runProbes uses a different index.
     */
    private static final String[] strings = new String[11];

    static {
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
    }

    public static void runProbes(String[] args) {
        // Captured once at entry; it only decides whether the shared BciEngineState.toggle is
        // flipped after all output is printed.
        int flag = DebugFlags.flag;

        StackTraceElement[] stackTrace1 = null;
        StackTraceElement[] stackTrace2 = null;
        StackTraceElement[] stackTrace3 = null;
        // Each computeHash call below receives one of these as its second argument, and none is
        // reassigned in runProbes, so all three stay null.
        Throwable cause1 = null;
        Throwable cause2 = null;
        Throwable cause3 = null;

        // Entering at descend1 passes through all 25 wrapping levels, so the caught chain holds 26
        // throwables: 25 wrappers plus the root from throwAtBottom.
        try {
            descend1();
        } catch (Throwable th) {
            System.out.println(s(7));
            th.printStackTrace(System.out);
            // The depth is set to the largest int before each collection, so every capture runs
            // with the same depth regardless of what was set earlier.
            StackTraceUtil.setDepth(Integer.MAX_VALUE);
            stackTrace1 = StackTraceUtil.collectStackTraces(th);
        }

        // Entering at descend2 skips one wrapping level, so this chain holds 25 throwables, one
        // fewer than the first.
        try {
            descend2();
        } catch (Throwable th) {
            System.out.println(s(1));
            th.printStackTrace(System.out);
            StackTraceUtil.setDepth(Integer.MAX_VALUE);
            stackTrace2 = StackTraceUtil.collectStackTraces(th);
        }

        // Repeats the second capture through the identical descend path; the only frame that
        // differs is the call site inside runProbes itself.
        try {
            descend2();
        } catch (Throwable th) {
            System.out.println(s(9));
            th.printStackTrace(System.out);
            StackTraceUtil.setDepth(Integer.MAX_VALUE);
            stackTrace3 = StackTraceUtil.collectStackTraces(th);
        }

        System.out.println(s(5) + StackTraceUtil.formatStackTrace(stackTrace1));
        System.out.println(s(0) + StackTraceUtil.formatStackTrace(stackTrace2));
        System.out.println(s(2) + StackTraceUtil.formatStackTrace(stackTrace3));
        // The hashes are computed from the collected frame arrays, not from the throwables
        // themselves.
        int stackTrace1Hash = StackTraceUtil.computeHash(stackTrace1, cause1);
        int stackTrace2Hash = StackTraceUtil.computeHash(stackTrace2, cause2);
        int stackTrace3Hash = StackTraceUtil.computeHash(stackTrace3, cause3);
        System.out.println(s(3) + stackTrace1Hash);
        System.out.println(s(10) + stackTrace2Hash);
        System.out.println(s(4) + stackTrace3Hash);
        // The first comparison pairs chains of different length (26 versus 25 throwables); the
        // second pairs two chains built along the same path.
        System.out.println(s(8) + (stackTrace1Hash == stackTrace2Hash));
        System.out.println(s(6) + (stackTrace2Hash == stackTrace3Hash));

        // Each call with a nonzero flag flips the toggle, so two such calls restore its previous
        // value.
        if (flag != 0) {
            BciEngineState.toggle = !BciEngineState.toggle;
        }

    }


    /**
     * Each descend level catches any Throwable from the level below and rethrows it as the cause
     * of a new IllegalArgumentException, adding one link to the chain per level.
     */
    private static void descend1() {
        try {
            descend2();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend2() {
        try {
            descend3();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend3() {
        try {
            descend4();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend4() {
        try {
            descend5();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend5() {
        try {
            descend6();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend6() {
        try {
            descend7();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend7() {
        try {
            descend8();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend8() {
        try {
            descend9();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend9() {
        try {
            descend10();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend10() {
        try {
            descend11();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend11() {
        try {
            descend12();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend12() {
        try {
            descend13();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend13() {
        try {
            descend14();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend14() {
        try {
            descend15();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend15() {
        try {
            descend16();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend16() {
        try {
            descend17();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend17() {
        try {
            descend18();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend18() {
        try {
            descend19();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend19() {
        try {
            descend20();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend20() {
        try {
            descend21();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend21() {
        try {
            descend22();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend22() {
        try {
            descend23();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend23() {
        try {
            descend24();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend24() {
        try {
            descend25();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    private static void descend25() {
        try {
            throwAtBottom();
        } catch (Throwable th) {
            throw new IllegalArgumentException(th);
        }
    }


    /**
     * Innermost exception, with no message and no cause; it ends every chain as its root.
     */
    private static void throwAtBottom() {
        throw new IllegalArgumentException();
    }

    private static String s(int index) {
        return strings[index];
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Same scheme as ErrorKey.decode but with five different masks, so text prepared for one
        // class does not decode correctly with the other's routine.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded labels share one String instance.
        return new String(chars).intern();
    }

}
