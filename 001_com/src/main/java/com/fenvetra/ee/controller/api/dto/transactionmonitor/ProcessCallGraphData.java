/*
 * Carries a process call graph either as a ProcessCallGraph or as compressed bytes with their
 * original length, using a hand-written stream format chosen by the compressed flag. writeObject
 * and readObject must stay in step: the flag comes first, then either the bytes and the length or
 * the graph.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.SingularitySerializable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@DtoAnnotation
public class ProcessCallGraphData implements SingularitySerializable
{
   @DtoAnnotation
   private static final long serialVersionUID = 1L;
   @DtoAnnotation
   private ProcessCallGraph callGraph;
   @DtoAnnotation
   private transient boolean compressed;
   @DtoAnnotation
   private transient byte[] compressedData;
   @DtoAnnotation
   private transient int originalLength;
   
   public ProcessCallGraph getCallGraph() {
		return callGraph;
	}



	public void setCallGraph(ProcessCallGraph callGraph) {
		this.callGraph = callGraph;
	}



	public boolean isCompressed() {
		return compressed;
	}



	public void setCompressed(boolean compressed) {
		this.compressed = compressed;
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
	 * Writes the flag and the length as boxed objects rather than primitives and skips
	 * defaultWriteObject, so callGraph is written only in the uncompressed case.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(this.compressed);
		if(compressed) {
			out.writeObject(compressedData);
			out.writeObject(originalLength);
		}
		else {
			out.writeObject(callGraph);
		}
	}
	
	/**
	 * Converts the flag and the length through their string forms. The fields of the branch not
	 * taken keep their defaults, so a compressed read leaves callGraph null, and an uncompressed
	 * read leaves compressedData null and originalLength 0.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		compressed = Boolean.parseBoolean(String.valueOf(in.readObject()));
		if(compressed) {
			compressedData = (byte[]) in.readObject();
			originalLength = Integer.parseInt(String.valueOf(in.readObject()));
		}
		else {
			callGraph = (ProcessCallGraph) in.readObject();
		}
	}
}
