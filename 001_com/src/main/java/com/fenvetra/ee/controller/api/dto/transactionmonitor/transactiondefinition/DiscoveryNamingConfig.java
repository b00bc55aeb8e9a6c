/*
 * Carries a discovery naming scheme as a type string plus an ordered array of name/value
 * properties. The static initializer decodes four constants with one repeating five-key XOR cycle:
 * the first becomes the public PHP_VIRTUAL_HOST_ENABLED constant and the other three fill
 * decryptedStrings. toString uses those three as labels around the scheme type and the properties,
 * which CollectionUtils2.arrayToString renders.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtils2;

@ExportedType
public class DiscoveryNamingConfig
    implements SingularitySerializable
{
  @DtoAnnotation
  private static final long serialVersionUID = 1L;

  @FieldOrder(2)
  private String namingSchemeType;

  /**
   * May be null; both the constructor and the setter store the array reference they are given.
   */
  @FieldOrder(3)
  private NameValuePair[] properties;

  /**
   * Final and assigned only in the first block of the static initializer, so it is fixed once the
   * class is initialized.
   */
  @DtoAnnotation
  public static final String PHP_VIRTUAL_HOST_ENABLED;

  public DiscoveryNamingConfig()
  {
  }

  /**
   * Through varargs, a call with no properties stores an empty array rather than null, while a
   * call passing an array stores that same array.
   */
  public DiscoveryNamingConfig(String namingSchemeType, NameValuePair... properties)
  {
    this.namingSchemeType = namingSchemeType;
    this.properties = properties;
  }

  public String getNamingSchemeType()
  {
    return this.namingSchemeType;
  }

  public void setNamingSchemeType(String namingSchemeType) {
    this.namingSchemeType = namingSchemeType;
  }

  public NameValuePair[] getProperties() {
    return this.properties;
  }

  public void setProperties(NameValuePair[] properties) {
    this.properties = properties;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // The labels are used in the order 1, then 0 before the scheme type, then 2 before the
    // properties.
    sb.append(decryptedStrings[1]);
    sb.append(decryptedStrings[0]).append(this.namingSchemeType).append('\'');
    sb.append(decryptedStrings[2]).append(CollectionUtils2.arrayToString(this.properties));
    sb.append('}');
    return sb.toString();
  }

  private static final String[] decryptedStrings;

  // Decodes the XOR-masked string constants
  static
  {
    // Three slots for the toString labels; the public constant is decoded in its own block and is
    // not stored here.
    String[] strings = new String[3];

    {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for (int i = 0; length > i; i++) {
        char c = chars[i];
        int key;

        // The key cycles with the position modulo 5, so characters 0, 5 and 10 are masked with the
        // same key.
        switch (i % 5) {
        case 0:
          key = '<';
          break;
        case 1:
          key = 0x17;
          break;
        case 2:
          key = 'a';
          break;
        case 3:
          key = 'J';
          break;
        default:
          key = 0x6;
          break;
        }
        chars[i] = (char)(c ^ key);
      }
      // The first decoded value goes to the public constant, not to the label array.
      PHP_VIRTUAL_HOST_ENABLED = new String(chars).intern();
    }

    {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for (int i = 0; length > i; i++) {
        char c = chars[i];
        int key;

        switch (i % 5) {
        case 0:
          key = '<';
          break;
        case 1:
          key = 0x17;
          break;
        case 2:
          key = 'a';
          break;
        case 3:
          key = 'J';
          break;
        default:
          key = 0x6;
          break;
        }
        chars[i] = (char)(c ^ key);
      }
      strings[0] = new String(chars).intern();
    }

    {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for (int i = 0; length > i; i++) {
        char c = chars[i];
        int key;

        switch (i % 5) {
        case 0:
          key = '<';
          break;
        case 1:
          key = 0x17;
          break;
        case 2:
          key = 'a';
          break;
        case 3:
          key = 'J';
          break;
        default:
          key = 0x6;
          break;
        }
        chars[i] = (char)(c ^ key);
      }
      strings[1] = new String(chars).intern();
    }

    {
      char[] chars = "".toCharArray();
      int length = chars.length;

      for (int i = 0; length > i; i++) {
        char c = chars[i];
        int key;

        switch (i % 5) {
        case 0:
          key = '<';
          break;
        case 1:
          key = 0x17;
          break;
        case 2:
          key = 'a';
          break;
        case 3:
          key = 'J';
          break;
        default:
          key = 0x6;
          break;
        }
        chars[i] = (char)(c ^ key);
      }
      strings[2] = new String(chars).intern();
    }
    // Published only after all three labels are decoded, so toString never sees a partly filled
    // array.
    decryptedStrings = strings;
  }
}
