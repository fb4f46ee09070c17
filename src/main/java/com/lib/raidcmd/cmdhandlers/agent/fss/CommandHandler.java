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

import org.json.JSONArray;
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

	// ---- the NAS agent path
	/** The timeout in seconds of a request sent without one. */
	private static final int DEFAULT_TIMEOUT = 180;

	public static String executeFSSCommand(RaidCmd raidcmd, String cmdStr, String name, String mode)
		throws AgentException, NASCLIException, EIException
	{
		return executeFSSCommand(raidcmd, cmdStr, name, null, DEFAULT_TIMEOUT, mode);
	}

	/**
	 * Sends the request name, the mode ("Get" reads, "Set" writes), the full command, the extra
	 * argument and the timeout to the device's NAS agent and returns its reply, one block per
	 * controller.
	 */
	public static String executeFSSCommand(RaidCmd raidcmd, String cmdStr, String name, String arg, int timeout, String mode)
		throws AgentException, NASCLIException, EIException
	{
		if (raidcmd.m_device == null)
			throw new EIException("no device is connected");
		String resp = raidcmd.m_device.getAgent().nasCommand(name, mode, cmdStr, arg, timeout);
		if (!Pattern.compile("^Return:", Pattern.MULTILINE).matcher(resp).find())
			throw new NASCLIException("no return code in the reply to " + name + ": " + resp);
		return resp;
	}

	/**
	 * The reply's blocks, each {"cliCode":{Controller, Return, Message}, "data":[records]}: a new
	 * record starts at each line of key, or the block is one record when no line has that key.
	 */
	private static JSONArray parseBlocks(String resp, String key) throws JSONException
	{
		JSONArray blocks = new JSONArray();
		JSONObject code = null;
		JSONArray records = null;
		JSONObject record = null;
		for (String line : resp.split("\r?\n"))
		{
			int colon = line.indexOf(':');
			if (colon < 0)
				continue;
			String name = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			if (code == null || "Controller".equals(name))
			{
				code = new JSONObject();
				records = new JSONArray();
				record = null;
				blocks.put(new JSONObject().put("cliCode", code).put("data", records));
			}
			if ("Controller".equals(name) || "Return".equals(name) || "Message".equals(name))
				code.put(name, value);
			else
			{
				if (record == null || name.equals(key))
				{
					record = new JSONObject();
					records.put(record);
				}
				record.put(name, value);
			}
		}
		return blocks;
	}

	/** The result of the given blocks' returns, with the records of the first block. */
	private static JSONObject firstBlockRecords(JSONArray blocks, boolean everyReturn) throws JSONException
	{
		JSONArray codes = new JSONArray();
		for (int i = 0; i < blocks.length() && (everyReturn || i == 0); i++)
			codes.put(blocks.getJSONObject(i).getJSONObject("cliCode"));
		JSONArray data = (blocks.length() > 0) ? blocks.getJSONObject(0).getJSONArray("data") : new JSONArray();
		return new JSONObject().put("cliCode", codes).put("data", data);
	}

	public static JSONObject generalGetCmdParser(String resp) throws JSONException
	{
		return generalGetCmdParser(resp, null);
	}

	/** Every controller's return, and the records of the first block, a new one at each line of key. */
	public static JSONObject generalGetCmdParser(String resp, String key) throws JSONException
	{
		return firstBlockRecords(parseBlocks(resp, key), true);
	}

	/** Every controller's return, and the records of every block, each with its Controller. */
	public static JSONObject getCmdParserByInsertingControllerId(String resp, String key) throws JSONException
	{
		JSONArray blocks = parseBlocks(resp, key);
		JSONArray codes = new JSONArray();
		JSONArray data = new JSONArray();
		for (int i = 0; i < blocks.length(); i++)
		{
			JSONObject code = blocks.getJSONObject(i).getJSONObject("cliCode");
			JSONArray records = blocks.getJSONObject(i).getJSONArray("data");
			codes.put(code);
			for (int j = 0; j < records.length(); j++)
				data.put(records.getJSONObject(j).put("Controller", code.optString("Controller")));
		}
		return new JSONObject().put("cliCode", codes).put("data", data);
	}

	/** Every controller's return, and one record holding the sum of key's values over the blocks. */
	public static JSONObject netNumberGetCmdParser(String resp, String key) throws JSONException
	{
		JSONArray blocks = parseBlocks(resp, key);
		JSONArray codes = new JSONArray();
		int total = 0;
		for (int i = 0; i < blocks.length(); i++)
		{
			codes.put(blocks.getJSONObject(i).getJSONObject("cliCode"));
			JSONArray records = blocks.getJSONObject(i).getJSONArray("data");
			for (int j = 0; j < records.length(); j++)
				if (records.getJSONObject(j).has(key))
					total += records.getJSONObject(j).getInt(key);
		}
		return new JSONObject().put("cliCode", codes).put("data", new JSONArray().put(new JSONObject().put(key, total)));
	}

	/**
	 * A set every controller must do: every controller's return, and the first block's records,
	 * keyed like a read on the request name (no reply line has it, so the block is one record).
	 */
	public static JSONObject generalSetCmdParser(RaidCmd raidcmd, String resp, String name) throws JSONException
	{
		return firstBlockRecords(parseBlocks(resp, name), true);
	}

	/** A set one controller does: as generalSetCmdParser, with the first controller's return only. */
	public static JSONObject generalSetOneCmdParser(RaidCmd raidcmd, String resp, String name) throws JSONException
	{
		return firstBlockRecords(parseBlocks(resp, name), false);
	}

	private static int returnCode(JSONObject code) throws JSONException
	{
		return Integer.parseInt(code.getString("Return").substring(2), 16);
	}

	/**
	 * Prints a parsed reply: the first non-zero return is the code and its Message the text; the
	 * records are the data. withMessage puts the agent's Message into a successful result too.
	 */
	public static int generalOutputSetting(RaidCmd raidcmd, JSONObject obj, boolean withMessage) throws JSONException
	{
		JSONArray codes = obj.getJSONArray("cliCode");
		int retCode = 0;
		String message = null;
		for (int i = 0; i < codes.length() && retCode == 0; i++)
		{
			retCode = returnCode(codes.getJSONObject(i));
			if (retCode != 0 || (withMessage && i == 0))
				message = codes.getJSONObject(i).optString("Message", null);
		}
		raidcmd.stdOP.setValues("", 1, retCode, (retCode == 0) ? "command_result_success" : "command_result_fail", null, obj.getJSONArray("data"), message);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return retCode;
	}
}
