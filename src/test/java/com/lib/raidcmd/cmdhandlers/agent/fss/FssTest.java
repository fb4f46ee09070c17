/*
 * Runs fss subcommands end to end. Each set is followed by the matching show or list, and the
 * returned data array is checked; repeating a delete must fail with 11 and a not-there message. It
 * also drives CommandHandler's parsers directly on a two-controller reply, and checks that a
 * device with no controllers, or no device at all, gives 9.
 */
package com.lib.raidcmd.cmdhandlers.agent.fss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import autoraidclass.Device;

import com.lib.raidcmd.TestDevice;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;

public class FssTest
{
	@Rule
	public TestDevice dev = new TestDevice();

	private int run(String command)
	{
		return dev.raidcmd.runCommand(command);
	}

	/** Runs a read that must succeed and answers its data. */
	private JSONArray read(String command)
	{
		// read() fails the test unless the command returns 0, so a failing show is caught before
		// its data is looked at.
		assertEquals(0, run(command));
		return dev.output().getJSONArray("data");
	}

	@Test
	public void ifconfigSetsAnInterfaceAndShowsEachController()
	{
		assertEquals(0, run("fss ifconfig inet LAN1 ip=10.0.0.5 netmask=255.255.0.0"));
		JSONArray inet = read("fss ifconfig inet show");
		// Four entries come back, with slotA's first; index 3 is slotB's LAN1 and shows the new
		// address, so the set reaches slotB too.
		assertEquals(4, inet.length());
		JSONObject b1 = inet.getJSONObject(3);
		assertEquals("slotB", b1.getString("Controller"));
		assertEquals("LAN1", b1.getString("datalink"));
		assertEquals("10.0.0.5", b1.getString("ip"));
		assertEquals("slotA", inet.getJSONObject(0).getString("Controller"));

		assertEquals(0, run("fss ifconfig inet6 LAN0 ip6=fd00:9::1 prefix=48"));
		JSONObject a0 = read("fss ifconfig inet6 show").getJSONObject(0);
		assertEquals("fd00:9::1", a0.getString("ip6"));
		assertEquals("48", a0.getString("prefix"));
	}

	@Test
	public void ldapserverKeepsHostUsersGroupsAndBackups()
	{
		assertEquals(0, run("fss ldapserver host options domain_name=sales.example"));
		assertEquals(0, run("fss ldapserver host stop"));
		JSONObject host = read("fss ldapserver host options").getJSONObject(0);
		assertEquals("sales.example", host.getString("domain_name"));
		assertEquals("stop", host.getString("status"));

		assertEquals(0, run("fss ldapserver user add uid=carl cn=Carl"));
		// batch takes several uid= groups in one command, and a quoted value keeps its space.
		assertEquals(0, run("fss ldapserver user batch uid=carl mail=c@x uid=dana cn=\"Dana Ek\""));
		assertEquals(0, run("fss ldapserver user options uid=dana quota=5G"));
		assertEquals(0, run("fss ldapserver user delete uid=ben"));
		// After the delete, three users remain, and the two added ones sit at indexes 1 and 2.
		JSONArray users = read("fss ldapserver user list");
		assertEquals(3, users.length());
		assertEquals("c@x", users.getJSONObject(1).getString("mail"));
		assertEquals("Carl", users.getJSONObject(1).getString("cn"));
		assertEquals("Dana Ek", users.getJSONObject(2).getString("cn"));
		assertEquals("5G", users.getJSONObject(2).getString("quota"));

		assertEquals(0, run("fss ldapserver group add cn=\"Sales Team\" member=carl,dana"));
		assertEquals("Sales Team", read("fss ldapserver user listgroup uid=dana").getJSONObject(0).getString("groups"));
		assertEquals(0, run("fss ldapserver group delete cn=staff"));
		JSONArray groups = read("fss ldapserver group list");
		assertEquals(1, groups.length());
		assertEquals("Sales Team", groups.getJSONObject(0).getString("cn"));

		assertEquals(0, run("fss ldapserver backup filename=l2.bak"));
		// The new backup shows at index 1 of the backup list.
		assertEquals("l2.bak", read("fss ldapserver backup").getJSONObject(1).getString("filename"));

		assertEquals(11, run("fss ldapserver user delete uid=ben"));
		assertEquals("uid=ben is not there", dev.output().getString("message"));
		assertEquals(11, run("fss ldapserver group delete cn=staff"));
		for (String part : new String[] {"host", "user", "group"})
			assertEquals(part, 4, run("fss ldapserver " + part));
	}

	@Test
	public void netnumberAddsUpTheControllersInterfaces()
	{
		// total sums the controllers' interfaces, and here that comes to four.
		assertEquals(4, read("fss netnumber").getJSONObject(0).getInt("total"));
	}

	@Test
	public void trunkAddShowDelete()
	{
		assertEquals(0, run("fss trunk add name=t1 members=LAN0,LAN1"));
		assertEquals("members=LAN0,LAN1", read("fss trunk show").getJSONObject(0).getString("t1"));
		assertEquals(0, run("fss trunk delete name=t1"));
		assertEquals(11, run("fss trunk delete name=t1"));
		assertEquals("name=t1 is not there", dev.output().getString("message"));
		// Deleting t1 leaves the device's own trunk0 in place.
		assertTrue(read("fss trunk show").getJSONObject(0).has("trunk0"));
	}

	@Test
	public void vpnWritesItsConfigAndUsers()
	{
		assertEquals(0, run("fss vpn config server=on local_ip=10.9.0.1 ip_range=10.9.0.10-10.9.0.20"));
		assertEquals(0, run("fss vpn mschap v1"));
		// The config set named no controller, yet slotB at index 1 shows it, with the mschap value
		// merged in.
		JSONObject config = read("fss vpn config").getJSONObject(1);
		assertEquals("slotB", config.getString("Controller"));
		assertEquals("on", config.getString("server"));
		assertEquals("10.9.0.1", config.getString("local_ip"));
		assertEquals("v1", config.getString("mschap"));

		assertEquals(0, run("fss vpn act carol"));
		assertEquals(0, run("fss vpn act dave"));
		assertEquals("carol", read("fss vpn view carol").getJSONObject(0).getString("user"));
		assertEquals(0, run("fss vpn cut carol"));
		// cut removes only the named user from the status, and cutting that user again gives 11.
		JSONObject status = read("fss vpn status").getJSONObject(0);
		assertTrue(status.has("dave"));
		assertTrue(!status.has("carol"));
		assertEquals(11, run("fss vpn cut carol"));
	}

	@Test
	public void wormSetGetAndClock()
	{
		assertEquals(0, run("fss worm set enable=on retention_days=365"));
		JSONArray worm = read("fss worm get");
		assertEquals(2, worm.length());
		assertEquals("365", worm.getJSONObject(1).getString("retention_days"));
		assertEquals("on", worm.getJSONObject(0).getString("enable"));
		// gclk gives the clock in seconds, which must be within a minute of this machine's time.
		long clock = read("fss worm gclk").getJSONObject(0).getLong("clock");
		assertTrue(Math.abs(clock - System.currentTimeMillis() / 1000) < 60);
	}

	@Test
	public void everyControllerMustSucceedASetButOnlyTheFirstASetOne() throws Exception
	{
		// A reply in Controller/Return/Message line form: slotA succeeds with an extra x field,
		// while slotB answers 0x0005 busy.
		String resp = "Controller: slotA\nReturn: 0x0000\nMessage: saved\nx: 1\nController: slotB\nReturn: 0x0005\nMessage: busy\n";
		// generalSetCmdParser takes slotB's failing code 5 and message, while
		// generalSetOneCmdParser goes by slotA's answer, so the same reply gives 0.
		assertEquals(5, CommandHandler.generalOutputSetting(dev.raidcmd, CommandHandler.generalSetCmdParser(dev.raidcmd, resp, "trunkAdd"), false));
		assertEquals("busy", dev.output().getString("message"));
		// With the last argument true, the result keeps the reply's message and its extra fields
		// as data; with false, the message is the generic Success.
		assertEquals(0, CommandHandler.generalOutputSetting(dev.raidcmd, CommandHandler.generalSetOneCmdParser(dev.raidcmd, resp, "WormSet"), true));
		assertEquals("saved", dev.output().getString("message"));
		assertEquals("1", dev.output().getJSONArray("data").getJSONObject(0).getString("x"));
		CommandHandler.generalOutputSetting(dev.raidcmd, CommandHandler.generalSetOneCmdParser(dev.raidcmd, resp, "WormSet"), false);
		assertEquals("Success.", dev.output().getString("message"));
	}

	@Test
	public void aReplyWithoutReturnOrNoDeviceIsAnEIException() throws Exception
	{
		File json = new File(dev.folder, "device.json");
		// Removing the controller names from device.json and reloading gives a device with no
		// controllers.
		Files.writeString(json.toPath(), Files.readString(json.toPath()).replace("\"slotA\", \"slotB\"", ""));
		dev.raidcmd.m_device = new Device(dev.folder.getPath());
		assertEquals(9, run("fss trunk show"));
		// A null device also gives 9.
		dev.raidcmd.m_device = null;
		assertEquals(9, run("fss netnumber"));
	}
}
