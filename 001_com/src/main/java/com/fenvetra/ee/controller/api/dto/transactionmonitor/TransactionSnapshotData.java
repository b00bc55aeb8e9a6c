/*
 * Carries a snapshot's payload either as a CallGraph plus CallerStack or as compressed bytes with
 * their original length, chosen by the isCompressed flag. Custom writeObject and readObject
 * replace default serialization and write only the branch the flag selects, so a compressed
 * instance carries no graph or stack and an uncompressed one carries no bytes. toString reports
 * only the compressed byte count.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@ExportedType
public class TransactionSnapshotData implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2) private CallGraph callGraph;
    @FieldOrder(3) private CallerStack callerStack;
    @FieldOrder(4) private transient boolean isCompressed;
    @FieldOrder(5) private transient byte[] compressedData;
    @FieldOrder(6) private transient int originalLength;

    @Override
    public String toString() {
        // Prints 0 when no compressed bytes are set, otherwise their count, after dataPrefix.
        return dataPrefix + (compressedData == null ? 0 : compressedData.length) + "";
    }
    
    public void setCallGraph(CallGraph cg) {
        this.callGraph = cg;
    }

    public CallGraph getCallGraph() {
        return callGraph;
    }

    public void setCallerStack(CallerStack callerStack) {
        this.callerStack = callerStack;
    }

    public CallerStack getCallerStack() {
        return callerStack;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean isCompressed) {
        this.isCompressed = isCompressed;
    }

    public byte[] getCompressedData() {
        return compressedData;
    }

    public void setCompressedData(byte[] compressedData) {
        this.compressedData = compressedData;
    }

    public int getOriginalLength() {
        return originalLength;
    }

    public void setOriginalLength(int originalLength) {
        this.originalLength = originalLength;
    }
    
    /**
     * Writes the flag first, boxed as a Boolean, then either the bytes and the boxed length or the
     * graph and the stack; readObject must read the same objects in the same order.
     */
    private void writeObject(ObjectOutputStream o) throws IOException  {
        o.writeObject(isCompressed);
        if(isCompressed) {
            o.writeObject(compressedData);
            o.writeObject(originalLength);
        } else {
            o.writeObject(callGraph);
            o.writeObject(callerStack);
        }
    }

    private void readObject(ObjectInputStream o) throws ClassNotFoundException, IOException {
        // Reads the boxed values back through their text form: a Boolean true becomes the string
        // true and parses to true, and a boxed length such as 512 parses back to 512.
        isCompressed = Boolean.parseBoolean(String.valueOf(o.readObject()));
        if(isCompressed) {
            compressedData = (byte[]) o.readObject();
            originalLength = Integer.parseInt(String.valueOf(o.readObject()));
        } else {
            callGraph = (CallGraph) o.readObject();
            callerStack = (CallerStack) o.readObject();
        }
    }
    private static final String dataPrefix;
    
    static { 
        final String prefix;
        {
            // Same per-character XOR routine as in TransactionSnapshot, with its own five keys
            // chosen by position modulo 5.
            char[] chars = "".toCharArray();
            int length;
            for(int index = 0; (length = chars.length) > index; index++) {
                char[] array = chars;
                int position = index;
                int key;
                switch(index % 5) {
                    case 0: key = 47; break;
                    case 1: key = 126; break;
                    case 2: key = 54; break;
                    case 3: key = 72; break;
                    default: key = 64; break;
                }
                array[position] ^= key;
            }
            prefix = (new String(chars)).intern();
        }
    	dataPrefix = prefix;
    }
}
