package com.lib.raidcmd.cmdhandlers.misc;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the result of the last command and renders it as one line of JSON.
 */
public class StdOutput
{
	private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("messages");

	private String cli = "";
	private int version;
	private int returnCode;
	private String message = "";
	private JSONArray data;

	/**
	 * The message is the given text when there is one, else the text of msgKey in
	 * messages.properties with msgArgs filled in; a key with no text stands for itself.
	 */
	public void setValues(String cli, int version, int returnCode, String msgKey, String[] msgArgs, JSONArray data, String message)
	{
		this.cli = cli;
		this.version = version;
		this.returnCode = returnCode;
		this.data = data;
		if (message != null)
			this.message = message;
		else if (msgKey == null || "".equals(msgKey))
			this.message = "";
		else
		{
			String text;
			try {
				text = MESSAGES.getString(msgKey);
			} catch (MissingResourceException e) {
				text = msgKey;
			}
			this.message = (msgArgs == null) ? text : MessageFormat.format(text, (Object[]) msgArgs);
		}
	}

	public int getReturnCode()
	{
		return returnCode;
	}

	public String getOutput()
	{
		JSONObject out = new JSONObject();
		out.put("cli", cli);
		out.put("version", version);
		out.put("returnCode", String.format("0x%04X", returnCode));
		out.put("message", message);
		if (data != null)
			out.put("data", data);
		return out.toString();
	}
}
