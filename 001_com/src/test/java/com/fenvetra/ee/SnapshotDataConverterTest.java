/*
 * Writes snapshot messages by hand with CodedOutputStream and explicit field numbers, gzips them
 * and decodes them with SnapshotDataConverter.decompressSnapshot. The helpers nest: element writes
 * one call element, wrapper pairs it with a child count, and snapshot puts a flat list of
 * wrappers, the caller stack and a string into the top message.
 */
package com.fenvetra.ee;

import static org.junit.Assert.*;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.CallElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionSnapshotData;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import org.junit.Test;

/** A gzipped snapshot wrapper (DTOProtocolBuffers' field numbers) comes back as caller stack and call graph. */
public class SnapshotDataConverterTest {

    interface Fields { void write(CodedOutputStream out) throws IOException; }

    /**
     * flush is needed because CodedOutputStream buffers its output, and without it the ByteString
     * would come out short or empty.
     */
    static ByteString msg(Fields fields) throws IOException {
        ByteString.Output bytes = ByteString.newOutput();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        fields.write(out);
        out.flush();
        return bytes.toByteString();
    }

    static ByteString element(String name, String type, Fields more) throws IOException {
        // The name goes under field 1 and the type under 10; the callback then appends further
        // fields such as line number or children.
        return msg(out -> { out.writeString(1, name); out.writeString(10, type); more.write(out); });
    }

    static ByteString wrapper(String name, String type, int numOfChildren) throws IOException {
        // Field 2 holds how many of the wrappers that follow in the list are this element's
        // children.
        return msg(out -> { out.writeBytes(1, element(name, type, o -> { })); out.writeInt32(2, numOfChildren); });
    }

    static TransactionSnapshotData decompress(ByteString snapshot) throws Exception {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) { snapshot.writeTo(gz); }
        TransactionSnapshotData data = new TransactionSnapshotData();
        data.setCompressedData(zipped.toByteArray());
        data.setOriginalLength(snapshot.size());
        return SnapshotDataConverter.decompressSnapshot(data);
    }

    static ByteString snapshot(ByteString callerStack, ByteString... wrappers) throws IOException {
        ByteString graph = msg(out -> { for (ByteString w : wrappers) out.writeBytes(1, w); });
        // Field 1 carries the graph and 2 the caller stack, and every snapshot also has a string
        // under 15 that decoding must get past.
        return msg(out -> { out.writeBytes(1, graph); out.writeBytes(2, callerStack); out.writeString(15, "unknown"); });
    }

    @Test
    public void compressedSnapshotComesBackAsCallerStackAndCallGraph() throws Exception {
        ByteString exitCall = msg(out -> {
            // The one property message under 7 decodes to URL=db; the exit point name under 13 is
            // padded with spaces, which the converter trims.
            out.writeString(1, "Cart.checkout"); out.writeBytes(7, msg(p -> { p.writeString(1, "URL"); p.writeString(2, "db"); }));
            out.writeInt64(11, 1700000000000L); out.writeString(12, "JDBC"); out.writeString(13, " orders db ");
        });
        ByteString checkout = element("checkout", "POJO", out -> {
            // Line number 42 goes under 6, the loop flag under 8, two exit calls under 11 (the
            // second holds only a name) and one child element under 12.
            out.writeInt32(6, 42); out.writeBool(8, true); out.writeBytes(11, exitCall); out.writeBytes(11, msg(o -> o.writeString(1, "x")));
            out.writeBytes(12, element("child", "SPRING_BEAN", o -> { }));
        });
        // The name is a single space, with two parts under field 2; the expected name is the two
        // parts joined, OrderService.
        ByteString split = element(" ", "EJB", out -> { out.writeString(2, "Order"); out.writeString(2, "Service"); });
        ByteString stack = msg(out -> { out.writeBytes(1, split); out.writeBytes(1, checkout); });

        ByteString graphChild = msg(out -> { out.writeBytes(1, checkout); out.writeInt32(2, 1); }); // breadth-first order
        // Wrappers root(2), checkout(1), b(0), c(-1): root takes the next two, checkout and b,
        // then checkout takes the next one, c; a count of 0 gives b an empty child array and -1
        // leaves c's children null.
        TransactionSnapshotData data = decompress(snapshot(stack,
                wrapper("root", "POJO", 2), graphChild, wrapper("b", "POJO", 0), wrapper("c", "POJO", -1)));

        CallElement[] callers = data.getCallerStack().getCallElements();
        assertEquals("OrderService", callers[0].getName());
        CallElement c = callers[1];
        assertEquals("checkout 42 true", c.getName() + " " + c.getLineNumber() + " " + c.isLoop());
        assertEquals("SPRING_BEAN", c.getChildren()[0].getType().name());
        SnapshotExitCall e = c.getExitCalls()[0];
        assertEquals(TransactionExitPointType.JDBC, e.getType());
        assertEquals("orders db", e.getExitPointName());
        assertEquals(1700000000000L, e.getTimestamp());
        assertEquals("URL=db", e.getProperties()[0].getName() + "=" + e.getProperties()[0].getValue());
        assertNull(c.getExitCalls()[1].getType());   // "" type and name are left unset
        assertNull(c.getExitCalls()[1].getExitPointName());

        CallElement[] children = data.getCallGraph().getRoot().getChildren();
        assertEquals("checkout b c", children[0].getName() + " " + children[1].getName() + " " + children[0].getChildren()[0].getName());
        assertEquals(TransactionExitPointType.JDBC, children[0].getExitCalls()[0].getType());
        assertEquals(0, children[1].getChildren().length);
        assertNull(children[0].getChildren()[0].getChildren());
    }

    @Test
    public void corruptSnapshotsAreRejected() throws Exception {
        TransactionSnapshotData notZipped = new TransactionSnapshotData();
        notZipped.setCompressedData(new byte[] {1, 2, 3, 4});
        // Bytes that are not gzip fail with IOException from decompressSnapshot itself, while the
        // failures below arrive as a RuntimeException whose cause is checked.
        assertThrows(IOException.class, () -> SnapshotDataConverter.decompressSnapshot(notZipped));
        assertCause(InvalidProtocolBufferException.class, ByteString.copyFrom(new byte[] {10, 5, 1})); // truncated
        // An element type with no matching enum constant ends as IllegalStateException.
        assertCause(IllegalStateException.class, snapshot(ByteString.EMPTY, wrapper("root", "NO_SUCH_TYPE", 0)));
        assertCause(IOException.class, snapshot(ByteString.EMPTY, wrapper("root", "POJO", 1))); // child missing
    }

    @Test
    public void snapshotWithoutCallGraphHasNoRoot() throws Exception {
        // With no wrappers the result still has a call graph object; only its root is null.
        assertNull(decompress(snapshot(ByteString.EMPTY)).getCallGraph().getRoot());
    }

    static void assertCause(Class<?> cause, ByteString snapshot) {
        assertEquals(cause, assertThrows(RuntimeException.class, () -> decompress(snapshot)).getCause().getClass());
    }
}
