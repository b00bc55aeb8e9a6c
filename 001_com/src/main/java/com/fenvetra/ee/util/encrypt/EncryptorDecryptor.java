/*
 * Encrypts a string with a symmetric cipher and Base64-encodes the result, and decryptValue
 * reverses those steps to recover the text. The command-line entry point takes the plaintext from
 * its first argument or a console prompt, then prints the encrypted form after a fixed label.
 * Encryption and decryption share one lazily built static SecretKey and the same algorithm and
 * encoding constants, so a value decrypts correctly only under the constants it was encrypted
 * with.
 */
package com.fenvetra.ee.util.encrypt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptorDecryptor
{
	// Use something unique and don't lose the secret key, else all your encrypted passwords are lost
	private static final String keyMaterial, encoding, algorithm;

	static
	{
		keyMaterial = "".intern();
		algorithm = "".intern();
		encoding = "".intern();
	}

    /**
     * Built on the first getSecretKey call and then reused by every later encrypt and decrypt on
     * any instance.
     */
    private static SecretKey secretKey = null;

    public static boolean flag;

	private static final String[] strings = new String[]{
		"".intern(),
		"".intern()
	};

	public static void main(String[] args) throws Exception
    {
        boolean flag = EncryptorDecryptor.flag;
		String pw;
		// With an argument, that argument is the plaintext unless flag is set, in which case the
		// prompt's answer replaces it; with no arguments the prompt is the only source.
		if(args.length>0)
        {
			pw = args[0];
			if (flag)
				pw = prompt(strings[0]);
		}
        else
        {
			pw = prompt(strings[0]);
		}
        String encrypted = new EncryptorDecryptor().encrypt(pw);
        System.out.println(strings[1]+encrypted);

        if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.stateFlag)
            EncryptorDecryptor.flag = !flag;
	}

    /**
     * Prints the prompt followed by a space and reads one line; a read error ends the process with
     * status 1, and end of input returns null.
     */
    private static String prompt(String prompt)
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String input = null;
        try
        {
            System.out.print(prompt + " ");
            input = reader.readLine();
        }catch(IOException e )
        {
            System.exit(1);
        }
        return input;
    }

	/**
	 * Turns the text into bytes with the shared encoding, encrypts them in a single doFinal call,
	 * then Base64-encodes the ciphertext so it can be kept as text.
	 */
	private String encrypt(String property) throws Exception
    {
		byte[] propertyBytes = property.getBytes(encoding);
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
		byte[] base64Bytes = Base64.encodeBase64(cipher.doFinal(propertyBytes));
		return new String(base64Bytes, encoding);
	}

	private static SecretKey getSecretKey() throws Exception
    {
		if (secretKey == null) {
			DESKeySpec keySpec = new DESKeySpec(keyMaterial.getBytes(encoding));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
			secretKey = keyFactory.generateSecret(keySpec);
		}
		return secretKey;
	}

	public String decryptValue(String encrypted) throws Exception
    {
        boolean flag = EncryptorDecryptor.flag;
		// Undoes encrypt in reverse order: Base64-decode, decrypt, then rebuild the string with
		// the same encoding; a wrong key or damaged input makes doFinal throw.
		byte[] b64encoded = Base64.decodeBase64(encrypted.getBytes(encoding));
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, getSecretKey());
		byte[] propertyBytes = cipher.doFinal(b64encoded);
		String result = new String(propertyBytes, encoding);

        if (flag)
            com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.stateFlag = !com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.stateFlag;

		return result;
	}

	/**
	 * Each call makes a new instance, but the key stays shared because it is held statically.
	 */
	public final static String decrypt(String encrypted) throws Exception
    {
		return new EncryptorDecryptor().decryptValue(encrypted);
	}
}
