package com.torvibex.phrasebook.guard;

import com.torvibex.phrasebook.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cipher of the activation protocol: Blowfish with a 56-byte key over blocks padded with zeros,
 * and the Base64 text form the requests and answers travel in.
 */
public final class GuardCodec
{
	private SecretKeySpec key;

	public final void init(byte[] keyBytes) throws GuardException
	{
		if (keyBytes == null || keyBytes.length != 56)
			throw new GuardException("Blowfish key must be 56 bytes");
		key = new SecretKeySpec(keyBytes, "Blowfish");
	}

	/**
	 * Encrypts (data padded with zeros to whole blocks) or decrypts.
	 */
	public final byte[] crypt(byte[] data, boolean encrypt) throws GuardException
	{
		try
		{
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
		}
		catch (Exception e)
		{
			throw new GuardException(e.toString());
		}
	}

	public static String encode(byte[] data)
	{
		return Base64.encode(data);
	}

	public static byte[] decode(String text) throws IOException
	{
		return Base64.decodeBytes(text.trim());
	}

	/**
	 * @return the text's UTF-8 bytes in Base64
	 */
	public static String encodeText(String text)
	{
		try
		{
			return encode(text.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
