/*
 * Checks RaidCmd's command entry points on a fresh copy of the test device: the line-by-line
 * shell, runCommand's return codes, and the password check made when a RaidCmd is built.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;

import autoraidclass.Device;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;

public class RaidCmdTest
{
	@Rule
	public TestDevice dev = new TestDevice();

	@Test
	public void shellRunsEachLineUntilExit() throws Exception
	{
		// System.out is swapped for a buffer so the shell's result lines can be read back, and is
		// restored in finally so a failing shell leaves later tests printing normally.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			dev.raidcmd.shell(new BufferedReader(new StringReader("bogus line\n\nexport nosuchkind\nexit\nexport nosuchkind\n")));
		} finally {
			System.setOut(stdout);
		}
		// Only two result lines are expected: one answering with returnCode 0x0004, then the first
		// export; the export after exit never runs.
		String[] lines = out.toString().trim().split("\n");
		assertEquals(2, lines.length);
		assertEquals("0x0004", new JSONObject(lines[0]).getString("returnCode"));
		assertEquals("Invalid parameter: nosuchkind", new JSONObject(lines[1]).getString("message"));
	}

	@Test
	public void fssGoesToTheNamedHandlerAndAThrowingHandlerFails()
	{
		assertEquals(4, dev.raidcmd.runCommand("fss nosuchhandler"));
		// trunk reads its subcommand without a length check
		assertEquals(1, dev.raidcmd.runCommand("fss trunk"));
		assertEquals(5, dev.raidcmd.runCommand("export nosuchkind"));
	}

	@Test
	public void wrongPasswordIsRefusedByTheLock() throws Exception
	{
		// A RaidCmd built on the same folder with a password other than TestDevice.PASSWORD must
		// refuse a command with 13, saved as returnCode 0x000D.
		RaidCmd wrong = new RaidCmd(new Device(dev.folder.getPath()), "not-the-password");
		assertEquals(13, wrong.runCommand("export config"));
		assertEquals("0x000D", new JSONObject(wrong.stdOP.getOutput()).getString("returnCode"));
	}
}
