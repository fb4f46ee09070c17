package com.lib.raidcmd.cmdhandlers.RAIDlib;

import autoraidclass.Device;

import java.util.ArrayList;
import java.util.List;

import tool.IftThread;

/**
 * Keeps the device's NDMP schedules, asked from its NDMP service.
 */
public class ScheduleMgr extends IftThread
{
	private final Device device;
	private List schedules = new ArrayList();

	public ScheduleMgr(Device device)
	{
		this.device = device;
	}

	// issue 5
	public void updateLocalSchedules() throws Exception
	{
		throw new UnsupportedOperationException("issue 5");
	}

	public List getSchedules()
	{
		return schedules;
	}
}
