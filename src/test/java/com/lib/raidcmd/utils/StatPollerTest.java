/*
 * Checks DeviceStatPoller against the stub device of the TestDevice rule, whose counters come from
 * the folder's stats.json. One test rewrites that file with known increases and checks the
 * per-second values the poller files under each key. The others stop the poller thread first and
 * call its queue methods directly, or remove the device and check that the poller and RaidCmd
 * connection are torn down.
 */
package com.lib.raidcmd.utils;

import static org.junit.Assert.*;

import autoraidclass.Device;
import autoraidclass.data.Channel;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.TestDevice;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class StatPollerTest
{
	private static final long MB = 1024 * 1024;
	private static final String[] COUNTERS = {"readBytes", "writeBytes", "readIOs", "writeIOs", "readLatency", "writeLatency"};

	@Rule
	public TestDevice dev = new TestDevice();
	private DeviceStatPoller poller;

	@Before
	public void setUp()
	{
		poller = dev.raidcmd.m_statPoller;
	}

	/** Adds to a record of the counters: MiB read and written, then I/Os and milliseconds of latency. */
	private static void add(JSONObject stats, String section, String id, long... d)
	{
		// The section and id must already exist in stats.json, or getJSONObject throws.
		JSONObject r = stats.getJSONObject(section).getJSONObject(id);
		for (int i = 0; i < d.length; i++)
			r.put(COUNTERS[i], r.getLong(COUNTERS[i]) + ((i < 2) ? d[i] * MB : d[i]));
	}

	private static boolean has(List<Double> values, double v)
	{
		return values != null && values.contains(v);
	}

	private static int size(List<Double> values)
	{
		return (values == null) ? 0 : values.size();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Waits at most 150 × 100 ms = 15 s and then returns without failing, so a timeout shows
		// up only in the assertions that follow.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
	}

	/** Counters taken 2 s after the first ones: each key holds the mean of 0 and the rate between them. */
	@Test
	public void pollRoundOverChangedCounters() throws Exception
	{
		poller.setMPEnable(4097, true);
		// A first round must be filed before the counters change, so that the next round has a
		// baseline to difference against.
		waitFor(() -> size(poller.getDataByKey("P0_r")) > 0 && size(poller.getDataByKey("ctlr_tp")) > 0 && size(poller.getMPData(4097)) > 0);

		File file = new File(dev.folder, "stats.json");
		JSONObject stats = new JSONObject(Files.readString(file.toPath()));
		add(stats, "pools", "P0", 20, 8, 400, 100, 2000, 300);
		add(stats, "volumes", "V1", 6, 2, 100, 40, 400, 80);
		add(stats, "fsVolumes", "V0", 4, 0, 20, 0, 60, 0);
		add(stats, "channels", "0P", 4, 2, 20, 10);
		add(stats, "channels", "0S", 2);
		add(stats, "controllers", "P", 40, 12, 1000, 600);
		add(stats, "controllers", "S", 10, 0, 200, 0);
		JSONObject path = stats.getJSONObject("multipath").getJSONArray("4097").getJSONObject(0);
		path.put("readBytes", path.getLong("readBytes") + 3 * MB);
		path = stats.getJSONObject("multipath").getJSONArray("4097").getJSONObject(1);
		path.put("writeBytes", path.getLong("writeBytes") + MB);
		Path tmp = new File(dev.folder, "stats.tmp").toPath();
		Files.writeString(tmp, stats.toString());
		// The stub device stamps counters with the file's modification time, so this makes the
		// interval between rounds exactly 2 s.
		Files.setLastModifiedTime(tmp, FileTime.fromMillis(file.lastModified() + 2000));
		// The atomic move keeps a poll from reading a half-written file.
		Files.move(tmp, file.toPath(), StandardCopyOption.ATOMIC_MOVE);
		poller.changeStatisticFrequency(1);

		// P0_r is 20 MiB over 2 s, 10 per second, averaged with 0 to 5.0. P0_lr is 2000 ms over
		// 400 reads, 5 ms, giving 2.5.
		Map<String, Double> want = Map.ofEntries(Map.entry("P0_r", 5.0), Map.entry("P0_w", 2.0), Map.entry("P0_ior", 100.0),
				Map.entry("P0_iow", 25.0), Map.entry("P0_lr", 2.5), Map.entry("P0_lw", 1.5),
				Map.entry("V1_r", 1.5), Map.entry("V1_w", 0.5), Map.entry("V1_ior", 25.0), Map.entry("V1_iow", 10.0),
				Map.entry("V1_lr", 2.0), Map.entry("V1_lw", 1.0), Map.entry("V0_r", 1.0), Map.entry("V0_lr", 1.5),
				Map.entry("ctlr_tp", 13.0), Map.entry("ctlr_tp_r", 10.0), Map.entry("ctlr_tp_w", 3.0), Map.entry("ctlr_iops", 800.0),
				Map.entry("ctlr2_tp_r", 2.5), Map.entry("ctlr2_iops", 100.0));
		// Channel values are plain rates: 0P's 4 MiB plus 0S's 2 MiB over 2 s give channelr0 3.0,
		// and 0P alone gives channelrP0 2.0.
		Map<String, Double> channel = Map.of("channelr0", 3.0, "channelw0", 1.0, "channelrP0", 2.0, "channelrS0", 1.0,
				"channeliorP0", 10.0, "channeliowP0", 5.0);
		waitFor(() -> has(poller.getMPData(4097), 2.0) && want.entrySet().stream().allMatch(e -> has(poller.getDataByKey(e.getKey()), e.getValue())));
		for (Map.Entry<String, Double> e : want.entrySet())
			assertTrue(e.getKey() + " " + poller.getDataByKey(e.getKey()), has(poller.getDataByKey(e.getKey()), e.getValue()));
		for (Map.Entry<String, Double> e : channel.entrySet())
			assertTrue(e.getKey(), has(poller.getChannelStatArrayByKey(e.getKey()), e.getValue()));
		// The two multipath members add 3 MiB and 1 MiB, so 4 MiB over 2 s gives 2.0.
		assertTrue(poller.getMPData(4097).toString(), has(poller.getMPData(4097), 2.0));
	}

	/** The poller is stopped first: its queues are not meant to be filled from two threads. */
	@Test
	public void channelQueuesTrimPast250AndClear() throws Exception
	{
		poller.setStop();
		poller.join(5000);
		// Type 10 is the channel list; the key suffix 4 names this channel.
		Channel channel = (Channel) dev.raidcmd.m_device.dataManager.getEIObjects(10).get(4);
		String[] keys = {"channelr", "channelw", "channelrP", "channelwP", "channelrS", "channelwS", "channeliorP", "channeliowP", "channeliorS", "channeliowS"};
		for (int i = 0; i < 251; i++)
		{
			for (String key : keys)
				poller.setChannelStatLinkedListByKey(key + 4, i);
			// Trimming after every push holds each queue at 250. The first value pushed, 0, is
			// dropped, so the oldest left is 1.
			poller.setChannelStatLinkedListSize(250, channel);
		}
		for (String key : keys)
		{
			assertEquals(key, 250, poller.getChannelStatLinkedListByKey(key + 4).size());
			assertEquals(key, 1.0, poller.getChannelStatLinkedListByKey(key + 4).getFirst(), 0);
		}

		// Marking channel 4 unpollable and then popping that mark leaves it unpollable, and the
		// first six queues are emptied.
		poller.putChannelCanStatNo(4);
		poller.popChannelCanStatNo(4);
		assertFalse(poller.isChannelCanStat(4));
		for (int i = 0; i < 6; i++)
			assertEquals(keys[i], 0, poller.getChannelStatLinkedListByKey(keys[i] + 4).size());
	}

	@Test
	public void multipathValueIsZeroBeforeItsFirstPoll() throws Exception
	{
		poller.setStop();
		poller.join(5000);
		poller.setMPEnable(4097, true);
		assertEquals(0.0, poller.getLastMPData(4097), 0);
	}

	@Test
	public void removedDeviceEndsPollerAndConnection() throws Exception
	{
		RaidCmd raidcmd = dev.raidcmd;
		Device device = raidcmd.m_device;
		// Removing the device folder must end the poller thread on its own, with no setStop call.
		dev.remove();
		poller.join(5000);

		assertFalse(poller.isAlive());
		assertNull(raidcmd.m_device);
		assertNull(raidcmd.m_agent);
		assertNull(raidcmd.m_statPoller);
		assertEquals("", raidcmd.m_strPasswd);
		assertNull(RaidToolLib.getStatPoller(device));
		// A later lookup by the same UID must not hand back the removed Device object.
		assertNotSame(device, RaidToolLib.getDeviceByUID(device.getUID()));
		// Commands after removal fail with code 7, which the JSON output shows as "0x0007".
		assertEquals(7, raidcmd.runCommand("export config config.xml"));
		assertEquals("0x0007", dev.output().getString("returnCode"));
	}
}
