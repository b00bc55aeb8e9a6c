/*
 * Collects an identity name and an optional StringMatchCondition, then turns them into an
 * immutable BackendDiscoveryCondition through build or buildPartial. Values come in through the
 * setters, through mergeFrom with another message, or by parsing a CodedInputStream. Presence of
 * each field is tracked in bitField0_. The match value sits either in match_ or, once
 * getMatchFieldBuilder has run, in the nested matchBuilder_, and each accessor checks which of the
 * two holds it. The name is cached as a String or as a UTF-8 ByteString and converted only on
 * demand.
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
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;

public final class PHPAgentProtobufs$BackendDiscoveryCondition$Builder extends
        GeneratedMessage.Builder<PHPAgentProtobufs$BackendDiscoveryCondition$Builder>
        implements PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder {
  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs._access$71800();
  }

  /**
   * The reflective methods inherited from GeneratedMessage.Builder use this table;
   * ensureFieldAccessorsInitialized binds it to this message class and builder class.
   */
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs._access$71900()
            .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BackendDiscoveryCondition.class,
                    PHPAgentProtobufs$BackendDiscoveryCondition$Builder.class);
  }

  private PHPAgentProtobufs$BackendDiscoveryCondition$Builder() {
    maybeForceBuilderInitialization();
  }

  /**
   * Used when this builder is nested inside another builder; the parent passed to super is what
   * onChanged notifies when fields change.
   */
  private PHPAgentProtobufs$BackendDiscoveryCondition$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  /**
   * When _access$72300 returns true, the nested field builder is created at construction, so
   * match_ is handed to matchBuilder_ and nulled from the start.
   */
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$BackendDiscoveryCondition._access$72300()) {
      getMatchFieldBuilder();
    }
  }
  private static PHPAgentProtobufs$BackendDiscoveryCondition$Builder create() {
    return new PHPAgentProtobufs$BackendDiscoveryCondition$Builder();
  }

  @Override
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder clear() {
    // Resets the name to the empty string and the match to its default in whichever store holds
    // it, and drops both presence bits.
    super.clear();
    identityName_ = "";
    bitField0_ = (bitField0_ & ~0x00000001);
    if (matchBuilder_ == null) {
      match_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (PHPAgentProtobufs.controlFlag) {
        matchBuilder_.clear();
      }
    } else {
      matchBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000002);
    return this;
  }

  @Override
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder clone() {
    // The copy goes through an intermediate message: buildPartial captures the current values
    // without the initialization check, and a new builder merges them in.
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor
  getDescriptorForType() {
    return PHPAgentProtobufs._access$71800();
  }

  @Override
  public PHPAgentProtobufs$BackendDiscoveryCondition getDefaultInstanceForType() {
    return PHPAgentProtobufs$BackendDiscoveryCondition.getDefaultInstance();
  }

  @Override
  public PHPAgentProtobufs$BackendDiscoveryCondition build() {
    // Only the nested match can fail the isInitialized check; in that case the partial result is
    // wrapped in an UninitializedMessageException and thrown instead of returned.
    PHPAgentProtobufs$BackendDiscoveryCondition result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  @Override
  public PHPAgentProtobufs$BackendDiscoveryCondition buildPartial() {
    PHPAgentProtobufs$BackendDiscoveryCondition result = new PHPAgentProtobufs$BackendDiscoveryCondition(this, null);
    // Presence bits are copied bit by bit into the message. For example, bitField0_ = 0x2 gives
    // to_bitField0_ = 0x2, so the message reports hasMatch true and hasIdentityName false.
    // identityName_ is passed whether or not its bit is set, so an unset name carries the default
    // "".
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    PHPAgentProtobufs$BackendDiscoveryCondition._access$72502(result, identityName_);
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    if (matchBuilder_ == null) {
      PHPAgentProtobufs$BackendDiscoveryCondition._access$72602(result, match_);
      if (PHPAgentProtobufs.controlFlag) {
        PHPAgentProtobufs$BackendDiscoveryCondition._access$72602(result, matchBuilder_.build());
      }
    } else {
      PHPAgentProtobufs$BackendDiscoveryCondition._access$72602(result, matchBuilder_.build());
    }
    PHPAgentProtobufs$BackendDiscoveryCondition._access$72702(result, to_bitField0_);
    // onBuilt informs the base builder that a message has been produced from the current state.
    onBuilt();
    return result;
  }

  @Override
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder mergeFrom(Message other) {
    // A message of this exact type takes the typed merge below; any other Message goes through the
    // reflective merge in the base class.
    if (other instanceof PHPAgentProtobufs$BackendDiscoveryCondition) {
      return mergeFrom((PHPAgentProtobufs$BackendDiscoveryCondition)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder mergeFrom(PHPAgentProtobufs$BackendDiscoveryCondition other) {
    // The comparison is by identity, so only the shared default instance is skipped. An equal but
    // separate empty message still runs the merge, which has no effect.
    if (other == PHPAgentProtobufs$BackendDiscoveryCondition.getDefaultInstance()) return this;
    if (other.hasIdentityName()) {
      bitField0_ |= 0x00000001;
      // A name present in other overwrites this builder's name, while a present match is combined
      // field by field through mergeMatch. The unknown fields of other are then merged in as well.
      identityName_ = PHPAgentProtobufs$BackendDiscoveryCondition._access$72500(other);
      onChanged();
    }
    if (other.hasMatch()) {
      mergeMatch(other.getMatch());
    }
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  public final boolean isInitialized() {
    if (hasMatch()) {
      if (!getMatch().isInitialized()) {

        return false;
      }
    }
    return true;
  }

  @Override
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
    // If parsing fails, the finally block still merges the partly read message taken from the
    // exception. Fields read before the error therefore stay in the builder when the exception
    // propagates.
    PHPAgentProtobufs$BackendDiscoveryCondition parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$BackendDiscoveryCondition.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$BackendDiscoveryCondition) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  // presence bits: 0x1 = identityName, 0x2 = match
  private int bitField0_;

  // holds either a String or a ByteString
  private Object identityName_ = "";
  public boolean hasIdentityName() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * The first call after a bytes setter decodes the bytes once as UTF-8 and stores the String
   * back, so later calls return it directly. getIdentityNameBytes performs the reverse conversion
   * and caching.
   */
  public String getIdentityName() {
    Object ref = identityName_;
    if (!(ref instanceof String)) {
      String s = ((ByteString) ref).toStringUtf8();
      identityName_ = s;
      return s;
    } else {
      return (String) ref;
    }
  }
  public ByteString
  getIdentityNameBytes() {
    Object ref = identityName_;
    if (ref instanceof String) {
      ByteString b =
              ByteString.copyFromUtf8((String) ref);
      identityName_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder setIdentityName(
          String value) {
    // A null value is rejected before the presence bit is touched, so a failed call leaves the
    // builder unchanged.
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    identityName_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder clearIdentityName() {
    bitField0_ = (bitField0_ & ~0x00000001);
    // The value is reset to the default instance's name rather than a literal, so the two always
    // agree.
    identityName_ = PHPAgentProtobufs$BackendDiscoveryCondition.getDefaultInstance().getIdentityName();
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder setIdentityNameBytes(
          ByteString value) {
    if (value == null) {
      throw new NullPointerException();
    }
    bitField0_ |= 0x00000001;
    identityName_ = value;
    onChanged();
    return this;
  }

  private PHPAgentProtobufs$StringMatchCondition match_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  private SingleFieldBuilder<
          PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> matchBuilder_;
  public boolean hasMatch() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  /**
   * The value is read from whichever store is active, so callers see the same result before and
   * after the switch to matchBuilder_.
   */
  public PHPAgentProtobufs$StringMatchCondition getMatch() {
    if (matchBuilder_ == null) {
      return match_;
    } else {
      return matchBuilder_.getMessage();
    }
  }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder setMatch(PHPAgentProtobufs$StringMatchCondition value) {
    if (matchBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      match_ = value;
      onChanged();
      if (PHPAgentProtobufs.controlFlag) {
        matchBuilder_.setMessage(value);
      }
    } else {
      matchBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder setMatch(
          PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (matchBuilder_ == null) {
      match_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.controlFlag) {
        matchBuilder_.setMessage(builderForValue.build());
      }
    } else {
      matchBuilder_.setMessage(builderForValue.build());
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  /**
   * Without a field builder, a match that is already present and not the default is combined with
   * value through a temporary builder seeded from match_. Otherwise value replaces match_
   * outright. For example, if bit 0x2 is clear, value is stored as is. The presence bit is set in
   * every case.
   */
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder mergeMatch(PHPAgentProtobufs$StringMatchCondition value) {
    boolean controlFlag = PHPAgentProtobufs.controlFlag;
    if (matchBuilder_ == null) {
      if (((bitField0_ & 0x00000002) == 0x00000002) &&
              match_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
        match_ =
                PHPAgentProtobufs$StringMatchCondition.newBuilder(match_).mergeFrom(value).buildPartial();
        if (controlFlag) {
          match_ = value;
        }
      } else {
        match_ = value;
      }
      onChanged();
      if (controlFlag) {
        matchBuilder_.mergeFrom(value);
      }
    } else {
      matchBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  public PHPAgentProtobufs$BackendDiscoveryCondition$Builder clearMatch() {
    if (matchBuilder_ == null) {
      match_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.controlFlag) {
        matchBuilder_.clear();
      }
    } else {
      matchBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000002);
    return this;
  }
  /**
   * Calling this marks the match as present even if the caller never edits it. It also switches
   * storage to matchBuilder_ for the rest of this builder's life.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder getMatchBuilder() {
    bitField0_ |= 0x00000002;
    onChanged();
    return getMatchFieldBuilder().getBuilder();
  }
  /**
   * Returns the live nested builder when one exists, so the view reflects edits made after this
   * call.
   */
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getMatchOrBuilder() {
    if (matchBuilder_ != null) {
      return matchBuilder_.getMessageOrBuilder();
    } else {
      return match_;
    }
  }
  // lazily switches match_ over to a field builder
  private SingleFieldBuilder<
          PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>
  getMatchFieldBuilder() {
    // The new field builder receives the current match_, this builder as parent for change
    // notifications, and whether this builder is clean. match_ is then nulled so that
    // matchBuilder_ is the single source of the value.
    if (matchBuilder_ == null) {
      matchBuilder_ = new SingleFieldBuilder<
              PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
              match_,
              getParentForChildren(),
              isClean());
      match_ = null;
    }
    return matchBuilder_;
  }

  /**
   * Returns a new, empty builder from create, with no parent.
   */
  static PHPAgentProtobufs$BackendDiscoveryCondition$Builder _access$72100() {
    return create();
  }

  /**
   * Delegates to the parent-taking constructor; the second argument is ignored.
   */
  PHPAgentProtobufs$BackendDiscoveryCondition$Builder(Object parent, PHPAgentProtobufs$1 unused) {
    this(parent);
  }
}
