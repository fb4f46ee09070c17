/*
 * Exercises the export command's config, event, actionlog and coredump kinds. Each test checks the
 * return code, that the result message names the written file, and the file's content. export()
 * runs one command and reads a plain file back as text, and unzip() reads a zip's entries;
 * ExportSupportTest reuses unzip() too.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import static org.junit.Assert.*;

import com.lib.raidcmd.TestDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportConfigTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDevice dev = new TestDevice();

	String path(String name)
	{
		return new File(tmp.getRoot(), name).getPath();
	}

	/**
	 * Gives null without reading anything when file is null (a run expected to fail) or ends in
	 * .zip, leaving zips to unzip(); otherwise gives the whole file decoded as UTF-8.
	 */
	String export(String args, int rc, String file) throws Exception
	{
		assertEquals(rc, dev.raidcmd.runCommand("export " + args));
		if (file == null)
			return null;
		assertTrue(dev.output().getString("message").contains(file));
		if (file.endsWith(".zip"))
			return null;
		return new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
	}

	static Map<String, byte[]> unzip(String file) throws Exception
	{
		Map<String, byte[]> entries = new HashMap<>();
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(new File(file).toPath()))) {
			// Each entry's bytes are read right after getNextEntry, while the stream sits on that
			// entry; a repeated entry name keeps the last one.
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				entries.put(e.getName(), in.readAllBytes());
		}
		return entries;
	}

	@Test
	public void configAsXml() throws Exception
	{
		// The name is given without an extension and .xml is added, as the expected path c.xml
		// shows.
		String xml = export("config " + path("c"), 0, path("c.xml"));
		assertTrue(xml.contains("<Logical_Drive name=\"LD0\">"));
		assertTrue(xml.contains("<ID>3C2A1F70</ID>"));
		assertTrue(xml.contains("<Pool name=\"Pool-2\">"));
		assertTrue(xml.contains("<LUN_Map>Channel 2, ID 1, LUN 3</LUN_Map>"));
	}

	@Test
	public void configLunOnlyPlainAndBoth() throws Exception
	{
		// -l keeps only LUN maps, with no logical drives or file-system content; -f writes text
		// and adds .txt.
		String lun = export("config -l " + path("l.xml"), 0, path("l.xml"));
		assertTrue(lun.contains("<LUN_Map>Channel 1, ID 0, LUN 0</LUN_Map>"));
		assertFalse(lun.contains("Logical_Drive"));
		assertFalse(lun.contains("FS-A"));
		String txt = export("config -f " + path("t"), 0, path("t.txt"));
		assertTrue(txt.contains("\tLogical Drive: LD1\n\t\tID: 5E1B2C44\n"));
		// Combining -f and -l fails with code 5 and creates no file whose name starts with x.
		export("config -f -l " + path("x"), 5, null);
		assertEquals(0, tmp.getRoot().list((d, n) -> n.startsWith("x")).length);
	}

	@Test
	public void eventNamesItsFile() throws Exception
	{
		String log = export("event " + path("e.txt"), 0, path("e.txt"));
		assertTrue(log.contains("\tCritical\tslotA\tLD1 drive 6 failure\n"));
	}

	@Test
	public void actionLog() throws Exception
	{
		String log = export("actionlog typeList=a,b,c " + path("a.txt"), 0, path("a.txt"));
		assertTrue(log.contains("\toperator\tMapped Vol-2 to channel 2 target 1 LUN 3\n"));
		assertEquals(3, log.split("\n").length);
	}

	// a coredump name with a "/" is turned into html/file/..., so it goes to the working folder
	@Test
	public void coreDumpOrNone() throws Exception
	{
		File zip = new File("coredump-test.zip");
		try {
			export("coredump " + zip, 0, zip.getPath());
			assertArrayEquals(Files.readAllBytes(new File(dev.folder, "coredump.bin").toPath()),
					unzip(zip.getPath()).get("coredump.bin"));
			zip.delete();
			new File(dev.folder, "coredump.bin").delete();
			// Once the device's coredump.bin is deleted, the same export still returns 0, but it
			// reports that there is no core dump and writes no zip.
			export("coredump " + zip, 0, null);
			assertEquals("The device has no core dump.", dev.output().getString("message"));
			assertFalse(zip.exists());
		} finally {
			zip.delete();
		}
	}
}
