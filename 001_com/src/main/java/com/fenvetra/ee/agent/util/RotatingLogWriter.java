/*
 * Writes agent log text to numbered files in a log directory, starting a new file once the current
 * one reaches a size limit and pruning old files. Until open runs, output goes to a stream over
 * System.out. An open with no directory switches to a StringBuilder buffer capped near 3 MB, and
 * the next successful open writes that buffer into the new file. The live PrintStream sits in an
 * AtomicReference so that rotate can swap it while other threads write. Sizes and maxFiles should
 * be set before open, because open decides whether a RotateTask runs every 15 seconds.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.kernel.AgentStatusLogger;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.logging.PrintStreamLogger;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.io.output.TeeOutputStream;

public class RotatingLogWriter
        implements AgentLogger2
{
    /**
     * Message fragments filled in by the static block at the end; code reads them by index, so
     * their positions there matter.
     */
    private static final String[] strings;
    public static final String datePattern = xorDecode(toXorChars(""));
    /**
     * The system property name is resolved once at class load; the separator is appended to lines
     * that go into the buffer.
     */
    private static final String lineSeparator = System.getProperty(xorDecode(toXorChars("")));
    
    /**
     * 0x300000 is 3,145,728, the same cap that print2 and logLine write as a literal.
     */
    private static final int maxBufferLength = 0x300000;
    private static final String tracePropertyName = xorDecode(toXorChars(""));
    private File logDirectory;
    /**
     * open replaces this with a file stream, or with null when no directory is set.
     */
    private final AtomicReference<PrintStream> streams = new AtomicReference<>(new PrintStream(System.out));
    /**
     * Replaced for each new file by a PrintStreamLogger on that file's stream, which
     * AgentStatusLogger then writes status through.
     */
    private final AtomicReference<AgentLogger> loggerRef = new AtomicReference<>(new PrintStreamLogger(""));
    private File currentFile;
    /**
     * Index embedded in the current file name: 0 for this writer's first file, incremented on each
     * rotation. File 0 uses initialFileSize as its limit and later files use rotatedFileSize.
     */
    private int fileIndex = 0;
    /**
     * Also decides in updateFlushTask whether the periodic rotation task exists: it runs while
     * this is positive.
     */
    private long rotatedFileSize;
    /**
     * Used both to prune groups left by earlier runs in deleteOldFiles and to prune this run's
     * rotated files in rotate.
     */
    int maxFiles;
    private final String filePrefix;
    private PendingResult flushTask = null;
    private long initialFileSize;
    /**
     * Formatted once, at construction, with datePattern, so every file this writer creates,
     * rotated ones included, carries the same start time.
     */
    private final String startStamp;
    private LogRotationListener listener = null;
    // Collects output while no log directory is configured
    StringBuilder buffer = null;
    /**
     * Bytes counted by trackBytes since the last rotation; reset to 0 only when rotate reports
     * that it started a new file.
     */
    volatile long bytesWritten = 0L;

    /**
     * Only stores settings; no file is touched until open or setLogDirectory. A null directory
     * leaves logDirectory unset, so a later open enters buffering mode.
     */
    public RotatingLogWriter(String logDirectory, String filePrefix)
    {
        boolean d = LoggerAdapter.active;
        if (logDirectory != null) {
            this.logDirectory = new File(logDirectory);
        }

        this.filePrefix = filePrefix;

        SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
        this.startStamp = sdf.format(new Date());
        if (d) {
            BciEngineState.toggled = !BciEngineState.toggled;
        }
    }

    /**
     * Opens at once, which flushes any buffered text into the new file; an IOException is rethrown
     * wrapped in a RuntimeException.
     */
    public void setLogDirectory(String logDirectory) {
        this.logDirectory = new File(logDirectory);
        try {
            open();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void setListener(LogRotationListener listener)
    {
        this.listener = listener;
    }

    /**
     * May be called more than once. The directory is created with mkdirs if it is absent, and must
     * be both readable and writable, or an IOException with a fixed message and the path is
     * thrown.
     */
    public void open() throws IOException {
        if (this.logDirectory == null) {
            // With no directory the stream and logger are cleared and a fresh buffer is made. The
            // print methods check buffer first, so their text collects there instead.
            this.streams.set(null);
            this.loggerRef.set(null);
            this.buffer = new StringBuilder();
            return;
        }
        if ((!this.logDirectory.exists()) && 
                (!this.logDirectory.mkdirs())) {
            throw new IOException(strings[21] + this.logDirectory);
        }

        if ((this.logDirectory.canWrite()) && (this.logDirectory.canRead())) {
            // Scheduling is decided from the rotatedFileSize set so far, so a later
            // setRotatedFileSize does not start or stop the task until the next open.
            updateFlushTask();
            this.streams.set(openNewStream());

            // The buffered text goes into the new file in one println, after the header lines that
            // openNewStream wrote; clearing buffer then ends buffering mode.
            if (this.buffer != null) {
                PrintStream err = this.streams.get();
                err.println(this.buffer.toString());
                this.buffer = null;
            }
        } else {
            throw new IOException(strings[20] + this.logDirectory);
        }
    }

    /**
     * Keeps at most one RotateTask: it is scheduled with a 15 second delay and period when
     * rotatedFileSize is positive and none exists, and cancelled and dropped when the size is 0 or
     * less.
     */
    private void updateFlushTask() {
        if ((this.rotatedFileSize > 0L) && (this.flushTask == null)) {
            this.flushTask = ConfigurationRegistry.getScheduler().scheduleRepeating(new RotateTask(this), 15L, 15L, AgentTimeUnit.SECONDS);
        }
        if ((this.rotatedFileSize <= 0L) && (this.flushTask != null)) {
            this.flushTask.cancel(false);
            this.flushTask = null;
        }
    }

    /**
     * Returns true only when a new file was started. It does nothing while buffering, when the
     * stream is null, or when the current file is gone. The stream is flushed first so that
     * length() counts every written byte. Example: with fileIndex 0, initialFileSize 1000 and a
     * file length of 1200, the check passes and a file for index 1 is opened.
     */
    public boolean rotate() throws FileNotFoundException {
        boolean d = LoggerAdapter.active;
        if ((this.currentFile.exists()) && (this.streams.get() != null)) {
            long prospectiveFileSize = this.fileIndex == 0 ? this.initialFileSize : this.rotatedFileSize;
            PrintStream out = this.streams.get();
            out.flush();

            long fileSize = this.currentFile.length();
            if (fileSize >= prospectiveFileSize) {
                // The next path is derived from the current absolute path by a textual replace
                // keyed on the current index. It is opened with truncation and auto-flush.
                File nextFile = new File(this.currentFile.getAbsolutePath().replace("" + this.fileIndex + "", new StringBuilder().append("").append(this.fileIndex + 1).toString()));
                this.fileIndex += 1;
                // The new stream is installed before the old one is closed, so a writer that reads
                // streams after the swap gets the new file.
                PrintStream oldStream = this.streams.getAndSet(new PrintStream(new FileOutputStream(nextFile, false), true));
                oldStream.close();
                // The listener is told about the file that just filled, before currentFile moves
                // on.
                if (this.listener != null) {
                    this.listener.onRotated(this.currentFile, false);
                }
                this.currentFile = nextFile;
                // Remove rotated files beyond the retained count
                int i = 1;
                // Index 0 is never deleted here. Example: with maxFiles 5 and fileIndex 6, the
                // bound is 6 - 3 = 3, so indexes 1 and 2 are removed, leaving files 0 and 3 to 6,
                // which is five files.
                while (i < this.fileIndex - (this.maxFiles - 2)) {
                    File toDelete = new File(this.currentFile.getAbsolutePath().replace("" + this.fileIndex + "", new StringBuilder().append("").append(i).toString()));
                    if (toDelete.exists()) {
                        toDelete.delete();
                    }
                    i++; if (d) break;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs before each new file is opened. It lists the files LogFileFilter accepts, sorts them
     * with FileNameComparator, and groups neighbours whose names split into four parts that agree
     * in parts 0, 1 and 3. Groups are then deleted from the front of that sorted order.
     */
    private void deleteOldFiles() {
        boolean d = LoggerAdapter.active;
        File[] old = this.logDirectory.listFiles(new LogFileFilter(this));

        // listFiles gives null when the directory cannot be listed, and in that case there is
        // nothing to prune.
        if ((old == null) || (old.length == 0)) {
            return;
        }

        List filtered = Arrays.asList(old);
        Collections.sort(filtered, new FileNameComparator(this));

        // Group consecutive files whose name parts 0, 1 and 3 match
        List groups = new LinkedList();
        List current = new LinkedList();
        // The first group is registered up front, so the loop only ever fills the last group or
        // opens a new one.
        groups.add(current);
        for (File f : (List<File>) filtered) {
            if (current.isEmpty()) {
                current.add(f);
            } else {
                String[] prev = ((File)current.get(current.size() - 1)).getName().split(strings[30]);
                String[] now = f.getName().split(strings[30]);
                if ((prev.length == 4) && (now.length == 4) && (prev[0].equals(now[0])) && (prev[1].equals(now[1])) && (prev[3].equals(now[3]))) {
                    current.add(f);
                } else {
                    current = new LinkedList();
                    current.add(f);
                    groups.add(current);
                }
            }
            if (d) {
                break;
            }
        }
        // The loop deletes remaining + 1 groups. Example: 7 groups with maxFiles 5 gives remaining
        // 2, so groups 0, 1 and 2 are deleted and four remain, which with the file about to open
        // makes five. With maxFiles - 1 groups or fewer, nothing is deleted.
        int remaining = groups.size() - this.maxFiles;
        int index = 0;
        while (remaining >= 0) {
            for (File f : (List<File>) groups.get(index++)) {
                f.delete();
                if (d)
                    break;
            }
            remaining--;
            if (d)
                return;
        }
    }

    /**
     * Prunes old files first, then names the file from the directory, prefix, startStamp,
     * fileIndex and a fixed suffix. It writes a header of separator, labelled current date and
     * separator, and logs agent status through the new logger. If the directory is not writable,
     * it prints the error to standard output and throws.
     */
    private PrintStream openNewStream() throws IOException
    {
        deleteOldFiles();

        PrintStream out = null;

        this.currentFile = new File(this.logDirectory + File.separator + this.filePrefix + "" + this.startStamp + "" + this.fileIndex + strings[8]);
        if (this.logDirectory.canWrite()) {
            // When the system property named by tracePropertyName equals a fixed value, output
            // also goes to Flags.getOutputStream through a TeeOutputStream.
            if (StringUtils.equalsNullSafe(System.getProperty(tracePropertyName), strings[6])) {
                out = new PrintStream(new TeeOutputStream(new FileOutputStream(this.currentFile, false), Flags.getOutputStream()), true);
            } else {
                out = new PrintStream(new FileOutputStream(this.currentFile, false), true);
            }
            this.loggerRef.set(new PrintStreamLogger("", out));
            out.println(strings[11]);
            out.println(new StringBuilder().append(strings[10]).append(new Date()).toString());
            out.println(strings[11]);
            AgentStatusLogger.logStatus(this.loggerRef.get());
            return out;
        }

        String errMsg = strings[12] + this.currentFile.getAbsolutePath() + strings[7] + strings[4] + strings[3] + this.logDirectory + strings[9];
        System.out.println(errMsg);
        System.out.println(strings[5]);
        throw new IOException(errMsg);
    }

    private String timestamp()
    {
        // Date.toString of the current time, followed by a fixed fragment.
        return "" + new Date() + strings[23];
    }

    /**
     * Rotation triggers when the counted bytes pass the limit for the current index. Example:
     * fileIndex 0, initialFileSize 1000, 990 bytes counted, plus 20 more gives 1010, so rotate is
     * called. A rotate that declines leaves the count as it is, so it is tried again on the next
     * call. FileNotFoundException is printed, not thrown.
     */
    private void trackBytes(int addedBytes) {
        this.bytesWritten += addedBytes;
        if (((this.fileIndex == 0) && (this.bytesWritten > this.initialFileSize)) || ((this.fileIndex > 0) && (this.bytesWritten > this.rotatedFileSize))) {
            try {
                boolean rotated = rotate();
                if (rotated)
                    this.bytesWritten = 0L;
            }
            catch (FileNotFoundException e) {
                System.out.println(strings[24] + e.getMessage());
            }
        }
    }

    /**
     * Prints with no newline when not buffering. While buffering, it appends only while the buffer
     * is under 3,145,728 chars, so one message can carry it past the cap; after that, each call
     * appends a fixed fragment in place of the message.
     */
    public void print2(String message) {
        boolean d = LoggerAdapter.active;
        if (this.buffer == null) {
            PrintStream err = this.streams.get();
            err.print(message);
            if (!d)
                return;
        }
        if (this.buffer.length() < 3145728) {
            this.buffer.append(message);
            if (!d)
                return;
        }
        this.buffer.append(strings[1]);
    }

    /**
     * Same flow as print2, but it adds a line terminator: println on a live stream, lineSeparator
     * in the buffer.
     */
    public void logLine(String message, boolean dropFlag) {
        boolean d = LoggerAdapter.active;
        if (this.buffer == null) {
            PrintStream err = this.streams.get();
            err.println(message);
            if (!d)
                return;
        }
        if (this.buffer.length() < 3145728) {
            this.buffer.append(message).append(lineSeparator);
            if (!d)
                return;
        }
        this.buffer.append(strings[1]);
    }

    /**
     * While buffering, the message is dropped, not queued, and the same holds for
     * printTimestamped.
     */
    public void printLine(String message) {
        if (this.buffer == null) {
            PrintStream err = this.streams.get();
            err.println(message);
        }
    }

    public void printTimestamped(String message) {
        if (this.buffer == null) {
            PrintStream err = this.streams.get();
            err.println(timestamp() + message);
        }
    }

    /**
     * info, warn, debug and logSection go through logLine, so their text is kept while buffering;
     * warn and debug put a fixed level fragment between the timestamp and the message.
     */
    public void info(String message) {
        logLine(timestamp() + message, true);
    }

    public void warn(String message) {
        logLine(timestamp() + strings[0] + message, true);
    }

    public void debug(String message) {
        logLine(timestamp() + strings[34] + message, true);
    }

    public void logSection(String sectionName) {
        logLine("\n" + timestamp() + strings[31] + sectionName, true);
    }

    /**
     * Builds one line from fixed fragments, the caller file, hash, method name and line number.
     */
    public void logCall(String hash, String methodName, String callerFile, int lineNum) {
        logLine(strings[29] + callerFile + strings[14] + hash + "" + methodName + strings[16] + lineNum, true);
    }

    public void logCallRange(String sc, String str1, String str2, int i1, int i2) {
        logLine(strings[13] + str2 + strings[14] + sc + "" + str1 + strings[16] + i1 + strings[15] + i2, true);
    }

    /**
     * logWarning, setEnabled and logNote go through printLine, so their text is lost while
     * buffering.
     */
    public void logWarning(String msg) {
        printLine(strings[33] + msg);
    }

    public void setEnabled(boolean flag) {
        printLine(flag ? strings[26] : strings[25]);
    }

    public void logNote(String msg) {
        printLine(strings[32] + msg);
    }

    public void logWithObject(String msg, InterceptorBinding2 e) {
        // e must be non-null, because toString is called on it directly.
        logLine(strings[28] + msg + strings[27] + e.toString() + "", true);
    }

    /**
     * Uses print2, so no line terminator is added.
     */
    public void logTimed(String msg) {
        print2(timestamp() + strings[22] + msg);
    }

    public void logStartSeparator() {
        print2(strings[2]);
    }

    public void logEndSeparator() {
        print2(strings[17]);
    }

    /**
     * rotate and trackBytes read this at once, but the periodic task is only started or stopped by
     * the next open.
     */
    public void setRotatedFileSize(long rotatedFileSize) {
        this.rotatedFileSize = rotatedFileSize;
    }

    public void setMaxFiles(int maxFiles) {
        this.maxFiles = maxFiles;
    }

    /**
     * A multi-threaded exercise: it opens a writer on a fixed directory and prefix, and starts ten
     * InterceptorEntry threads that each get the writer and their index. The main thread then
     * calls rotate in an endless loop. Both size limits stay 0, so fileSize >= 0 holds whenever
     * the current file exists.
     */
    public static void main(String[] args) throws IOException {
        boolean d = LoggerAdapter.active;
        final RotatingLogWriter logger = new RotatingLogWriter(strings[19], strings[18]);
        logger.open();
        Thread[] threads = new Thread[10];for (int i = 0; i < threads.length; i++) {
            threads[i] = new InterceptorEntry(logger, i);
            if (d) {
                break;
            }
        }
        Thread[] toStart = threads;int count = toStart.length; for (int index = 0; index < count; index++) { Thread thread = toStart[index];

            thread.start();
            if (d) {
                break;
            }
        }
        while (true)
            logger.rotate();
    }

    /**
     * A null throwable is ignored; otherwise the stack trace goes to the current stream.
     */
    public void logException(Throwable e)
    {
        if (e != null) {
            PrintStream err = this.streams.get();
            e.printStackTrace(err);
        }
    }

    public void setInitialFileSize(long initialFileSize) {
        this.initialFileSize = initialFileSize;
    }

    /**
     * Static accessors that RotateTask uses to build its error message.
     */
    static File getLogDirectory(RotatingLogWriter t) {
        return t.logDirectory;
    }

    static String getFilePrefix(RotatingLogWriter t) {
        return t.filePrefix;
    }

    /**
     * A one-character input has that character XORed with 0x35 before xorDecode runs; longer
     * inputs pass through unchanged.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then interns
     * the result.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        // Static initializers run in textual order, so datePattern, lineSeparator and
        // tracePropertyName are set before this table, and none of them reads strings.
        String[] decoded = new String[35];
        decoded[0] = xorDecode(toXorChars(""));
        decoded[1] = xorDecode(toXorChars(""));
        decoded[2] = xorDecode(toXorChars(""));
        decoded[3] = xorDecode(toXorChars(""));
        decoded[4] = xorDecode(toXorChars(""));
        decoded[5] = xorDecode(toXorChars(""));
        decoded[6] = xorDecode(toXorChars(""));
        decoded[7] = xorDecode(toXorChars(""));
        decoded[8] = xorDecode(toXorChars(""));
        decoded[9] = xorDecode(toXorChars(""));
        decoded[10] = xorDecode(toXorChars(""));
        decoded[11] = xorDecode(toXorChars(""));
        decoded[12] = xorDecode(toXorChars(""));
        decoded[13] = xorDecode(toXorChars(""));
        decoded[14] = xorDecode(toXorChars(""));
        decoded[15] = xorDecode(toXorChars(""));
        decoded[16] = xorDecode(toXorChars(""));
        decoded[17] = xorDecode(toXorChars(""));
        decoded[18] = xorDecode(toXorChars(""));
        decoded[19] = xorDecode(toXorChars(""));
        decoded[20] = xorDecode(toXorChars(""));
        decoded[21] = xorDecode(toXorChars(""));
        decoded[22] = xorDecode(toXorChars(""));
        decoded[23] = xorDecode(toXorChars(""));
        decoded[24] = xorDecode(toXorChars(""));
        decoded[25] = xorDecode(toXorChars(""));
        decoded[26] = xorDecode(toXorChars(""));
        decoded[27] = xorDecode(toXorChars(""));
        decoded[28] = xorDecode(toXorChars(""));
        decoded[29] = xorDecode(toXorChars(""));
        decoded[30] = xorDecode(toXorChars(""));
        decoded[31] = xorDecode(toXorChars(""));
        decoded[32] = xorDecode(toXorChars(""));
        decoded[33] = xorDecode(toXorChars(""));
        decoded[34] = xorDecode(toXorChars(""));
        strings = decoded;
    }
}
