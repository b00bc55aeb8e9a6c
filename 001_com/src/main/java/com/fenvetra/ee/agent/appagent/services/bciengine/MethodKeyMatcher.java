/*
 * MatchCondition that accepts a member whose name and descriptor together equal one
 * MethodSignature fixed at construction. Matching builds a fresh MethodSignature from the member
 * and relies on MethodSignature.equals. The matcher's equals and hashCode delegate to the key, so
 * matchers over equal keys behave as one entry in hashed collections.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class MethodKeyMatcher extends MatchCondition
{
    private MethodSignature key;
private static final String[] messages;
  
    public MethodKeyMatcher(MethodSignature key)
    {
        // Refusing a null key here lets matches, equals and hashCode dereference key with no
        // further checks.
        if (key == null)
          throw new IllegalArgumentException(messages[0]); 
        this.key = key;
    }
  
    @Override
    public boolean matches(MemberInfo member)
    {
        // Name and descriptor both take part, so an overload with the same name but a different
        // descriptor does not match.
        MethodSignature signature = new MethodSignature(member.getName(), member.getDescriptor());
        return this.key.equals(signature);
    }
  
    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof MethodKeyMatcher)
        {
            MethodKeyMatcher matcher = (MethodKeyMatcher)other;
            return matcher.key.equals(this.key);
        }
        else
          return false; 
      }

    @Override
    public int hashCode()
    {
        return this.key.hashCode();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // The key is appended through its own toString.
        builder.append(messages[1]).append(this.key);
        return builder.toString();
    }
// decodes the obfuscated messages
static
{
    // Each entry is built by XORing every character with a key cycling through five values by
    // index mod 5, then interning the result; the step runs once for each of the two entries.
    String[] decoded = new String[2];
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 42;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 57;
                break;
            case 3:
                key = 118;
                break;
            default:
                key = 25;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    decoded[0] = (new String(chars)).intern();
    chars = "".toCharArray();
    length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 42;
                break;
            case 1:
                key = 82;
                break;
            case 2:
                key = 57;
                break;
            case 3:
                key = 118;
                break;
            default:
                key = 25;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    decoded[1] = (new String(chars)).intern();
    messages = decoded;
}
}
