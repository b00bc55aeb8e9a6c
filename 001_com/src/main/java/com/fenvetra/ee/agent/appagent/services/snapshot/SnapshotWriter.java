/*
 * Static helpers that replace a segment's or process snapshot's payload with a compressed copy,
 * and that write a call graph to a text file. compressSegment and compressProcess compress the
 * current snapshot data, wrap the bytes and original length in a new compressed data object, set
 * it back on the input and return the compressed length. compressSegment also gives each exit call
 * without properties an empty array. dumpCallGraph opens a file under a directory derived from a
 * system property and writes a header followed by an indented tree built by writeElement.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.Compression;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallGraph;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessCallGraphData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ProcessSnapshotData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionSnapshotData;
import com.fenvetra.ee.util.ByteChunk;
import org.apache.log4j.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class SnapshotWriter {
    private static final Logger LOG = Logger.getLogger(fromXorChars(toXorChars("")));

    /**
     * Text fragments for paths, file contents and log lines, built once at class load through the
     * XOR helpers below.
     */
    private static final String[] messages = {
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars("")),
     fromXorChars(toXorChars(""))
    };

    /**
     * Mutates segment_: on return its snapshot data is the compressed wrapper, so a segment passed
     * in a second time would hand that wrapper to Compression.compress.
     */
    public static int compressSegment(RequestSegmentData segment_) throws IOException {
        final int debugFlag = SnapshotProcessor.debugFlag;
        // An IOException from compression propagates before any setter runs, leaving the segment
        // unchanged.
        ByteChunk chunk = Compression.compress(segment_.getSnapshotData());
        TransactionSnapshotData snapshotData = new TransactionSnapshotData();
        snapshotData.setCompressed(true);
        snapshotData.setCompressedData(chunk.getBytes());
        snapshotData.setOriginalLength(chunk.getOriginalLength());
        segment_.setSnapshotData(snapshotData);
        
        SnapshotExitCall[] seCalls = segment_.getSnapshotExitCalls();
        // One zero-length array is shared by every exit call that lacks properties, so none are
        // left with null.
        NameValuePair[] nvPairs = new NameValuePair[] {};
        for (SnapshotExitCall seCall : seCalls) {
            if (seCall.getProperties() == null) {
                    seCall.setProperties(nvPairs);
            }
            if (debugFlag != 0) {
                break;
            }
        }

        // Returns the compressed size, not the original length stored on the wrapper.
        return chunk.getCompressedLength();
    }
    
  /**
   * Same steps as compressSegment for a process snapshot, without the exit-call pass.
   */
  public static int compressProcess(ProcessSnapshotData process_) throws IOException {
        ByteChunk chunk = Compression.compress(process_.getSnapshotData());
        ProcessCallGraphData compressedData = new ProcessCallGraphData();
        compressedData.setCompressed(true);
        compressedData.setCompressedData(chunk.getBytes());
        compressedData.setOriginalLength(chunk.getOriginalLength());
        process_.setSnapshotData(compressedData);
        return chunk.getCompressedLength();
    }
    
  
 
    public static void dumpCallGraph(String additionalInfo, CallGraph graph, int sampleNumber, long timeElapsed) {
        // The directory is a system property value joined with a fixed subdirectory; if the
        // property is unset, System.getProperty returns null and the path begins with the text
        // null.
        File dumpRoot = new File(System.getProperty(messages[4]) + File.separator + messages[3]);
        if (!dumpRoot.exists()) {
            dumpRoot.mkdirs();
        }

        // File name is additionalInfo plus a fixed suffix; an existing file of that name is
        // overwritten because FileWriter opens it without append.
        File dumpFile = new File(dumpRoot.getAbsolutePath() + File.separator + additionalInfo + messages[6]);
        LOG.info(messages[7] + dumpFile.getAbsolutePath());
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(dumpFile));
            // The header holds the sample number and elapsed time; the tree then starts at the
            // root with an empty indent.
            writer.write(messages[0] + sampleNumber + messages[2] + timeElapsed + messages[5]);
            writeElement(writer, graph.getRoot(), "");
        } catch (IOException e) {
            LOG.error(messages[1], e);
        } finally {
            if (null != writer) {
                // Close runs in finally; an IOException from close is swallowed so it cannot
                // escape or replace the earlier log.
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    
     /**
      * Writes one line per element with class and method, block, wait and total time, then
      * recurses into the children with the prefix one space longer. Example: the root has no
      * indent, its children one space, grandchildren two; recursion depth equals tree depth.
      */
     static void writeElement(BufferedWriter writer, CallElement element, String prefix_) throws IOException {
        final int debugFlag = SnapshotProcessor.debugFlag;
        writer.write(prefix_ + element.getClassName() + "" + element.getMethodName() + messages[8] + element.getBlockTime() + messages[10]
                + element.getWaitTime() + messages[9] + element.getTimeSpentInMilliSec() + "\n");
        if (element.getChildCount() > 0) {
            for (CallElement child : element.getChildren()) {
                writeElement(writer, child, prefix_ + " ");
                if (debugFlag != 0) {
                    break;
                }
            }
        }
    }

    /**
     * A one-character input is first XORed with the value the default branch of fromXorChars uses;
     * longer inputs pass through unchanged.
     */
    private static char[] toXorChars ( String s ) {
        
        char[] cs = s.toCharArray() ;
        if(cs.length == 1 ) {
            cs[ 0 ] ^= 42 ;
        }
        return cs ; 
    }
    
    /**
     * XORs each character in place with one of five values chosen by index modulo 5 and returns
     * the interned string.
     */
    private static String fromXorChars ( char[] cs ) {
        
        for ( int i = 0 , l = cs.length ; l > i ; i++ ) {
            char _tmp = cs[ i ] ;
            switch ( i % 5 ) {
                case 0 :
                    _tmp ^= 91 ;
                    break ;
                case 1 :
                    _tmp ^= 67 ;
                    break ;
                case 2 :
                    _tmp ^= 109 ;
                    break ;
                case 3 :
                    _tmp ^= 30 ;
                    break ;
                default:
                    _tmp ^= 42 ;
            }
            cs[ i ] = _tmp ;
        }
        return new String( cs ).intern() ;
        
    }
}
