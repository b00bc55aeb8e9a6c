package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.util.Logger2;

public class ExceptionReporter
{
    private Logger2 logger;
    private static String logPrefix;
    private static volatile long callCount;
    private static final ThreadLocal<Boolean> suppressed;
    private static final ThreadLocal<Boolean> inProgress;
    private static final String[] decodedStrings;
    
    private static char[] toXorChars(final String target) {
        final char[] chars = target.toCharArray();
        if (chars.length == 1) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= '\u001d';
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char) (switch (i % 5) {
                case 0 -> '4';
                case 1 -> '\u0001';
                case 2 -> 'O';
                case 3 -> 'U';
                default -> '\u001d';
            });
        }
        return new String(array).intern();
    }
    
    static {
        decodedStrings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
        ExceptionReporter.logPrefix = decodeString(toXorChars(""));
        ExceptionReporter.callCount = 0L;
        suppressed = new SuppressedThreadLocal();
        inProgress = new InProgressThreadLocal();
    }
    
    private ExceptionReporter() {
    }
    
    public ExceptionReporter(final Logger2 logger2) {
        this.logger = logger2;
    }
    
    public void reportException(final Object o, final Throwable t) {
        try {
            ExceptionReporter.inProgress.set(Boolean.TRUE);
            ++ExceptionReporter.callCount;
            if (this.logger.isDebugEnabled()) {
                final StringBuilder sb = new StringBuilder();
                sb.append(ExceptionReporter.decodedStrings[5]).append(!ReportingService.isInitialized()).append("\n");
                sb.append(ExceptionReporter.decodedStrings[1]).append(!this.isTracing()).append("\n");
                sb.append(ExceptionReporter.decodedStrings[4]).append(!this.isCapturing()).append("\n");
                sb.append(ExceptionReporter.decodedStrings[3]).append(this.isIgnoredClass()).append("\n");
                sb.append(ExceptionReporter.decodedStrings[2]).append(t == null);
            }
            if (!ReportingService.isInitialized() || (!this.isTracing() && !this.isCapturing()) || this.isIgnoredClass() || t == null) {
                this.logger.fatal2(o, t);
                if (!AgentMonitor.recoverable) {
                    return;
                }
            }
            AgentMonitor.setEnabled(true);
            final short classifyError = this.classifyError(new ServiceIdentity(this.logger.getName(), t.getClass().getCanonicalName()), TransformationHelper.resolveTransformationId());
            if (!this.isTracing() || (this.isTracing() && ReportingService.isWarnFlagSet(classifyError))) {
                this.logger.fatal2(o, t);
            }
            if (this.logger.isDebugEnabled()) {
                final StringBuilder sb2 = new StringBuilder();
                sb2.append(ExceptionReporter.decodedStrings[8]).append(this.isCapturing());
                sb2.append(ExceptionReporter.decodedStrings[7]).append(!ReportingService.isLimitFlagSet(classifyError));
                this.logger.debug(sb2.toString());
            }
            if (this.isCapturing() && !ReportingService.isLimitFlagSet(classifyError)) {
                ExceptionReporter.suppressed.set(Boolean.TRUE);
            }
        }
        catch (Throwable t2) {
            if (this.logger != null) {
                try {
                    this.logger.fatal2(ExceptionReporter.decodedStrings[6] + ExceptionReporter.logPrefix + ExceptionReporter.decodedStrings[0], t2);
                    this.logger.fatal2(o, t);
                }
                catch (Throwable t3) {}
            }
        }
        finally {
            if (ExceptionReporter.inProgress != null) {
                ExceptionReporter.inProgress.set(Boolean.FALSE);
            }
        }
    }
    
    protected boolean isIgnoredClass() {
    	return this.logger.getName().contains(ExceptionReporter.decodedStrings[10]);
    }
    
    public boolean wasInProgress() {
        boolean d2 = false;
        try {
            d2 = getInProgress();
        }
        catch (Throwable t) {
            if (this.logger != null) {
                try {
                    this.logger.fatal2(ExceptionReporter.decodedStrings[9], t);
                }
                catch (Throwable t2) {}
            }
        }
        return d2;
    }
    
    private static Boolean getInProgress() {
        Object value = null;
        if (ExceptionReporter.inProgress.get() == null) {
            ExceptionReporter.inProgress.set(Boolean.FALSE);
        }
        value = ExceptionReporter.inProgress.get();
        return (Boolean)value;
    }
    
    protected short classifyError(final ServiceIdentity key, final int n) {
        return AgentMonitor.eventFilter.recordAndCheck(key, n);
    }
    
    protected boolean isTracing() {
        return LazyClassEntry.getInstance().isTracingEnabled();
    }
    
    protected boolean isCapturing() {
        return LazyClassEntry.getInstance().isCaptureEnabled();
    }
    
    public static boolean isSuppressed() {
        boolean booleanValue = false;
        try {
            booleanValue = ExceptionReporter.suppressed.get();
        }
        catch (Throwable t) {}
        return booleanValue;
    }
    
    public static void clearSuppressed() {
        try {
            ExceptionReporter.suppressed.set(Boolean.FALSE);
        }
        catch (Throwable t) {}
    }
    
    public static long getCallCount() {
        return ExceptionReporter.callCount;
    }
}
