/*
 * Moves exit call data between an agent and a REST endpoint using Java object serialization.
 * storeExitCallData serializes a list of pending responses into one binary part and sets a flag
 * parameter saying whether any data was stored. loadExitCallData checks that flag before it
 * deserializes anything. In the other direction, writeResponse2 writes an encoded context string
 * followed by the pending request list, and the InputStream constructor reads the same pair back
 * in the same order. Every deserialization goes through one allow-list filter.
 */
package com.fenvetra.ee.rest.controller.request;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fenvetra.ee.rest.ResponseContext;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.transport.onewayagent.PendingRequest;
import com.fenvetra.ee.transport.onewayagent.PendingResponse;
import com.fenvetra.ee.util.StreamUtil;
import com.fenvetra.ee.util.httpclient.HttpOperation;
import com.fenvetra.ee.util.httpclient.HttpRequest;
import com.fenvetra.ee.util.httpclient.HttpResponse;
import com.fenvetra.ee.util.logging.AgentLogger;

public class ExitCallDataRequest extends AbstractRestClient {
    public static final String hasDataFlagKey;
    private static final String dataKey;
    private static final int BUFFER_SIZE = 8192;
    private static final List<PendingResponse> emptyResponseList;
    private static final List<PendingRequest> emptyExitCallsList;
    /**
     * Starts as the shared empty list, so a request that never reads a payload still returns a
     * non-null list.
     */
    private List<PendingRequest> exitCalls = emptyExitCallsList;
    /**
     * Set only by readState; it stays null for objects built by the other constructors.
     */
    private ResponseContext context;
    public static String pathSuffix;
    /** The types the exit call data and the queued exit calls carry, with their fields' types. */
    private static final List<Class<?>> carriedTypes = Arrays.asList(PendingRequest.class, PendingResponse.class,
            HttpRequest.class, HttpResponse.class, HttpOperation.class, File.class);
    /** Lets in those types, the errors a response holds, java.lang/java.util basics and arrays; rejects the rest. */
    private static final ObjectInputFilter carriedFilter = ObjectInputFilter.allowFilter(type -> {
        // Unwraps nested array types, for example PendingRequest[][] to PendingRequest. Arrays of
        // allowed types then pass, and arrays of any other type are rejected.
        while (type.isArray()) {
            type = type.getComponentType();
        }
        // Object.class lives in java.lang and List.class in java.util, so any class in those two
        // packages passes, but subpackages such as java.util.concurrent do not. For a null class,
        // allowFilter reports UNDECIDED rather than applying this test.
        return type.isPrimitive() || carriedTypes.contains(type) || Throwable.class.isAssignableFrom(type)
                || type.getPackageName().equals(Object.class.getPackageName())
                || type.getPackageName().equals(List.class.getPackageName());
    }, ObjectInputFilter.Status.REJECTED);

    static {
        // Builds six texts and publishes them as messages. Indexes 0 (wrapped read failure), 1
        // (null list), 2 and 5 (unknown class), and 3 (missing binary data) are used as exception
        // messages. Index 4 is passed to ResponseContext.encode.
        String[] lookupTable = new String[6];
        String fixedstring = "";
        // Each string goes through decodeChars first, which adds a mask only to one-char input,
        // and then through the positional masks of decodeString.
        hasDataFlagKey = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        dataKey = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        lookupTable[0] = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        lookupTable[1] = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        lookupTable[2] = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        lookupTable[3] = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        lookupTable[4] = (decodeString((decodeChars(fixedstring)))).intern();
        fixedstring = "";
        lookupTable[5] = (decodeString((decodeChars(fixedstring)))).intern();
        // messages is declared at the end of the class; a static initializer may assign a blank
        // final field before its textual declaration. This must run before any constructor or
        // method reads messages.
        messages = lookupTable;
        fixedstring = "";
        pathSuffix = (decodeString((decodeChars(fixedstring)))).intern();
        // Both lists are immutable, so callers must not add to the empty list that
        // loadExitCallData or getExitCalls return.
        emptyResponseList = Collections.emptyList();
        emptyExitCallsList = Collections.emptyList();
    }

    public ExitCallDataRequest(String host, int port, String path, AgentLogger logger) {
        super(host, port, path, logger);
        setResponseExpected(true);
        path += "" + pathSuffix;
    }

    public ExitCallDataRequest(HttpServletRequest req, AgentLogger logger) throws RestRequestException {
        super(req, logger);
    }

    public ExitCallDataRequest(AgentLogger logger) {
        super(logger);
    }

    /**
     * Rebuilds a request from bytes produced by writeResponse2. An IOException from readState,
     * including a wrapped ClassNotFoundException, becomes a RestException carrying messages[0].
     * readState closes the stream whether it succeeds or fails.
     */
    public ExitCallDataRequest(InputStream in, AgentLogger logger) throws RestException {
        super(logger);

        try {
            readState(in);
        } catch (IOException e) {
            throw new RestException(messages[0], e);
        }
    }

    public ResponseContext getContext() {
        return context;
    }

    public List<PendingRequest> getExitCalls() {
        return exitCalls;
    }

    /**
     * Stores the reference as given; a null here is later serialized as null by writeResponse2.
     */
    public void setExitCalls(List<PendingRequest> exitCalls) {
        this.exitCalls = exitCalls;
    }

    /**
     * A null list throws NullPointerException with messages[1]. An empty list only sets the flag
     * to false and adds no binary part, so loadExitCallData later returns the empty list without
     * touching binary data.
     */
    public void storeExitCallData(List<PendingResponse> exitCallData) throws IOException {
        if (exitCallData == null) {
            throw new NullPointerException(messages[1]);
        }

        if (exitCallData.isEmpty()) {
            setParameter(hasDataFlagKey, Boolean.FALSE.toString());

            return;
        }

        // The flag is set before serializing, so if writeObject throws, the flag reads true while
        // no binary part has been added.
        setParameter(hasDataFlagKey, Boolean.TRUE.toString());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;

        try {
            objectOutputStream = new ObjectOutputStream(outputStream);
            objectOutputStream.writeObject(exitCallData);
        } finally {
            // Closing flushes the ObjectOutputStream's buffered block data into the byte array;
            // taking the bytes before this step could give a truncated stream.
            closeOutputStream(objectOutputStream);
        }

        byte[] bytes = outputStream.toByteArray();

        addBinaryData(dataKey, bytes);
    }

    /**
     * Boolean.parseBoolean gives false for a missing (null) parameter or any text other than
     * "true" in any case.
     */
    public boolean hasExitCallData() {
        return Boolean.parseBoolean(getParameter(hasDataFlagKey));
    }

    @SuppressWarnings({"unchecked"})
    public List<PendingResponse> loadExitCallData() throws IOException {
        if (!hasExitCallData()) {
            return emptyResponseList;
        }

        // This lookup happens only after the flag says true; the cast assumes the stored value is
        // a byte array.
        byte[] bytes = (byte[]) getBinaryData().get(dataKey);

        if (bytes == null) {
            throw new NullPointerException(messages[3]);
        }

        ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;

        try {
            objectInputStream = new ObjectInputStream(inputStream);
            // The filter is set before the first readObject, as ObjectInputStream requires. It is
            // then checked for each class met in the stream, including nested fields.
            objectInputStream.setObjectInputFilter(carriedFilter);

            // Only the erased List type is checked at runtime, not the element types. A class the
            // filter refuses ends in InvalidClassException, which is an IOException and passes
            // straight out.
            return (List<PendingResponse>) objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is not an IOException, so it is wrapped with its cause
            // attached to fit the method's throws clause.
            IOException ie = new IOException(messages[2]);
            ie.initCause(e);

            throw ie;
        } finally {
            closeInputStream(objectInputStream);
        }
    }

    @Override
    protected int writeResponse2(HttpServletResponse response) throws IOException {
        // The context string is built by ResponseContext.encode; readState decodes it on the
        // receiving side to decide whether a list follows.
        String ed = ResponseContext.encode(messages[4], "");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(ed);
            // The list is always written after the context string. The reader reads it only when
            // the decoded context reports a payload, so both sides must keep this order.
            oos.writeObject(exitCalls);
        } finally {
            // Closing flushes the serialized data into baos before its bytes are taken below.
            closeOutputStream(oos);
        }

        try {
            // The status is set before the body is copied, while the response can still change it.
            response.setStatus(HttpServletResponse.SC_OK);

            // Copies the serialized bytes through an 8192-byte buffer; the return value is
            // whatever StreamUtil.copy reports.
            return StreamUtil.copy(response.getOutputStream(), new ByteArrayInputStream(baos.toByteArray()), BUFFER_SIZE);
        } catch (IOException e) {
            // On a write failure, the status is switched to 500 and the output stream closed
            // before the exception is rethrown. Once the response is committed, setStatus has no
            // effect.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

            closeOutputStream(response.getOutputStream());

            throw e;
        }
    }

    @SuppressWarnings({"unchecked"})
    private void readState(InputStream stream) throws IOException, RestException {
        ObjectInputStream inputStream = null;

        try {
            inputStream = new ObjectInputStream(stream);
            inputStream.setObjectInputFilter(carriedFilter);

            // The first object must be a String; anything else throws ClassCastException, which is
            // not caught here.
            String state = (String) inputStream.readObject();
            context = ResponseContext.decode(state);

            // The list is read only when the decoded context has a payload; otherwise exitCalls
            // keeps its earlier value.
            if (context.hasPayload()) {
                exitCalls = (List<PendingRequest>) inputStream.readObject();
            }
        } catch (ClassNotFoundException e) {
            IOException ie = new IOException(messages[5]);
            ie.initCause(e);

            throw ie;
        } finally {
            // Both the object stream and the caller's stream are closed, so the stream passed to
            // the constructor cannot be reused afterwards.
            closeInputStream(inputStream);
            closeInputStream(stream);
        }
    }

    /**
     * Any failure from close is dropped, so cleanup in finally blocks never replaces the exception
     * that is already in flight.
     */
    private void closeInputStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Flushes and then closes, each step dropping its own failure; close still runs when flush
     * fails.
     */
    private void closeOutputStream(OutputStream stream) {
        if (stream != null) {
            try {
                stream.flush();
            } catch (Exception e) {
                // ignore
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Flips the char with 0x5a only when the input has exactly one char; any other length passes
     * through unchanged in the new array.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /**
     * XORs each char in place with a mask chosen by index mod 5. For example, index 6 gives 6 % 5
     * = 1, so mask 'N'. Because XOR undoes itself, running the same masks twice restores the
     * input.
     */
    private static String decodeString(char[] chars) {
        for (int fixedint = 0; fixedint < chars.length; fixedint++) {
            // repeating pattern with a period of 5, starting at 0
            switch (fixedint % 5) {
                case 1:
                    chars[fixedint] ^= 'N'; // decrypt with mask 4e
                    break;
                case 2:
                    chars[fixedint] ^= 0x2; // decrypt with mask 2
                    break;
                case 3:
                    chars[fixedint] ^= '{'; // decrypt with mask 7b
                    break;
                case 4:
                    chars[fixedint] ^= 'Z'; // decrypt with mask 5a
                    break;
                default:
                    chars[fixedint] ^= '('; // decrypt with mask 28
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Assigned in the static block above, before any of indexes 0 to 5 can be read.
     */
    private static final String[] messages;
}
