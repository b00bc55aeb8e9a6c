/*
 * Assembles NamingScheme messages, which hold a required string type and a repeated list of
 * NameValuePair properties. bitField0_ carries two kinds of bit: 0x1 marks type as set, while 0x2
 * marks that properties_ is an ArrayList this builder created and may change in place, not that it
 * is present. Setters and mergeFrom update the fields and call onChanged. buildPartial passes
 * type_ and properties_ to the message through NamingScheme's static _access$ setters and freezes
 * the list, so later edits copy it first.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of NamingScheme.
 */
public final class PHPAgentProtobufs$NamingScheme$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$NamingScheme$Builder>
    implements PHPAgentProtobufs$NamingSchemeOrBuilder {
  private int bitField0_;

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_NamingScheme_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_NamingScheme_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$NamingScheme.class, PHPAgentProtobufs$NamingScheme$Builder.class);
  }

  private PHPAgentProtobufs$NamingScheme$Builder() {
  }

  private PHPAgentProtobufs$NamingScheme$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$NamingScheme$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$NamingScheme$Builder _access$52400() {
    return new PHPAgentProtobufs$NamingScheme$Builder();
  }

  public PHPAgentProtobufs$NamingScheme$Builder clear() {
    // Resets both fields and both bits, so the next add copies into a new list instead of touching
    // one shared with a message already built.
    super.clear();
    type_ = "";
    properties_ = Collections.emptyList();
    bitField0_ = 0;
    return this;
  }

  public PHPAgentProtobufs$NamingScheme$Builder clone() {
    // Builds a partial message from this builder and merges it into a fresh builder obtained from
    // _access$52400.
    return _access$52400().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_NamingScheme_descriptor;
  }

  public PHPAgentProtobufs$NamingScheme getDefaultInstanceForType() {
    return PHPAgentProtobufs$NamingScheme.getDefaultInstance();
  }

  public PHPAgentProtobufs$NamingScheme build() {
    PHPAgentProtobufs$NamingScheme result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$NamingScheme buildPartial() {
    PHPAgentProtobufs$NamingScheme result = new PHPAgentProtobufs$NamingScheme(this, null);
    // Only bit 0x1 carries over to the message; bit 0x2 describes this builder's ownership of the
    // list. Example: with type set and two properties added, bitField0_ is 0x3, the message gets
    // 0x1, and afterwards this builder holds 0x1 and an unmodifiable list.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    PHPAgentProtobufs$NamingScheme._access$52802(result, type_);
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      // Wraps the list and gives up ownership, so the message and this builder can share it; a
      // later addProperties first copies it into a new ArrayList.
      properties_ = Collections.unmodifiableList(properties_);
      bitField0_ = (bitField0_ & ~0x00000002);
    }
    PHPAgentProtobufs$NamingScheme._access$52902(result, properties_);
    PHPAgentProtobufs$NamingScheme._access$53002(result, to_bitField0_);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$NamingScheme$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$NamingScheme) {
      return mergeFrom((PHPAgentProtobufs$NamingScheme) other);
    }
    super.mergeFrom(other);
    return this;
  }

  public PHPAgentProtobufs$NamingScheme$Builder mergeFrom(PHPAgentProtobufs$NamingScheme other) {
    // Merging the default instance is detected by identity and changes nothing.
    if (other == PHPAgentProtobufs$NamingScheme.getDefaultInstance()) return this;
    if (other.hasType()) {
      bitField0_ |= 0x00000001;
      // Takes the value as a ByteString, so the other message's bytes are reused without being
      // decoded.
      type_ = other.getTypeBytes();
      onChanged();
    }
    if (!other.getPropertiesList().isEmpty()) {
      // When this builder has no properties, it adopts the other message's list without copying
      // and marks it as not owned, so any later change copies it. Otherwise the other items are
      // appended after the existing ones, and duplicates are kept.
      if (properties_.isEmpty()) {
        properties_ = other.getPropertiesList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        ensurePropertiesIsMutable();
        properties_.addAll(other.getPropertiesList());
      }
      onChanged();
    }
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    // type is required. Each property is also checked, but NameValuePair.isInitialized is always
    // true, so in effect only type decides.
    if (!hasType()) {
      return false;
    }
    for (int i = 0; i < getPropertiesCount(); i++) {
      if (!getProperties(i).isInitialized()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Parses a full message and merges it. If parsing fails partway, the partial message is merged
   * in the finally block before the exception is rethrown.
   */
  public PHPAgentProtobufs$NamingScheme$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$NamingScheme parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$NamingScheme.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$NamingScheme) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  public boolean hasType() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  private Object type_ = "";
  public String getType() {
    // Decodes a stored ByteString once and keeps the String in type_, so later calls return it
    // directly.
    Object ref = type_;
    if (!(ref instanceof String)) {
      String s = ((ByteString) ref).toStringUtf8();
      type_ = s;
      return s;
    }
    return (String) ref;
  }
  public ByteString getTypeBytes() {
    // Encodes a stored String to UTF-8 once and keeps the ByteString in type_ for later calls.
    Object ref = type_;
    if (ref instanceof String) {
      ByteString b = ByteString.copyFromUtf8((String) ref);
      type_ = b;
      return b;
    }
    return (ByteString) ref;
  }
  public PHPAgentProtobufs$NamingScheme$Builder setType(String value) {
    // Null is rejected with NullPointerException; the presence bit is set even for an empty
    // string.
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    type_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$NamingScheme$Builder setTypeBytes(ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    type_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$NamingScheme$Builder clearType() {
    // Clears presence and restores the default instance's value of type.
    bitField0_ = (bitField0_ & ~0x00000001);
    type_ = PHPAgentProtobufs$NamingScheme.getDefaultInstance().getType();
    onChanged();
    return this;
  }

  private List<PHPAgentProtobufs$NameValuePair> properties_ = Collections.emptyList();
  /**
   * Bit 0x2 set means properties_ is a list this builder created. Otherwise it may be the shared
   * empty list, an unmodifiable list handed to a built message, or another message's list, so it
   * is copied before any change.
   */
  private void ensurePropertiesIsMutable() {
    if (!((bitField0_ & 0x00000002) == 0x00000002)) {
      properties_ = new ArrayList<PHPAgentProtobufs$NameValuePair>(properties_);
      bitField0_ |= 0x00000002;
    }
  }
  public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
    // Returns a read-only wrapper, so callers cannot add to or remove from the builder's list
    // through it.
    return Collections.unmodifiableList(properties_);
  }
  public int getPropertiesCount() {
    return properties_.size();
  }
  public PHPAgentProtobufs$NameValuePair getProperties(int index) {
    return properties_.get(index);
  }
  public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList() {
    return Collections.unmodifiableList(properties_);
  }
  public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index) {
    return properties_.get(index);
  }
  /**
   * The index must already exist in the list; otherwise List.set throws IndexOutOfBoundsException
   * after the list has been made mutable.
   */
  public PHPAgentProtobufs$NamingScheme$Builder setProperties(int index, PHPAgentProtobufs$NameValuePair value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensurePropertiesIsMutable();
    properties_.set(index, value);
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$NamingScheme$Builder addProperties(PHPAgentProtobufs$NameValuePair value) {
    // Nulls are rejected before the list is copied, so a failed call leaves ownership unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    ensurePropertiesIsMutable();
    properties_.add(value);
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$NamingScheme$Builder clearProperties() {
    // Returns to the shared empty list, no longer owned, so the next add allocates a fresh
    // ArrayList.
    properties_ = Collections.emptyList();
    bitField0_ = (bitField0_ & ~0x00000002);
    onChanged();
    return this;
  }
}
