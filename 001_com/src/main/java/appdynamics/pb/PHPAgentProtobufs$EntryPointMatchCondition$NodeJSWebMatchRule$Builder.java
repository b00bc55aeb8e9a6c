/*
 * Builds NodeJSWebMatchRule messages. The rule holds an HTTP method, three nested
 * StringMatchCondition fields (uri, host, port), three KeyValueMatch lists (params, cookies,
 * headers) and a NameValuePair list (properties). Each nested or repeated field is held either as
 * a plain value or list, or inside a SingleFieldBuilder or RepeatedFieldBuilder that is created on
 * demand, and accessors check which form is active. The shared bitField0_ records field presence
 * and list ownership. Lists are copy-on-write: buildPartial and mergeFrom hand lists over
 * uncopied, so the next edit copies first. Stream parsing and generic merging both end in the
 * typed mergeFrom.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder
  extends GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder>
  implements PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder
{
  /**
   * Bit flags read and written by every accessor. 0x1 method, 0x2 uri, 0x4 host and 0x8 port mark
   * presence. 0x10 params, 0x20 cookies, 0x40 headers and 0x80 properties mark that the list is a
   * private ArrayList this builder may change in place. Masks such as -2, -3, -5, -9, -17, -33,
   * -65 and -129 are the complements of these bits, so for example &= -17 clears only 0x10 and
   * leaves the rest intact.
   */
  private int bitField0_;
  /**
   * Defaults to GET, but hasMethod stays false until setMethod sets bit 0x1; buildPartial copies
   * that bit, so presence travels with the value into the built message.
   */
  private PHPAgentProtobufs$HTTPMethod method_ = PHPAgentProtobufs$HTTPMethod.GET;
  /**
   * Plain-form uri value, meaningful only while uriBuilder_ is null; getUriFieldBuilder moves it
   * into the field builder and sets this field to null.
   */
  private PHPAgentProtobufs$StringMatchCondition uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();

  /**
   * Created lazily for uri and never reset to null in this class, so once it exists it is the only
   * holder of the uri value.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> uriBuilder_;
  /**
   * Plain-form host value with the same two-form arrangement as uri_, guarded by presence bit 0x4.
   */
  private PHPAgentProtobufs$StringMatchCondition host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();

  /**
   * Field builder for host; while non-null, host_ is null and host accessors go through it.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> hostBuilder_;
  /**
   * Plain-form port value with the same two-form arrangement as uri_, guarded by presence bit 0x8.
   */
  private PHPAgentProtobufs$StringMatchCondition port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();

  /**
   * Field builder for port; while non-null, port_ is null and port accessors go through it.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> portBuilder_;
  /**
   * Starts as the shared immutable empty list with bit 0x10 clear, so the first change goes
   * through ensureParamsIsMutable and copies it into an ArrayList.
   */
  private List<PHPAgentProtobufs$KeyValueMatch> params_ = Collections.emptyList();

  /**
   * Non-null only after params builders were requested or forced; while set, params_ is null and
   * every params accessor uses it instead.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> paramsBuilder_;
  /**
   * Cookies list with ownership bit 0x20; starts shared and empty like params_.
   */
  private List<PHPAgentProtobufs$KeyValueMatch> cookies_ = Collections.emptyList();

  /**
   * Field builder for cookies; while non-null, cookies_ is null.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> cookiesBuilder_;
  /**
   * Headers list with ownership bit 0x40; starts shared and empty like params_.
   */
  private List<PHPAgentProtobufs$KeyValueMatch> headers_ = Collections.emptyList();

  /**
   * Field builder for headers; while non-null, headers_ is null.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> headersBuilder_;
  /**
   * Properties list of NameValuePair with ownership bit 0x80; starts shared and empty.
   */
  private List<PHPAgentProtobufs$NameValuePair> properties_ = Collections.emptyList();

  /**
   * Field builder for properties; while non-null, properties_ is null.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> propertiesBuilder_;

  /**
   * Returns the descriptor held by PHPAgentProtobufs; getDescriptorForType returns the same object
   * for instance callers.
   */
  public static final Descriptors.Descriptor getDescriptor()
  {
    return PHPAgentProtobufs._access$18200();
  }

  /**
   * Supplies the reflection accessor table; ensureFieldAccessorsInitialized binds it to the
   * message and builder classes, so generic protobuf reflection can read and write these fields by
   * descriptor.
   */
  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs._access$18300().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder.class);
  }

  /**
   * Parentless constructor used by create(); nested builders created later get this builder as
   * their parent through getParentForChildren.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder()
  {
    maybeForceBuilderInitialization();
  }

  /**
   * Constructor for a builder nested inside another builder; the parent passed through
   * builderParent is the one notified by onChanged when this builder is edited.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder(Object parent)
  {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  /**
   * When the flag from NodeJSWebMatchRule._access$18700() is true, all seven field builders are
   * created at once, switching every nested and repeated field to builder form; otherwise each is
   * created lazily when first needed.
   */
  private void maybeForceBuilderInitialization() {
    if (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$18700())
    {
      getUriFieldBuilder();
      getHostFieldBuilder();
      getPortFieldBuilder();
      getParamsFieldBuilder();
      getCookiesFieldBuilder();
      getHeadersFieldBuilder();
      getPropertiesFieldBuilder();
    }
  }
  /**
   * Factory shared by clone and _access$18500.
   */
  private static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder create() {
    return new PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder();
  }

  /**
   * Resets every field to its default and drops its presence bit. A field already in builder form
   * keeps its field builder and clears it in place rather than returning to plain form, so
   * accessors keep reading through the builder. The list ownership bits are cleared only where the
   * plain shared empty list is restored, because that list must be copied before any change.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clear() {
    super.clear();
    this.method_ = PHPAgentProtobufs$HTTPMethod.GET;
    // Method reverts to GET and is no longer reported as present.
    this.bitField0_ &= -2;
    if (this.uriBuilder_ == null) {
      this.uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (PHPAgentProtobufs.guardFlag)
        this.uriBuilder_.clear();
    }
    else
    {
      this.uriBuilder_.clear();
    }
    // Presence of uri is dropped after its value is reset in whichever form is active.
    this.bitField0_ &= -3;
    if (this.hostBuilder_ == null) {
      this.host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (PHPAgentProtobufs.guardFlag)
        this.hostBuilder_.clear();
    }
    else
    {
      this.hostBuilder_.clear();
    }
    // Same reset for host, then its presence bit 0x4 is dropped.
    this.bitField0_ &= -5;
    if (this.portBuilder_ == null) {
      this.port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (PHPAgentProtobufs.guardFlag)
        this.portBuilder_.clear();
    }
    else
    {
      this.portBuilder_.clear();
    }
    // Same reset for port, then its presence bit 0x8 is dropped.
    this.bitField0_ &= -9;
    if (this.paramsBuilder_ == null) {
      this.params_ = Collections.emptyList();
      // Dropping 0x10 marks the restored empty list as shared, so a later add copies it instead of
      // changing the shared instance.
      this.bitField0_ &= -17;
      if (PHPAgentProtobufs.guardFlag)
        this.paramsBuilder_.clear();
    }
    else
    {
      // In builder form the RepeatedFieldBuilder empties itself and keeps its own record of list
      // ownership, so bitField0_ is left as is.
      this.paramsBuilder_.clear();
    }
    if (this.cookiesBuilder_ == null) {
      this.cookies_ = Collections.emptyList();
      // Cookies go back to the shared empty list with ownership bit 0x20 dropped.
      this.bitField0_ &= -33;
      if (PHPAgentProtobufs.guardFlag)
        this.cookiesBuilder_.clear();
    }
    else
    {
      this.cookiesBuilder_.clear();
    }
    if (this.headersBuilder_ == null) {
      this.headers_ = Collections.emptyList();
      // Headers go back to the shared empty list with ownership bit 0x40 dropped.
      this.bitField0_ &= -65;
      if (PHPAgentProtobufs.guardFlag)
        this.headersBuilder_.clear();
    }
    else
    {
      this.headersBuilder_.clear();
    }
    if (this.propertiesBuilder_ == null) {
      this.properties_ = Collections.emptyList();
      // Properties go back to the shared empty list with ownership bit 0x80 dropped.
      this.bitField0_ &= -129;
      if (PHPAgentProtobufs.guardFlag)
        this.propertiesBuilder_.clear();
    }
    else {
      this.propertiesBuilder_.clear();
    }
    return this;
  }

  /**
   * Copies by building a partial message from the current state and merging it into a fresh
   * builder. Because buildPartial skips validation, an incomplete builder can still be cloned. As
   * a side effect, buildPartial marks this builder's plain lists as shared, so its next list edit
   * copies first.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clone() { return create().mergeFrom(buildPartial()); }

  /**
   * Instance form of getDescriptor, returning the same descriptor.
   */
  public Descriptors.Descriptor getDescriptorForType()
  {
    return PHPAgentProtobufs._access$18200();
  }

  /**
   * The shared default message; the typed mergeFrom compares against it by identity to skip work.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule getDefaultInstanceForType() {
    return PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.getDefaultInstance();
  }

  /**
   * Same as buildPartial, but if the resulting message reports isInitialized false it throws the
   * exception from newUninitializedMessageException instead of returning it.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule build() {
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * Creates the message through its package-level constructor and fills it through the _access
   * setters. Only presence bits 0x1 to 0x8 are translated into to_bitField0_; list ownership bits
   * never reach the message. For example, bitField0_ 0x13 (method and uri present, params owned)
   * yields to_bitField0_ 0x3. Plain lists are frozen and handed over without copying.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule buildPartial() {
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule result = new PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule(this, null);
    int from_bitField0_ = this.bitField0_;
    int to_bitField0_ = 0;
    // Each presence bit is tested and copied on its own, while the values are copied whether or
    // not the bit is set, so an unset field carries its default.
    if ((from_bitField0_ & 0x1) == 1) {
      to_bitField0_ |= 1;
    }
    // The method value is stored unconditionally; only the copied bit tells the message whether it
    // was set.
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$18902(result, this.method_);
    if ((from_bitField0_ & 0x2) == 2) {
      to_bitField0_ |= 2;
    }
    // Uses the plain uri when no field builder exists, otherwise builds the nested message from
    // the field builder.
    if (this.uriBuilder_ == null) {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19002(result, this.uri_);
      if (PHPAgentProtobufs.guardFlag)
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19002(result, (PHPAgentProtobufs$StringMatchCondition)this.uriBuilder_.build());
    }
    else {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19002(result, (PHPAgentProtobufs$StringMatchCondition)this.uriBuilder_.build());
    }
    if ((from_bitField0_ & 0x4) == 4) {
      to_bitField0_ |= 4;
    }
    // Host follows the same plain-or-builder choice as uri.
    if (this.hostBuilder_ == null) {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19102(result, this.host_);
      if (PHPAgentProtobufs.guardFlag)
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19102(result, (PHPAgentProtobufs$StringMatchCondition)this.hostBuilder_.build());
    }
    else {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19102(result, (PHPAgentProtobufs$StringMatchCondition)this.hostBuilder_.build());
    }
    if ((from_bitField0_ & 0x8) == 8) {
      to_bitField0_ |= 8;
    }
    // Port follows the same plain-or-builder choice as uri.
    if (this.portBuilder_ == null) {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19202(result, this.port_);
      if (PHPAgentProtobufs.guardFlag)
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19202(result, (PHPAgentProtobufs$StringMatchCondition)this.portBuilder_.build());
    }
    else {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19202(result, (PHPAgentProtobufs$StringMatchCondition)this.portBuilder_.build());
    }if (this.paramsBuilder_ == null) {
      // If this builder owns its params list, wrap it unmodifiable and drop 0x10. The message and
      // builder now share one list, so the next params edit here copies it through
      // ensureParamsIsMutable and leaves the built message unchanged.
      if ((this.bitField0_ & 0x10) == 16) {
        this.params_ = Collections.unmodifiableList(this.params_);
        this.bitField0_ &= -17;
      }
      // The list is handed over without copying.
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19302(result, this.params_);
      if (PHPAgentProtobufs.guardFlag)
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19302(result, this.paramsBuilder_.build());
    }
    else {
      // In builder form the RepeatedFieldBuilder produces the list for the message.
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19302(result, this.paramsBuilder_.build());
    }if (this.cookiesBuilder_ == null) {
      // Cookies are frozen and shared the same way, dropping ownership bit 0x20.
      if ((this.bitField0_ & 0x20) == 32) {
        this.cookies_ = Collections.unmodifiableList(this.cookies_);
        this.bitField0_ &= -33;
      }
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19402(result, this.cookies_);
      if (PHPAgentProtobufs.guardFlag)
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19402(result, this.cookiesBuilder_.build());
    }
    else {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19402(result, this.cookiesBuilder_.build());
    }if (this.headersBuilder_ == null) {
      // Headers are frozen and shared the same way, dropping ownership bit 0x40.
      if ((this.bitField0_ & 0x40) == 64) {
        this.headers_ = Collections.unmodifiableList(this.headers_);
        this.bitField0_ &= -65;
      }
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19502(result, this.headers_);
      if (PHPAgentProtobufs.guardFlag)
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19502(result, this.headersBuilder_.build());
    }
    else {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19502(result, this.headersBuilder_.build());
    }if (this.propertiesBuilder_ == null) {
      // Properties are frozen and shared the same way, dropping ownership bit 0x80.
      if ((this.bitField0_ & 0x80) == 128) {
        this.properties_ = Collections.unmodifiableList(this.properties_);
        this.bitField0_ &= -129;
      }
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19602(result, this.properties_);
      if (PHPAgentProtobufs.guardFlag)
        PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19602(result, this.propertiesBuilder_.build());
    }
    else {
      PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19602(result, this.propertiesBuilder_.build());
    }
    // Only the translated presence bits are stored in the message.
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19702(result, to_bitField0_);
    // Base-class hook called after a message is produced from this builder.
    onBuilt();
    return result;
  }

  /**
   * A message of this exact type takes the typed merge below; any other Message goes to the
   * superclass's generic merge.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder mergeFrom(Message other) {
    if ((other instanceof PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)) {
      return mergeFrom((PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)other);
    }
    super.mergeFrom(other);
    return this;
  }

  /**
   * Merges other into this builder. Method is overwritten when other has it. Uri, host and port
   * are merged recursively through mergeUri, mergeHost and mergePort when present. The four lists
   * are appended, and unknown fields are merged last. Passing the default instance returns at once
   * by identity. Example: params [a] merged with params [b, c] gives [a, b, c].
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder mergeFrom(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule other) {
    if (other == PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.getDefaultInstance()) return this;
    if (other.hasMethod()) {
      setMethod(other.getMethod());
    }
    if (other.hasUri()) {
      mergeUri(other.getUri());
    }
    if (other.hasHost()) {
      mergeHost(other.getHost());
    }
    if (other.hasPort()) {
      mergePort(other.getPort());
    }
    // Params merge in plain form has three cases. If other's list is empty, nothing happens. If
    // this list is empty, other's list is adopted as shared, with 0x10 cleared so it is copied
    // before any local change. Otherwise the list is copied and other's elements are appended.
    mergeParams: {
      if (this.paramsBuilder_ == null) {
        if (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other).isEmpty()) {
          break mergeParams;
        }
        if (this.params_.isEmpty()) {
          // Adopts other's list itself, without copying.
          this.params_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other);
          this.bitField0_ &= -17;
          if (PHPAgentProtobufs.guardFlag) {
            ensureParamsIsMutable();
            this.params_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other));
          }
        } else {
          // Both sides hold elements: take a private copy first, then append other's elements
          // after the existing ones.
          ensureParamsIsMutable();
          this.params_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other));
        }
        // The parent builder is notified once for the whole params merge.
        onChanged();
        if (!PHPAgentProtobufs.guardFlag) {
          break mergeParams;
        }
      }
      // Builder form: nothing to do when other's params are empty.
      if (!PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other).isEmpty()) {
        // An empty field builder is dropped, after dispose, so the adopted list can sit in plain
        // shared form.
        if (this.paramsBuilder_.isEmpty()) {
          this.paramsBuilder_.dispose();
          this.paramsBuilder_ = null;
          this.params_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other);
          this.bitField0_ &= -17;
          // A field builder is recreated over the adopted list only when _access$19800() returns
          // true; otherwise params stays in plain form.
          this.paramsBuilder_ = (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19800() ? getParamsFieldBuilder() : null);

          if (PHPAgentProtobufs.guardFlag)
            this.paramsBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other));
        }
        else
        {
          // A non-empty field builder appends other's elements after its own.
          this.paramsBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19300(other));
        }
      }
    }

    // Same three-way merge as params, for cookies with ownership bit 0x20.
    mergeCookies: {
      if (this.cookiesBuilder_ == null) {
        if (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other).isEmpty()) {
          break mergeCookies;
        }
        if (this.cookies_.isEmpty()) {
          // Adopts other's cookies list as shared, without copying.
          this.cookies_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other);
          this.bitField0_ &= -33;
          if (PHPAgentProtobufs.guardFlag) {
            ensureCookiesIsMutable();
            this.cookies_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other));
          }
        } else {
          // Copies the cookies list before appending, so other's list is never changed.
          ensureCookiesIsMutable();
          this.cookies_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other));
        }
        onChanged();
        if (!PHPAgentProtobufs.guardFlag) {
          break mergeCookies;
        }
      }
      if (!PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other).isEmpty()) {
        if (this.cookiesBuilder_.isEmpty()) {
          // An empty cookies field builder is dropped, after dispose, in favour of the adopted
          // list.
          this.cookiesBuilder_.dispose();
          this.cookiesBuilder_ = null;
          this.cookies_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other);
          this.bitField0_ &= -33;
          // Recreated only when _access$19900() returns true.
          this.cookiesBuilder_ = (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19900() ? getCookiesFieldBuilder() : null);

          if (PHPAgentProtobufs.guardFlag)
            this.cookiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other));
        }
        else
        {
          // A non-empty cookies field builder appends other's elements.
          this.cookiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19400(other));
        }
      }
    }

    // Same three-way merge as params, for headers with ownership bit 0x40.
    mergeHeaders: {
      if (this.headersBuilder_ == null) {
        if (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other).isEmpty()) {
          break mergeHeaders;
        }
        if (this.headers_.isEmpty()) {
          // Adopts other's headers list as shared, without copying.
          this.headers_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other);
          this.bitField0_ &= -65;
          if (PHPAgentProtobufs.guardFlag) {
            ensureHeadersIsMutable();
            this.headers_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other));
          }
        } else {
          // Copies the headers list before appending, so other's list is never changed.
          ensureHeadersIsMutable();
          this.headers_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other));
        }
        onChanged();
        if (!PHPAgentProtobufs.guardFlag) {
          break mergeHeaders;
        }
      }
      if (!PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other).isEmpty()) {
        if (this.headersBuilder_.isEmpty()) {
          // An empty headers field builder is dropped, after dispose, in favour of the adopted
          // list.
          this.headersBuilder_.dispose();
          this.headersBuilder_ = null;
          this.headers_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other);
          this.bitField0_ &= -65;
          // Recreated only when _access$20000() returns true.
          this.headersBuilder_ = (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$20000() ? getHeadersFieldBuilder() : null);

          if (PHPAgentProtobufs.guardFlag)
            this.headersBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other));
        }
        else
        {
          // A non-empty headers field builder appends other's elements.
          this.headersBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19500(other));
        }
      }
    }

    // Same three-way merge as params, for properties with ownership bit 0x80.
    mergeProperties: {
      if (this.propertiesBuilder_ == null) {
        if (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other).isEmpty()) {
          break mergeProperties;
        }
        if (this.properties_.isEmpty()) {
          // Adopts other's properties list as shared, without copying.
          this.properties_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other);
          this.bitField0_ &= -129;
          if (PHPAgentProtobufs.guardFlag) {
            ensurePropertiesIsMutable();
            this.properties_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other));
          }
        } else {
          // Copies the properties list before appending, so other's list is never changed.
          ensurePropertiesIsMutable();
          this.properties_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other));
        }
        onChanged();
        if (!PHPAgentProtobufs.guardFlag) {
          break mergeProperties;
        }
      }
      if (!PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other).isEmpty()) {
        if (this.propertiesBuilder_.isEmpty()) {
          // An empty properties field builder is dropped, after dispose, in favour of the adopted
          // list.
          this.propertiesBuilder_.dispose();
          this.propertiesBuilder_ = null;
          this.properties_ = PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other);
          this.bitField0_ &= -129;
          // Recreated only when _access$20100() returns true.
          this.propertiesBuilder_ = (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$20100() ? getPropertiesFieldBuilder() : null);

          if (PHPAgentProtobufs.guardFlag)
            this.propertiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other));
        }
        else
        {
          // A non-empty properties field builder appends other's elements.
          this.propertiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule._access$19600(other));
        }
      }
    }

    // Unknown fields from other are merged after all known fields.
    mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * Checks only nested messages: a present uri, host or port, and list elements, must report
   * isInitialized. The method field never makes it fail, and an empty builder returns true.
   */
  public final boolean isInitialized() {
    // hasUri guards the check, so an unset uri is never validated.
    if ((hasUri()) && (!getUri().isInitialized()))
      return false;
    if ((hasHost()) && (!getHost().isInitialized()))
      return false;
    if ((hasPort()) && (!getPort().isInitialized()))
      return false;
    // List elements are checked through the count and index accessors, which work in either
    // storage form.
    for (int i = 0; i < getParamsCount(); i++) {
      if (!getParams(i).isInitialized())
      {
        return false;
      }if (PHPAgentProtobufs.guardFlag)
      {
        break;
      }
    }
    for (int i = 0; i < getCookiesCount(); i++) {
      if (!getCookies(i).isInitialized())
      {
        return false;
      }if (PHPAgentProtobufs.guardFlag) {
        break;
      }
    }
    for (int i = 0; i < getHeadersCount(); i++) {
      if (!getHeaders(i).isInitialized())
      {
        return false;
      }if (PHPAgentProtobufs.guardFlag) {
        break;
      }
    }
    for (int i = 0; i < getPropertiesCount(); i++) {
      if (!getProperties(i).isInitialized())
      {
        return false;
      }if (PHPAgentProtobufs.guardFlag)
      {
        break;
      }
    }
    return true;
  }

  /**
   * Parses a message with PARSER.parsePartialFrom and merges it in. On
   * InvalidProtocolBufferException the unfinished message, if any, is still merged in the finally
   * block before the exception propagates, so fields read before the error are kept. A plain
   * IOException leaves parsedMessage null, and nothing is merged.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule parsedMessage = null;
    try {
      parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule.PARSER.parsePartialFrom(input, extensionRegistry);
    }
    catch (InvalidProtocolBufferException e) {
      parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule)e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }

  /**
   * Presence comes only from bit 0x1; getMethod returns GET either way.
   */
  public boolean hasMethod()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  public PHPAgentProtobufs$HTTPMethod getMethod() {
    return this.method_;
  }
  /**
   * Rejects null, sets bit 0x1, stores the value and notifies the parent through onChanged.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setMethod(PHPAgentProtobufs$HTTPMethod value) {
    if (value == null) {
      throw new NullPointerException();
    }
    this.bitField0_ |= 1;
    this.method_ = value;
    onChanged();
    return this;
  }
  /**
   * Resets to GET and drops bit 0x1, so the method is reported as unset.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearMethod() {
    this.bitField0_ &= -2;
    this.method_ = PHPAgentProtobufs$HTTPMethod.GET;
    onChanged();
    return this;
  }

  /**
   * Reads bit 0x2, which setUri, mergeUri and getUriBuilder set and clearUri drops; it does not
   * depend on whether the value equals the default.
   */
  public boolean hasUri()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  /**
   * Reads from whichever form is active; before any set this is the default StringMatchCondition.
   */
  public PHPAgentProtobufs$StringMatchCondition getUri() {
    if (this.uriBuilder_ == null) {
      return this.uri_;
    }
    return (PHPAgentProtobufs$StringMatchCondition)this.uriBuilder_.getMessage();
  }

  /**
   * Replaces uri in the active form and sets bit 0x2. In plain form a null value is rejected
   * before anything changes.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setUri(PHPAgentProtobufs$StringMatchCondition value)
  {
    if (this.uriBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.uri_ = value;
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.uriBuilder_.setMessage(value);
    }
    else {
      this.uriBuilder_.setMessage(value);
    }
    this.bitField0_ |= 2;
    return this;
  }
  /**
   * Stores builderForValue.build(), an immutable snapshot, so later changes to builderForValue do
   * not reach this builder. If build() throws, neither the value nor bit 0x2 changes.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setUri(PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (this.uriBuilder_ == null) {
      this.uri_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.uriBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.uriBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 2;
    return this;
  }
  /**
   * If uri is already present and not the default instance, the two are combined through a
   * temporary StringMatchCondition builder, with value's set fields taking precedence. Otherwise
   * value replaces uri. Either way bit 0x2 is set. Example: an unset uri merged with V becomes V
   * itself, while a present uri merged with V becomes a newly built message.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder mergeUri(PHPAgentProtobufs$StringMatchCondition value) {
    if (this.uriBuilder_ == null) {
      if (((this.bitField0_ & 0x2) == 2) && (this.uri_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()))
      {
        // buildPartial keeps an incomplete merged result instead of rejecting it.
        this.uri_ = PHPAgentProtobufs$StringMatchCondition.newBuilder(this.uri_).mergeFrom(value).buildPartial();

        if (PHPAgentProtobufs.guardFlag)
          this.uri_ = value;
      }
      else {
        this.uri_ = value;
      }
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.uriBuilder_.mergeFrom(value);
    }
    else {
      // In builder form the field builder performs the merge itself.
      this.uriBuilder_.mergeFrom(value);
    }
    this.bitField0_ |= 2;
    return this;
  }
  /**
   * Restores the default in the active form and drops bit 0x2.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearUri() {
    if (this.uriBuilder_ == null) {
      this.uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.uriBuilder_.clear();
    }
    else {
      this.uriBuilder_.clear();
    }
    this.bitField0_ &= -3;
    return this;
  }
  /**
   * Sets bit 0x2 and switches uri to builder form before returning the nested builder, so uri
   * counts as present even if the caller never edits it. Edits through the returned builder appear
   * in later builds.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder getUriBuilder() {
    this.bitField0_ |= 2;
    onChanged();
    return (PHPAgentProtobufs$StringMatchCondition$Builder)getUriFieldBuilder().getBuilder();
  }
  /**
   * Read-only view that does not force builder form: the plain message in plain form, otherwise
   * the field builder's current message or builder.
   */
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getUriOrBuilder() {
    if (this.uriBuilder_ != null) {
      return (PHPAgentProtobufs$StringMatchConditionOrBuilder)this.uriBuilder_.getMessageOrBuilder();
    }
    return this.uri_;
  }

  /**
   * Switches uri to builder form once: the current value seeds a SingleFieldBuilder parented to
   * this builder, and uri_ is set to null so the field builder alone holds the value. Every uri
   * accessor branches on uriBuilder_ for this reason.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getUriFieldBuilder()
  {
    if (this.uriBuilder_ == null) {
      this.uriBuilder_ = new SingleFieldBuilder(this.uri_, getParentForChildren(), isClean());
      this.uri_ = null;
    }
    return this.uriBuilder_;
  }

  /**
   * Reads host presence bit 0x4.
   */
  public boolean hasHost()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  /**
   * Reads host from whichever form is active.
   */
  public PHPAgentProtobufs$StringMatchCondition getHost() {
    if (this.hostBuilder_ == null) {
      return this.host_;
    }
    return (PHPAgentProtobufs$StringMatchCondition)this.hostBuilder_.getMessage();
  }

  /**
   * Replaces host in the active form and sets bit 0x4; in plain form null is rejected first.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setHost(PHPAgentProtobufs$StringMatchCondition value)
  {
    if (this.hostBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.host_ = value;
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.hostBuilder_.setMessage(value);
    }
    else {
      this.hostBuilder_.setMessage(value);
    }
    this.bitField0_ |= 4;
    return this;
  }
  /**
   * Stores a snapshot built from builderForValue and sets bit 0x4.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setHost(PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (this.hostBuilder_ == null) {
      this.host_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.hostBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.hostBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 4;
    return this;
  }
  /**
   * Combines with an existing non-default host through a temporary builder, or else replaces it;
   * either way bit 0x4 is set.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder mergeHost(PHPAgentProtobufs$StringMatchCondition value) {
    if (this.hostBuilder_ == null) {
      if (((this.bitField0_ & 0x4) == 4) && (this.host_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()))
      {
        this.host_ = PHPAgentProtobufs$StringMatchCondition.newBuilder(this.host_).mergeFrom(value).buildPartial();

        if (PHPAgentProtobufs.guardFlag)
          this.host_ = value;
      }
      else {
        this.host_ = value;
      }
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.hostBuilder_.mergeFrom(value);
    }
    else {
      this.hostBuilder_.mergeFrom(value);
    }
    this.bitField0_ |= 4;
    return this;
  }
  /**
   * Restores the default host and drops bit 0x4.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearHost() {
    if (this.hostBuilder_ == null) {
      this.host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.hostBuilder_.clear();
    }
    else {
      this.hostBuilder_.clear();
    }
    this.bitField0_ &= -5;
    return this;
  }
  /**
   * Marks host present and forces builder form before returning the live nested builder.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder getHostBuilder() {
    this.bitField0_ |= 4;
    onChanged();
    return (PHPAgentProtobufs$StringMatchCondition$Builder)getHostFieldBuilder().getBuilder();
  }
  /**
   * Read-only host view that does not force builder form.
   */
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getHostOrBuilder() {
    if (this.hostBuilder_ != null) {
      return (PHPAgentProtobufs$StringMatchConditionOrBuilder)this.hostBuilder_.getMessageOrBuilder();
    }
    return this.host_;
  }

  /**
   * Moves host into a SingleFieldBuilder once and nulls host_, as getUriFieldBuilder does for uri.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getHostFieldBuilder()
  {
    if (this.hostBuilder_ == null) {
      this.hostBuilder_ = new SingleFieldBuilder(this.host_, getParentForChildren(), isClean());
      this.host_ = null;
    }
    return this.hostBuilder_;
  }

  /**
   * Reads port presence bit 0x8.
   */
  public boolean hasPort()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  /**
   * Reads port from whichever form is active.
   */
  public PHPAgentProtobufs$StringMatchCondition getPort() {
    if (this.portBuilder_ == null) {
      return this.port_;
    }
    return (PHPAgentProtobufs$StringMatchCondition)this.portBuilder_.getMessage();
  }

  /**
   * Replaces port in the active form and sets bit 0x8; in plain form null is rejected first.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setPort(PHPAgentProtobufs$StringMatchCondition value)
  {
    if (this.portBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.port_ = value;
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.portBuilder_.setMessage(value);
    }
    else {
      this.portBuilder_.setMessage(value);
    }
    this.bitField0_ |= 8;
    return this;
  }
  /**
   * Stores a snapshot built from builderForValue and sets bit 0x8.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setPort(PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (this.portBuilder_ == null) {
      this.port_ = builderForValue.build();
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.portBuilder_.setMessage(builderForValue.build());
    }
    else {
      this.portBuilder_.setMessage(builderForValue.build());
    }
    this.bitField0_ |= 8;
    return this;
  }
  /**
   * Combines with an existing non-default port through a temporary builder, or else replaces it;
   * either way bit 0x8 is set.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder mergePort(PHPAgentProtobufs$StringMatchCondition value) {
    if (this.portBuilder_ == null) {
      if (((this.bitField0_ & 0x8) == 8) && (this.port_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()))
      {
        this.port_ = PHPAgentProtobufs$StringMatchCondition.newBuilder(this.port_).mergeFrom(value).buildPartial();

        if (PHPAgentProtobufs.guardFlag)
          this.port_ = value;
      }
      else {
        this.port_ = value;
      }
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.portBuilder_.mergeFrom(value);
    }
    else {
      this.portBuilder_.mergeFrom(value);
    }
    this.bitField0_ |= 8;
    return this;
  }
  /**
   * Restores the default port and drops bit 0x8.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearPort() {
    if (this.portBuilder_ == null) {
      this.port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (PHPAgentProtobufs.guardFlag)
        this.portBuilder_.clear();
    }
    else {
      this.portBuilder_.clear();
    }
    this.bitField0_ &= -9;
    return this;
  }
  /**
   * Marks port present and forces builder form before returning the live nested builder.
   */
  public PHPAgentProtobufs$StringMatchCondition$Builder getPortBuilder() {
    this.bitField0_ |= 8;
    onChanged();
    return (PHPAgentProtobufs$StringMatchCondition$Builder)getPortFieldBuilder().getBuilder();
  }
  /**
   * Read-only port view that does not force builder form.
   */
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getPortOrBuilder() {
    if (this.portBuilder_ != null) {
      return (PHPAgentProtobufs$StringMatchConditionOrBuilder)this.portBuilder_.getMessageOrBuilder();
    }
    return this.port_;
  }

  /**
   * Moves port into a SingleFieldBuilder once and nulls port_, as getUriFieldBuilder does for uri.
   */
  private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getPortFieldBuilder()
  {
    if (this.portBuilder_ == null) {
      this.portBuilder_ = new SingleFieldBuilder(this.port_, getParentForChildren(), isClean());
      this.port_ = null;
    }
    return this.portBuilder_;
  }

  /**
   * Copy-on-write gate. When 0x10 is clear, the list may be the shared empty list, another
   * message's list, or one given to a built message, so it is copied into a new ArrayList and the
   * bit is set. Example: after buildPartial froze two params, addParams copies both before adding,
   * and the built message still holds two.
   */
  private void ensureParamsIsMutable() {
    if ((this.bitField0_ & 0x10) != 16) {
      this.params_ = new ArrayList(this.params_);
      this.bitField0_ |= 16;
    }
  }

  /**
   * Plain form returns an unmodifiable view of the current list rather than a copy; builder form
   * returns the field builder's message list.
   */
  public List<PHPAgentProtobufs$KeyValueMatch> getParamsList() {
    if (this.paramsBuilder_ == null) {
      return Collections.unmodifiableList(this.params_);
    }
    return this.paramsBuilder_.getMessageList();
  }

  /**
   * Size of the active form's list; zero for a new builder.
   */
  public int getParamsCount() {
    if (this.paramsBuilder_ == null) {
      return this.params_.size();
    }
    return this.paramsBuilder_.getCount();
  }

  /**
   * An index outside 0 to count minus 1 throws from the underlying list or field builder.
   */
  public PHPAgentProtobufs$KeyValueMatch getParams(int index) {
    if (this.paramsBuilder_ == null) {
      return (PHPAgentProtobufs$KeyValueMatch)this.params_.get(index);
    }
    return (PHPAgentProtobufs$KeyValueMatch)this.paramsBuilder_.getMessage(index);
  }

  /**
   * Replaces the element at an existing index after copying the list if it is shared; in plain
   * form null is rejected first.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setParams(int index, PHPAgentProtobufs$KeyValueMatch value)
  {
    if (this.paramsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureParamsIsMutable();
      this.params_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.setMessage(index, value);
    return this;
  }
  /**
   * Replaces the element at index with a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setParams(int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.paramsBuilder_ == null) {
      ensureParamsIsMutable();
      this.params_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.setMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends one element; in plain form null is rejected before the list is copied.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addParams(PHPAgentProtobufs$KeyValueMatch value) {
    if (this.paramsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureParamsIsMutable();
      this.params_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.addMessage(value);
    return this;
  }
  /**
   * Inserts at index, shifting later elements right; index may equal the current count to append
   * at the end.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addParams(int index, PHPAgentProtobufs$KeyValueMatch value) {
    if (this.paramsBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureParamsIsMutable();
      this.params_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.addMessage(index, value);
    return this;
  }
  /**
   * Appends a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addParams(PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.paramsBuilder_ == null) {
      ensureParamsIsMutable();
      this.params_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.addMessage(builderForValue.build());
    return this;
  }
  /**
   * Inserts a snapshot built from builderForValue at index.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addParams(int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.paramsBuilder_ == null) {
      ensureParamsIsMutable();
      this.params_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.addMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends every element of values in iteration order, after making sure the list is privately
   * owned.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addAllParams(Iterable<? extends PHPAgentProtobufs$KeyValueMatch> values) {
    if (this.paramsBuilder_ == null) {
      ensureParamsIsMutable();
      GeneratedMessage.Builder.addAll(values, this.params_);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.addAllMessages(values);
    return this;
  }
  /**
   * Plain form goes back to the shared empty list with 0x10 dropped, leaving the old list
   * untouched for any built message that still shares it.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearParams() {
    if (this.paramsBuilder_ == null) {
      this.params_ = Collections.emptyList();
      this.bitField0_ &= -17;
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.clear();
    return this;
  }
  /**
   * Removes the element at index, shifting later ones left; a shared list is copied first.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder removeParams(int index) {
    if (this.paramsBuilder_ == null) {
      ensureParamsIsMutable();
      this.params_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.paramsBuilder_.remove(index);
    return this;
  }
  /**
   * Forces params into builder form and returns the live nested builder for that element; edits
   * through it appear in later builds.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder getParamsBuilder(int index) {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getParamsFieldBuilder().getBuilder(index);
  }
  /**
   * Read-only access to one element without forcing builder form.
   */
  public PHPAgentProtobufs$KeyValueMatchOrBuilder getParamsOrBuilder(int index) {
    if (this.paramsBuilder_ == null) {
      return (PHPAgentProtobufs$KeyValueMatchOrBuilder)this.params_.get(index);
    }
    return (PHPAgentProtobufs$KeyValueMatchOrBuilder)this.paramsBuilder_.getMessageOrBuilder(index);
  }

  /**
   * Read-only list view without forcing builder form.
   */
  public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getParamsOrBuilderList() {
    if (this.paramsBuilder_ != null) {
      return this.paramsBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.params_);
  }
  /**
   * Appends a default KeyValueMatch and returns its nested builder, forcing builder form.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder addParamsBuilder() {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getParamsFieldBuilder().addBuilder(PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
  }

  /**
   * Inserts a default KeyValueMatch at index and returns its nested builder.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder addParamsBuilder(int index) {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getParamsFieldBuilder().addBuilder(index, PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
  }

  /**
   * Forces builder form and returns the field builder's list of nested builders.
   */
  public List<PHPAgentProtobufs$KeyValueMatch$Builder> getParamsBuilderList() {
    return getParamsFieldBuilder().getBuilderList();
  }

  /**
   * Moves params into a RepeatedFieldBuilder once. The second argument tells it whether this
   * builder owns the list, so a shared list is copied before the field builder changes it. params_
   * is then set to null, so all params accessors use the field builder.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> getParamsFieldBuilder()
  {
    if (this.paramsBuilder_ == null) {
      this.paramsBuilder_ = new RepeatedFieldBuilder(this.params_, (this.bitField0_ & 0x10) == 16, getParentForChildren(), isClean());
      this.params_ = null;
    }
    return this.paramsBuilder_;
  }

  /**
   * Copy-on-write gate for cookies using bit 0x20, in the same way as ensureParamsIsMutable.
   */
  private void ensureCookiesIsMutable() {
    if ((this.bitField0_ & 0x20) != 32) {
      this.cookies_ = new ArrayList(this.cookies_);
      this.bitField0_ |= 32;
    }
  }

  /**
   * Plain form returns an unmodifiable view of the current cookies list; builder form returns the
   * field builder's list.
   */
  public List<PHPAgentProtobufs$KeyValueMatch> getCookiesList() {
    if (this.cookiesBuilder_ == null) {
      return Collections.unmodifiableList(this.cookies_);
    }
    return this.cookiesBuilder_.getMessageList();
  }

  /**
   * Number of cookies in the active form.
   */
  public int getCookiesCount() {
    if (this.cookiesBuilder_ == null) {
      return this.cookies_.size();
    }
    return this.cookiesBuilder_.getCount();
  }

  /**
   * Element at index; an out-of-range index throws.
   */
  public PHPAgentProtobufs$KeyValueMatch getCookies(int index) {
    if (this.cookiesBuilder_ == null) {
      return (PHPAgentProtobufs$KeyValueMatch)this.cookies_.get(index);
    }
    return (PHPAgentProtobufs$KeyValueMatch)this.cookiesBuilder_.getMessage(index);
  }

  /**
   * Replaces the cookie at an existing index after copying a shared list; in plain form null is
   * rejected first.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setCookies(int index, PHPAgentProtobufs$KeyValueMatch value)
  {
    if (this.cookiesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCookiesIsMutable();
      this.cookies_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.setMessage(index, value);
    return this;
  }
  /**
   * Replaces the cookie at index with a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setCookies(int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.cookiesBuilder_ == null) {
      ensureCookiesIsMutable();
      this.cookies_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.setMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends one cookie; in plain form null is rejected before the list is copied.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addCookies(PHPAgentProtobufs$KeyValueMatch value) {
    if (this.cookiesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCookiesIsMutable();
      this.cookies_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.addMessage(value);
    return this;
  }
  /**
   * Inserts a cookie at index, shifting later ones right.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addCookies(int index, PHPAgentProtobufs$KeyValueMatch value) {
    if (this.cookiesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureCookiesIsMutable();
      this.cookies_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.addMessage(index, value);
    return this;
  }
  /**
   * Appends a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addCookies(PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.cookiesBuilder_ == null) {
      ensureCookiesIsMutable();
      this.cookies_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.addMessage(builderForValue.build());
    return this;
  }
  /**
   * Inserts a snapshot built from builderForValue at index.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addCookies(int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.cookiesBuilder_ == null) {
      ensureCookiesIsMutable();
      this.cookies_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.addMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends all of values in order after securing a private list.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addAllCookies(Iterable<? extends PHPAgentProtobufs$KeyValueMatch> values) {
    if (this.cookiesBuilder_ == null) {
      ensureCookiesIsMutable();
      GeneratedMessage.Builder.addAll(values, this.cookies_);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.addAllMessages(values);
    return this;
  }
  /**
   * Back to the shared empty list with 0x20 dropped; a list already given to a built message is
   * left alone.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearCookies() {
    if (this.cookiesBuilder_ == null) {
      this.cookies_ = Collections.emptyList();
      this.bitField0_ &= -33;
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.clear();
    return this;
  }
  /**
   * Removes the cookie at index after copying a shared list.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder removeCookies(int index) {
    if (this.cookiesBuilder_ == null) {
      ensureCookiesIsMutable();
      this.cookies_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.cookiesBuilder_.remove(index);
    return this;
  }
  /**
   * Forces cookies into builder form and returns the live nested builder at index.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder getCookiesBuilder(int index) {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getCookiesFieldBuilder().getBuilder(index);
  }
  /**
   * Read-only element access without forcing builder form.
   */
  public PHPAgentProtobufs$KeyValueMatchOrBuilder getCookiesOrBuilder(int index) {
    if (this.cookiesBuilder_ == null) {
      return (PHPAgentProtobufs$KeyValueMatchOrBuilder)this.cookies_.get(index);
    }
    return (PHPAgentProtobufs$KeyValueMatchOrBuilder)this.cookiesBuilder_.getMessageOrBuilder(index);
  }

  /**
   * Read-only list view without forcing builder form.
   */
  public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getCookiesOrBuilderList() {
    if (this.cookiesBuilder_ != null) {
      return this.cookiesBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.cookies_);
  }
  /**
   * Appends a default KeyValueMatch cookie and returns its builder.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder addCookiesBuilder() {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getCookiesFieldBuilder().addBuilder(PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
  }

  /**
   * Inserts a default KeyValueMatch cookie at index and returns its builder.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder addCookiesBuilder(int index) {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getCookiesFieldBuilder().addBuilder(index, PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
  }

  /**
   * Forces builder form and returns all cookie builders.
   */
  public List<PHPAgentProtobufs$KeyValueMatch$Builder> getCookiesBuilderList() {
    return getCookiesFieldBuilder().getBuilderList();
  }

  /**
   * Moves cookies into a RepeatedFieldBuilder once, passing ownership bit 0x20, then nulls
   * cookies_.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> getCookiesFieldBuilder()
  {
    if (this.cookiesBuilder_ == null) {
      this.cookiesBuilder_ = new RepeatedFieldBuilder(this.cookies_, (this.bitField0_ & 0x20) == 32, getParentForChildren(), isClean());
      this.cookies_ = null;
    }
    return this.cookiesBuilder_;
  }

  /**
   * Copy-on-write gate for headers using bit 0x40.
   */
  private void ensureHeadersIsMutable() {
    if ((this.bitField0_ & 0x40) != 64) {
      this.headers_ = new ArrayList(this.headers_);
      this.bitField0_ |= 64;
    }
  }

  /**
   * Plain form returns an unmodifiable view of the current headers list; builder form returns the
   * field builder's list.
   */
  public List<PHPAgentProtobufs$KeyValueMatch> getHeadersList() {
    if (this.headersBuilder_ == null) {
      return Collections.unmodifiableList(this.headers_);
    }
    return this.headersBuilder_.getMessageList();
  }

  /**
   * Number of headers in the active form.
   */
  public int getHeadersCount() {
    if (this.headersBuilder_ == null) {
      return this.headers_.size();
    }
    return this.headersBuilder_.getCount();
  }

  /**
   * Element at index; an out-of-range index throws.
   */
  public PHPAgentProtobufs$KeyValueMatch getHeaders(int index) {
    if (this.headersBuilder_ == null) {
      return (PHPAgentProtobufs$KeyValueMatch)this.headers_.get(index);
    }
    return (PHPAgentProtobufs$KeyValueMatch)this.headersBuilder_.getMessage(index);
  }

  /**
   * Replaces the header at an existing index after copying a shared list; in plain form null is
   * rejected first.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setHeaders(int index, PHPAgentProtobufs$KeyValueMatch value)
  {
    if (this.headersBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureHeadersIsMutable();
      this.headers_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.setMessage(index, value);
    return this;
  }
  /**
   * Replaces the header at index with a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setHeaders(int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.headersBuilder_ == null) {
      ensureHeadersIsMutable();
      this.headers_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.setMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends one header; in plain form null is rejected before the list is copied.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addHeaders(PHPAgentProtobufs$KeyValueMatch value) {
    if (this.headersBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureHeadersIsMutable();
      this.headers_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.addMessage(value);
    return this;
  }
  /**
   * Inserts a header at index, shifting later ones right.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addHeaders(int index, PHPAgentProtobufs$KeyValueMatch value) {
    if (this.headersBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureHeadersIsMutable();
      this.headers_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.addMessage(index, value);
    return this;
  }
  /**
   * Appends a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addHeaders(PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.headersBuilder_ == null) {
      ensureHeadersIsMutable();
      this.headers_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.addMessage(builderForValue.build());
    return this;
  }
  /**
   * Inserts a snapshot built from builderForValue at index.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addHeaders(int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
    if (this.headersBuilder_ == null) {
      ensureHeadersIsMutable();
      this.headers_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.addMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends all of values in order after securing a private list.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addAllHeaders(Iterable<? extends PHPAgentProtobufs$KeyValueMatch> values) {
    if (this.headersBuilder_ == null) {
      ensureHeadersIsMutable();
      GeneratedMessage.Builder.addAll(values, this.headers_);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.addAllMessages(values);
    return this;
  }
  /**
   * Back to the shared empty list with 0x40 dropped.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearHeaders() {
    if (this.headersBuilder_ == null) {
      this.headers_ = Collections.emptyList();
      this.bitField0_ &= -65;
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.clear();
    return this;
  }
  /**
   * Removes the header at index after copying a shared list.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder removeHeaders(int index) {
    if (this.headersBuilder_ == null) {
      ensureHeadersIsMutable();
      this.headers_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.headersBuilder_.remove(index);
    return this;
  }
  /**
   * Forces headers into builder form and returns the live nested builder at index.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder getHeadersBuilder(int index) {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getHeadersFieldBuilder().getBuilder(index);
  }
  /**
   * Read-only element access without forcing builder form.
   */
  public PHPAgentProtobufs$KeyValueMatchOrBuilder getHeadersOrBuilder(int index) {
    if (this.headersBuilder_ == null) {
      return (PHPAgentProtobufs$KeyValueMatchOrBuilder)this.headers_.get(index);
    }
    return (PHPAgentProtobufs$KeyValueMatchOrBuilder)this.headersBuilder_.getMessageOrBuilder(index);
  }

  /**
   * Read-only list view without forcing builder form.
   */
  public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getHeadersOrBuilderList() {
    if (this.headersBuilder_ != null) {
      return this.headersBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.headers_);
  }
  /**
   * Appends a default KeyValueMatch header and returns its builder.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder addHeadersBuilder() {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getHeadersFieldBuilder().addBuilder(PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
  }

  /**
   * Inserts a default KeyValueMatch header at index and returns its builder.
   */
  public PHPAgentProtobufs$KeyValueMatch$Builder addHeadersBuilder(int index) {
    return (PHPAgentProtobufs$KeyValueMatch$Builder)getHeadersFieldBuilder().addBuilder(index, PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
  }

  /**
   * Forces builder form and returns all header builders.
   */
  public List<PHPAgentProtobufs$KeyValueMatch$Builder> getHeadersBuilderList() {
    return getHeadersFieldBuilder().getBuilderList();
  }

  /**
   * Moves headers into a RepeatedFieldBuilder once, passing ownership bit 0x40, then nulls
   * headers_.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> getHeadersFieldBuilder()
  {
    if (this.headersBuilder_ == null) {
      this.headersBuilder_ = new RepeatedFieldBuilder(this.headers_, (this.bitField0_ & 0x40) == 64, getParentForChildren(), isClean());
      this.headers_ = null;
    }
    return this.headersBuilder_;
  }

  /**
   * Copy-on-write gate for properties using bit 0x80.
   */
  private void ensurePropertiesIsMutable() {
    if ((this.bitField0_ & 0x80) != 128) {
      this.properties_ = new ArrayList(this.properties_);
      this.bitField0_ |= 128;
    }
  }

  /**
   * Plain form returns an unmodifiable view of the current properties list; builder form returns
   * the field builder's list.
   */
  public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
    if (this.propertiesBuilder_ == null) {
      return Collections.unmodifiableList(this.properties_);
    }
    return this.propertiesBuilder_.getMessageList();
  }

  /**
   * Number of properties in the active form.
   */
  public int getPropertiesCount() {
    if (this.propertiesBuilder_ == null) {
      return this.properties_.size();
    }
    return this.propertiesBuilder_.getCount();
  }

  /**
   * Element at index; an out-of-range index throws.
   */
  public PHPAgentProtobufs$NameValuePair getProperties(int index) {
    if (this.propertiesBuilder_ == null) {
      return (PHPAgentProtobufs$NameValuePair)this.properties_.get(index);
    }
    return (PHPAgentProtobufs$NameValuePair)this.propertiesBuilder_.getMessage(index);
  }

  /**
   * Replaces the property at an existing index after copying a shared list; in plain form null is
   * rejected first.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setProperties(int index, PHPAgentProtobufs$NameValuePair value)
  {
    if (this.propertiesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensurePropertiesIsMutable();
      this.properties_.set(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.setMessage(index, value);
    return this;
  }
  /**
   * Replaces the property at index with a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder setProperties(int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      this.properties_.set(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.setMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends one NameValuePair; in plain form null is rejected before the list is copied.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addProperties(PHPAgentProtobufs$NameValuePair value) {
    if (this.propertiesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensurePropertiesIsMutable();
      this.properties_.add(value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.addMessage(value);
    return this;
  }
  /**
   * Inserts a property at index, shifting later ones right.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addProperties(int index, PHPAgentProtobufs$NameValuePair value) {
    if (this.propertiesBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensurePropertiesIsMutable();
      this.properties_.add(index, value);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.addMessage(index, value);
    return this;
  }
  /**
   * Appends a snapshot built from builderForValue.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addProperties(PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      this.properties_.add(builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.addMessage(builderForValue.build());
    return this;
  }
  /**
   * Inserts a snapshot built from builderForValue at index.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addProperties(int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      this.properties_.add(index, builderForValue.build());
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.addMessage(index, builderForValue.build());
    return this;
  }
  /**
   * Appends all of values in order after securing a private list.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder addAllProperties(Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      GeneratedMessage.Builder.addAll(values, this.properties_);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.addAllMessages(values);
    return this;
  }
  /**
   * Back to the shared empty list with 0x80 dropped.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder clearProperties() {
    if (this.propertiesBuilder_ == null) {
      this.properties_ = Collections.emptyList();
      this.bitField0_ &= -129;
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.clear();
    return this;
  }
  /**
   * Removes the property at index after copying a shared list.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder removeProperties(int index) {
    if (this.propertiesBuilder_ == null) {
      ensurePropertiesIsMutable();
      this.properties_.remove(index);
      onChanged();
      if (!PHPAgentProtobufs.guardFlag) return this;
    }
    this.propertiesBuilder_.remove(index);
    return this;
  }
  /**
   * Forces properties into builder form and returns the live nested builder at index.
   */
  public PHPAgentProtobufs$NameValuePair$Builder getPropertiesBuilder(int index) {
    return (PHPAgentProtobufs$NameValuePair$Builder)getPropertiesFieldBuilder().getBuilder(index);
  }
  /**
   * Read-only element access without forcing builder form.
   */
  public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index) {
    if (this.propertiesBuilder_ == null) {
      return (PHPAgentProtobufs$NameValuePairOrBuilder)this.properties_.get(index);
    }
    return (PHPAgentProtobufs$NameValuePairOrBuilder)this.propertiesBuilder_.getMessageOrBuilder(index);
  }

  /**
   * Read-only list view without forcing builder form.
   */
  public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList() {
    if (this.propertiesBuilder_ != null) {
      return this.propertiesBuilder_.getMessageOrBuilderList();
    }
    return Collections.unmodifiableList(this.properties_);
  }
  /**
   * Appends a default NameValuePair and returns its builder.
   */
  public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder() {
    return (PHPAgentProtobufs$NameValuePair$Builder)getPropertiesFieldBuilder().addBuilder(PHPAgentProtobufs$NameValuePair.getDefaultInstance());
  }

  /**
   * Inserts a default NameValuePair at index and returns its builder.
   */
  public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder(int index) {
    return (PHPAgentProtobufs$NameValuePair$Builder)getPropertiesFieldBuilder().addBuilder(index, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
  }

  /**
   * Forces builder form and returns all property builders.
   */
  public List<PHPAgentProtobufs$NameValuePair$Builder> getPropertiesBuilderList() {
    return getPropertiesFieldBuilder().getBuilderList();
  }

  /**
   * Moves properties into a RepeatedFieldBuilder once, passing ownership bit 0x80, then nulls
   * properties_.
   */
  private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesFieldBuilder()
  {
    if (this.propertiesBuilder_ == null) {
      this.propertiesBuilder_ = new RepeatedFieldBuilder(this.properties_, (this.bitField0_ & 0x80) == 128, getParentForChildren(), isClean());
      this.properties_ = null;
    }
    return this.propertiesBuilder_;
  }

  /**
   * Package-level entry that returns a new parentless builder through create().
   */
  static PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder _access$18500() {
    return create();
  }

  /**
   * Package-level constructor that delegates to the private parent-taking constructor; the marker
   * argument serves only to give it a distinct signature.
   */
  PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRule$Builder(Object parent, PHPAgentProtobufs$1 marker) {
    this(parent);
  }
}
