package com.lib.raidcmd.cmdhandlers.agent.fss;

import autoraidclass.AgentException;
import autoraidclass.EIException;
import autoraidclass.NASCLIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fss command: picks the NAS handler by the first word and hands it the same parameters,
 * and the path by which the handlers talk to the device's NAS agent.
 */
public class CommandHandler implements ICommand
{
	public int execute(RaidCmd raidcmd, String strParams)
	{
		String[] arrayParms = cmdSplit(strParams);
		if (arrayParms.length < 1)
			return RaidToolLib.IncompleteCmd(raidcmd);
		ICommand handler;
		if ("ifconfig".equalsIgnoreCase(arrayParms[0]))
			handler = new Ifconfig();
		else if ("ldapserver".equalsIgnoreCase(arrayParms[0]))
			handler = new LDAPServer();
		else if ("netnumber".equalsIgnoreCase(arrayParms[0]))
			handler = new NetNumber();
		else if ("trunk".equalsIgnoreCase(arrayParms[0]))
			handler = new Trunk();
		else if ("vpn".equalsIgnoreCase(arrayParms[0]))
			handler = new VPN();
		else if ("worm".equalsIgnoreCase(arrayParms[0]))
			handler = new WORM();
		else
			return RaidToolLib.unknownParamter(raidcmd);
		return handler.execute(raidcmd, strParams);
	}

	/**
	 * Splits a command into its tokens by RaidCmd.CmdPattern, taking the surrounding quotes off a
	 * quoted token.
	 */
	public static String[] cmdSplit(String strParams)
	{
		ArrayList<String> tokens = new ArrayList<>();
		Matcher mat = Pattern.compile(RaidCmd.CmdPattern).matcher(strParams);
		while (mat.find())
		{
			String token = mat.group();
			if (token.length() > 1 && token.startsWith("\"") && token.endsWith("\""))
				token = token.substring(1, token.length() - 1);
			tokens.add(token);
		}
		return tokens.toArray(new String[0]);
	}

	// ---- the NAS agent path (issue 3)
	public static String executeFSSCommand(RaidCmd raidcmd, String cmdStr, String name, String mode)
		throws AgentException, NASCLIException, EIException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static String executeFSSCommand(RaidCmd raidcmd, String cmdStr, String name, String arg, int timeout, String mode)
		throws AgentException, NASCLIException, EIException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static JSONObject generalGetCmdParser(String resp) throws JSONException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static JSONObject generalGetCmdParser(String resp, String key) throws JSONException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static JSONObject getCmdParserByInsertingControllerId(String resp, String key) throws JSONException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static JSONObject netNumberGetCmdParser(String resp, String key) throws JSONException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static JSONObject generalSetCmdParser(RaidCmd raidcmd, String resp, String name) throws JSONException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static JSONObject generalSetOneCmdParser(RaidCmd raidcmd, String resp, String name) throws JSONException
	{
		throw new UnsupportedOperationException("issue 3");
	}

	public static int generalOutputSetting(RaidCmd raidcmd, JSONObject obj, boolean withMessage) throws JSONException
	{
		throw new UnsupportedOperationException("issue 3");
	}
}
