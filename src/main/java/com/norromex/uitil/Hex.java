/*
 * Converts byte arrays to hex text and back, two digits per byte with the high nibble first.
 * Encoding uses lower-case or upper-case digits, and decoding accepts both cases but throws an
 * unchecked exception for odd lengths and non-hex characters.
 */
package com.norromex.uitil;

/**
 * Converts between byte arrays and hex strings.
 */
public class Hex {

	private static final char[] DIGITS_LOWER = "0123456789abcdef".toCharArray();

	private static final char[] DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

	/**
	 * Two lower-case hex digits per byte.
	 */
	public static String encodeHexStr(byte[] data) {
		return encodeHexStr(data, true);
	}

	/**
	 * Two hex digits per byte, in the given case.
	 */
	public static String encodeHexStr(byte[] data, boolean toLowerCase) {
		char[] digits = toLowerCase ? DIGITS_LOWER : DIGITS_UPPER;
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xF0 before the shift drops the sign extension of negative bytes. For
			// example, (byte) 0xA5 gives the digits a and 5.
			out[i * 2] = digits[(data[i] & 0xF0) >> 4];
			out[i * 2 + 1] = digits[data[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * One byte per two hex digits of either case. An odd length or a non-hex digit throws a
	 * RuntimeException.
	 */
	public static byte[] decodeHex(char[] data) {
		if ((data.length & 0x01) != 0) {
			throw new RuntimeException("Odd number of characters.");
		}
		byte[] out = new byte[data.length / 2];
		for (int i = 0; i < out.length; i++) {
			// The first digit is shifted into the high nibble and ORed with the second. For
			// example, "3F" gives 3 << 4 | 15 = 63.
			out[i] = (byte) ((toDigit(data[i * 2], i * 2) << 4) | toDigit(data[i * 2 + 1], i * 2 + 1));
		}
		return out;
	}

	/**
	 * The value 0 to 15 of one hex digit. index is its position, named in the error.
	 */
	public static int toDigit(char ch, int index) {
		// Character.digit also accepts characters that Unicode classifies as decimal digits, not
		// only ASCII.
		int digit = Character.digit(ch, 16);
		if (digit == -1) {
			throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
		}
		return digit;
	}

}
