/*
 * Mutable builder that collects the two required fields of a BTInfo message and records which were
 * set in bitField0_ (0x1 for the name, 0x2 for the entry point type). The name is held either as a
 * String or as a UTF-8 ByteString. Setters and mergeFrom set a bit and call onChanged.
 * buildPartial copies the values and bits into a new BTInfo through that class's static field
 * writers. build also rejects the result unless both bits are set. Stream parsing goes through
 * BTInfo.PARSER and merges whatever was read, even when parsing fails part way.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.Builder;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.IOException;

public final class PHPAgentProtobufs$BTInfo$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BTInfo$Builder>
  implements PHPAgentProtobufs$BTInfoOrBuilder {
/**
 * Presence bits are needed because both fields have non-null defaults, so a value alone cannot
 * show whether it was set.
 */
private int bitField0_;

public static final Descriptors.Descriptor
getDescriptor() {
return PHPAgentProtobufs._access$51100();
}

protected GeneratedMessage.FieldAccessorTable
internalGetFieldAccessorTable() {
return PHPAgentProtobufs._access$51200()
.ensureFieldAccessorsInitialized(
        PHPAgentProtobufs$BTInfo.class, PHPAgentProtobufs$BTInfo$Builder.class);
}

// Construct using appdynamics.pb.PHPAgentProtobufs$BTInfo.newBuilder()
private PHPAgentProtobufs$BTInfo$Builder() {
maybeForceBuilderInitialization();
}

private PHPAgentProtobufs$BTInfo$Builder(Object parent) {
// The parent is passed through PHPAgentProtobufs.ProtectedAccess so that changes made here can be
// reported to the owning builder.
super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
maybeForceBuilderInitialization();
}
private void maybeForceBuilderInitialization() {
if (PHPAgentProtobufs$BTInfo._access$51600()) {
}
}
private static PHPAgentProtobufs$BTInfo$Builder create() {
return new PHPAgentProtobufs$BTInfo$Builder();
}

@Override
public PHPAgentProtobufs$BTInfo$Builder clear() {
super.clear();
// Each field goes back to its default and loses its presence bit, so build throws until both
// fields are set again.
internalName_ = "";
bitField0_ = (bitField0_ & ~0x00000001);
entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
bitField0_ = (bitField0_ & ~0x00000002);
return this;
}

@Override
public PHPAgentProtobufs$BTInfo$Builder clone() {
// Copies by building a partial message, which skips the required-field check, and merging it into
// a fresh builder. An incomplete builder can therefore be cloned and keeps its presence bits.
return create().mergeFrom(buildPartial());
}

public Descriptors.Descriptor
getDescriptorForType() {
return PHPAgentProtobufs._access$51100();
}

@Override
public PHPAgentProtobufs$BTInfo getDefaultInstanceForType() {
return PHPAgentProtobufs$BTInfo.getDefaultInstance();
}

@Override
public PHPAgentProtobufs$BTInfo build() {
PHPAgentProtobufs$BTInfo result = buildPartial();
// Example: after only setInternalName the bits are 0x1, hasEntryPointType is false and the
// exception is raised.
if (!result.isInitialized()) {
throw newUninitializedMessageException(result);
}
return 
result;
}

@Override
public PHPAgentProtobufs$BTInfo buildPartial() {
PHPAgentProtobufs$BTInfo result =
   new PHPAgentProtobufs$BTInfo(this, null);
// Only bits that were set are carried over: 0x3 stays 0x3 and 0x1 stays 0x1. Values are copied
// regardless, so an unset field carries its default while the message's has-methods still report
// it absent.
int from_bitField0_ = bitField0_;
int to_bitField0_ = 0;
if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
to_bitField0_ |= 0x00000001;
}
// The raw object, String or ByteString, is handed over without conversion.
PHPAgentProtobufs$BTInfo._access$51802(result, internalName_);
if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
to_bitField0_ |= 0x00000002;
}
PHPAgentProtobufs$BTInfo._access$51902(result, entryPointType_);
PHPAgentProtobufs$BTInfo._access$52002(result, to_bitField0_);
onBuilt();
return 
result;
}

@Override
public PHPAgentProtobufs$BTInfo$Builder mergeFrom(Message other) {
// Any message of another type falls back to the superclass's field-by-field merge.
if (other instanceof PHPAgentProtobufs$BTInfo) {
return 
mergeFrom((PHPAgentProtobufs$BTInfo)other);
} else {
super.mergeFrom(other);
return this;
}
}

public PHPAgentProtobufs$BTInfo$Builder mergeFrom(PHPAgentProtobufs$BTInfo other) {
// Merging the shared default instance changes nothing, because it has no presence bits set.
if (other == PHPAgentProtobufs$BTInfo.getDefaultInstance()) return this;
// Only fields present in other overwrite this builder; absent ones keep their current values.
if (other.hasInternalName()) {
bitField0_ |= 0x00000001;
internalName_ = PHPAgentProtobufs$BTInfo._access$51800(other);
onChanged();
}
if (other.hasEntryPointType()) {
setEntryPointType(other.getEntryPointType());
}
// Unknown fields from other are merged into the existing ones rather than replacing them.
this.mergeUnknownFields(other.getUnknownFields());
return this;
}

public final boolean isInitialized() {
// Recomputed on every call, because the bits can change between calls.
if (!hasInternalName()) {
return false;
}
if (!hasEntryPointType()) {
return false;
}
return true;
}

@Override
public PHPAgentProtobufs$BTInfo$Builder mergeFrom(
 CodedInputStream input,
 ExtensionRegistryLite extensionRegistry)
    throws IOException {
PHPAgentProtobufs$BTInfo parsedMessage = null;
try {
// If parsing throws, the partially read message is taken from the exception. The finally block
// still merges it before the exception propagates, so fields read before the error stay in this
// builder.
parsedMessage = (PHPAgentProtobufs$BTInfo) PHPAgentProtobufs$BTInfo.PARSER.parsePartialFrom(input, extensionRegistry);
} catch (InvalidProtocolBufferException e) {
parsedMessage = (PHPAgentProtobufs$BTInfo) e.getUnfinishedMessage();
throw e;
} finally {
if (parsedMessage != null) {
mergeFrom(parsedMessage);
}
}
return this;
}

// required string internalName = 1;
private Object internalName_ = "";
/**
* <code>required string internalName = 1;</code>
*/
public boolean hasInternalName() {
return ((bitField0_ & 0x00000001) == 0x00000001);
}
/**
* <code>required string internalName = 1;</code>
*/
public String getInternalName() {
// Decodes a ByteString on first use and caches the String in internalName_. Unlike the message's
// getter, it caches even when the bytes are not valid UTF-8.
Object ref = internalName_;
if (!(ref instanceof String)) {
String s = ((ByteString) ref).toStringUtf8();
internalName_ = s;
return s;
} else {
return (String) ref;
}
}
/**
* <code>required string internalName = 1;</code>
*/
public ByteString
getInternalNameBytes() {
// Encodes a cached String and stores the ByteString in its place, so the field switches form
// depending on which getter ran last.
Object ref = internalName_;
if (ref instanceof String) {
ByteString b = 
ByteString.copyFromUtf8(
(String) ref);
internalName_ = b;
return b;
} else {
return (ByteString) ref;
}
}
/**
* <code>required string internalName = 1;</code>
*/
public PHPAgentProtobufs$BTInfo$Builder setInternalName(
String value) {
// The null check comes before the presence bit is touched, so a rejected call leaves the builder
// unchanged.
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000001;
internalName_ = value;
onChanged();
return this;
}
/**
* <code>required string internalName = 1;</code>
*/
public PHPAgentProtobufs$BTInfo$Builder clearInternalName() {
bitField0_ = (bitField0_ & ~0x00000001);
// Takes the default instance's value so the reset matches what messages use as their default.
internalName_ = PHPAgentProtobufs$BTInfo.getDefaultInstance().getInternalName();
onChanged();
return this;
}
/**
* <code>required string internalName = 1;</code>
*/
public PHPAgentProtobufs$BTInfo$Builder setInternalNameBytes(
ByteString value) {
if (value == null) {
throw new NullPointerException();
}
// The bytes are stored without UTF-8 validation; decoding happens later in getInternalName.
bitField0_ |= 0x00000001;
internalName_ = value;
onChanged();
return this;
}

// required EntryPointType entryPointType = 2;
private PHPAgentProtobufs$EntryPointType entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
/**
* <code>required EntryPointType entryPointType = 2;</code>
*/
public boolean hasEntryPointType() {
return ((bitField0_ & 0x00000002) == 0x00000002);
}
/**
* <code>required EntryPointType entryPointType = 2;</code>
*/
public PHPAgentProtobufs$EntryPointType getEntryPointType() {
// Returns PHP_WEB when unset; only hasEntryPointType can tell that apart from an explicit PHP_WEB.
return entryPointType_;
}
/**
* <code>required EntryPointType entryPointType = 2;</code>
*/
public PHPAgentProtobufs$BTInfo$Builder setEntryPointType(PHPAgentProtobufs$EntryPointType value) {
if (value == null) {
throw new NullPointerException();
}
bitField0_ |= 0x00000002;
entryPointType_ = value;
onChanged();
return this;
}
/**
* <code>required EntryPointType entryPointType = 2;</code>
*/
public PHPAgentProtobufs$BTInfo$Builder clearEntryPointType() {
bitField0_ = (bitField0_ & ~0x00000002);
entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
onChanged();
return this;
}

/**
 * Static entry point that BTInfo.newBuilder uses to reach the private create method.
 */
static PHPAgentProtobufs$BTInfo$Builder _access$51400() {
return create();
}

/**
 * Forwards only parent; BTInfo.newBuilderForType passes null for the second argument.
 */
PHPAgentProtobufs$BTInfo$Builder(Object parent, PHPAgentProtobufs$1 o) {
this(parent);
}
}
