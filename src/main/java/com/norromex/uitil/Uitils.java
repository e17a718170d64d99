/*
 * Holds shared static settings, packet templates for a 32-byte frame, and helpers that build,
 * realign, validate and convert byte data. Incoming data is meant to pass through fix, which finds
 * the four-byte header from defultbyte and shifts it to the array start. Check then tests the
 * header and the 0x5A tail byte and hands over to HighlowCheck for the two-byte sum. Outgoing
 * commands are ten-byte buffers built around a six-byte address, which macAddressToBytes can
 * produce from a colon-separated string. All fields are public, static and mutable, so every
 * caller shares the same values.
 */
package com.norromex.uitil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
 * 工具类
 */
public class Uitils {

	// 定义动作发送时间间隔
	public static int TimeSend = 7000;

	// 定义声音等待时间
	public static int SoundDelay = 1000;

	// 休眠间隔
	public static int SleepTime = 800;

	// 判断按摩椅是否连接
	public static boolean isConnect = false;

	// 判断是否开启声音
	public static boolean isEnableSound = true;

	/**
	 * Sized to 32 bytes, the frame length Check reads (indexes 0 to 31); FirstByte and
	 * TemporaryByte below start with the defultbyte header and end with 0x5A at index 31.
	 */
	public static byte[] sendbyte = new byte[32];
	// 定义第一个包
	public static byte[] FirstByte = new byte[] { 0, (byte) 0xAA, 0x55, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x5A };

	// 临时包
	public static byte[] TemporaryByte = new byte[] { 0, (byte) 0xAA, 0x55, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x5A };
	// 判断是数据包与否
	public static byte[] defultbyte = new byte[] { 0, (byte) 0xAA, 0x55, 7, 0x5A };

	/**
	 * Fills ten bytes: 0xEF, 0x0A, 1, six address bytes at indexes 3 to 8, then 0x11 at index 9.
	 */
	public static byte[] getMusicConnectCMD(byte[] bluetoothAddress) {

		byte[] buffer = new byte[10];
		buffer[0] = (byte) 0xEF;
		buffer[1] = int2OneByte(0x0A);
		buffer[2] = int2OneByte(1);
		buffer[9] = 0x11;

		// bluetoothAddress needs at least six bytes or this throws ArrayIndexOutOfBoundsException;
		// extra bytes are ignored.
		for (int i = 0; i < 6; i++) {
			buffer[i + 3] = bluetoothAddress[i];
		}

		return buffer;

	}

	/**
	 * Same layout as getMusicConnectCMD except byte 2 is 2 instead of 1.
	 */
	public static byte[] getMusicDisConnectCMD(byte[] bluetoothAddress) {

		byte[] buffer = new byte[10];
		buffer[0] = (byte) 0xEF;
		buffer[1] = int2OneByte(0x0A);
		buffer[2] = int2OneByte(2);
		buffer[9] = 0x11;

		for (int i = 0; i < 6; i++) {
			buffer[i + 3] = bluetoothAddress[i];
		}

		return buffer;

	}

	// 查找包头，并将包头及其后的数据移到数组开头，返回移动的字节数
	public static int fix(byte[] result) {

		// Example: for {9, 0, 0xAA, 0x55, 7, 0x5A}, the counter reaches 4 at index 4 and exits at
		// index 5, so copying starts at 1 and 5 is returned.
		boolean temp = false;
		int count = 0;
		int index;

		// Scanning starts at index 1, so a header already at index 0 is not matched there. Case 4
		// runs one byte after the header, leaving index - count at the header start. A byte that
		// breaks a partial header may itself start one, so it is tested again as the first byte.
		for (index = 1; index < result.length; index++) {
			switch (count) {
			case 0:
				// 判断起始是否相等
				if (result[index] == defultbyte[0]) {
					count++;
				}
				break;
			case 1:
				if (result[index] == defultbyte[1]) {
					count++;
				} else {
					count = result[index] == defultbyte[0] ? 1 : 0;
				}
				break;
			case 2:
				if (result[index] == defultbyte[2]) {
					count++;
				} else {
					count = result[index] == defultbyte[0] ? 1 : 0;
				}
				break;
			case 3:
				if (result[index] == defultbyte[3]) {
					count++;

				} else {
					count = result[index] == defultbyte[0] ? 1 : 0;
				}
				break;
			case 4:
				temp = true;
				break;
			}
			if (temp) {
				break;
			}
		}

		int b = 0;

		// With no header byte seen, nothing moves and 0 is returned; a partial match at the array
		// end (count 1 to 3) moves just those trailing bytes to the front.
		if (count > 0) {

			for (int j = index - count; j < result.length; j++) {
				result[b] = result[j];
				b++;
			}

		}

		// Bytes from index b onward keep their old contents.
		return b;

	}

	// 校验字节数组等价
	public static Integer Check(byte[] result) {
		// 判断传递过来的数组数据包类型
		if (result[0] != defultbyte[0] || result[1] != defultbyte[1] || result[2] != defultbyte[2]
				|| result[3] != defultbyte[3]) {
			// Result codes: 1 bad header, 2 bad tail, 3 bad sum, 0 valid.
			return 1;
		} else {
			// 说明截取到了正常数据包，判断末尾是否为0x5a
			if (result[31] != defultbyte[4]) {
				// result must hold at least 32 bytes or this index throws.
				return 2;
			}

		}

		return HighlowCheck(result);

	}

	/**
	 * 高低位校验
	 * 
	 * @param debyte
	 * @return
	 */
	static Integer HighlowCheck(byte[] debyte) {
		// Unsigned sum of bytes 0 to 28; at most 29 × 255 = 7395, so two bytes hold it. Example:
		// sum 0x0123 needs byte 29 = 0x23 and byte 30 = 0x01.
		int sum = 0;
		for (int i = 0; i < 29; i++) {
			int fin = (0xff & debyte[i]);
			sum = sum + fin;
		}
		int high = (sum >> 8) & 0xff;
		int low = sum & 0xff;

		if ((low == (0xff & debyte[29])) && (high == (0xff & debyte[30]))) {
			return 0;
		}

		return 3;
	}

	/**
	 * 根据String中的下标截取字符串进行操作
	 */
	public static String replaceIndex(int index, String res, String str) {
		// Replaces the single character at index, e.g. (1, "abc", "X") gives "aXc"; index must be
		// below res.length().
		res = res.substring(0, index) + str + res.substring(index + 1);
		return res;
	}

	/**
	 * 字节数组转换为16进制字符串
	 * 
	 * @param src
	 * @return
	 */
	static String[] bytesToHexStrings(byte[] src) {
		String str[] = null;
		int v;
		// Null or empty input returns null, not an empty array.
		if (src != null && src.length > 0) {
			str = new String[src.length];
			for (int i = 0; i < src.length; i++) {
				// Masking maps negative bytes to 0..255, e.g. -1 becomes "ff".
				v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					hv = "0" + hv;
				}
				str[i] = hv;
			}
		}
		return str;

	}

	/**
	 * 将int转为1个字节
	 * 
	 * @param num
	 * @return
	 */
	public static byte int2OneByte(int num) {
		// Keeps the low eight bits, e.g. 0x1FF becomes (byte) 0xFF.
		return (byte) (num & 0xff);
	}

	/**
	 * byte[] 转16进制
	 * 
	 * @param receivebyte
	 * @return
	 */
	public static String ToHex(byte[] receivebyte) {
		String data = "";
		String temp = "";

		// Output is uppercase with no separators, e.g. {0x0A, (byte) 0xFF} gives "0AFF".
		for (int i = 0; i < receivebyte.length; i++) {
			temp = Integer.toHexString(receivebyte[i] & 0xff);
			if (temp.length() == 1) {

				temp = '0' + temp;

			}

			data = data + temp.toUpperCase();

		}

		return data;
	}

	public static String showTimeCount(long time) {
		// Whole hours are removed and only leftover minutes are returned as two digits: 3,900,000
		// ms is 1 hour plus 300,000 ms, giving "05".
		long hourc = time / (1000 * 60 * 60);
		long minuec = (time - hourc * 1000 * 60 * 60) / (1000 * 60);

		String minue = "0" + minuec;
		minue = minue.substring(minue.length() - 2, minue.length());

		return minue;
	}

	public static byte[] macAddressToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		// Each colon-separated part needs at least two characters, and only the first two are
		// used; "0a:1B" gives {0x0A, 0x1B}.
		String[] temp = hexString.toUpperCase().split(":");
		byte[] buffer = new byte[temp.length];

		for (int i = 0; i < temp.length; i++) {

			String cur = temp[i];

			buffer[i] = (byte) (charToByte(cur.charAt(0)) << 4 | charToByte(cur.charAt(1)));
		}
		return buffer;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static String readToString(File file) {

		// Returns null on open or read errors; the text is decoded with the platform default
		// charset.
		Long filelength = file.length();
		byte[] filecontent = new byte[filelength.intValue()];
		try {
			FileInputStream in = new FileInputStream(file);
			in.read(filecontent);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return new String(filecontent);
	}

	/**
	 * 将int转为低字节在前，高字节在后的byte数组
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		// Low byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
		b[3] = (byte) (n >> 24 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[0] = (byte) (n & 0xff);

		return b;
	}

	/**
	 * 将int转为高字节在前，低字节在后的byte数组
	 */
	public static byte[] intToBytes2(int n) {
		byte[] b = new byte[4];
		// High byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
		b[0] = (byte) (n >> 24 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[3] = (byte) (n & 0xff);
		return b;
	}

	/**
	 * 计算出与第一个相差的每个位上的位置数和校验值
	 * 
	 * @param srcData
	 *            传递过来的字符串
	 * @param n
	 *            需要每位倒数过的数值
	 * @return
	 */
	public static String computePosition(String srcData, int n) {
		System.out.println("\u9358\u71b7\ue78a\u93c1\u7248\u5d41-->" + srcData);
		String firstData = "E8070301001EEF";
		// srcData needs at least 14 characters; characters 8 to 12 are kept unchanged in the
		// rebuilt string.
		String subData = srcData.substring(8, 13);

		String pos = "";

		if (0 == n) {
			pos = srcData;

		} else if (1 == n) {

			pos = srcData;

		} else {

			// For n of 2 or more, one character is offset by n - 1 from firstData's character 7,
			// and another is reduced from srcData's character 13, by one more when n is even.
			String p1 = firstData.substring(7, 8);

			String p2 = srcData.substring(13, 14);

			String p1Num1 = Hex.encodeHexStr(intToBytes(Hex.toDigit(p1.charAt(0), 0) + ((n - 1) * 1)));

			String p1Num2 = "";
			// 判断是否为偶数
			if (0 == n % 2) {
				p1Num2 = Hex.encodeHexStr(intToBytes(Hex.toDigit(p2.charAt(0), 0) - 1 - ((n - 1) * 1)));

			} else {
				p1Num2 = Hex.encodeHexStr(intToBytes(Hex.toDigit(p2.charAt(0), 0) - ((n - 1) * 1)));
			}

			pos = "E807030" + p1Num1.substring(1, 2) + subData + p1Num2.substring(1, 2);
		}
		System.out.println("test\u93c1\u7248\u5d41-->" + pos);
		byte[] tep = Hex.decodeHex(pos.toCharArray());
		pos = Hex.encodeHexStr(computeValideSum(tep), false);
		System.out.println("\u93c8\ufffd\u7c93\u93c1\u7248\u5d41-->" + pos);
		return pos;
	}

	/** 取得校验码 */
	private static byte[] computeValideSum(byte[] b) {
		// Stores the negated sum of all earlier bytes in the last byte, so the whole array sums to
		// 0 modulo 256, e.g. {1, 2, x} gets 0xFD; b is changed in place and returned.
		byte[] temp = new byte[b.length - 1];
		byte last;
		int sum = 0;
		System.arraycopy(b, 0, temp, 0, temp.length);
		for (int i = 0; i < temp.length; i++) {
			sum += temp[i];
		}
		last = (byte) (0 - sum);
		b[b.length - 1] = last;
		return b;
	}

	/**
	 * Converts hex String to String.
	 * 
	 * @param s
	 *            String to convert
	 * @return String decoded from hex
	 * @throws IllegalArgumentException
	 *             if an invalid hex character is present
	 */
	public static String hexToAscii(String s) throws IllegalArgumentException {
		int n = s.length();
		StringBuilder sb = new StringBuilder(n / 2);
		// Expects an even length; each pair becomes one char, e.g. "4142" gives "AB".
		for (int i = 0; i < n; i += 2) {
			char a = s.charAt(i);
			char b = s.charAt(i + 1);
			sb.append((char) ((hexToInt(a) << 4) | hexToInt(b)));
		}
		return sb.toString();
	}

	public static int hexToInt(char ch) {
		if ('a' <= ch && ch <= 'f') {
			return ch - 'a' + 10;
		}
		if ('A' <= ch && ch <= 'F') {
			return ch - 'A' + 10;
		}
		if ('0' <= ch && ch <= '9') {
			return ch - '0';
		}
		// Any character outside 0-9, a-f and A-F throws.
		throw new IllegalArgumentException(String.valueOf(ch));
	}
}
