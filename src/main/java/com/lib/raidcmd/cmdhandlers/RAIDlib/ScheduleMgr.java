package com.lib.raidcmd.cmdhandlers.RAIDlib;

import autoraidclass.Device;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import tool.IftThread;

import xdr.Cmd;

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

	/**
	 * Asks the device's NDMP service for all its schedules and keeps them, each a JSONObject.
	 */
	public void updateLocalSchedules() throws Exception
	{
		JSONArray all = new JSONArray(device.getAgent().ndmpRequest(Cmd.IFT_SCHEDULE_GETALL));
		List fresh = new ArrayList();
		for (int i = 0; i < all.length(); i++)
			fresh.add(all.getJSONObject(i));
		schedules = fresh;
	}

	public List getSchedules()
	{
		return schedules;
	}
}
