package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

/**
 * Read access shared by the message and its builder, so code can read fields from either one
 * without building.
 */
public interface PHPAgentProtobufs$CallElementOrBuilder
		extends MessageOrBuilder {

	// optional int32 numChildren = 1;
	boolean hasNumChildren();

	int getNumChildren();

	// optional int32 timeTaken = 2;
	boolean hasTimeTaken();

	int getTimeTaken();

	// optional string klass = 3;
	boolean hasKlass();

	/**
	 * Yields "" when unset. Use hasKlass to tell unset from empty.
	 */
	String getKlass();

	ByteString getKlassBytes();

	// optional string method = 4;
	boolean hasMethod();

	String getMethod();

	ByteString getMethodBytes();

	// optional string fileName = 5;
	boolean hasFileName();

	String getFileName();

	ByteString getFileNameBytes();

	// optional int32 lineNumber = 6;
	boolean hasLineNumber();

	int getLineNumber();

	// optional Type type = 7;
	boolean hasType();

	PHPAgentProtobufs$CallElement$Type getType();

	// repeated SnapshotExitCall exitCalls = 8;
	List<PHPAgentProtobufs$SnapshotExitCall> getExitCallsList();

	PHPAgentProtobufs$SnapshotExitCall getExitCalls(int index);

	int getExitCallsCount();

	List<? extends PHPAgentProtobufs$SnapshotExitCallOrBuilder>
	getExitCallsOrBuilderList();

	PHPAgentProtobufs$SnapshotExitCallOrBuilder getExitCallsOrBuilder(
			int index);
}
