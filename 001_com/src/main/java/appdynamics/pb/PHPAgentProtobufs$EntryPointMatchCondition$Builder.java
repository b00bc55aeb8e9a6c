/*
 * Builds an entry-point match condition message with up to seven optional sub-rules: HTTP, MVC,
 * Drupal, WordPress, CLI, NodeJSWeb and web service. Each sub-rule has one presence bit in
 * bitField0_. A sub-rule is held either as a plain message in its underscore field or, once its
 * get...FieldBuilder has run, inside a SingleFieldBuilder; from then on the plain field is null
 * and every read and write goes through that builder. Callers set, merge or clear sub-rules, or
 * parse them from a stream through mergeFrom, then call build or buildPartial, which copy the
 * presence bits and current values into a new message. A builder made with a parent object reports
 * its changes to that parent.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Descriptors;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.Builder;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;

/**
 * Mutable counterpart of PHPAgentProtobufs$EntryPointMatchCondition. It also implements the
 * read-only OrBuilder view, so has... and get... calls work on a builder the same way they work on
 * a built message.
 */
public final class PHPAgentProtobufs$EntryPointMatchCondition$Builder
    extends GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$Builder>
    implements PHPAgentProtobufs$EntryPointMatchConditionOrBuilder {

/**
 * Returns the same descriptor as getDescriptorForType. Both read it from PHPAgentProtobufs, so the
 * two always agree.
 */
public static final Descriptors.Descriptor getDescriptor() {
  return PHPAgentProtobufs._access$12100();
}

/**
 * Supplies the reflection table the base class uses for generic field access, such as the
 * reflective path in mergeFrom(Message). ensureFieldAccessorsInitialized binds the table to the
 * message and builder classes before it is returned.
 */
protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
  return PHPAgentProtobufs._access$12200()
      .ensureFieldAccessorsInitialized(
          PHPAgentProtobufs$EntryPointMatchCondition.class,
          PHPAgentProtobufs$EntryPointMatchCondition$Builder.class);
}

/**
 * Builder with no parent, made only through create().
 */
private PHPAgentProtobufs$EntryPointMatchCondition$Builder() {
  maybeForceBuilderInitialization();
}

/**
 * Nested builder. The parent goes through ProtectedAccess.builderParent to the base class, which
 * then notifies that parent whenever this builder changes.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$Builder(Object parent) {
  super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
  maybeForceBuilderInitialization();
}

/**
 * When the switch read from PHPAgentProtobufs$EntryPointMatchCondition is true, all seven field
 * builders are created during construction, so every sub-rule starts in builder mode. When it is
 * false, each field builder is created only on the first call that needs it.
 */
private void maybeForceBuilderInitialization() {
  if (PHPAgentProtobufs$EntryPointMatchCondition._access$21400()) {
    getHttpFieldBuilder();
    getMvcFieldBuilder();
    getDrupalFieldBuilder();
    getWordpressFieldBuilder();
    getCliFieldBuilder();
    getNodeJSWebFieldBuilder();
    getWebserviceFieldBuilder();
  }
}
/**
 * Only place a parentless builder is made; clone and _access$21200 both go through it.
 */
private static PHPAgentProtobufs$EntryPointMatchCondition$Builder create() {
  return new PHPAgentProtobufs$EntryPointMatchCondition$Builder();
}

@Override
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clear() {
  // When set, changes are also forwarded to the field builders.
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  // The base clear runs first, so base-class state such as unknown fields is reset before the
  // seven sub-rules are.
  super.clear();
  // Each sub-rule is reset in whichever mode it is in: a plain field goes back to its default
  // instance, and a field builder is cleared in place. Its presence bit is then dropped. Example:
  // with bitField0_ at 0x05 (HTTP and Drupal set), the seven masks leave it at 0, so every has...
  // method returns false.
  if (httpBuilder_ == null) {
    http_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.getDefaultInstance();
    if (mirrorToBuilder) {
      httpBuilder_.clear();
    }
  } else {
    httpBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000001);
  if (mvcBuilder_ == null) {
    mvc_ = PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.getDefaultInstance();
    if (mirrorToBuilder) {
      mvcBuilder_.clear();
    }
  } else {
    mvcBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000002);
  if (drupalBuilder_ == null) {
    drupal_ = PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.getDefaultInstance();
    if (mirrorToBuilder) {
      drupalBuilder_.clear();
    }
  } else {
    drupalBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000004);
  if (wordpressBuilder_ == null) {
    wordpress_ = PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.getDefaultInstance();
    if (mirrorToBuilder) {
      wordpressBuilder_.clear();
    }
  } else {
    wordpressBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000008);
  if (cliBuilder_ == null) {
    cli_ = PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.getDefaultInstance();
    if (mirrorToBuilder) {
      cliBuilder_.clear();
    }
  } else {
    cliBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000010);
  if (nodeJSWebBuilder_ == null) {
    nodeJSWeb_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.getDefaultInstance();
    if (mirrorToBuilder) {
      nodeJSWebBuilder_.clear();
    }
  } else {
    nodeJSWebBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000020);
  if (webserviceBuilder_ == null) {
    webservice_ = PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.getDefaultInstance();
    if (mirrorToBuilder) {
      webserviceBuilder_.clear();
    }
  } else {
    webserviceBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000040);
  return this;
}

@Override
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clone() {
  // Copies through a snapshot. buildPartial captures the values and presence bits without the
  // initialization check. Merging that snapshot into an empty builder stores each present source
  // value into an unset target field, so the clone carries the same present sub-rules. The clone
  // has no parent even when this builder has one.
  return create().mergeFrom(buildPartial());
}

public Descriptors.Descriptor
    getDescriptorForType() {
  // Same descriptor as the static getDescriptor.
  return PHPAgentProtobufs._access$12100();
}

@Override
public PHPAgentProtobufs$EntryPointMatchCondition getDefaultInstanceForType() {
  // The shared empty message. mergeFrom(EntryPointMatchCondition) returns at once when handed this
  // exact instance.
  return PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance();
}

@Override
public PHPAgentProtobufs$EntryPointMatchCondition build() {
  // Runs buildPartial and then the message's own isInitialized. On false, the partly built message
  // goes into the thrown exception and this builder keeps its state, so the caller can fill in the
  // missing data and build again.
  PHPAgentProtobufs$EntryPointMatchCondition result = buildPartial();
  if (!result.isInitialized()) {
    throw newUninitializedMessageException(result);
  }
  return result;
}

@Override
public PHPAgentProtobufs$EntryPointMatchCondition buildPartial() {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  // The new message is created from this builder and then filled field by field through the static
  // accessors on PHPAgentProtobufs$EntryPointMatchCondition.
  PHPAgentProtobufs$EntryPointMatchCondition result = new PHPAgentProtobufs$EntryPointMatchCondition(this, null);
  // Only the seven known bits are carried into to_bitField0_, one test each; any other bit in
  // bitField0_ is not copied. Values are copied whether or not their bit is set, so an unset
  // sub-rule still reaches the message as its default instance, or as whatever its cleared field
  // builder holds.
  int from_bitField0_ = bitField0_;
  int to_bitField0_ = 0;
  if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
    to_bitField0_ |= 0x00000001;
  }
  // A sub-rule in builder mode is built from its field builder; one in plain mode passes its
  // stored message unchanged.
  if (httpBuilder_ == null) {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21602(result, http_);
    if (mirrorToBuilder) {
      PHPAgentProtobufs$EntryPointMatchCondition._access$21602(result, httpBuilder_.build());
    }
  } else {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21602(result, httpBuilder_.build());
  }
  if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
    to_bitField0_ |= 0x00000002;
  }
  if (mvcBuilder_ == null) {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21702(result, mvc_);
    if (mirrorToBuilder) {
      PHPAgentProtobufs$EntryPointMatchCondition._access$21702(result, mvcBuilder_.build());
    }
  } else {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21702(result, mvcBuilder_.build());
  }
  if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
    to_bitField0_ |= 0x00000004;
  }
  if (drupalBuilder_ == null) {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21802(result, drupal_);
    if (mirrorToBuilder) {
      PHPAgentProtobufs$EntryPointMatchCondition._access$21802(result, drupalBuilder_.build());
    }
  } else {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21802(result, drupalBuilder_.build());
  }
  if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
    to_bitField0_ |= 0x00000008;
  }
  if (wordpressBuilder_ == null) {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21902(result, wordpress_);
    if (mirrorToBuilder) {
      PHPAgentProtobufs$EntryPointMatchCondition._access$21902(result, wordpressBuilder_.build());
    }
  } else {
    PHPAgentProtobufs$EntryPointMatchCondition._access$21902(result, wordpressBuilder_.build());
  }
  if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
    to_bitField0_ |= 0x00000010;
  }
  if (cliBuilder_ == null) {
    PHPAgentProtobufs$EntryPointMatchCondition._access$22002(result, cli_);
    if (mirrorToBuilder) {
      PHPAgentProtobufs$EntryPointMatchCondition._access$22002(result, cliBuilder_.build());
    }
  } else {
    PHPAgentProtobufs$EntryPointMatchCondition._access$22002(result, cliBuilder_.build());
  }
  if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
    to_bitField0_ |= 0x00000020;
  }
  if (nodeJSWebBuilder_ == null) {
    PHPAgentProtobufs$EntryPointMatchCondition._access$22102(result, nodeJSWeb_);
    if (mirrorToBuilder) {
      PHPAgentProtobufs$EntryPointMatchCondition._access$22102(result, nodeJSWebBuilder_.build());
    }
  } else {
    PHPAgentProtobufs$EntryPointMatchCondition._access$22102(result, nodeJSWebBuilder_.build());
  }
  if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
    to_bitField0_ |= 0x00000040;
  }
  if (webserviceBuilder_ == null) {
    PHPAgentProtobufs$EntryPointMatchCondition._access$22202(result, webservice_);
    if (mirrorToBuilder) {
      PHPAgentProtobufs$EntryPointMatchCondition._access$22202(result, webserviceBuilder_.build());
    }
  } else {
    PHPAgentProtobufs$EntryPointMatchCondition._access$22202(result, webserviceBuilder_.build());
  }
  // Presence bits are written after all seven values, so the result reports as present exactly the
  // sub-rules whose bit was set here. Example: a from_bitField0_ of 0x12 (MVC and CLI) gives a
  // to_bitField0_ of 0x12.
  PHPAgentProtobufs$EntryPointMatchCondition._access$22302(result, to_bitField0_);
  // Called once the result is fully filled. It lets the base class record that the current state
  // has been built, so the next change is reported to a parent builder again.
  onBuilt();
  return result;
}

@Override
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeFrom(Message other) {
  // A message of this exact type takes the typed merge below, which works field by field. Any
  // other Message goes to the base class, which merges through reflection using the field accessor
  // table.
  if (other instanceof PHPAgentProtobufs$EntryPointMatchCondition) {
    return mergeFrom((PHPAgentProtobufs$EntryPointMatchCondition)other);
  } else {
    super.mergeFrom(other);
    return this;
  }
}

public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeFrom(PHPAgentProtobufs$EntryPointMatchCondition other) {
  // Merging the shared default instance changes nothing, so it returns early. Any other empty
  // instance takes the full path and still changes nothing, because none of its has... checks
  // pass.
  if (other == PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance()) return this;
  // Only sub-rules present in other are merged, each through its own merge... method. A present
  // field combines with the value held here; an absent field leaves this builder's value and bit
  // alone.
  if (other.hasHttp()) {
    mergeHttp(other.getHttp());
  }
  if (other.hasMvc()) {
    mergeMvc(other.getMvc());
  }
  if (other.hasDrupal()) {
    mergeDrupal(other.getDrupal());
  }
  if (other.hasWordpress()) {
    mergeWordpress(other.getWordpress());
  }
  if (other.hasCli()) {
    mergeCli(other.getCli());
  }
  if (other.hasNodeJSWeb()) {
    mergeNodeJSWeb(other.getNodeJSWeb());
  }
  if (other.hasWebservice()) {
    mergeWebservice(other.getWebservice());
  }
  // Unknown fields carried by other are merged into this builder's own after the known sub-rules.
  this.mergeUnknownFields(other.getUnknownFields());
  return this;
}

/**
 * Checks only sub-rules whose presence bit is set, each through its own isInitialized, and stops
 * at the first failure. With no bit set it returns true. Values are read through the get...
 * methods, so sub-rules in builder mode are checked through their field builders.
 */
public final boolean isInitialized() {
  if (hasHttp()) {
    if (!getHttp().isInitialized()) {
      return false;
    }
  }
  if (hasMvc()) {
    if (!getMvc().isInitialized()) {
      return false;
    }
  }
  if (hasDrupal()) {
    if (!getDrupal().isInitialized()) {
      return false;
    }
  }
  if (hasWordpress()) {
    if (!getWordpress().isInitialized()) {
      return false;
    }
  }
  if (hasCli()) {
    if (!getCli().isInitialized()) {
      return false;
    }
  }
  if (hasNodeJSWeb()) {
    if (!getNodeJSWeb().isInitialized()) {
      return false;
    }
  }
  if (hasWebservice()) {
    if (!getWebservice().isInitialized()) {
      return false;
    }
  }
  return true;
}

@Override
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeFrom(
    CodedInputStream input,
    ExtensionRegistryLite extensionRegistry)
    throws IOException {
  PHPAgentProtobufs$EntryPointMatchCondition parsedMessage = null;
  try {
    // parsePartialFrom reads without the initialization check, so a message missing required
    // nested data still merges here; build is where that gets caught.
    parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition) PHPAgentProtobufs$EntryPointMatchCondition.PARSER.parsePartialFrom(input, extensionRegistry);
  } catch (InvalidProtocolBufferException e) {
    // On a parse error, the partly read message is taken from the exception and merged by the
    // finally block before the exception is rethrown. Fields read before the error therefore stay
    // in this builder.
    parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition) e.getUnfinishedMessage();
    throw e;
  } finally {
    // parsedMessage stays null when the parser threw something other than
    // InvalidProtocolBufferException, such as an IOException from the stream. It is also null when
    // the exception held no unfinished message. In both cases nothing is merged and the exception
    // propagates.
    if (parsedMessage != null) {
      mergeFrom(parsedMessage);
    }
  }
  return this;
}
/**
 * Presence bits for the seven sub-rules: 0x01 HTTP, 0x02 MVC, 0x04 Drupal, 0x08 WordPress, 0x10
 * CLI, 0x20 NodeJSWeb, 0x40 web service. The value fields alone cannot say whether a sub-rule was
 * set, since unset ones still hold the default instance.
 */
private int bitField0_;

/**
 * HTTP rule in plain mode. It starts as the default instance, so getHttp returns a message even
 * when nothing was set. getHttpFieldBuilder sets it to null once that builder takes over.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule http_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.getDefaultInstance();
/**
 * Created on demand. Once non-null it owns the HTTP value, and every accessor below checks it
 * before http_.
 */
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder> httpBuilder_;
/**
 * Presence comes only from bit 0x01, never from comparing http_ with the default instance.
 */
public boolean hasHttp() {
  return ((bitField0_ & 0x00000001) == 0x00000001);
}
/**
 * Returns the default instance when the rule was never set. Use hasHttp to tell an unset rule from
 * one explicitly set to an empty value.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule getHttp() {
  if (httpBuilder_ == null) {
    return http_;
  } else {
    return httpBuilder_.getMessage();
  }
}
/**
 * Replaces, rather than merges, the HTTP rule and sets bit 0x01. In plain mode null is rejected
 * before any state changes. onChanged reports the change to a parent builder, if there is one.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setHttp(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule value) {
  if (httpBuilder_ == null) {
    if (value == null) {
      throw new NullPointerException();
    }
    http_ = value;
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      httpBuilder_.setMessage(value);
    }
  } else {
    httpBuilder_.setMessage(value);
  }
  bitField0_ |= 0x00000001;
  return this;
}
/**
 * Builds the given builder right away, so later changes to it do not reach this builder. If the
 * nested message is uninitialized, build throws before anything is stored, and bit 0x01 stays as
 * it was.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setHttp(
    PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder builderForValue) {
  if (httpBuilder_ == null) {
    http_ = builderForValue.build();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      httpBuilder_.setMessage(builderForValue.build());
    }
  } else {
    httpBuilder_.setMessage(builderForValue.build());
  }
  bitField0_ |= 0x00000001;
  return this;
}
/**
 * Merges into an existing HTTP rule instead of replacing it. In plain mode with the mirror switch
 * off, a real merge happens only when bit 0x01 is set and http_ is not the shared default
 * instance. Then a copy of http_ is rebuilt with value merged on top: a stored rule with field A
 * set, merged with a value setting field B, yields a rule with both. Otherwise value is stored as
 * is, which is what the first merge into an unset field does. Either way bit 0x01 ends up set.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeHttp(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule value) {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  if (httpBuilder_ == null) {
    if (((bitField0_ & 0x00000001) == 0x00000001) &&
        http_ != PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.getDefaultInstance()) {
      http_ =
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.newBuilder(http_).mergeFrom(value).buildPartial();
      if (mirrorToBuilder) {
        http_ = value;
      }
    } else {
      http_ = value;
    }
    onChanged();
    if (mirrorToBuilder) {
      httpBuilder_.mergeFrom(value);
    }
  } else {
    // In builder mode the field builder performs the merge itself.
    httpBuilder_.mergeFrom(value);
  }
  bitField0_ |= 0x00000001;
  return this;
}
/**
 * Resets the HTTP rule to its default, or clears the field builder in place, and drops bit 0x01. A
 * cleared field builder stays in use, so the field does not return to plain mode.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clearHttp() {
  if (httpBuilder_ == null) {
    http_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.getDefaultInstance();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      httpBuilder_.clear();
    }
  } else {
    httpBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000001);
  return this;
}
/**
 * Marks HTTP present and reports a change before any edit is made, so calling this alone makes
 * hasHttp true. It also moves the field to builder mode permanently, and edits made on the
 * returned nested builder are seen by this builder.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder getHttpBuilder() {
  bitField0_ |= 0x00000001;
  onChanged();
  return getHttpFieldBuilder().getBuilder();
}
/**
 * Read-only view that avoids a build. In builder mode the view can be the live nested builder, so
 * it may change with later edits. In plain mode it is the stored message.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder getHttpOrBuilder() {
  if (httpBuilder_ != null) {
    return httpBuilder_.getMessageOrBuilder();
  } else {
    return http_;
  }
}
/**
 * Moves HTTP from plain mode to builder mode on the first call. The field builder starts from
 * http_, takes this builder as the parent for its change notices and inherits the current clean
 * flag. http_ is then nulled so the value has a single owner. Later calls return the same field
 * builder.
 */
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder> 
    getHttpFieldBuilder() {
  if (httpBuilder_ == null) {
    httpBuilder_ = new SingleFieldBuilder<
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder>(
            http_,
            getParentForChildren(),
            isClean());
    http_ = null;
  }
  return httpBuilder_;
}

/**
 * MVC rule, bit 0x02. Like the HTTP rule, it holds the default instance until set and becomes null
 * once mvcBuilder_ exists.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule mvc_ = PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.getDefaultInstance();
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder> mvcBuilder_;
public boolean hasMvc() {
  return ((bitField0_ & 0x00000002) == 0x00000002);
}
public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule getMvc() {
  if (mvcBuilder_ == null) {
    return mvc_;
  } else {
    return mvcBuilder_.getMessage();
  }
}
/**
 * A null value throws only in plain mode, and bit 0x02 is set last, so a rejected call leaves
 * presence unchanged.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setMvc(PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule value) {
  if (mvcBuilder_ == null) {
    if (value == null) {
      throw new NullPointerException();
    }
    mvc_ = value;
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      mvcBuilder_.setMessage(value);
    }
  } else {
    mvcBuilder_.setMessage(value);
  }
  bitField0_ |= 0x00000002;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setMvc(
    PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder builderForValue) {
  if (mvcBuilder_ == null) {
    mvc_ = builderForValue.build();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      mvcBuilder_.setMessage(builderForValue.build());
    }
  } else {
    mvcBuilder_.setMessage(builderForValue.build());
  }
  bitField0_ |= 0x00000002;
  return this;
}
/**
 * Same merge rule as mergeHttp, with bit 0x02. An unset or default-instance MVC rule is replaced
 * by value; a set, non-default one is merged field by field into a fresh copy.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeMvc(PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule value) {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  if (mvcBuilder_ == null) {
    if (((bitField0_ & 0x00000002) == 0x00000002) &&
        mvc_ != PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.getDefaultInstance()) {
      mvc_ =
        PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.newBuilder(mvc_).mergeFrom(value).buildPartial();
      if (mirrorToBuilder) {
        mvc_ = value;
      }
    } else {
      mvc_ = value;
    }
    onChanged();
    if (mirrorToBuilder) {
      mvcBuilder_.mergeFrom(value);
    }
  } else {
    mvcBuilder_.mergeFrom(value);
  }
  bitField0_ |= 0x00000002;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clearMvc() {
  if (mvcBuilder_ == null) {
    mvc_ = PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.getDefaultInstance();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      mvcBuilder_.clear();
    }
  } else {
    mvcBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000002);
  return this;
}
/**
 * Sets bit 0x02 even if the returned builder is never touched, so build then emits an MVC rule,
 * empty or not.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder getMvcBuilder() {
  bitField0_ |= 0x00000002;
  onChanged();
  return getMvcFieldBuilder().getBuilder();
}
public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder getMvcOrBuilder() {
  if (mvcBuilder_ != null) {
    return mvcBuilder_.getMessageOrBuilder();
  } else {
    return mvc_;
  }
}
/**
 * After this runs mvc_ is null. Code in this class that reads mvc_ directly checks mvcBuilder_
 * first, as getMvc, getMvcOrBuilder and buildPartial do.
 */
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder> 
    getMvcFieldBuilder() {
  if (mvcBuilder_ == null) {
    mvcBuilder_ = new SingleFieldBuilder<
        PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder>(
            mvc_,
            getParentForChildren(),
            isClean());
    mvc_ = null;
  }
  return mvcBuilder_;
}

/**
 * Drupal rule, bit 0x04. It lives here until getDrupalFieldBuilder moves it into drupalBuilder_.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule drupal_ = PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.getDefaultInstance();
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder> drupalBuilder_;
public boolean hasDrupal() {
  return ((bitField0_ & 0x00000004) == 0x00000004);
}
public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule getDrupal() {
  if (drupalBuilder_ == null) {
    return drupal_;
  } else {
    return drupalBuilder_.getMessage();
  }
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setDrupal(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule value) {
  if (drupalBuilder_ == null) {
    if (value == null) {
      throw new NullPointerException();
    }
    drupal_ = value;
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      drupalBuilder_.setMessage(value);
    }
  } else {
    drupalBuilder_.setMessage(value);
  }
  bitField0_ |= 0x00000004;
  return this;
}
/**
 * The passed builder is built at call time, so later edits to it are not seen here.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setDrupal(
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder builderForValue) {
  if (drupalBuilder_ == null) {
    drupal_ = builderForValue.build();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      drupalBuilder_.setMessage(builderForValue.build());
    }
  } else {
    drupalBuilder_.setMessage(builderForValue.build());
  }
  bitField0_ |= 0x00000004;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeDrupal(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule value) {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  if (drupalBuilder_ == null) {
    if (((bitField0_ & 0x00000004) == 0x00000004) &&
        drupal_ != PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.getDefaultInstance()) {
      drupal_ =
        PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.newBuilder(drupal_).mergeFrom(value).buildPartial();
      if (mirrorToBuilder) {
        drupal_ = value;
      }
    } else {
      drupal_ = value;
    }
    onChanged();
    if (mirrorToBuilder) {
      drupalBuilder_.mergeFrom(value);
    }
  } else {
    drupalBuilder_.mergeFrom(value);
  }
  bitField0_ |= 0x00000004;
  return this;
}
/**
 * Example: a bitField0_ of 0x05 (HTTP and Drupal) becomes 0x05 & ~0x04 = 0x01, leaving only HTTP
 * present.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clearDrupal() {
  if (drupalBuilder_ == null) {
    drupal_ = PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.getDefaultInstance();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      drupalBuilder_.clear();
    }
  } else {
    drupalBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000004);
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder getDrupalBuilder() {
  bitField0_ |= 0x00000004;
  onChanged();
  return getDrupalFieldBuilder().getBuilder();
}
public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder getDrupalOrBuilder() {
  if (drupalBuilder_ != null) {
    return drupalBuilder_.getMessageOrBuilder();
  } else {
    return drupal_;
  }
}
/**
 * One-way switch for the Drupal rule. maybeForceBuilderInitialization and getDrupalBuilder both
 * lead here, and the rule stays in builder mode afterwards.
 */
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder> 
    getDrupalFieldBuilder() {
  if (drupalBuilder_ == null) {
    drupalBuilder_ = new SingleFieldBuilder<
        PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder>(
            drupal_,
            getParentForChildren(),
            isClean());
    drupal_ = null;
  }
  return drupalBuilder_;
}

/**
 * WordPress rule, bit 0x08, with the same plain-mode and builder-mode rules as the other
 * sub-rules.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule wordpress_ = PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.getDefaultInstance();
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder> wordpressBuilder_;
public boolean hasWordpress() {
  return ((bitField0_ & 0x00000008) == 0x00000008);
}
public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule getWordpress() {
  if (wordpressBuilder_ == null) {
    return wordpress_;
  } else {
    return wordpressBuilder_.getMessage();
  }
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setWordpress(PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule value) {
  if (wordpressBuilder_ == null) {
    if (value == null) {
      throw new NullPointerException();
    }
    wordpress_ = value;
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      wordpressBuilder_.setMessage(value);
    }
  } else {
    wordpressBuilder_.setMessage(value);
  }
  bitField0_ |= 0x00000008;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setWordpress(
    PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder builderForValue) {
  if (wordpressBuilder_ == null) {
    wordpress_ = builderForValue.build();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      wordpressBuilder_.setMessage(builderForValue.build());
    }
  } else {
    wordpressBuilder_.setMessage(builderForValue.build());
  }
  bitField0_ |= 0x00000008;
  return this;
}
/**
 * Example: if bit 0x08 is clear, the incoming value is stored directly; if the bit is set and
 * wordpress_ is a non-default rule, the two are merged into a new message.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeWordpress(PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule value) {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  if (wordpressBuilder_ == null) {
    if (((bitField0_ & 0x00000008) == 0x00000008) &&
        wordpress_ != PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.getDefaultInstance()) {
      wordpress_ =
        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.newBuilder(wordpress_).mergeFrom(value).buildPartial();
      if (mirrorToBuilder) {
        wordpress_ = value;
      }
    } else {
      wordpress_ = value;
    }
    onChanged();
    if (mirrorToBuilder) {
      wordpressBuilder_.mergeFrom(value);
    }
  } else {
    wordpressBuilder_.mergeFrom(value);
  }
  bitField0_ |= 0x00000008;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clearWordpress() {
  if (wordpressBuilder_ == null) {
    wordpress_ = PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.getDefaultInstance();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      wordpressBuilder_.clear();
    }
  } else {
    wordpressBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000008);
  return this;
}
/**
 * Sets bit 0x08 and reports a change before returning, and the WordPress rule stays in builder
 * mode from then on.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder getWordpressBuilder() {
  bitField0_ |= 0x00000008;
  onChanged();
  return getWordpressFieldBuilder().getBuilder();
}
public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder getWordpressOrBuilder() {
  if (wordpressBuilder_ != null) {
    return wordpressBuilder_.getMessageOrBuilder();
  } else {
    return wordpress_;
  }
}
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder> 
    getWordpressFieldBuilder() {
  if (wordpressBuilder_ == null) {
    wordpressBuilder_ = new SingleFieldBuilder<
        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder>(
            wordpress_,
            getParentForChildren(),
            isClean());
    wordpress_ = null;
  }
  return wordpressBuilder_;
}

/**
 * CLI rule, bit 0x10. Before any set it holds the default instance, so getCli still returns a
 * usable message.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule cli_ = PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.getDefaultInstance();
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder> cliBuilder_;
public boolean hasCli() {
  return ((bitField0_ & 0x00000010) == 0x00000010);
}
public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule getCli() {
  if (cliBuilder_ == null) {
    return cli_;
  } else {
    return cliBuilder_.getMessage();
  }
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setCli(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule value) {
  if (cliBuilder_ == null) {
    if (value == null) {
      throw new NullPointerException();
    }
    cli_ = value;
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      cliBuilder_.setMessage(value);
    }
  } else {
    cliBuilder_.setMessage(value);
  }
  bitField0_ |= 0x00000010;
  return this;
}
/**
 * The value comes from builderForValue.build(), so an uninitialized nested CLI rule throws here
 * and bit 0x10 is not set.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setCli(
    PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder builderForValue) {
  if (cliBuilder_ == null) {
    cli_ = builderForValue.build();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      cliBuilder_.setMessage(builderForValue.build());
    }
  } else {
    cliBuilder_.setMessage(builderForValue.build());
  }
  bitField0_ |= 0x00000010;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeCli(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule value) {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  if (cliBuilder_ == null) {
    if (((bitField0_ & 0x00000010) == 0x00000010) &&
        cli_ != PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.getDefaultInstance()) {
      cli_ =
        PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.newBuilder(cli_).mergeFrom(value).buildPartial();
      if (mirrorToBuilder) {
        cli_ = value;
      }
    } else {
      cli_ = value;
    }
    onChanged();
    if (mirrorToBuilder) {
      cliBuilder_.mergeFrom(value);
    }
  } else {
    cliBuilder_.mergeFrom(value);
  }
  bitField0_ |= 0x00000010;
  return this;
}
/**
 * Clearing keeps the current storage mode: a CLI field builder is cleared in place, not dropped.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clearCli() {
  if (cliBuilder_ == null) {
    cli_ = PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.getDefaultInstance();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      cliBuilder_.clear();
    }
  } else {
    cliBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000010);
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder getCliBuilder() {
  bitField0_ |= 0x00000010;
  onChanged();
  return getCliFieldBuilder().getBuilder();
}
public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder getCliOrBuilder() {
  if (cliBuilder_ != null) {
    return cliBuilder_.getMessageOrBuilder();
  } else {
    return cli_;
  }
}
/**
 * The new field builder gets getParentForChildren(), so edits made through getCliBuilder report up
 * to this builder and on to its own parent.
 */
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder> 
    getCliFieldBuilder() {
  if (cliBuilder_ == null) {
    cliBuilder_ = new SingleFieldBuilder<
        PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder>(
            cli_,
            getParentForChildren(),
            isClean());
    cli_ = null;
  }
  return cliBuilder_;
}

/**
 * NodeJSWeb rule, bit 0x20. It holds the value until nodeJSWebBuilder_ is created.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule nodeJSWeb_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.getDefaultInstance();
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder> nodeJSWebBuilder_;
public boolean hasNodeJSWeb() {
  return ((bitField0_ & 0x00000020) == 0x00000020);
}
public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule getNodeJSWeb() {
  if (nodeJSWebBuilder_ == null) {
    return nodeJSWeb_;
  } else {
    return nodeJSWebBuilder_.getMessage();
  }
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setNodeJSWeb(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule value) {
  if (nodeJSWebBuilder_ == null) {
    if (value == null) {
      throw new NullPointerException();
    }
    nodeJSWeb_ = value;
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      nodeJSWebBuilder_.setMessage(value);
    }
  } else {
    nodeJSWebBuilder_.setMessage(value);
  }
  bitField0_ |= 0x00000020;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setNodeJSWeb(
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder builderForValue) {
  if (nodeJSWebBuilder_ == null) {
    nodeJSWeb_ = builderForValue.build();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      nodeJSWebBuilder_.setMessage(builderForValue.build());
    }
  } else {
    nodeJSWebBuilder_.setMessage(builderForValue.build());
  }
  bitField0_ |= 0x00000020;
  return this;
}
/**
 * Same merge rule as mergeHttp with bit 0x20. In builder mode the merge is delegated to
 * nodeJSWebBuilder_.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeNodeJSWeb(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule value) {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  if (nodeJSWebBuilder_ == null) {
    if (((bitField0_ & 0x00000020) == 0x00000020) &&
        nodeJSWeb_ != PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.getDefaultInstance()) {
      nodeJSWeb_ =
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.newBuilder(nodeJSWeb_).mergeFrom(value).buildPartial();
      if (mirrorToBuilder) {
        nodeJSWeb_ = value;
      }
    } else {
      nodeJSWeb_ = value;
    }
    onChanged();
    if (mirrorToBuilder) {
      nodeJSWebBuilder_.mergeFrom(value);
    }
  } else {
    nodeJSWebBuilder_.mergeFrom(value);
  }
  bitField0_ |= 0x00000020;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clearNodeJSWeb() {
  if (nodeJSWebBuilder_ == null) {
    nodeJSWeb_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.getDefaultInstance();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      nodeJSWebBuilder_.clear();
    }
  } else {
    nodeJSWebBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000020);
  return this;
}
/**
 * Calling this only to read the rule still marks it present, because bit 0x20 is set
 * unconditionally.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder getNodeJSWebBuilder() {
  bitField0_ |= 0x00000020;
  onChanged();
  return getNodeJSWebFieldBuilder().getBuilder();
}
/**
 * Avoids building the rule. In builder mode the returned view can be the nested builder itself.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder getNodeJSWebOrBuilder() {
  if (nodeJSWebBuilder_ != null) {
    return nodeJSWebBuilder_.getMessageOrBuilder();
  } else {
    return nodeJSWeb_;
  }
}
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder> 
    getNodeJSWebFieldBuilder() {
  if (nodeJSWebBuilder_ == null) {
    nodeJSWebBuilder_ = new SingleFieldBuilder<
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder>(
            nodeJSWeb_,
            getParentForChildren(),
            isClean());
    nodeJSWeb_ = null;
  }
  return nodeJSWebBuilder_;
}

/**
 * Web service rule, bit 0x40, the highest presence bit this builder uses.
 */
private PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule webservice_ = PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.getDefaultInstance();
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder> webserviceBuilder_;
public boolean hasWebservice() {
  return ((bitField0_ & 0x00000040) == 0x00000040);
}
public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule getWebservice() {
  if (webserviceBuilder_ == null) {
    return webservice_;
  } else {
    return webserviceBuilder_.getMessage();
  }
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setWebservice(PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule value) {
  if (webserviceBuilder_ == null) {
    if (value == null) {
      throw new NullPointerException();
    }
    webservice_ = value;
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      webserviceBuilder_.setMessage(value);
    }
  } else {
    webserviceBuilder_.setMessage(value);
  }
  bitField0_ |= 0x00000040;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder setWebservice(
    PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder builderForValue) {
  if (webserviceBuilder_ == null) {
    webservice_ = builderForValue.build();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      webserviceBuilder_.setMessage(builderForValue.build());
    }
  } else {
    webserviceBuilder_.setMessage(builderForValue.build());
  }
  bitField0_ |= 0x00000040;
  return this;
}
/**
 * Same merge rule as mergeHttp with bit 0x40: replace when unset or default, merge field by field
 * when set.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$Builder mergeWebservice(PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule value) {
  boolean mirrorToBuilder = PHPAgentProtobufs.mirrorToBuilder;
  if (webserviceBuilder_ == null) {
    if (((bitField0_ & 0x00000040) == 0x00000040) &&
        webservice_ != PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.getDefaultInstance()) {
      webservice_ =
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.newBuilder(webservice_).mergeFrom(value).buildPartial();
      if (mirrorToBuilder) {
        webservice_ = value;
      }
    } else {
      webservice_ = value;
    }
    onChanged();
    if (mirrorToBuilder) {
      webserviceBuilder_.mergeFrom(value);
    }
  } else {
    webserviceBuilder_.mergeFrom(value);
  }
  bitField0_ |= 0x00000040;
  return this;
}
public PHPAgentProtobufs$EntryPointMatchCondition$Builder clearWebservice() {
  if (webserviceBuilder_ == null) {
    webservice_ = PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.getDefaultInstance();
    onChanged();
    if (PHPAgentProtobufs.mirrorToBuilder) {
      webserviceBuilder_.clear();
    }
  } else {
    webserviceBuilder_.clear();
  }
  bitField0_ = (bitField0_ & ~0x00000040);
  return this;
}
/**
 * Sets bit 0x40 and moves the web service rule into builder mode. Changes on the returned builder
 * appear in the next build.
 */
public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder getWebserviceBuilder() {
  bitField0_ |= 0x00000040;
  onChanged();
  return getWebserviceFieldBuilder().getBuilder();
}
public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder getWebserviceOrBuilder() {
  if (webserviceBuilder_ != null) {
    return webserviceBuilder_.getMessageOrBuilder();
  } else {
    return webservice_;
  }
}
/**
 * Last of the seven one-way switches. After it, webservice_ is null and all web service reads go
 * through webserviceBuilder_.
 */
private SingleFieldBuilder<
    PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder> 
    getWebserviceFieldBuilder() {
  if (webserviceBuilder_ == null) {
    webserviceBuilder_ = new SingleFieldBuilder<
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule, PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder, PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder>(
            webservice_,
            getParentForChildren(),
            isClean());
    webservice_ = null;
  }
  return webserviceBuilder_;
}

/**
 * Static route to create() for other classes; returns a new parentless builder.
 */
static PHPAgentProtobufs$EntryPointMatchCondition$Builder _access$21200() {
  return create();
}

/**
 * Package-level constructor for nested builders. The second argument is unused; only parent is
 * passed on to the private constructor.
 */
PHPAgentProtobufs$EntryPointMatchCondition$Builder(Object parent, PHPAgentProtobufs$1 ignored) {
  this(parent);
}
}
