/*
 * Unit tests for helpers that need no running screen: Hex encoding, the frame checks and
 * realignment in Uitils, the position command rewrite, byte and text conversions, and MyJsonUtil's
 * parsing of the server's answers. Frames are built with ChairHost.frame, so they carry the
 * checksum that the app checks.
 */
package com.norromex.uitil;

import static com.norromex.host.ChairHost.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.norromex.bean.ConfigInfo;
import com.norromex.bean.DataChairScheme;
import com.norromex.bean.DataChairType;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void hexRoundTripsAndRejectsOddLengthsAndBadDigits() {
		byte[] bytes = { 0x00, 0x7f, (byte) 0x80, (byte) 0xff, 0x1a };
		assertEquals("007f80ff1a", Hex.encodeHexStr(bytes));
		assertEquals("007F80FF1A", Hex.encodeHexStr(bytes, false));
		assertArrayEquals(bytes, Hex.decodeHex("007F80ff1A".toCharArray()));
		assertEquals(11, Hex.toDigit('b', 0));

		// An odd number of digits and a non-hex digit both end in a RuntimeException.
		assertThrows(RuntimeException.class, () -> Hex.decodeHex("abc".toCharArray()));
		assertThrows(RuntimeException.class, () -> Hex.decodeHex("0g".toCharArray()));
	}

	@Test
	public void framesAreCheckedByHeaderTailAndChecksum() {
		byte[] frame = frame(4, 3);
		// Example: with byte 4 set to 3, bytes 0 to 28 add up to 0x109, which is stored low byte
		// first.
		assertEquals(0x09, frame[29]);
		assertEquals(0x01, frame[30]);
		// Check answers 0 for a good frame, 1 for a changed header byte, 2 for a changed tail byte
		// 31 and 3 for a changed checksum.
		assertEquals(0, (int) Uitils.HighlowCheck(frame));
		assertEquals(0, (int) Uitils.Check(frame));

		byte[] header = frame.clone();
		header[2] = 0x56;
		assertEquals(1, (int) Uitils.Check(header));
		byte[] tail = frame.clone();
		tail[31] = 0x5B;
		assertEquals(2, (int) Uitils.Check(tail));
		byte[] sum = frame.clone();
		sum[30]++;
		assertEquals(3, (int) Uitils.Check(sum));
	}

	@Test
	public void fixMovesTheNextHeaderToTheStart() {
		byte[] late = new byte[32];
		late[0] = 0x33;
		// Example: the frame's first 27 bytes sit at offset 5 after junk; fix moves them to the
		// start and returns 27, the count of bytes kept.
		System.arraycopy(frame(4, 3), 0, late, 5, 27);
		assertEquals(27, Uitils.fix(late));
		assertArrayEquals(Arrays.copyOf(frame(4, 3), 27), Arrays.copyOf(late, 27));

		byte[] partial = new byte[32];
		Arrays.fill(partial, (byte) 0x11);
		// A 0x00 0xAA pair at the very end is kept as a header that may continue in the next read,
		// so 2 bytes remain.
		partial[30] = 0;
		partial[31] = (byte) 0xAA;
		assertEquals(2, Uitils.fix(partial));
		assertEquals((byte) 0xAA, partial[1]);

		byte[] none = new byte[32];
		Arrays.fill(none, (byte) 0x11);
		assertEquals(0, Uitils.fix(none));
	}

	@Test
	public void computePositionMovesThePositionCommandToASlot() {
		// The byte after E80703 becomes the slot and the last byte is worked out again, F0 for
		// slot 0 and one less per slot, so EC for slot 4; the input's own last byte is not used,
		// as 00 in the first case shows.
		assertEquals("E8070300001EF0", Uitils.computePosition("E8070300001E00", 0));
		assertEquals("E8070301001EEF", Uitils.computePosition("E8070301001EEF", 1));
		assertEquals("E8070302001EEE", Uitils.computePosition("E8070300001EF0", 2));
		assertEquals("E8070304001EEC", Uitils.computePosition("E8070300001EF0", 4));
		assertEquals("E8070305001EEB", Uitils.computePosition("E8070301001EEF", 5));
	}

	@Test
	public void conversionsComputeWhatTheirCommentsSay() throws Exception {
		byte[] mac = Uitils.macAddressToBytes("0a:1B:2C:3D:4E:5F");
		assertArrayEquals(new byte[] { 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F }, mac);
		assertNull(Uitils.macAddressToBytes(""));
		assertArrayEquals(new byte[] { (byte) 0xEF, 0x0A, 1, 0x0A, 0x1B, 0x2C, 0x3D, 0x4E, 0x5F,
				0x11 }, Uitils.getMusicConnectCMD(mac));
		assertEquals(2, Uitils.getMusicDisConnectCMD(mac)[2]);

		// Example: 3725000 ms is 62 min 5 s, and only the minutes within the hour, 02, are shown.
		assertEquals("02", Uitils.showTimeCount(3725000));
		assertEquals("0AFF", Uitils.ToHex(new byte[] { 0x0a, (byte) 0xff }));
		assertArrayEquals(new byte[] { 0x78, 0x56, 0x34, 0x12 }, Uitils.intToBytes(0x12345678));
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, Uitils.intToBytes2(0x12345678));
		assertEquals((byte) 0xff, Uitils.int2OneByte(0x1ff));
		assertEquals("aXc", Uitils.replaceIndex(1, "abc", "X"));
		assertEquals("AB", Uitils.hexToAscii("4142"));
		assertThrows(IllegalArgumentException.class, () -> Uitils.hexToInt('g'));

		File file = File.createTempFile("chair", ".txt");
		Files.write(file.toPath(), "E807".getBytes());
		assertEquals("E807", Uitils.readToString(file));
	}

	@Test
	public void myJsonUtilReadsTheServersAnswers() throws Exception {
		DataChairType types = MyJsonUtil.ToChairType("{\"Message\":\"\",\"Status\":1,"
				+ "\"ChairTypeList\":[{\"TypeId\":7,\"TypeName\":\"Comfort\"}]}");
		assertEquals(1, types.getStatus());
		assertEquals(7, types.getChairTypeList().get(0).getTypeId());
		assertEquals("Comfort", types.getChairTypeList().get(0).getTypeName());

		DataChairScheme schemes = MyJsonUtil.ToChairScheme("{\"Message\":\"\",\"Status\":0,"
				+ "\"SchemeList\":[{\"SchemeId\":5,\"SchemeName\":\"Relax\","
				+ "\"CompiledUpdateTime\":\"2024-05-01T10:20:30\"}]}");
		assertEquals(0, schemes.getStatus());
		assertEquals(5, schemes.getSchemeList().get(0).getSchemeId());
		assertEquals("Relax", schemes.getSchemeList().get(0).getSchemeName());
		assertEquals("2024-05-01T10:20:30",
				schemes.getSchemeList().get(0).getCompiledUpdateTime());

		// With slot 4, the master list's position command is rewritten to slot 4 and the slave
		// list's to slot 5, while the other entries stay as they are.
		ConfigInfo config = MyJsonUtil.ToConfig("{\"MasterDataList\":[\"0102\",\"E8070300001EF0\","
				+ "\"0304\"],\"SlaverDataList\":[\"05\",\"E8070301001EEF\"]}", 4);
		assertEquals(Arrays.asList("0102", "E8070304001EEC", "0304"), config.getCommandDataList());
		assertEquals(Arrays.asList("05", "E8070305001EEB"), config.getCommandDataList2());
		// Lengths count bytes at two hex digits each: 2 + 7 + 2 = 11 and 1 + 7 = 8.
		assertEquals(11, config.getCommandDataListLength());
		assertEquals(8, config.getCommandDataList2Length());

		assertThrows(JSONException.class, () -> MyJsonUtil.ToChairType("{\"Status\":1}"));
	}

}
