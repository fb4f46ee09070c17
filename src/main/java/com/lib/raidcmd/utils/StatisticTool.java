package com.lib.raidcmd.utils;

import autoraidclass.Device;
import autoraidclass.data.Channel;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import com.lib.raidcmd.RaidCmd;

/**
 * Reads the device's statistics counters and turns them into rates (issue 7).
 */
public class StatisticTool
{
	public enum STATKEYS
	{
		CTLR_THROUGHPUT("ctlr_tp", true, true);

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

	private final Device device;

	public StatisticTool(Device device)
	{
		this.device = device;
	}

	public double[] getStatisticsPageValue(STATKEYS key) { throw new UnsupportedOperationException("issue 7"); }
	public void refreshStatistics(SAS sas) { throw new UnsupportedOperationException("issue 7"); }
	public void refreshLatency(SAS sas) { throw new UnsupportedOperationException("issue 7"); }
	public double getReadMbps(SAS sas) { throw new UnsupportedOperationException("issue 7"); }
	public double getWriteMbps(SAS sas) { throw new UnsupportedOperationException("issue 7"); }
	public double getReadIOPS(SAS sas) { throw new UnsupportedOperationException("issue 7"); }
	public double getWriteIOPS(SAS sas) { throw new UnsupportedOperationException("issue 7"); }
	public double[] getLatency(SAS sas) { throw new UnsupportedOperationException("issue 7"); }
	public double[] getLatency(BAT vv) { throw new UnsupportedOperationException("issue 7"); }
	public double getVVReadMbps(BAT vv) { throw new UnsupportedOperationException("issue 7"); }
	public double getVVWriteMbps(BAT vv) { throw new UnsupportedOperationException("issue 7"); }
	public double getVVReadIOPS(BAT vv) { throw new UnsupportedOperationException("issue 7"); }
	public double getVVWriteIOPS(BAT vv) { throw new UnsupportedOperationException("issue 7"); }
	public void getAllFSVolumeStat(RaidCmd raidcmd) { throw new UnsupportedOperationException("issue 7"); }
	public void getAllFileChannelStat(RaidCmd raidcmd) { throw new UnsupportedOperationException("issue 7"); }
	public double[] getChannelStat(Channel channel) { throw new UnsupportedOperationException("issue 7"); }
	public double[] getFileChannelStat(Channel channel) { throw new UnsupportedOperationException("issue 7"); }
}
