/*
 * Static helpers that turn values into int hashes by passing them through
 * ConfigPropertyReader.mix. The hash* methods mix the value alone, while the combine* methods
 * first XOR it with a running hash, so several fields can be folded in one after another. Floats
 * and doubles are mixed by their IEEE bit patterns, and long and double results are narrowed to
 * int by a cast. newArray returns a new Object array cast to whatever type the caller assigns it
 * to.
 */
package com.fenvetra.ee.agent.util;

final class HashCombiner
{
    static int combineObject(Object value, int previousHash) {
        // A null value returns 0 and drops previousHash, so a chain restarts from zero at a null
        // field.
        return value == null ? 0 : ConfigPropertyReader.mix(value.hashCode() ^ previousHash);
    }

    static int combineByte(byte value, int previousHash)
    {
        return ConfigPropertyReader.mix(value ^ previousHash);
    }

    static int combineShort(short value, int previousHash) {
        return ConfigPropertyReader.mix(value ^ previousHash);
    }

    static int combineInt(int value, int previousHash)
    {
        return ConfigPropertyReader.mix(value ^ previousHash);
    }

    static int combineLong(long value, int previousHash)
    {
        // previousHash is sign-extended to long before the XOR, so a negative running hash also
        // flips the upper 32 bits. Only the low 32 bits of the mixed long are kept.
        return (int)ConfigPropertyReader.mix(value ^ previousHash);
    }

    static int combineChar(char value, int previousHash)
    {
        return ConfigPropertyReader.mix(value ^ previousHash);
    }

    static int combineFloat(float value, int previousHash)
    {
        // floatToIntBits maps every NaN to one pattern, so all NaNs hash alike, while 0.0f and
        // -0.0f hash differently.
        return ConfigPropertyReader.mix(Float.floatToIntBits(value) ^ previousHash);
    }

    static int combineDouble(double value, int previousHash)
    {
        return (int)ConfigPropertyReader.mix(Double.doubleToLongBits(value) ^ previousHash);
    }

    static int hashObject(Object value)
    {
        return value == null ? 0 : ConfigPropertyReader.mix(value.hashCode());
    }

    static int hashByte(byte value)
    {
        return ConfigPropertyReader.mix(value);
    }

    static int hashShort(short value)
    {
        return ConfigPropertyReader.mix(value);
    }

    static int hashInt(int value)
    {
        return ConfigPropertyReader.mix(value);
    }

    static int hashLong(long value)
    {
        return (int)ConfigPropertyReader.mix(value);
    }

    static int hashChar(char value)
    {
        return ConfigPropertyReader.mix(value);
    }

    static int hashFloat(float value)
    {
        return ConfigPropertyReader.mix(Float.floatToIntBits(value));
    }

    static int hashDouble(double value)
    {
        return (int)ConfigPropertyReader.mix(Double.doubleToLongBits(value));
    }

    @SuppressWarnings("unchecked")
    static <T> T newArray(int size)
    {
        // The cast is unchecked: assigning the result to, say, String[] fails with
        // ClassCastException at the caller.
        return (T) new Object[size];
    }
}
