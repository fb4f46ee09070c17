/*
 * Checks export license. It writes a request file of model, serial, license and action lines from
 * the device's data, fails with 1 and a message when the file's folder does not exist, and refuses
 * a second file name with 5.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import static org.junit.Assert.*;

import com.lib.raidcmd.TestDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportLicenseTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public TestDevice d = new TestDevice();

	@Test
	public void requestFileHoldsDeviceData() throws Exception
	{
		File req = new File(tmp.getRoot(), "req.bin");
		assertEquals(0, d.raidcmd.runCommand("export license -y " + req.getPath()));
		assertEquals(Arrays.asList("model: RS-3016", "serial: 123456",
				"license: Snapshot, activated, expires never",
				"license: Remote Replication, trial, expires 2027-03-01",
				"license: Thin Provisioning, none, expires -",
				"action: 1"), Files.readAllLines(req.toPath()));
	}

	@Test
	public void unwritableFileAndSecondNameFail() throws Exception
	{
		String bad = new File(tmp.getRoot(), "no/such/req.bin").getPath();
		// The no/such folders are never created, so the write itself fails.
		assertEquals(1, d.raidcmd.runCommand("export license " + bad));
		assertEquals("Cannot write the licence request file " + bad + ".", d.output().getString("message"));
		assertEquals(5, d.raidcmd.runCommand("export license a.bin b.bin"));
	}
}
