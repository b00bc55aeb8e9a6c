/*
 * Turns a numeric ASM opcode into a name by reflecting over the constants declared on the Opcodes
 * interface. Each hit is cached in a concurrent map keyed by the number, so later calls return
 * without reflection. A miss falls back to the number as text and is not cached. The error prefix
 * is built in a static block.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Opcodes;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OpcodeNames implements Opcodes
{
static final Map<Integer, String> nameCache;
  private static final String errorPrefix;
  
    // looks the opcode up among the constants of Opcodes and caches the result
    public static String opcodeName(int opcode)
    {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        // Two threads that miss at once both scan the fields and put the same value, which the
        // concurrent map tolerates.
        String name = (String)nameCache.get(Integer.valueOf(opcode));
        if (name != null)
          return name;
        Field[] fields = Opcodes.class.getDeclaredFields();

        for (int index = 0; index < fields.length; ++index)
        {
            Field field = fields[index];

            try
            {
                // Opcodes fields are static constants, so they are read with a null receiver;
                // values that are not Integer fail the check below and are skipped.
                Object value = field.get((Object)null);

                // The first field in getDeclaredFields order whose value equals the opcode wins,
                // and that method promises no particular order.
                if (value instanceof Integer && ((Integer)value).intValue() == opcode)
                {
                    name = field.getName() + "" + opcode + "";
                    nameCache.put(Integer.valueOf(opcode), name);
                    return name;
                }
            }
            catch (IllegalAccessException e)
            {
                // An access failure returns its text at once, without caching, so a later call
                // tries again.
                return errorPrefix + e.getMessage() + String.valueOf(opcode);
            }

            if (stop)
            {
                break;
            }
        }

        return String.valueOf(opcode);
    }
// decodes the obfuscated error prefix
static
{
    // The prefix is built by XORing every character with a key cycling through five values by
    // index mod 5, then interning the result.
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 10;
                break;
            case 1:
                key = 124;
                break;
            case 2:
                key = 15;
                break;
            case 3:
                key = 54;
                break;
            default:
                key = 41;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    errorPrefix = (new String(chars)).intern();
}
  static {
    nameCache = new ConcurrentHashMap();
	}
}
