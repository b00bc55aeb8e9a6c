/*
 * Tests the message classes reached through PHPAgentProtobufs: each message type round-trips
 * through its bytes, required fields are enforced on build and on parse, nested builders assemble
 * a deep config, and undeclared fields survive parsing and rebuilding. The round-trip test finds
 * each class by reflection from the descriptor, so it covers nested types without naming them.
 */
package appdynamics.pb;

import static org.junit.Assert.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Descriptors.FieldDescriptor;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class PHPAgentProtobufsTest {

  /** Every message type of the file: fill every field through the descriptor, write, parse back with the class's own parser. */
  @Test
  public void everyMessageRoundTrips() throws Exception {
    // The list is mutable because the loop appends each type's nested types while iterating by
    // index, so every depth is visited breadth-first until no new types turn up.
    List<Descriptors.Descriptor> types = new ArrayList<>(PHPAgentProtobufs.getDescriptor().getMessageTypes());
    for (int i = 0; i < types.size(); i++) {
      Descriptors.Descriptor type = types.get(i);
      types.addAll(type.getNestedTypes());
      // Strips the file's package prefix from the full name and turns each remaining dot into $,
      // so a type B nested in A is loaded as the class PHPAgentProtobufs$A$B.
      Class<?> c = Class.forName("appdynamics.pb.PHPAgentProtobufs$" + type.getFullName().substring("appdynamics.pb.".length()).replace('.', '$'));
      Message message = fill((Message.Builder) c.getMethod("newBuilder").invoke(null)).build();
      Message back = (Message) ((Parser<?>) c.getField("PARSER").get(null)).parseFrom(message.toByteArray());
      assertEquals(type.getFullName(), message, back);
      // Compares the fields present after parsing with those declared, so the test fails on any
      // field that fill could not keep set or that the round trip dropped.
      assertEquals(type.getFields().size(), back.getAllFields().size());
    }
    assertEquals(56, types.size());
  }

  /**
   * Sets every field to a fixed sample chosen by its Java type, recursing through a sub-builder
   * for message fields.
   */
  private static Message.Builder fill(Message.Builder builder) {
    for (FieldDescriptor f : builder.getDescriptorForType().getFields()) {
      Object value;
      switch (f.getJavaType()) {
        case INT: value = 42; break;
        case LONG: value = 1L << 40; break;
        case BOOLEAN: value = true; break;
        case STRING: value = "v" + f.getNumber(); break;
        case ENUM: value = f.getEnumType().getValues().get(0); break;
        // Every other Java type is treated as a message and filled recursively, so the test
        // expects the file to use only the types listed above and messages.
        default: value = fill(builder.newBuilderForField(f)).build();
      }
      if (f.isRepeated()) {
        builder.addRepeatedField(f, value).addRepeatedField(f, value);
      } else {
        builder.setField(f, value);
      }
    }
    return builder;
  }

  /**
   * Only internalName is set, so entryPointType is the single missing required field: build throws
   * naming it, and the strict parseFrom refuses bytes written by buildPartial as well.
   */
  @Test
  public void missingRequiredFieldIsRejected() throws Exception {
    PHPAgentProtobufs$BTInfo$Builder builder = PHPAgentProtobufs$BTInfo.newBuilder().setInternalName("checkout");
    assertFalse(builder.isInitialized());
    try {
      builder.build();
      fail();
    } catch (UninitializedMessageException e) {
      assertEquals("[entryPointType]", e.getMissingFields().toString());
    }
    try {
      PHPAgentProtobufs$BTInfo.parseFrom(builder.buildPartial().toByteArray());
      fail();
    } catch (InvalidProtocolBufferException expected) {
    }
    assertTrue(builder.setEntryPointType(PHPAgentProtobufs$EntryPointType.PHP_WEB).build().isInitialized());
  }

  /**
   * Builds a deep config only through the get...Builder and add...Builder views, whose changes
   * land in the parent builder.
   */
  @Test
  public void nestedAndRepeatedFieldsThroughTheirBuilders() throws Exception {
    PHPAgentProtobufs$TransactionConfig$Builder config = PHPAgentProtobufs$TransactionConfig.newBuilder();
    PHPAgentProtobufs$MatchPointConfig$Builder http = config.getHttpBuilder()
        .setEntryPointType(PHPAgentProtobufs$EntryPointType.PHP_WEB).setEnabled(true);
    http.getDiscoveryConfigBuilder().setEnabled(true).getNamingSchemeBuilder().setType("uri");
    PHPAgentProtobufs$StringMatchCondition$Builder uri = http.addCustomDefinitionsBuilder().setId(7).setBtName("checkout").setPriority(1)
        .getConditionBuilder().getHttpBuilder().getUriBuilder().setType(PHPAgentProtobufs$StringMatchCondition$Type.EQUALS);
    uri.addMatchStrings("/cart").addMatchStrings("/pay");
    // getCustomDefinitionsBuilder(0) returns the definition added above, so the parameter rule
    // joins the URI rule inside the same HTTP condition.
    PHPAgentProtobufs$KeyValueMatch$Builder param = http.getCustomDefinitionsBuilder(0).getConditionBuilder().getHttpBuilder()
        .addParamsBuilder().setType(PHPAgentProtobufs$KeyValueMatch$Type.CHECK_FOR_EXISTENCE);
    assertFalse(config.isInitialized()); // the key of the parameter is required
    // Setting the key's type is enough to complete it, so the whole config becomes buildable.
    param.getKeyBuilder().setType(PHPAgentProtobufs$StringMatchCondition$Type.EQUALS);
    PHPAgentProtobufs$TransactionConfig built = config.build();

    PHPAgentProtobufs$TransactionConfig back = PHPAgentProtobufs$TransactionConfig.PARSER.parseFrom(built.toByteArray());
    assertEquals(built, back);
    assertEquals("uri", back.getHttp().getDiscoveryConfig().getNamingScheme().getType());
    PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule = back.getHttp().getCustomDefinitions(0).getCondition().getHttp();
    assertEquals("[/cart, /pay]", rule.getUri().getMatchStringsList().toString());
    assertEquals(1, rule.getParamsCount());
    assertFalse(back.hasMvc());
  }

  @Test
  public void unknownFieldsAreKept() throws Exception {
    UnknownFieldSet extra = UnknownFieldSet.newBuilder()
        .addField(1000, UnknownFieldSet.Field.newBuilder().addLengthDelimited(ByteString.copyFromUtf8("later")).build())
        .addField(2, UnknownFieldSet.Field.newBuilder().addVarint(99).build()) // an enum number this build does not know
        .build();
    byte[] bytes = PHPAgentProtobufs$BTInfo.newBuilder().setInternalName("checkout").buildPartial().toByteString().concat(extra.toByteString()).toByteArray();
    // parsePartialFrom is needed because the required entryPointType is absent; the strict parser
    // would refuse these bytes.
    PHPAgentProtobufs$BTInfo parsed = PHPAgentProtobufs$BTInfo.PARSER.parsePartialFrom(bytes);
    assertEquals("checkout", parsed.getInternalName());
    // The extra varint under number 2 does not set entryPointType; both extra fields stay in the
    // unknown set exactly as written.
    assertFalse(parsed.hasEntryPointType());
    assertEquals(extra, parsed.getUnknownFields());
    assertEquals(extra, parsed.toBuilder().buildPartial().getUnknownFields());

    // A message whose fields are not known keeps its whole content.
    assertArrayEquals(extra.toByteArray(), PHPAgentProtobufs$NameValuePair.parseFrom(extra.toByteArray()).toByteArray());
  }
}
