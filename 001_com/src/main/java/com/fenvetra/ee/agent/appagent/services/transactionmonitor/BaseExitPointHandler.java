/*
 * Abstract base for exit-call interceptors that turns off interception and exit-call tracking,
 * leaves snapshots on, and classifies its exit points as SOCKET. Subclasses supply the exit-call
 * key through createExitPoint. The static initializer fills the string constants once at class
 * load by XOR-ing each character with a key chosen by its position, so getName returns the same
 * interned string for every instance. Calling startSnapshot on a subclass that does not override
 * it throws UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

public abstract class BaseExitPointHandler extends AbstractExitCallInterceptor2 {
    private static final String NAME;
    private static final String TYPE_KEY;
    public static final String DISPLAY_NAME;
    public static final String CATEGORY;
    public static final String SUBTYPE;
    public static boolean enabled;

    @Override
    protected boolean isInterceptEnabled() {
        // Of the three switches in this class, only the snapshot switch returns true; this one
        // keeps the shared interceptor logic from intercepting for this handler family.
        return false;
    }

    @Override
    protected boolean isSnapshotEnabled() {
        return true;
    }

    @Override
    protected boolean isExitCallEnabled() {
        return false;
    }

    @Override
    protected void startSnapshot(MethodExecutionEnvironment e, TransactionContext txCtx) {
        // Any subclass that inherits this method and reaches it fails with
        // UnsupportedOperationException instead of starting a snapshot.
        throw new UnsupportedOperationException();
    }

    /**
     * The one abstract hook: each subclass builds the key that identifies the exit call from the
     * intercepted method's execution environment.
     */
    protected abstract ExitCallKey createExitPoint(MethodExecutionEnvironment e);

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.SOCKET;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Not an override, and it returns null, so callers must handle a missing description.
     */
    public String getDescription() {
        return null;
    }

    @Override
    protected void reportCall(MethodExecutionEnvironment e, SnapshotExitCall ec) {
    }

    // XOR-decode the string constants with a five-byte repeating key.
    static {
        // The character at index i is XORed with the key entry for i % 5; for example, index 7
        // uses case 2 and index 10 wraps back to case 0.
        char[] c1 = "".toCharArray();
        for (int i = 0, len = c1.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c1[i] = (char) (c1[i] ^ 102);
                    break;
                case 1:
                    c1[i] = (char) (c1[i] ^ 36);
                    break;
                case 2:
                    c1[i] = (char) (c1[i] ^ '}');
                    break;
                case 3:
                    c1[i] = (char) (c1[i] ^ ' ');
                    break;
                default:
                    c1[i] = (char) (c1[i] ^ 21);
                    break;
            }
        }
        // Interning makes equal decoded strings share one instance, so comparing them by identity
        // gives the same result as equals.
        NAME = (new String(c1)).intern();
        char[] c = "".toCharArray();
        for (int i = 0, len = c.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 102);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 36);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ '}');
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ ' ');
                    break;
                default:
                    c[i] = (char) (c[i] ^ 21);
                    break;
            }
        }
        // Same key as the first block, applied to a fresh array, because toCharArray returns a new
        // array on each call.
        TYPE_KEY = (new String(c)).intern();
        char[] c3 = "".toCharArray();
        for (int i = 0, len = c3.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c3[i] = (char) (c3[i] ^ 102);
                    break;
                case 1:
                    c3[i] = (char) (c3[i] ^ 36);
                    break;
                case 2:
                    c3[i] = (char) (c3[i] ^ '}');
                    break;
                case 3:
                    c3[i] = (char) (c3[i] ^ ' ');
                    break;
                default:
                    c3[i] = (char) (c3[i] ^ 21);
                    break;
            }
        }
        CATEGORY = (new String(c3)).intern();
        char[] c4 = "".toCharArray();
        for (int i = 0, len = c4.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c4[i] = (char) (c4[i] ^ 102);
                    break;
                case 1:
                    c4[i] = (char) (c4[i] ^ 36);
                    break;
                case 2:
                    c4[i] = (char) (c4[i] ^ '}');
                    break;
                case 3:
                    c4[i] = (char) (c4[i] ^ ' ');
                    break;
                default:
                    c4[i] = (char) (c4[i] ^ 21);
                    break;
            }
        }
        // Every static final constant must be assigned exactly once in this block, so the five
        // blocks each end in one assignment, in the order NAME, TYPE_KEY, CATEGORY, SUBTYPE and
        // DISPLAY_NAME.
        SUBTYPE = (new String(c4)).intern();
        char[] c5 = "".toCharArray();
        for (int i = 0, len = c5.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c5[i] = (char) (c5[i] ^ 102);
                    break;
                case 1:
                    c5[i] = (char) (c5[i] ^ 36);
                    break;
                case 2:
                    c5[i] = (char) (c5[i] ^ '}');
                    break;
                case 3:
                    c5[i] = (char) (c5[i] ^ ' ');
                    break;
                default:
                    c5[i] = (char) (c5[i] ^ 21);
                    break;
            }
        }
        DISPLAY_NAME = (new String(c5)).intern();
    }
}
