/*
 * Immutable message holding a required name and a required entry point type, with bitField0_
 * recording which were present (0x1 name, 0x2 type). Instances come from three places: the
 * builder, which fills fields through the static writers at the end of the class; the stream
 * constructor, which decodes tags directly; and a static default instance with no bits set.
 * Initialization and size checks are memoized, and writeTo computes the size before writing. Every
 * static parseFrom overload delegates to PARSER.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class PHPAgentProtobufs$BTInfo extends
  GeneratedMessage
  implements PHPAgentProtobufs$BTInfoOrBuilder {
// Use PHPAgentProtobufs$BTInfo.newBuilder() to construct.
private PHPAgentProtobufs$BTInfo(GeneratedMessage.Builder<?> builder) {
super(builder);
// The builder's unknown fields are kept so they survive into the built message.
this.unknownFields = builder.getUnknownFields();
}
/**
 * Within this class it is called only by the static block, which then fills the defaults through
 * initFields.
 */
private PHPAgentProtobufs$BTInfo(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

private static final PHPAgentProtobufs$BTInfo defaultInstance;
public static PHPAgentProtobufs$BTInfo getDefaultInstance() {
return defaultInstance;
}

@Override
public PHPAgentProtobufs$BTInfo getDefaultInstanceForType() {
return defaultInstance;
}

private final UnknownFieldSet unknownFields;
public final UnknownFieldSet
getUnknownFields() {
return this.unknownFields;
}
private PHPAgentProtobufs$BTInfo(
 CodedInputStream input,
 ExtensionRegistryLite extensionRegistry)
  throws InvalidProtocolBufferException {
// Defaults are set before reading, so fields absent from the input keep their default values while
// their presence bits stay clear.
initFields();
int mutable_bitField0_ = 0;
UnknownFieldSet.Builder unknownFields =
    UnknownFieldSet.newBuilder();
try {
boolean done = false;
while (!done) {
int tag = input.readTag();
switch (tag) {
// Tag 0 means the input is exhausted.
case 0:
done = true;
break;
default: {
// Unrecognized tags are kept in unknownFields. parseUnknownField returns false on an end-group
// tag, which also ends the loop.
if (!parseUnknownField(input, unknownFields,
 extensionRegistry, tag)) {
done = true;
}
break;
}
// Tag 10 is field 1 with wire type 2 (1<<3|2, length-delimited). The bytes are stored undecoded.
case 10: {
bitField0_ |= 0x00000001;
internalName_ = input.readBytes();
break;
}
// Tag 16 is field 2 with wire type 0 (2<<3|0, varint).
case 16: {
int rawValue = input.readEnum();
PHPAgentProtobufs$EntryPointType value = PHPAgentProtobufs$EntryPointType.valueOf(rawValue);
// An unrecognized number is kept as a varint on field 2 in unknownFields, and bit 0x2 stays clear.
// hasEntryPointType then returns false, but writeTo still writes the value back out.
if (value == null) {
unknownFields.mergeVarintField(2, rawValue);
} else {
bitField0_ |= 0x00000002;
entryPointType_ = value;
}
break;
}
}
}
} catch (InvalidProtocolBufferException e) {
// Attaches the partially decoded message so callers such as the builder's stream mergeFrom can
// keep the fields read before the failure.
throw e.setUnfinishedMessage(this);
} catch (IOException e) {
// Other I/O errors are wrapped in the protobuf exception type, with the same partial message
// attached.
throw new InvalidProtocolBufferException(
e.getMessage()).setUnfinishedMessage(this);
} finally {
// Runs on every exit, including failure, so the partial message attached above also has its
// unknown fields set.
this.unknownFields = unknownFields.build();
makeExtensionsImmutable();
}
}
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

/**
 * Shared parser behind every static parseFrom overload and the builder's stream merge.
 */
public static Parser<PHPAgentProtobufs$BTInfo> PARSER = new PHPAgentProtobufs$BTInfo$1();

@Override
public Parser<PHPAgentProtobufs$BTInfo> getParserForType() {
return PARSER;
}

private int bitField0_;
public static final int INTERNALNAME_FIELD_NUMBER = 1;
private Object internalName_;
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
Object ref = internalName_;
// A String is returned as is. Bytes are decoded, and the String replaces them only when they are
// valid UTF-8, so invalid bytes are decoded again on every call and are kept intact for
// getInternalNameBytes.
if (ref instanceof String) {
return (String) ref;
} else {
ByteString bs = 
(ByteString) ref;
String s = bs.toStringUtf8();
if (bs.isValidUtf8()) {
internalName_ = s;
}
return s;
}
}
/**
* <code>required string internalName = 1;</code>
*/
public ByteString
getInternalNameBytes() {
Object ref = internalName_;
if (ref instanceof String) {
ByteString b = 
ByteString.copyFromUtf8(
(String) ref);
// Caches the encoded form; getSerializedSize and writeTo both call this, so the second call reuses
// the bytes.
internalName_ = b;
return b;
} else {
return (ByteString) ref;
}
}

public static final int ENTRYPOINTTYPE_FIELD_NUMBER = 2;
private PHPAgentProtobufs$EntryPointType entryPointType_;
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
return entryPointType_;
}

private void initFields() {
internalName_ = "";
entryPointType_ = PHPAgentProtobufs$EntryPointType.PHP_WEB;
}
/**
 * -1 means not yet computed, 0 means false and 1 means true. Caching works because fields do not
 * change after construction.
 */
private byte memoizedIsInitialized = -1;
public final boolean isInitialized() {
byte isInitialized = memoizedIsInitialized;
if (isInitialized != -1) return isInitialized == 1;

if (!hasInternalName()) {
memoizedIsInitialized = 0;
return false;
}
if (!hasEntryPointType()) {
memoizedIsInitialized = 0;
return false;
}
memoizedIsInitialized = 1;
return true;
}

public void writeTo(CodedOutputStream output)
                    throws IOException {
// Computes and memoizes the size before any bytes are written.
getSerializedSize();
if (((bitField0_ & 0x00000001) == 0x00000001)) {
output.writeBytes(1, getInternalNameBytes());
}
if (((bitField0_ & 0x00000002) == 0x00000002)) {
// Writes the enum constant's protocol number.
output.writeEnum(2, entryPointType_.getNumber());
}
// Unknown fields, including unrecognized enum numbers, follow the known fields.
getUnknownFields().writeTo(output);
}

private int memoizedSerializedSize = -1;
public int getSerializedSize() {
int size = memoizedSerializedSize;
if (size != -1) return size;

size = 0;
// Example: a 3-byte ASCII name costs 1 tag + 1 length + 3 data = 5 bytes. An enum number from 0 to
// 127 costs 1 tag + 1 value = 2 bytes, for 7 in total plus any unknown fields.
if (((bitField0_ & 0x00000001) == 0x00000001)) {
size += CodedOutputStream
  .computeBytesSize(1, getInternalNameBytes());
}
if (((bitField0_ & 0x00000002) == 0x00000002)) {
size += CodedOutputStream
  .computeEnumSize(2, entryPointType_.getNumber());
}
size += getUnknownFields().getSerializedSize();
memoizedSerializedSize = size;
return size;
}

private static final long serialVersionUID = 0L;
@Override
protected Object writeReplace()
  throws ObjectStreamException {
return super.writeReplace();
}

public static PHPAgentProtobufs$BTInfo parseFrom(
  ByteString data)
  throws InvalidProtocolBufferException {
return PARSER.parseFrom(data);
}
public static PHPAgentProtobufs$BTInfo parseFrom(
  ByteString data,
  ExtensionRegistryLite extensionRegistry)
  throws InvalidProtocolBufferException {
return PARSER.parseFrom(data, extensionRegistry);
}
public static PHPAgentProtobufs$BTInfo parseFrom(byte[] data)
  throws InvalidProtocolBufferException {
return PARSER.parseFrom(data);
}
public static PHPAgentProtobufs$BTInfo parseFrom(
  byte[] data,
  ExtensionRegistryLite extensionRegistry)
  throws InvalidProtocolBufferException {
return PARSER.parseFrom(data, extensionRegistry);
}
public static PHPAgentProtobufs$BTInfo parseFrom(InputStream input)
  throws IOException {
return PARSER.parseFrom(input);
}
public static PHPAgentProtobufs$BTInfo parseFrom(
  InputStream input,
  ExtensionRegistryLite extensionRegistry)
  throws IOException {
return PARSER.parseFrom(input, extensionRegistry);
}
public static PHPAgentProtobufs$BTInfo parseDelimitedFrom(InputStream input)
  throws IOException {
return PARSER.parseDelimitedFrom(input);
}
public static PHPAgentProtobufs$BTInfo parseDelimitedFrom(
  InputStream input,
  ExtensionRegistryLite extensionRegistry)
  throws IOException {
return PARSER.parseDelimitedFrom(input, extensionRegistry);
}
public static PHPAgentProtobufs$BTInfo parseFrom(
  CodedInputStream input)
  throws IOException {
return PARSER.parseFrom(input);
}
public static PHPAgentProtobufs$BTInfo parseFrom(
  CodedInputStream input,
  ExtensionRegistryLite extensionRegistry)
  throws IOException {
return PARSER.parseFrom(input, extensionRegistry);
}

public static PHPAgentProtobufs$BTInfo$Builder newBuilder() { return PHPAgentProtobufs$BTInfo$Builder._access$51400(); }
@Override
public PHPAgentProtobufs$BTInfo$Builder newBuilderForType() { return newBuilder(); }
public static PHPAgentProtobufs$BTInfo$Builder newBuilder(PHPAgentProtobufs$BTInfo prototype) {
// Copies the prototype by merging it into a new builder, so only its present fields are set.
return newBuilder().mergeFrom(prototype);
}
@Override
public PHPAgentProtobufs$BTInfo$Builder toBuilder() { return newBuilder(this); }

@Override
protected PHPAgentProtobufs$BTInfo$Builder newBuilderForType(
GeneratedMessage.BuilderParent parent) {
// The builder is attached to parent so its changes are reported upward.
PHPAgentProtobufs$BTInfo$Builder builder = new PHPAgentProtobufs$BTInfo$Builder(parent, null);
return builder;
}

static {
// The default instance gets default values from initFields but has no presence bits, so its
// has-methods return false.
defaultInstance = new PHPAgentProtobufs$BTInfo(true);
defaultInstance.initFields();
}

PHPAgentProtobufs$BTInfo(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
  throws InvalidProtocolBufferException {
// Forwards to the stream constructor; the third argument is not read.
this(input, extensionRegistry);
}

static boolean _access$51600() {
// Exposes the library's alwaysUseFieldBuilders flag to the builder.
return alwaysUseFieldBuilders;
}

PHPAgentProtobufs$BTInfo(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
this(builder);
}

/**
 * Static writers used by the builder's buildPartial to fill private fields of a new message; each
 * returns the value it stored.
 */
static Object _access$51802(PHPAgentProtobufs$BTInfo info, Object internalName) {
info.internalName_ = internalName;
return internalName;
}

static PHPAgentProtobufs$EntryPointType _access$51902(PHPAgentProtobufs$BTInfo info,
  PHPAgentProtobufs$EntryPointType entryPointType) {
info.entryPointType_ = entryPointType;
return entryPointType;
}

static int _access$52002(PHPAgentProtobufs$BTInfo info, int bitField0) {
info.bitField0_ = bitField0;
return bitField0;
}

static Object _access$51800(PHPAgentProtobufs$BTInfo info) {
// Raw read of the name, String or ByteString, used by the builder's typed mergeFrom so that no
// conversion happens.
return info.internalName_;
}
}
