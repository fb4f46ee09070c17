package com.lib.raidcmd.utils;

import autoraidclass.AgentException;
import autoraidclass.Device;
import autoraidclass.data.Channel;
import autoraidclass.data.StatCounters;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;
import java.util.HashMap;

import tool.Tool;

/**
 * Reads the device's statistics counters and turns them into rates: each object's last two
 * readings are kept, and its rates are the counters' change divided by the seconds between them.
 */
public class StatisticTool
{
	/**
	 * The keys of the controllers' statistics page: throughput (MB/s, read and write) and I/Os per
	 * second, of the primary controller and of the secondary one.
	 */
	public enum STATKEYS
	{
		CTLR_THROUGHPUT("ctlr_tp", true, true),
		CTLR_IOPS("ctlr_iops", true, false),
		CTLR2_THROUGHPUT("ctlr2_tp", false, true),
		CTLR2_IOPS("ctlr2_iops", false, false);

		private final String key;
		private final boolean primary;
		private final boolean rw;

		STATKEYS(String key, boolean primary, boolean rw)
		{
			this.key = key;
			this.primary = primary;
			this.rw = rw;
		}

		public String key() { return key; }
		public boolean isPrimary() { return primary; }
		public boolean hasRW() { return rw; }
	}

	private static final double MB = 1024 * 1024;

	private final Device device;
	/** The last two readings of each object's counters, {previous, latest}, by section/id. */
	private final HashMap<String, StatCounters[]> readings = new HashMap<>();

	public StatisticTool(Device device)
	{
		this.device = device;
	}

	/**
	 * The key's read and write values (the I/Os per second at 0 for a key without read/write);
	 * both -1 when there is no reading.
	 */
	public double[] getStatisticsPageValue(STATKEYS key)
	{
		String name = "controllers/" + key.key();
		take(name, read("controllers").get(key.isPrimary() ? "P" : "S"));
		double[] r = rates(name);
		if (r == null)
			return new double[]{-1, -1};
		return key.hasRW() ? new double[]{r[0], r[1]} : new double[]{r[2] + r[3], 0};
	}

	/** Takes a new reading of the pool's counters and of those of its block volumes. */
	public void refreshStatistics(SAS sas)
	{
		refresh("", sas);
	}

	/** Takes a new reading of the latencies of the pool and of its block volumes. */
	public void refreshLatency(SAS sas)
	{
		refresh("latency/", sas);
	}

	public double getReadMbps(SAS sas) { return value("pools/" + sas.getSASIdString(), 0); }
	public double getWriteMbps(SAS sas) { return value("pools/" + sas.getSASIdString(), 1); }
	public double getReadIOPS(SAS sas) { return value("pools/" + sas.getSASIdString(), 2); }
	public double getWriteIOPS(SAS sas) { return value("pools/" + sas.getSASIdString(), 3); }

	/** The read and write latency in milliseconds. */
	public double[] getLatency(SAS sas)
	{
		String name = "latency/pools/" + sas.getSASIdString();
		return new double[]{value(name, 4), value(name, 5)};
	}

	public double[] getLatency(BAT vv)
	{
		String name = vvName("latency/", vv);
		return new double[]{value(name, 4), value(name, 5)};
	}

	public double getVVReadMbps(BAT vv) { return value(vvName("", vv), 0); }
	public double getVVWriteMbps(BAT vv) { return value(vvName("", vv), 1); }
	public double getVVReadIOPS(BAT vv) { return value(vvName("", vv), 2); }
	public double getVVWriteIOPS(BAT vv) { return value(vvName("", vv), 3); }

	/** Takes a new reading of every file-system volume, in one request. */
	public void getAllFSVolumeStat(RaidCmd raidcmd)
	{
		HashMap<String, StatCounters> stats = read("fsVolumes");
		ArrayList<BAT> vvs = device.dataManager.getEIObjects(35);
		for (BAT vv : vvs)
			if (vv.getOwnBAS().getVVFS_SYSAttribute() != null)
				take("fsVolumes/" + vv.getBATIdString(), stats.get(vv.getBATIdString()));
	}

	/** Takes a new reading of every channel's file I/O counters, in one request. */
	public void getAllFileChannelStat(RaidCmd raidcmd)
	{
		HashMap<String, StatCounters> stats = read("fileChannels");
		ArrayList<Channel> channels = device.dataManager.getEIObjects(10);
		for (Channel channel : channels)
			takeChannel("fileChannels/", stats, channel);
	}

	/** Takes a new reading of the channel's counters and gives its 8 values (see channelValues). */
	public double[] getChannelStat(Channel channel)
	{
		takeChannel("channels/", read("channels"), channel);
		return channelValues("channels/", channel);
	}

	/** The channel's 8 values from the last two readings of getAllFileChannelStat. */
	public double[] getFileChannelStat(Channel channel)
	{
		return channelValues("fileChannels/", channel);
	}

	private void refresh(String prefix, SAS sas)
	{
		take(prefix + "pools/" + sas.getSASIdString(), read("pools").get(sas.getSASIdString()));
		HashMap<String, StatCounters> volumes = read("volumes");
		for (Object o : sas.getBelongVirtualVol())
		{
			BAT vv = (BAT) o;
			if (vv.getOwnBAS().getVVFS_SYSAttribute() == null)
				take(prefix + "volumes/" + vv.getBATIdString(), volumes.get(vv.getBATIdString()));
		}
	}

	/** A file-system volume's readings come from getAllFSVolumeStat, a block volume's from the refresh of its pool. */
	private static String vvName(String prefix, BAT vv)
	{
		if (vv.getOwnBAS().getVVFS_SYSAttribute() != null)
			return "fsVolumes/" + vv.getBATIdString();
		return prefix + "volumes/" + vv.getBATIdString();
	}

	private void takeChannel(String prefix, HashMap<String, StatCounters> stats, Channel channel)
	{
		int no = channel.getPhysicalChannelNumber();
		take(prefix + no + "P", stats.get(no + "P"));
		take(prefix + no + "S", stats.get(no + "S"));
	}

	/**
	 * MB/s read and write through the primary controller, then through the secondary one, then
	 * I/Os per second read and write through the primary and through the secondary.
	 */
	private double[] channelValues(String prefix, Channel channel)
	{
		String p = prefix + channel.getPhysicalChannelNumber() + "P";
		String s = prefix + channel.getPhysicalChannelNumber() + "S";
		return new double[]{value(p, 0), value(p, 1), value(s, 0), value(s, 1), value(p, 2), value(p, 3), value(s, 2), value(s, 3)};
	}

	/** One section of the device's counters; empty when the device does not answer. */
	private HashMap<String, StatCounters> read(String section)
	{
		try {
			return device.getStatistics(section);
		} catch (AgentException e) {
			Tool.printErrorMsg("statistics " + section, e);
			return new HashMap<>();
		}
	}

	/** Keeps a new reading (null: none) as the latest of the object. */
	private void take(String name, StatCounters now)
	{
		StatCounters[] r = readings.get(name);
		readings.put(name, new StatCounters[]{(r == null) ? null : r[1], now});
	}

	/** Value i of rates(name); 0 without two readings. */
	private double value(String name, int i)
	{
		double[] r = rates(name);
		return (r == null) ? 0 : r[i];
	}

	/**
	 * MB/s read and write, I/Os per second read and write, and milliseconds per read and per
	 * write, between the object's last two readings; all 0 when no time passed between them,
	 * null without two readings.
	 */
	private double[] rates(String name)
	{
		StatCounters[] r = readings.get(name);
		if (r == null || r[0] == null || r[1] == null)
			return null;
		double seconds = r[1].time - r[0].time;
		if (seconds <= 0)
			return new double[6];
		long reads = r[1].readIOs - r[0].readIOs;
		long writes = r[1].writeIOs - r[0].writeIOs;
		return new double[]{
			(r[1].readBytes - r[0].readBytes) / seconds / MB,
			(r[1].writeBytes - r[0].writeBytes) / seconds / MB,
			reads / seconds,
			writes / seconds,
			(reads == 0) ? 0 : (double) (r[1].readLatency - r[0].readLatency) / reads,
			(writes == 0) ? 0 : (double) (r[1].writeLatency - r[0].writeLatency) / writes};
	}
}
