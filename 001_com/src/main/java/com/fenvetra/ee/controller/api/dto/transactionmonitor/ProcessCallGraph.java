/*
 * Holds the root CallElements of a process call graph along with truncation, excluded-package and
 * CPU-time settings, and writes the tree in a custom stream format. Before writing, callers set
 * the transient numRoots and callElementQueue; writeObject writes numRoots and hands the queue to
 * CallGraph.flattenCallElementsFromQueue. readObject reads the count back, rebuilds the tree level
 * by level, and fills roots with the first numRoots elements read.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.Deque;
import com.fenvetra.ee.util.collections.SequenceList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

@DtoAnnotation
public class ProcessCallGraph implements SingularitySerializable
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @DtoAnnotation
    private CallElement[] roots;
    @DtoAnnotation
    private boolean dataTruncated;
    @DtoAnnotation
    private String dataTruncationMessage;
    @DtoAnnotation
    private String excludedPackages;
    @DtoAnnotation
    private int totalElementCount;
    @DtoAnnotation
    private boolean cpuTimeEnabled;
    @DtoAnnotation
    private boolean extendedCpuTimeEnabled;
    /**
     * Transient and used only as the source of elements when writing; readObject never fills it.
     */
    @DtoAnnotation
    private transient Deque<CallElement> callElementQueue;
    /**
     * Number of top-level elements, written and read explicitly because it is transient.
     */
    @DtoAnnotation
    private transient int numRoots;
    private static final String header = "".intern();

    public Deque<CallElement> getCallElementQueue() {
		return callElementQueue;
	}

	public void setCallElementQueue(Deque<CallElement> callElementQueue) {
		this.callElementQueue = callElementQueue;
	}

	public int getNumRoots() {
		return numRoots;
	}

	public void setNumRoots(int numRoots) {
		this.numRoots = numRoots;
	}

	public void setRoots(final CallElement[] itinerary) {
        this.roots = itinerary;
    }

    public CallElement[] getRoots() {
        return this.roots;
    }

    public void setDataTruncated(final boolean isDataTruncated) {
        this.dataTruncated = isDataTruncated;
    }

    public boolean isDataTruncated() {
        return this.dataTruncated;
    }

    public void setDataTruncationMessage(final String dataTruncationMessage) {
        this.dataTruncationMessage = dataTruncationMessage;
    }

    public String getDataTruncationMessage() {
        return this.dataTruncationMessage;
    }

    public String getExcludedPackages() {
        return this.excludedPackages;
    }

    public void setExcludedPackages(final String thePackage) {
        this.excludedPackages = thePackage;
    }

    public void setTotalElementCount(final int totalElementCount) {
        this.totalElementCount = totalElementCount;
    }

    public int getTotalElementCount() {
        return this.totalElementCount;
    }

    /**
     * Appends the header constant after Object's default text, then each root on its own line;
     * with null roots only the header follows.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(super.toString());
        sb.append(ProcessCallGraph.header);
        if (this.roots == null) {
            return sb.toString();
        }
        for (final CallElement root : this.roots) {
            sb.append(root + "\n");
        }
        return sb.toString();
    }
	/**
	 * After the default fields, including roots, are written, roots is cleared on this instance.
	 * The tree follows as the flattened queue only when numRoots is positive.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeInt(numRoots);
		roots = null;
		if(numRoots > 0){
			CallGraph.flattenCallElementsFromQueue(out,callElementQueue);
		}
	}
	/**
	 * Expects each element after numRoots to be followed by its child count, in breadth-first
	 * order; a negative count means null children and zero means an empty array. With numRoots 2,
	 * the stream A,1 B,-1 C,0 gives roots A and B, with child C under A, null children for B and
	 * none for C.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		numRoots = in.readInt(); 
		//read a call element tree
		if(numRoots > 0) {
			int rootNum = 0;
			List<CallElement> rootList = new ArrayList<CallElement>();
			Deque<IndexedCallElement> callElementAndParentQueue = new SequenceList<IndexedCallElement>();
			// A placeholder parent whose child count is numRoots, so the first numRoots elements
			// read become the roots.
			CallElement parent = new CallElement();
			IndexedCallElement nextCall = new IndexedCallElement(parent, numRoots);
			callElementAndParentQueue.addFirst(nextCall);
			while (!callElementAndParentQueue.isEmpty()) {
				// addFirst together with removeLast makes the deque first-in first-out, so parents
				// receive their children in the order those parents were read.
				nextCall = callElementAndParentQueue.removeLast();
				parent = nextCall.element;
				int numChildren = nextCall.index;
				if (numChildren >= 0) {
					List<CallElement> children = new ArrayList<CallElement>();
					for (int i=0; i<numChildren; i++) { 
						CallElement call = (CallElement) in.readObject();
						children.add(call);
						if(rootNum<numRoots){
							rootList.add(call);
							rootNum++;
						}
						nextCall = new IndexedCallElement(call, in.readInt());
						callElementAndParentQueue.addFirst(nextCall);
					}
					parent.setChildren(children.toArray(new CallElement[children.size()]));
				}
				else {
					parent.setChildren(null);
				}
			}
			roots = rootList.toArray(new CallElement[rootList.size()]);
		}
		else {
			// With zero or negative numRoots, roots becomes an empty array rather than null.
			roots = new CallElement[0];
		}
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
}
