package com.lib.raidcmd;

import autoraidclass.Agent;
import autoraidclass.Device;

import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ScheduleMgr;
import com.lib.raidcmd.cmdhandlers.agent.EXPORT;
import com.lib.raidcmd.cmdhandlers.agent.fss.CommandHandler;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.utils.DeviceStatPoller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Observable;

/**
 * The start of raidcmd: java -jar raidcmd.jar <device folder> <password> [command]
 * runs the one command given, or reads commands from standard input until exit.
 */
public class RaidCmd
{
	/** A token: non-blank characters, where a double-quoted part may hold blanks. */
	public static final String CmdPattern = "(\"[^\"]*\"|[^\\s\"])+";

	public StdOutput stdOP = new StdOutput();
	public Device m_device;
	public String m_strPasswd;
	public Agent m_agent;
	public DeviceStatPoller m_statPoller;
	public HashMap<String, ScheduleMgr> scheMgrList = new HashMap<>();
	private Observable deviceHandler;

	/**
	 * Connects the device: keeps its password, registers it in the pool and starts its poller.
	 */
	public RaidCmd(Device device, String password)
	{
		m_device = device;
		m_strPasswd = password;
		m_agent = device.getAgent();
		deviceHandler = new Observable();
		RaidToolLib.addDeviceInPool(device);
		RaidToolLib.putPwd(device.getUID(), password);
		m_statPoller = new DeviceStatPoller(this, device, "StatPoller-" + device.getUID());
		m_statPoller.setDaemon(true);
		RaidToolLib.putStatPoller(device, m_statPoller);
		m_statPoller.start();
	}

	public Observable getDeviceHandler()
	{
		return deviceHandler;
	}

	public void println(String line)
	{
		System.out.println(line);
	}

	/**
	 * Runs one command line; the first word picks the handler, which gets the rest.
	 */
	public int runCommand(String line)
	{
		String[] words = line.trim().split("\\s+", 2);
		String rest = (words.length > 1) ? words[1] : "";
		ICommand command;
		if ("export".equalsIgnoreCase(words[0]))
			command = new EXPORT();
		else if ("fss".equalsIgnoreCase(words[0]))
			command = new CommandHandler();
		else
			return RaidToolLib.unknownParamter(this);
		try {
			return command.execute(this, rest);
		} catch (Exception ex) {
			return RaidToolLib.Fail(this);
		}
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.err.println("usage: java -jar raidcmd.jar <device folder> <password> [command]");
			System.exit(2);
		}
		RaidCmd raidcmd = new RaidCmd(new Device(args[0]), args[1]);
		if (args.length > 2)
		{
			String[] command = new String[args.length - 2];
			System.arraycopy(args, 2, command, 0, command.length);
			System.exit(raidcmd.runCommand(String.join(" ", command)));
		}
		raidcmd.shell(new BufferedReader(new InputStreamReader(System.in)));
		System.exit(0);
	}

	/**
	 * Runs the commands read, one a line, until exit or the end of input.
	 */
	public void shell(BufferedReader in) throws IOException
	{
		String line;
		while ((line = in.readLine()) != null && !"exit".equalsIgnoreCase(line.trim()))
		{
			if (!"".equals(line.trim()))
				runCommand(line);
		}
	}
}
