package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by BTInfo and its Builder. Getters return defaults for unset fields, so check
 * has...() first.
 */
public interface PHPAgentProtobufs$BTInfoOrBuilder extends MessageOrBuilder {

/**
* <code>required string internalName = 1;</code>
*/
public boolean hasInternalName();
/**
* <code>required string internalName = 1;</code>
*/
public String getInternalName();
/**
* <code>required string internalName = 1;</code>
*/
public ByteString
getInternalNameBytes();

/**
* <code>required EntryPointType entryPointType = 2;</code>
*/
public boolean hasEntryPointType();
/**
* <code>required EntryPointType entryPointType = 2;</code>
*/
public PHPAgentProtobufs$EntryPointType getEntryPointType();
}
