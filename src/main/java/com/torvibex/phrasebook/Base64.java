/*
 * Converts between bytes and Base64 text, and between serializable objects and that text. Encoding
 * feeds bytes through a Base64OutputStream. Decoding skips white space, rejects characters outside
 * the alphabet, and turns every four collected characters into up to three bytes through
 * decodeChunk. The static decoding table built from ALPHABET serves decodeBytes, decodeChunk and
 * getAlphabet alike.
 */
package com.torvibex.phrasebook;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 (RFC 4648, with padding) for stored objects and inline images.
 */
public final class Base64
{
	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

	/** Marks white space in the decoding table */
	static final byte WHITE_SPACE = -5;

	/** Marks the padding sign in the decoding table */
	private static final byte EQUALS_SIGN = -1;

	/** Marks a character that is not Base64 */
	private static final byte INVALID = -9;

	private static final byte[] DECODABET = new byte[128];

	static
	{
		// Filling first makes every character not set below read as INVALID.
		java.util.Arrays.fill(DECODABET, INVALID);
		for (int i = 0; i < ALPHABET.length; i++)
			DECODABET[ALPHABET[i]] = (byte) i;
		DECODABET['='] = EQUALS_SIGN;
		DECODABET[' '] = DECODABET['\n'] = DECODABET['\r'] = DECODABET['\t'] = WHITE_SPACE;
	}

	private Base64()
	{
	}

	/**
	 * @return the decoding table: the value of each ASCII character, -1 for '=', -5 for white space, -9 otherwise
	 */
	static byte[] getAlphabet()
	{
		return DECODABET;
	}

	/**
	 * Encodes up to three bytes into four characters.
	 */
	static byte[] encodeChunk(byte[] out, byte[] source, int length, int options)
	{
		// Missing bytes count as zero: one byte 0x4D gives 0x4D0000, whose top two 6-bit groups
		// are 19 and 16, 'T' and 'Q', so the output is "TQ==".
		int bits = (source[0] & 0xff) << 16 | (length > 1 ? (source[1] & 0xff) << 8 : 0)
				| (length > 2 ? source[2] & 0xff : 0);
		out[0] = ALPHABET[bits >>> 18];
		out[1] = ALPHABET[(bits >>> 12) & 0x3f];
		out[2] = length > 1 ? ALPHABET[(bits >>> 6) & 0x3f] : (byte) '=';
		out[3] = length > 2 ? ALPHABET[bits & 0x3f] : (byte) '=';
		return out;
	}

	/**
	 * Decodes four characters.
	 *
	 * @return the number of bytes written to out
	 */
	static int decodeChunk(byte[] source, byte[] out, int options)
	{
		int bits = 0;
		int count = 0;
		for (int i = 0; i < 4; i++)
		{
			// Stops at the first '=', so count holds the data characters, and n of them carry n−1
			// bytes; "TQ==" gives count 2 and one byte.
			if (source[i] == '=')
				break;
			// Character i fills six bits from the top of a 24-bit value: 'T' (19) and 'Q' (16)
			// give 0x4C0000 | 0x10000 = 0x4D0000.
			bits |= DECODABET[source[i]] << (18 - 6 * i);
			count++;
		}
		// Byte i is taken from the top as bits >>> (16 − 8i); the cast keeps its low eight bits.
		for (int i = 0; i < count - 1; i++)
			out[i] = (byte) (bits >>> (16 - 8 * i));
		return count - 1;
	}

	public static String encode(byte[] data)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try
		{
			Base64OutputStream out = new Base64OutputStream(bytes);
			out.write(data, 0, data.length);
			out.close();
		}
		catch (IOException e)
		{
			// This method declares no checked exception, so an IOException from the stream becomes
			// unchecked.
			throw new IllegalStateException(e);
		}
		return bytes.toString();
	}

	public static String encode(Serializable object) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		out.close();
		return encode(bytes.toByteArray());
	}

	public static byte[] decodeBytes(String text) throws IOException
	{
		// US-ASCII turns non-ASCII characters into '?', which is not in the alphabet and is
		// rejected below.
		byte[] source = text.getBytes("US-ASCII");
		ByteArrayOutputStream out = new ByteArrayOutputStream(source.length * 3 / 4);
		byte[] chunk = new byte[4];
		byte[] decoded = new byte[3];
		int filled = 0;
		for (byte b : source)
		{
			byte value = b < 0 ? INVALID : DECODABET[b];
			// White space is skipped anywhere, so line-broken text decodes.
			if (value == WHITE_SPACE)
				continue;
			if (value == INVALID)
				throw new IOException("Invalid character in Base64 data.");
			// '=' is collected like a data character; decodeChunk ends the group there.
			chunk[filled++] = b;
			if (filled == 4)
			{
				out.write(decoded, 0, decodeChunk(chunk, decoded, 0));
				filled = 0;
			}
		}
		// Characters left over mean the input length isn't a multiple of four: "TQ" without its
		// padding throws.
		if (filled != 0)
			throw new IOException("Base64 input not properly padded.");
		return out.toByteArray();
	}

	public static Object decode(String text) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(text)));
		try
		{
			return in.readObject();
		}
		finally
		{
			in.close();
		}
	}
}
