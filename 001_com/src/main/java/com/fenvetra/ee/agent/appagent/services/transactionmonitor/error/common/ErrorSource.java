/*
 * Wraps another TransactionInfo2 and forwards every call to it. The exception is four getters
 * (error category, stack trace, thread name and session id), which fetch from the wrapped object
 * on the first call and return the stored value afterwards. A null result is not stored, so those
 * getters ask again until they get a non-null value. Setters write only to the wrapped object and
 * never touch a stored value.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.util.reflect.TypeNames;

public final class ErrorSource implements TransactionInfo2 {
    private final TransactionInfo2 inner;
    private Identity identity;
    private String stackTrace;
    private String threadName;
    private String sessionId;

    public ErrorSource(TransactionInfo2 delegate) {
        this.inner = delegate;
    }

    public TransactionInfo2 getDelegate() {
        return this.inner;
    }

    public ErrorType getErrorType() {
        return this.inner.getErrorType();
    }

    public boolean matchesPattern(String pattern) {
        return this.inner.matchesPattern(pattern);
    }

    public long getStartTime() {
        return this.inner.getStartTime();
    }


    public void setStartTime(long startTime) {
        this.inner.setStartTime(startTime);
    }

    public boolean isError() {
        return this.inner.isError();
    }

    public void setError(boolean error) {
        this.inner.setError(error);
    }

    /**
     * After the first non-null value is stored, later changes in the wrapped object are not seen
     * through this getter.
     */
    public Identity getErrorCategory() {
        if (this.identity == null) {
            this.identity = this.inner.getErrorCategory();
        }
        return this.identity;
    }


    public String getStackTrace() {
        if (this.stackTrace == null) {
            this.stackTrace = this.inner.getStackTrace();
        }
        return this.stackTrace;
    }

    public String getThreadName() {
        if (this.threadName == null) {
            this.threadName = this.inner.getThreadName();
        }
        return this.threadName;
    }

    public String getSessionId() {
        if (this.sessionId == null) {
            this.sessionId = this.inner.getSessionId();
        }
        return this.sessionId;
    }

    public void setComplete(boolean complete) {
        this.inner.setComplete(complete);
    }

    public boolean isComplete() {
        return this.inner.isComplete();
    }

    public String getRequestId() {
        return this.inner.getRequestId();
    }

    public String getName() {
        return this.inner.getName();
    }

    public String getUrl() {
        return this.inner.getUrl();
    }

    public String getMessage() {
        return this.inner.getMessage();
    }

    public int getCount() {
        return this.inner.getCount();
    }

    public void setCount(int count) {
        this.inner.setCount(count);
    }

    public int getLimit() {
        return this.inner.getLimit();
    }

    @Override
    public int hashCode() {
        return this.inner.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the wrapped object's equals with the argument as given, so a wrapper
        // compared with its own wrapped object answers as that object does. hashCode returns the
        // wrapped object's hash, which keeps the two consistent.
        return this.inner.equals(obj);
    }

    /**
     * toString uses these pieces in the order 4, 2, 0, 1, 3.
     */
    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[4]);
        builder.append(strings[2]).append(TypeNames.getSimpleName(this.inner.getClass()));
        builder.append(strings[0]).append(getStartTime());

        // Calls the wrapped object directly instead of the caching getter, so each toString
        // fetches the stack trace again and stores nothing.
        builder.append(strings[1]).append(this.inner.getStackTrace());

        builder.append(strings[3]).append(isError());
        builder.append('}');
        return builder.toString();
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        // The key for each character is picked by i % 5, and the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 13;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
