/*
 * Mutable builder for BTDetails, which has four message fields and one boolean, each with a
 * presence bit in bitField0_. Each message field lives either as a plain message value or, once
 * its get...Builder method has been called, inside a SingleFieldBuilder that owns it from then on.
 * The mergeFrom overloads fold in other messages or parsed bytes field by field. buildPartial
 * copies all five values and the presence bits into a new BTDetails. build additionally requires
 * the first three fields to be set and every present nested message to be initialized.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilder;
import java.io.IOException;

/**
 * Builder of BTDetails.
 */
public final class PHPAgentProtobufs$BTDetails$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BTDetails$Builder>
    implements PHPAgentProtobufs$BTDetailsOrBuilder {
  /**
   * Presence bits: 0x1 btInfoRequest, 0x2 btMetrics, 0x4 btInfoResponseReceived, 0x8 snapshotInfo
   * and 0x10 errors. A set bit makes the field count as present for has methods, merging and the
   * build check, whatever its value.
   */
  private int bitField0_;

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTDetails_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTDetails_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$BTDetails.class, PHPAgentProtobufs$BTDetails$Builder.class);
  }

  private PHPAgentProtobufs$BTDetails$Builder() {
  }

  private PHPAgentProtobufs$BTDetails$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  }

  PHPAgentProtobufs$BTDetails$Builder(Object parent, PHPAgentProtobufs$1 o) {
    this(parent);
  }

  static PHPAgentProtobufs$BTDetails$Builder create() {
    return new PHPAgentProtobufs$BTDetails$Builder();
  }

  /**
   * Resets each field to its default, through its nested builder when one exists, and then drops
   * every presence bit. The nested builders themselves are kept, so the plain value fields stay
   * null for those fields.
   */
  public PHPAgentProtobufs$BTDetails$Builder clear() {
    super.clear();
    if (btInfoRequestBuilder_ == null) {
      btInfoRequest_ = PHPAgentProtobufs$BTInfoRequest.getDefaultInstance();
    } else {
      btInfoRequestBuilder_.clear();
    }
    if (btMetricsBuilder_ == null) {
      btMetrics_ = PHPAgentProtobufs$BTMetrics.getDefaultInstance();
    } else {
      btMetricsBuilder_.clear();
    }
    btInfoResponseReceived_ = false;
    if (snapshotInfoBuilder_ == null) {
      snapshotInfo_ = PHPAgentProtobufs$SnapshotInfo.getDefaultInstance();
    } else {
      snapshotInfoBuilder_.clear();
    }
    if (errorsBuilder_ == null) {
      errors_ = PHPAgentProtobufs$BTErrors.getDefaultInstance();
    } else {
      errorsBuilder_.clear();
    }
    bitField0_ = 0;
    return this;
  }

  /**
   * Clones through a buildPartial snapshot merged into a fresh builder, so it works even while
   * required fields are missing.
   */
  public PHPAgentProtobufs$BTDetails$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public Descriptors.Descriptor getDescriptorForType() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_BTDetails_descriptor;
  }

  public PHPAgentProtobufs$BTDetails getDefaultInstanceForType() {
    return PHPAgentProtobufs$BTDetails.getDefaultInstance();
  }

  public PHPAgentProtobufs$BTDetails build() {
    PHPAgentProtobufs$BTDetails result = buildPartial();
    // Throws unless bits 0x1, 0x2 and 0x4 are all set and every present nested message is
    // initialized; buildPartial skips this check.
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  public PHPAgentProtobufs$BTDetails buildPartial() {
    PHPAgentProtobufs$BTDetails result = new PHPAgentProtobufs$BTDetails(this, null);
    // Copies the presence bits one by one into the result's mask, while values are copied for
    // every field, set or not. An absent field therefore carries its default instance or false.
    // Example: after only setBtMetrics and setBtInfoResponseReceived(true), bitField0_ is 0x6. The
    // result gets mask 0x6, and its btInfoRequest is the default instance.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    PHPAgentProtobufs$BTDetails.setBtInfoRequest(result, btInfoRequestBuilder_ == null ? btInfoRequest_ : btInfoRequestBuilder_.build());
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    PHPAgentProtobufs$BTDetails.setBtMetrics(result, btMetricsBuilder_ == null ? btMetrics_ : btMetricsBuilder_.build());
    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
      to_bitField0_ |= 0x00000004;
    }
    PHPAgentProtobufs$BTDetails.setBtInfoResponseReceived(result, btInfoResponseReceived_);
    if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
      to_bitField0_ |= 0x00000008;
    }
    PHPAgentProtobufs$BTDetails.setSnapshotInfo(result, snapshotInfoBuilder_ == null ? snapshotInfo_ : snapshotInfoBuilder_.build());
    if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
      to_bitField0_ |= 0x00000010;
    }
    PHPAgentProtobufs$BTDetails.setErrors(result, errorsBuilder_ == null ? errors_ : errorsBuilder_.build());
    PHPAgentProtobufs$BTDetails.setBitField0(result, to_bitField0_);
    onBuilt();
    return result;
  }

  public PHPAgentProtobufs$BTDetails$Builder mergeFrom(Message other) {
    if (other instanceof PHPAgentProtobufs$BTDetails) {
      return mergeFrom((PHPAgentProtobufs$BTDetails) other);
    }
    super.mergeFrom(other);
    return this;
  }

  /**
   * Merges field by field. Message fields present in other are merged through the merge methods,
   * the boolean is overwritten when present, and unknown fields are appended. Fields absent in
   * other leave this builder as it is, and the default instance is skipped by identity.
   */
  public PHPAgentProtobufs$BTDetails$Builder mergeFrom(PHPAgentProtobufs$BTDetails other) {
    if (other == PHPAgentProtobufs$BTDetails.getDefaultInstance()) return this;
    if (other.hasBtInfoRequest()) {
      mergeBtInfoRequest(other.getBtInfoRequest());
    }
    if (other.hasBtMetrics()) {
      mergeBtMetrics(other.getBtMetrics());
    }
    if (other.hasBtInfoResponseReceived()) {
      setBtInfoResponseReceived(other.getBtInfoResponseReceived());
    }
    if (other.hasSnapshotInfo()) {
      mergeSnapshotInfo(other.getSnapshotInfo());
    }
    if (other.hasErrors()) {
      mergeErrors(other.getErrors());
    }
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * Checks in two stages: the first three fields must be present, then each present message field
   * must itself be initialized. Example: with bits 0x3 only, the third check fails because
   * setBtInfoResponseReceived was never called, even though the value would read false anyway.
   */
  public final boolean isInitialized() {
    if (!hasBtInfoRequest()) {
      return false;
    }
    if (!hasBtMetrics()) {
      return false;
    }
    if (!hasBtInfoResponseReceived()) {
      return false;
    }
    if (hasBtInfoRequest() && !getBtInfoRequest().isInitialized()) {
      return false;
    }
    if (hasBtMetrics() && !getBtMetrics().isInitialized()) {
      return false;
    }
    if (hasSnapshotInfo() && !getSnapshotInfo().isInitialized()) {
      return false;
    }
    if (hasErrors() && !getErrors().isInitialized()) {
      return false;
    }
    return true;
  }

  /**
   * Parses the stream with PARSER and merges the result. On a parse error, the partly read message
   * is merged before the exception leaves, so the builder keeps what was decoded.
   */
  public PHPAgentProtobufs$BTDetails$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException {
    PHPAgentProtobufs$BTDetails parsedMessage = null;
    try {
      parsedMessage = PHPAgentProtobufs$BTDetails.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$BTDetails) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  public boolean hasBtInfoRequest() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Each message field has two stores: this plain value, used until getBtInfoRequestBuilder is
   * first called, and the SingleFieldBuilder below. From that call on, the builder takes over and
   * the plain value is set to null. Every accessor tests the builder for null to pick the live
   * store.
   */
  private PHPAgentProtobufs$BTInfoRequest btInfoRequest_ = PHPAgentProtobufs$BTInfoRequest.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$BTInfoRequest, PHPAgentProtobufs$BTInfoRequest$Builder, PHPAgentProtobufs$BTInfoRequestOrBuilder> btInfoRequestBuilder_;
  public PHPAgentProtobufs$BTInfoRequest getBtInfoRequest() {
    return btInfoRequestBuilder_ == null ? btInfoRequest_ : btInfoRequestBuilder_.getMessage();
  }
  /**
   * Replaces the value and marks it present. In the plain path, a null argument throws
   * NullPointerException before any state changes.
   */
  public PHPAgentProtobufs$BTDetails$Builder setBtInfoRequest(PHPAgentProtobufs$BTInfoRequest value) {
    if (btInfoRequestBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      btInfoRequest_ = value;
      onChanged();
    } else {
      btInfoRequestBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000001;
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder mergeBtInfoRequest(PHPAgentProtobufs$BTInfoRequest value) {
    if (btInfoRequestBuilder_ == null) {
      // Merges only into a real value that is already present; if the bit is clear or the stored
      // value is the default instance, the argument simply replaces it. Example: on a fresh
      // builder, mergeBtInfoRequest(x) stores x itself. With a value present, a new message is
      // built from the old one merged with x, using buildPartial so its required fields are not
      // checked here.
      if (((bitField0_ & 0x00000001) == 0x00000001) && btInfoRequest_ != PHPAgentProtobufs$BTInfoRequest.getDefaultInstance()) {
        btInfoRequest_ = PHPAgentProtobufs$BTInfoRequest.newBuilder(btInfoRequest_).mergeFrom(value).buildPartial();
      } else {
        btInfoRequest_ = value;
      }
      onChanged();
    } else {
      btInfoRequestBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000001;
    return this;
  }
  /**
   * Resets to the default instance and clears bit 0x1, so hasBtInfoRequest turns false and build
   * fails until the field is set again.
   */
  public PHPAgentProtobufs$BTDetails$Builder clearBtInfoRequest() {
    if (btInfoRequestBuilder_ == null) {
      btInfoRequest_ = PHPAgentProtobufs$BTInfoRequest.getDefaultInstance();
      onChanged();
    } else {
      btInfoRequestBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000001);
    return this;
  }
  /**
   * The bit is set before any edit, so merely asking for the nested builder makes the field
   * present. The first call moves the current value into a new SingleFieldBuilder with this
   * builder as parent; later calls reuse it.
   */
  public PHPAgentProtobufs$BTInfoRequest$Builder getBtInfoRequestBuilder() {
    bitField0_ |= 0x00000001;
    onChanged();
    if (btInfoRequestBuilder_ == null) {
      btInfoRequestBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BTInfoRequest, PHPAgentProtobufs$BTInfoRequest$Builder, PHPAgentProtobufs$BTInfoRequestOrBuilder>(btInfoRequest_, getParentForChildren(), isClean());
      btInfoRequest_ = null;
    }
    return btInfoRequestBuilder_.getBuilder();
  }
  /**
   * Read-only view that, unlike getBtInfoRequestBuilder, neither creates the nested builder nor
   * sets the presence bit.
   */
  public PHPAgentProtobufs$BTInfoRequestOrBuilder getBtInfoRequestOrBuilder() {
    return btInfoRequestBuilder_ == null ? btInfoRequest_ : btInfoRequestBuilder_.getMessageOrBuilder();
  }

  /**
   * Bit 0x2; like btInfoRequest, this field is required by isInitialized and uses the same
   * plain-value or nested-builder storage.
   */
  public boolean hasBtMetrics() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  private PHPAgentProtobufs$BTMetrics btMetrics_ = PHPAgentProtobufs$BTMetrics.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$BTMetrics, PHPAgentProtobufs$BTMetrics$Builder, PHPAgentProtobufs$BTMetricsOrBuilder> btMetricsBuilder_;
  public PHPAgentProtobufs$BTMetrics getBtMetrics() {
    return btMetricsBuilder_ == null ? btMetrics_ : btMetricsBuilder_.getMessage();
  }
  public PHPAgentProtobufs$BTDetails$Builder setBtMetrics(PHPAgentProtobufs$BTMetrics value) {
    if (btMetricsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      btMetrics_ = value;
      onChanged();
    } else {
      btMetricsBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder mergeBtMetrics(PHPAgentProtobufs$BTMetrics value) {
    if (btMetricsBuilder_ == null) {
      if (((bitField0_ & 0x00000002) == 0x00000002) && btMetrics_ != PHPAgentProtobufs$BTMetrics.getDefaultInstance()) {
        btMetrics_ = PHPAgentProtobufs$BTMetrics.newBuilder(btMetrics_).mergeFrom(value).buildPartial();
      } else {
        btMetrics_ = value;
      }
      onChanged();
    } else {
      btMetricsBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder clearBtMetrics() {
    if (btMetricsBuilder_ == null) {
      btMetrics_ = PHPAgentProtobufs$BTMetrics.getDefaultInstance();
      onChanged();
    } else {
      btMetricsBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000002);
    return this;
  }
  /**
   * As with the request field, calling this alone marks btMetrics present with its current or
   * default value.
   */
  public PHPAgentProtobufs$BTMetrics$Builder getBtMetricsBuilder() {
    bitField0_ |= 0x00000002;
    onChanged();
    if (btMetricsBuilder_ == null) {
      btMetricsBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BTMetrics, PHPAgentProtobufs$BTMetrics$Builder, PHPAgentProtobufs$BTMetricsOrBuilder>(btMetrics_, getParentForChildren(), isClean());
      btMetrics_ = null;
    }
    return btMetricsBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$BTMetricsOrBuilder getBtMetricsOrBuilder() {
    return btMetricsBuilder_ == null ? btMetrics_ : btMetricsBuilder_.getMessageOrBuilder();
  }

  /**
   * Bit 0x4 tracks whether the boolean was set, separately from its value, since false is both the
   * default and a legal value.
   */
  public boolean hasBtInfoResponseReceived() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  private boolean btInfoResponseReceived_ = false;
  public boolean getBtInfoResponseReceived() {
    return btInfoResponseReceived_;
  }
  /**
   * Example: setBtInfoResponseReceived(false) leaves the value false but sets bit 0x4, which
   * satisfies isInitialized. clearBtInfoResponseReceived gives the same value yet clears the bit.
   */
  public PHPAgentProtobufs$BTDetails$Builder setBtInfoResponseReceived(boolean value) {
    bitField0_ |= 0x00000004;
    btInfoResponseReceived_ = value;
    onChanged();
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder clearBtInfoResponseReceived() {
    bitField0_ = (bitField0_ & ~0x00000004);
    btInfoResponseReceived_ = false;
    onChanged();
    return this;
  }

  /**
   * Bit 0x8; the field is optional, so build succeeds without it, but when present it must be
   * initialized.
   */
  public boolean hasSnapshotInfo() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  private PHPAgentProtobufs$SnapshotInfo snapshotInfo_ = PHPAgentProtobufs$SnapshotInfo.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$SnapshotInfo, PHPAgentProtobufs$SnapshotInfo$Builder, PHPAgentProtobufs$SnapshotInfoOrBuilder> snapshotInfoBuilder_;
  public PHPAgentProtobufs$SnapshotInfo getSnapshotInfo() {
    return snapshotInfoBuilder_ == null ? snapshotInfo_ : snapshotInfoBuilder_.getMessage();
  }
  public PHPAgentProtobufs$BTDetails$Builder setSnapshotInfo(PHPAgentProtobufs$SnapshotInfo value) {
    if (snapshotInfoBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      snapshotInfo_ = value;
      onChanged();
    } else {
      snapshotInfoBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000008;
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder mergeSnapshotInfo(PHPAgentProtobufs$SnapshotInfo value) {
    if (snapshotInfoBuilder_ == null) {
      if (((bitField0_ & 0x00000008) == 0x00000008) && snapshotInfo_ != PHPAgentProtobufs$SnapshotInfo.getDefaultInstance()) {
        snapshotInfo_ = PHPAgentProtobufs$SnapshotInfo.newBuilder(snapshotInfo_).mergeFrom(value).buildPartial();
      } else {
        snapshotInfo_ = value;
      }
      onChanged();
    } else {
      snapshotInfoBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000008;
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder clearSnapshotInfo() {
    if (snapshotInfoBuilder_ == null) {
      snapshotInfo_ = PHPAgentProtobufs$SnapshotInfo.getDefaultInstance();
      onChanged();
    } else {
      snapshotInfoBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000008);
    return this;
  }
  public PHPAgentProtobufs$SnapshotInfo$Builder getSnapshotInfoBuilder() {
    bitField0_ |= 0x00000008;
    onChanged();
    if (snapshotInfoBuilder_ == null) {
      snapshotInfoBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$SnapshotInfo, PHPAgentProtobufs$SnapshotInfo$Builder, PHPAgentProtobufs$SnapshotInfoOrBuilder>(snapshotInfo_, getParentForChildren(), isClean());
      snapshotInfo_ = null;
    }
    return snapshotInfoBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$SnapshotInfoOrBuilder getSnapshotInfoOrBuilder() {
    return snapshotInfoBuilder_ == null ? snapshotInfo_ : snapshotInfoBuilder_.getMessageOrBuilder();
  }

  /**
   * Bit 0x10; the field is optional, and BTErrors.isInitialized always returns true, so this field
   * never makes isInitialized fail.
   */
  public boolean hasErrors() {
    return ((bitField0_ & 0x00000010) == 0x00000010);
  }
  private PHPAgentProtobufs$BTErrors errors_ = PHPAgentProtobufs$BTErrors.getDefaultInstance();
  private SingleFieldBuilder<PHPAgentProtobufs$BTErrors, PHPAgentProtobufs$BTErrors$Builder, PHPAgentProtobufs$BTErrorsOrBuilder> errorsBuilder_;
  public PHPAgentProtobufs$BTErrors getErrors() {
    return errorsBuilder_ == null ? errors_ : errorsBuilder_.getMessage();
  }
  public PHPAgentProtobufs$BTDetails$Builder setErrors(PHPAgentProtobufs$BTErrors value) {
    if (errorsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      errors_ = value;
      onChanged();
    } else {
      errorsBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000010;
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder mergeErrors(PHPAgentProtobufs$BTErrors value) {
    if (errorsBuilder_ == null) {
      if (((bitField0_ & 0x00000010) == 0x00000010) && errors_ != PHPAgentProtobufs$BTErrors.getDefaultInstance()) {
        errors_ = PHPAgentProtobufs$BTErrors.newBuilder(errors_).mergeFrom(value).buildPartial();
      } else {
        errors_ = value;
      }
      onChanged();
    } else {
      errorsBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000010;
    return this;
  }
  public PHPAgentProtobufs$BTDetails$Builder clearErrors() {
    if (errorsBuilder_ == null) {
      errors_ = PHPAgentProtobufs$BTErrors.getDefaultInstance();
      onChanged();
    } else {
      errorsBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000010);
    return this;
  }
  /**
   * Example: calling getErrorsBuilder() and never touching the result still sets bit 0x10, so the
   * built BTDetails carries an empty errors message.
   */
  public PHPAgentProtobufs$BTErrors$Builder getErrorsBuilder() {
    bitField0_ |= 0x00000010;
    onChanged();
    if (errorsBuilder_ == null) {
      errorsBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BTErrors, PHPAgentProtobufs$BTErrors$Builder, PHPAgentProtobufs$BTErrorsOrBuilder>(errors_, getParentForChildren(), isClean());
      errors_ = null;
    }
    return errorsBuilder_.getBuilder();
  }
  public PHPAgentProtobufs$BTErrorsOrBuilder getErrorsOrBuilder() {
    return errorsBuilder_ == null ? errors_ : errorsBuilder_.getMessageOrBuilder();
  }
}
