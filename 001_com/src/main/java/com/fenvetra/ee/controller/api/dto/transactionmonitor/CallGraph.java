/*
 * Writes a tree of CallElement objects as a flat stream rather than letting default serialization
 * follow the nested children arrays, and rebuilds the tree on read. On write, the root is detached
 * and the plain fields go out by default. A flag follows, then each element and its child count,
 * breadth-first, taken either from the tree under root or from a prepared callElementQueue. On
 * read, the same order hands each element its children, unless a HotspotCallGraph was carried, in
 * which case the tree is built from that.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.Deque;
import com.fenvetra.ee.util.collections.SequenceList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@ExportedType
public class CallGraph
    implements SingularitySerializable {

	@DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * Top of the call tree; null means no tree. writeObject clears it before default
     * serialization, and readObject fills it again.
     */
    @FieldOrder(2)
    private CallElement root;

    /** Whether this call graph was serialized with a custom format, in which case the call elements are written
     * after the default fields rather than through {@link #root}. */
    @FieldOrder(3)
    private boolean customSerialized;
    @FieldOrder(4)
    private boolean dataTruncated;
    @FieldOrder(5)
    private String dataTruncationMessage;
    @FieldOrder(6)
    private String excludedPackages;
    @FieldOrder(7)
    private int totalElementCount;
    @FieldOrder(8)
    private NameValuePair[] nameValuePair;
    
    /** Hotspot call graph from which the call element tree is built on deserialization. */
    @DtoAnnotation
    private HotspotCallGraph hotspotCallGraph;
    @FieldOrder(9)
    private boolean cpuTimeEnabled;
    @DtoAnnotation
    private boolean extendedCpuTimeEnabled;
    /**
     * Transient, so default serialization never writes it; when set, writeObject writes from this
     * queue, using each element's stored numOfChildren, instead of walking the tree.
     */
    @DtoAnnotation
    private transient Deque<CallElement> callElementQueue;

    public void setRoot(CallElement root) {
        this.root = root;
    }

    public CallElement getRoot() {
        return root;
    }

    public void setDataTruncated(boolean dataTruncated) {
        this.dataTruncated = dataTruncated;
    }

    public boolean isDataTruncated() {
        return dataTruncated;
    }

    public void setDataTruncationMessage(String dataTruncationMessage) {
        this.dataTruncationMessage = dataTruncationMessage;
    }

    public String getDataTruncationMessage() {
        return dataTruncationMessage;
    }


    public String getExcludedPackages() {
        return excludedPackages;
    }

    public void setExcludedPackages(String excludedPackages) {
        this.excludedPackages = excludedPackages;
    }

    public void setTotalElementCount(int totalElementCount) {
        this.totalElementCount = totalElementCount;
    }

    public int getTotalElementCount() {
        return totalElementCount;
    }

    public NameValuePair[] getNameValuePair() {
        return nameValuePair;
    }

    public void setNameValuePair(NameValuePair[] nameValuePair) {
        this.nameValuePair = nameValuePair;
    }

    public boolean isCustomSerialized() {
        return customSerialized;
    }

    public void setCustomSerialized(boolean customSerialized) {
        this.customSerialized = customSerialized;
    }
    
    public Deque<CallElement> getCallElementQueue() {
        return callElementQueue;
    }

    public void setCallElementQueue(Deque<CallElement> callElementQueue) {
        this.callElementQueue = callElementQueue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return super.toString() + toStringPrefix + root;
    }

    private void writeObject(ObjectOutputStream s)
        throws IOException {
        // Tells readObject whether a flag and the flat element list follow the default fields.
        customSerialized = root != null;
        CallElement rootCe = root;
        // The root is written separately below.
        root = null;
        // With root nulled, default serialization writes only this object's own fields, not the
        // whole tree as one nested object graph.
        s.defaultWriteObject();

        if (callElementQueue == null) {
            if (rootCe != null) {
                s.writeBoolean(true);
                // addFirst with removeLast gives first-in first-out order, so elements go out
                // breadth-first with siblings in array order. For example, a root with children A
                // and B, where A has child C, is written as root, A, B, C, each followed by its
                // count.
                Deque<CallElement> queue = new SequenceList<CallElement>();
                queue.addFirst(rootCe);
                while (!queue.isEmpty()) {
                    CallElement elem = queue.removeLast();
                    CallElement[] children = elem.getChildren();
                    // Children are kept in the local array and cleared on the element before it is
                    // written, so each writeObject sends one element, not its subtree.
                    elem.setChildren(null);

                    // A null children array is written as -1, apart from 0 for an empty array, so
                    // readObject can restore null.
                    int numChildren = -1;
                    if (children != null) {
                        numChildren = children.length;
                        for (int i = 0; i < numChildren; ++i) {
                            queue.addFirst(children[i]);
                        }
                    }

                    s.writeObject(elem);
                    s.writeInt(numChildren);
                    // Each element goes to the pool right after it is written, with its children
                    // already cleared.
                    CallElementPool.release(elem);
                }
            } else {
                s.writeBoolean(false);
            }
        } else {
            if (rootCe != null) {
                s.writeBoolean(true);
                flattenCallElementsFromQueue(s, callElementQueue);
            } else {
                s.writeBoolean(false);
            }
        }
    }


    /**
     * Writes each element left in the queue with its stored numOfChildren and never looks at
     * children. The queue must therefore already hold the elements in the breadth-first order that
     * readObject rebuilds, each with its right count.
     */
    public static void flattenCallElementsFromQueue(ObjectOutputStream s, Deque<CallElement> queue) throws IOException {
        while (!queue.isEmpty()) {
            CallElement elem = queue.remove();
            int numChildren = elem.getNumOfChildren();
            elem.setChildren(null);

            s.writeObject(elem);
            s.writeInt(numChildren);
            CallElementPool.release(elem);
        }
    }

    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException {
        s.defaultReadObject();

        final CallElement rootCe;
        if (customSerialized && hotspotCallGraph == null) {
            boolean hasRoot = s.readBoolean();
            if (hasRoot) {
                Deque<IndexedCallElement> queue = new SequenceList<IndexedCallElement>();
                // Read the root, the index component indicates how many children to expect for it.
                CallElement elem = (CallElement)s.readObject();
                // Each element is followed in the stream by its child count, which travels with it
                // in the IndexedCallElement until its children are read.
                queue.addFirst(new IndexedCallElement(elem, s.readInt()));
                rootCe = elem;

                while (!queue.isEmpty()) {
                    // Taking from the end while adding at the front matches the writer's
                    // breadth-first order, so the children read next belong to this element.
                    IndexedCallElement iceElem = queue.removeLast();
                    elem = iceElem.element;
                    // Get the number of children to read for this element.
                    int numChildren = iceElem.index;
                    // A negative count, such as -1 from null children or an unset numOfChildren,
                    // restores null rather than an empty array.
                    if (numChildren >= 0) {
                        CallElement[] children = new CallElement[numChildren];
                        for (int  i = 0; i < numChildren; ++i) {
                            CallElement curElem = (CallElement)s.readObject();
                            children[i] = curElem;

                            // Queue the child so its own children are read after its siblings.
                            queue.addFirst(new IndexedCallElement(curElem, s.readInt()));
                        }

                        // setChildren also sets each child's parent, which is transient and so is
                        // rebuilt here rather than read.
                        elem.setChildren(children);
                    } else {
                        elem.setChildren(null);
                    }
                }
            } else {
                rootCe = null;
            }
        } else {
            rootCe = root;
        }

        // A hotspot graph read by default serialization takes precedence: the tree is built from
        // it and the graph is then dropped.
        if (hotspotCallGraph != null) {
            root = hotspotCallGraph.createCallElementTree(0);
            hotspotCallGraph = null;
        } else {
            root = rootCe;
        }
    }

    public HotspotCallGraph getHotspotCallGraph() {
        return hotspotCallGraph;
    }

    public void setHotspotCallGraph(HotspotCallGraph hotspotCallGraph) {
        this.hotspotCallGraph = hotspotCallGraph;
    }
    
    public void setCpuTimeEnabled(boolean cpuTimeEnabled) {
        this.cpuTimeEnabled = cpuTimeEnabled;
    }

    public boolean isCpuTimeEnabled() {
        return cpuTimeEnabled;
    }

    public void setExtendedCpuTimeEnabled(boolean extendedCpuTimeEnabled) {
        this.extendedCpuTimeEnabled = extendedCpuTimeEnabled;
    }

    public boolean isExtendedCpuTimeEnabled() {
        return extendedCpuTimeEnabled;
    }

    private static final String toStringPrefix;
	

    static {
        char[] chars = "".toCharArray();
        for (int j = 0, to2 = chars.length; j < to2; ++j) {
            int m;
            switch (j % 5) {
            case    0: m =  68; break;
            case    1: m =  85; break;
            case    2: m =  56; break;
            case    3: m =  47; break;
            default:   m =  50; break;
            }
            chars[j] = (char)(chars[j] ^ m);
        }
        toStringPrefix = new String(chars).intern();
	}

}
