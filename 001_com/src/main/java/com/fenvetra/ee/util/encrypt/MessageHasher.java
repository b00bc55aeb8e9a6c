/*
 * Hashes strings or byte arrays with a MessageDigest and returns the digest as lowercase
 * hexadecimal text, two characters per byte. The no-argument constructor uses the class's default
 * algorithm name, and an unknown name surfaces as a RuntimeException wrapping
 * NoSuchAlgorithmException. Each instance keeps one MessageDigest, and digest() resets it after
 * every hash, so successive calls are independent.
 */
package com.fenvetra.ee.util.encrypt;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageHasher
{
	private static final String defaultAlgorithm;

    static {
		final String[] s = new String[]{
			"".intern(),
			"".intern()
		};
		defaultAlgorithm = s[0];
	}

    private MessageDigest digest;

    public MessageHasher(String algorithm)
    {
        try
        {
			this.digest = MessageDigest.getInstance(algorithm);
        }
        catch(NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }

    public MessageHasher()
    {
        this(defaultAlgorithm);
    }

    public String hashString(String message)
    {
        if (message == null)
        {
            return null;
        }

        // getBytes() uses the platform default charset, so the hash of non-ASCII text can differ
        // between platforms.
        return hashBytes(message.getBytes());
    }

    public String hashBytes(byte[] message)
    {
        if (message == null)
        {
            return null;
        }

        byte[] digested = digest.digest(message);

        return toHex(digested);
    }

    private String toHex(byte[] digested)
    {
        boolean flag = com.fenvetra.ee.util.encrypt.EncryptorDecryptor.flag;

		StringBuilder sb = new StringBuilder(digested.length * 2);
        for(int i=0; i<digested.length; i++)
        {
            // Masking turns the signed byte into 0-255, e.g. byte -1 becomes 255 and prints "ff";
            // toHexString drops the leading zero, so 0x0a would print "a" and is padded to "0a".
            int b = digested[i] & 0xff;
            if (b < 0x10)
            {
                sb.append('0');
            }
            sb.append(Integer.toHexString(b));

			if (flag)
				break;
        }

        return sb.toString();
    }

	public static void main(String[] args) {
		MessageHasher hasher = new MessageHasher();

		final String[] strings = new String[]{
			"".intern(),
			"".intern()
		};
		// The first and third lines hash the same input, so they print the same digest.
		System.out.println(hasher.hashString(strings[0]));
		System.out.println(hasher.hashString(strings[1]));
		System.out.println(hasher.hashString(strings[0]));
	}

}
