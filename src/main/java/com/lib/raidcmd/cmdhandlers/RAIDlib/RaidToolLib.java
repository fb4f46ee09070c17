/*
 * Every result helper stores a code, a message key and its arguments in the RaidCmd's StdOutput,
 * prints one JSON line and returns the same code, so a handler can end with "return
 * RaidToolLib.X(raidcmd)". The device pool, password map and poller map are static and shared by
 * every RaidCmd; their accessors are static synchronized, so they share the class lock.
 */
package com.lib.raidcmd.cmdhandlers.RAIDlib;

import autoraidclass.Device;
import autoraidclass.EIException;
import autoraidclass.jobs.JobException;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.DeviceStatPoller;

import java.util.ArrayList;
import java.util.HashMap;

import tool.Tool;

/**
 * Result helpers that set, print and return a command's result, and the pool of connected
 * devices with their passwords and statistics pollers.
 */
public class RaidToolLib
{
	/**
	 * A list, so adding a device twice keeps two entries and removing drops only the first.
	 */
	private static final ArrayList<Device> devicePool = new ArrayList<>();
	/**
	 * Keyed by the Device passed in, while passwords are keyed by UID.
	 */
	private static final HashMap<Device, DeviceStatPoller> statPollers = new HashMap<>();
	private static final HashMap<String, String> passwords = new HashMap<>();

	/**
	 * Passes no message text, so StdOutput looks the key up and fills in args; cli is empty and
	 * version 1.
	 */
	private static int result(RaidCmd raidcmd, int code, String key, String[] args)
	{
		raidcmd.stdOP.setValues("", 1, code, key, args, null, null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return code;
	}

	public static int Successful(RaidCmd raidcmd, String key, String[] args)
	{
		return result(raidcmd, 0, key, args);
	}

	/**
	 * isRetMsg false gives the arguments alone as the message, without the key's text.
	 */
	public static int Successful(RaidCmd raidcmd, String key, String[] args, boolean isRetMsg)
	{
		if (isRetMsg)
			return Successful(raidcmd, key, args);
		// The joined text replaces the key's text, e.g. {"a", "b"} gives the message "a b" with
		// return code 0.
		raidcmd.stdOP.setValues("", 1, 0, key, null, null, String.join(" ", args));
		raidcmd.println(raidcmd.stdOP.getOutput());
		return 0;
	}

	public static int Fail(RaidCmd raidcmd)
	{
		return result(raidcmd, 1, "command_result_fail", null);
	}

	public static int Fail(RaidCmd raidcmd, String key, String[] args)
	{
		return result(raidcmd, 1, key, args);
	}

	public static int Fail(RaidCmd raidcmd, JobException ex)
	{
		// The exception's message replaces the text of command_result_fail.
		raidcmd.stdOP.setValues("", 1, 1, "command_result_fail", null, null, ex.getMessage());
		raidcmd.println(raidcmd.stdOP.getOutput());
		return 1;
	}

	public static int IncompleteCmd(RaidCmd raidcmd)
	{
		return result(raidcmd, 3, "command_use_help_or_man_for_more_information", null);
	}

	public static int unknownParamter(RaidCmd raidcmd)
	{
		return result(raidcmd, 4, "command_result_unknown_param", null);
	}

	public static int invalidParamter(RaidCmd raidcmd, String key, String[] args)
	{
		return result(raidcmd, 5, key, args);
	}

	public static int invalidParamter(RaidCmd raidcmd, String param)
	{
		return result(raidcmd, 5, "command_result_invalid_param", new String[]{param});
	}

	public static int noRequiredParamter(RaidCmd raidcmd)
	{
		return result(raidcmd, 6, "command_result_no_required_param", null);
	}

	public static int DeviceNotConnected(RaidCmd raidcmd)
	{
		return result(raidcmd, 7, "command_result_device_not_connected", null);
	}

	public static int invalidConfig(RaidCmd raidcmd, String key, String[] args)
	{
		return result(raidcmd, 8, key, args);
	}

	public static int EIException(RaidCmd raidcmd)
	{
		return result(raidcmd, 9, "command_result_ei_exception", null);
	}

	public static int invalidFile(RaidCmd raidcmd, String name)
	{
		return result(raidcmd, 18, "command_open_output_file_failed", new String[]{name});
	}

	public static void printDbg(String msg)
	{
		Tool.printDebugMsg(msg);
	}

	public static void printDbg(String msg, Exception e)
	{
		Tool.printErrorMsg(msg, e);
	}

	/**
	 * The schedule manager of the connected device, made on first use and kept in scheMgrList.
	 */
	public static ScheduleMgr getScheduleMgr(RaidCmd raidcmd) throws EIException
	{
		Device dev = raidcmd.m_device;
		// Checked before the map lookup, so a device without NDMP service never gets a manager.
		if (dev == null || !dev.getAgent().hasNdmpService())
			throw new EIException("the device has no NDMP service");
		// The map belongs to this RaidCmd, so managers are cached per RaidCmd, keyed by device
		// UID.
		ScheduleMgr mgr = raidcmd.scheMgrList.get(dev.getUID());
		if (mgr == null)
		{
			mgr = new ScheduleMgr(dev);
			raidcmd.scheMgrList.put(dev.getUID(), mgr);
		}
		return mgr;
	}

	public static synchronized void addDeviceInPool(Device dev)
	{
		devicePool.add(dev);
	}

	public static synchronized void removeDeviceInPool(Device dev)
	{
		devicePool.remove(dev);
	}

	public static synchronized Device getDeviceByUID(String uid)
	{
		// Linear scan returning the first device with that UID, or null when none matches.
		for (Device dev : devicePool)
			if (dev.getUID().equals(uid))
				return dev;
		return null;
	}

	public static synchronized void putStatPoller(Device dev, DeviceStatPoller poller)
	{
		statPollers.put(dev, poller);
	}

	public static synchronized DeviceStatPoller getStatPoller(Device dev)
	{
		return statPollers.get(dev);
	}

	public static synchronized void removeStatPoller(Device dev)
	{
		statPollers.remove(dev);
	}

	public static synchronized void putPwd(String uid, String pwd)
	{
		passwords.put(uid, pwd);
	}

	public static synchronized void rmPwd(String uid)
	{
		passwords.remove(uid);
	}
}
