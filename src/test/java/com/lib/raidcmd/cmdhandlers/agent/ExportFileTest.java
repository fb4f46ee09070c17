/*
 * Exercises the export kinds that copy a device file byte for byte: file from the controller or,
 * with -h, from the host, ldapdb, antivirus log of a controller, and nvram to a file or to
 * reserved space. assertExported runs a command and compares the copy with the source under the
 * device folder.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import static org.junit.Assert.*;

import autoraidclass.Device;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.TestDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportFileTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDevice d = new TestDevice();

	private String out(String name)
	{
		return new File(tmp.getRoot(), name).getPath();
	}

	/** Runs export cmd with dest appended, checks the saved result and that dest holds the device file's bytes. */
	private void assertExported(String cmd, String dest, String deviceFile) throws Exception
	{
		// DEST is replaced inside cmd rather than appended, so an option such as -h can follow the
		// destination.
		assertEquals(0, d.raidcmd.runCommand("export " + cmd.replace("DEST", out(dest))));
		assertEquals("The file was saved to " + out(dest) + ".", d.output().getString("message"));
		assertArrayEquals(Files.readAllBytes(new File(d.folder, deviceFile).toPath()), Files.readAllBytes(new File(out(dest)).toPath()));
	}

	@Test
	public void controllerFileAndDecodedLog() throws Exception
	{
		assertExported("file sysconf.txt DEST", "conf", "ctlr/sysconf.txt");
		assertExported("file log/event.log DEST", "event", "ctlr/log/event.log");
	}

	@Test
	public void hostFileInReadsOfInbandAgentOnly() throws Exception
	{
		// A fixed seed gives 7000 random bytes of repeatable content for the host file.
		byte[] big = new byte[7000];
		new Random(1).nextBytes(big);
		Files.write(new File(d.folder, "host/big.bin").toPath(), big);
		assertExported("file big.bin DEST -h", "big", "host/big.bin");

		// With the agent's inband flag cleared, the same host export fails with 8.
		d.raidcmd.m_device.getAgent().inband = false;
		assertEquals(8, d.raidcmd.runCommand("export file big.bin " + out("big2") + " -h"));
	}

	@Test
	public void ldapdbFromNasFiles() throws Exception
	{
		assertExported("ldapdb ldapdb.ldif DEST", "ldap", "nas/slotA/ldapdb.ldif");
	}

	@Test
	public void antivirusLogOfEachController() throws Exception
	{
		assertExported("antivirus log slotA antivirus.log DEST", "a", "nas/slotA/antivirus.log");
		assertExported("antivirus log slotB antivirus.log DEST", "b", "nas/slotB/antivirus.log");
		// A controller other than slotA or slotB is refused with 5.
		assertEquals(5, d.raidcmd.runCommand("export antivirus log slotC antivirus.log " + out("c")));
	}

	@Test
	public void nvramToFileInRecords() throws Exception
	{
		assertEquals(0, d.raidcmd.runCommand("export nvram " + out("nv")));
		assertArrayEquals(Files.readAllBytes(new File(d.folder, "nvram.bin").toPath()), Files.readAllBytes(new File(out("nv")).toPath()));
	}

	@Test
	public void nvramToReservedSpaceOnlyWithLogicalDrives() throws Exception
	{
		File reserved = new File(d.folder, "state/nvram-reserved.bin");
		// Without a path, nvram goes to state/nvram-reserved.bin in the device folder, and that
		// file must equal nvram.bin.
		assertEquals(0, d.raidcmd.runCommand("export nvram"));
		assertArrayEquals(Files.readAllBytes(new File(d.folder, "nvram.bin").toPath()), Files.readAllBytes(reserved.toPath()));

		reserved.delete();
		File json = new File(d.folder, "device.json");
		JSONObject dev = new JSONObject(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
		// device.json is rewritten with an empty logicalDrives array and a new RaidCmd is built on
		// it, so the reserved-space export then fails with 11 and writes nothing.
		Files.write(json.toPath(), dev.put("logicalDrives", new Object[0]).toString().getBytes("UTF-8"));
		RaidCmd noLd = new RaidCmd(new Device(d.folder.getPath()), TestDevice.PASSWORD);
		assertEquals(11, noLd.runCommand("export nvram"));
		assertFalse(reserved.exists());
	}

	@Test
	public void missingSourceIsNotFound() throws Exception
	{
		// Every kind, with or without -h, answers a missing source with 11 and the same message.
		for (String cmd : new String[] {"file nothere DEST", "file nothere DEST -h", "ldapdb nothere DEST", "antivirus log slotB nothere DEST"})
		{
			assertEquals(cmd, 11, d.raidcmd.runCommand("export " + cmd.replace("DEST", out("x"))));
			assertEquals("The source file nothere was not found.", d.output().getString("message"));
		}
	}
}
