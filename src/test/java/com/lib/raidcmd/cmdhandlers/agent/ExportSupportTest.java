/*
 * Checks export support, which writes a zip holding event.txt, config.xml, coredump.bin and
 * schedule.txt. Also checks EXPORT.getScheduleTypeString, which names a schedule from its bu_type
 * and its rule's type.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import static org.junit.Assert.*;

import com.lib.raidcmd.TestDevice;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportSupportTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDevice dev = new TestDevice();

	@Test
	public void supportZip() throws Exception
	{
		// a path names the support file when it ends in .ift
		String name = new File(tmp.getRoot(), "s").getPath();
		// 1stline=enable puts the heading line first in event.txt; the .ift ending is dropped and
		// .zip is added to the name.
		assertEquals(0, dev.raidcmd.runCommand("export support 1stline=enable " + name + ".ift"));
		assertTrue(dev.output().getString("message").contains(name + ".zip"));
		Map<String, byte[]> zip = ExportConfigTest.unzip(name + ".zip");
		assertTrue(new String(zip.get("event.txt")).startsWith("Time\tSeverity\tController\tEvent\n"));
		assertTrue(new String(zip.get("config.xml")).contains("<Volume name=\"Vol-1\">"));
		assertNotNull(zip.get("coredump.bin"));
		String sched = new String(zip.get("schedule.txt"));
		assertTrue(sched.contains("\tName: Nightly snapshot\n\t\tType: Take Snapshot, Interval\n"));
		assertTrue(sched.contains("\t\tLast Result: Success\n"));

		// media scans: daily since 2024, once in June 2024, weekly from 2030
		SimpleDateFormat f = new SimpleDateFormat("EEE, MMM dd HH:mm yyyy", Locale.ENGLISH);
		assertTrue(sched.contains("Media Scan 1\n\t\tType: Media Scan\n\t\tLast Run: " + f.format(new Date(1717200000000L))
				+ "\n\t\tLast Result: --\n\t\tNext Run: --\n"));
		assertTrue(sched.contains("Media Scan 2\n\t\tType: Media Scan\n\t\tLast Run: --\n\t\tLast Result: --\n\t\tNext Run: "
				+ f.format(new Date(1893456000000L)) + "\n"));
		// The daily scan's block is split into lines, where index 1 holds Last Run and index 3
		// Next Run; the two must be one day (86400000 ms) apart and straddle the current time.
		String[] daily = sched.split("Media Scan 0\n")[1].split("\n");
		long last = f.parse(daily[1].split(": ")[1]).getTime();
		long next = f.parse(daily[3].split(": ")[1]).getTime();
		assertEquals(86400000L, next - last);
		assertTrue(last <= System.currentTimeMillis() && System.currentTimeMillis() < next);

		// An unrecognized 1stline value fails with 6.
		assertEquals(6, dev.raidcmd.runCommand("export support 1stline=maybe " + name));
	}

	static String type(String buType, int ruleType)
	{
		// A negative ruleType leaves out the rules array; otherwise one rule with every_time
		// 172800 seconds is added.
		JSONObject s = new JSONObject().put("bu_type", buType);
		if (ruleType >= 0)
			s.put("rules", new org.json.JSONArray().put(new JSONObject().put("type", ruleType).put("every_time", 172800)));
		return EXPORT.getScheduleTypeString(s);
	}

	@Test
	public void scheduleTypeString()
	{
		assertEquals("Sync, Once", type("STARTSYNC", 0));
		assertEquals("Media Scan, Interval", type("MEDIASCAN", 1));
		assertEquals("Async, Repeatedly", type("STARTASYNC", 2));
		// Type 3 appends every_time as it is, and type 4 appends it in days (172800 s gives 2)
		// with the spacing shown. An unknown bu_type gives Unknown, and with no rules only the
		// bu_type's name is returned.
		assertEquals("Prune, More than172800", type("PRUNE", 3));
		assertEquals("Prune, Expire before2  days", type("PRUNE", 4));
		assertEquals("Unknown", type("CREATEBAT", 9));
		assertEquals("Tier Migration", type("SASTIERMIGRATE", -1));
	}
}
