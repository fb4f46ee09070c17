/*
 * Stand-in for the RAID subsystem's NAS agent (a device, not rebuilt here). Each controller keeps
 * its NAS tables, first made from nas.json in the device folder ("shared" tables, then the
 * controller's "own"), then kept in state/nas.json; a request answers one block per controller.
 */
package autoraidclass;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

class NasAgent
{
	/**
	 * Request name, its table, the table's record key, and what it does. A Get answers the
	 * records (byKey: one line each, "one": the record named by the argument, total: their
	 * number, clock: the device's clock); a Set does add, edit or delete (word: the one the
	 * command's third word names), merges into the table's one record, or sets that record's
	 * status or mschap field to the command's third word.
	 */
	private static final String[][] REQUESTS = {
		{"ifconfigInetShow", "inet", "datalink", ""},
		{"ifconfiginetSetInterface", "inet", "datalink", "edit"},
		{"ifconfigInet6Show", "inet6", "datalink", ""},
		{"ifconfiginet6SetInterface", "inet6", "datalink", "edit"},
		{"netNumberShow", "inet", "datalink", "total"},
		{"ldapserverHostOptions", "ldapHost", "domain_name", "merge"},
		{"ldapserverHostSetting", "ldapHost", "domain_name", "status"},
		{"ldapserverUserList", "ldapUsers", "uid", ""},
		{"ldapserverUserSetting", "ldapUsers", "uid", "word"},
		{"ldapserverGroupList", "ldapGroups", "cn", ""},
		{"ldapserverGroupSetting", "ldapGroups", "cn", "word"},
		{"ldapserverBackup", "ldapBackups", "filename", "add"},
		{"trunkShow", "trunks", "name", "byKey"},
		{"trunkAdd", "trunks", "name", "add"},
		{"trunkDelete", "trunks", "name", "delete"},
		{"VPNGetConfig", "vpnConfig", "", ""},
		{"VPNSetConfig", "vpnConfig", "", "merge"},
		{"VPNMsChap", "vpnConfig", "", "mschap"},
		{"VPNStatus", "vpnUsers", "user", "byKey"},
		{"VPNView", "vpnUsers", "user", "one"},
		{"VPNAct", "vpnUsers", "user", "add"},
		{"VPNCut", "vpnUsers", "user", "delete"},
		{"WormGet", "worm", "", ""},
		{"WormSet", "worm", "", "merge"},
		{"WormGclk", "worm", "", "clock"},
		{"scheduleShow", "schedules", "name", ""},
	};

	private final Device device;

	NasAgent(Device device)
	{
		this.device = device;
	}

	String command(String name, String mode, String cmd, String arg) throws AgentException
	{
		String[] request = null;
		for (String[] r : REQUESTS)
			if (r[0].equals(name))
				request = r;
		if (request == null)
			throw new AgentException(0, "unknown NAS request " + name);
		try
		{
			JSONObject seed = new JSONObject(read(new File(device.folder, "nas.json")));
			File stateFile = device.stateFile("nas.json");
			JSONObject state = stateFile.exists() ? new JSONObject(read(stateFile)) : new JSONObject();
			String[] tokens = tokens(cmd);
			StringBuilder reply = new StringBuilder();
			JSONArray controllers = device.json.getJSONArray("controllers");
			for (int i = 0; i < controllers.length(); i++)
			{
				String ctlr = controllers.getString(i);
				if (!state.has(ctlr))
				{
					JSONObject tables = new JSONObject(seed.getJSONObject("shared").toString());
					JSONObject own = seed.getJSONObject("own").optJSONObject(ctlr);
					if (own != null)
						merge(own, tables);
					state.put(ctlr, tables);
				}
				reply.append("Controller: ").append(ctlr).append('\n');
				if ("Set".equals(mode))
					reply.append(set(request, state.getJSONObject(ctlr), tokens, arg, seed.getJSONObject("missing")));
				else
					reply.append("Return: 0x0000\n").append(get(request, state.getJSONObject(ctlr), arg));
			}
			if ("Set".equals(mode))
				Files.write(stateFile.toPath(), state.toString(2).getBytes("UTF-8"));
			return reply.toString();
		}
		catch (IOException e)
		{
			throw new AgentException(0, "NAS agent: " + e);
		}
	}

	private String get(String[] request, JSONObject tables, String arg)
	{
		String key = request[2];
		String action = request[3];
		JSONArray table = tables.getJSONArray(request[1]);
		if ("total".equals(action))
			return "total: " + table.length() + "\n";
		if ("clock".equals(action))
			return "clock: " + device.getTime().get(0) + "\n";
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < table.length(); i++)
		{
			JSONObject record = table.getJSONObject(i);
			if ("one".equals(action) && !record.optString(key).equals(arg))
				continue;
			if ("byKey".equals(action))
			{
				lines.append(record.get(key)).append(':');
				for (String field : record.keySet())
					if (!field.equals(key))
						lines.append(' ').append(field).append('=').append(record.get(field));
				lines.append('\n');
				continue;
			}
			if (record.has(key))
				lines.append(key).append(": ").append(record.get(key)).append('\n');
			for (String field : record.keySet())
				if (!field.equals(key))
					lines.append(field).append(": ").append(record.get(field)).append('\n');
		}
		return lines.toString();
	}

	private String set(String[] request, JSONObject tables, String[] tokens, String arg, JSONObject missing)
	{
		String key = request[2];
		String action = request[3];
		JSONArray table = tables.getJSONArray(request[1]);
		String word = (tokens.length > 2) ? tokens[2] : "";
		ArrayList<JSONObject> given = records(tokens, key);
		if ("word".equals(action))
			action = "batch".equals(word) ? "add" : "options".equals(word) ? "edit" : word;
		if ("status".equals(action) || "mschap".equals(action))
			table.getJSONObject(0).put(action, word);
		else if ("merge".equals(action))
			for (JSONObject record : given)
				merge(record, table.getJSONObject(0));
		else if ("listgroup".equals(action))
		{
			ArrayList<String> names = new ArrayList<>();
			JSONArray groups = tables.getJSONArray("ldapGroups");
			for (int i = 0; i < groups.length(); i++)
				if (Arrays.asList(groups.getJSONObject(i).optString("member").split(",")).contains(given.get(0).optString(key)))
					names.add(groups.getJSONObject(i).getString("cn"));
			return "Return: 0x0000\ngroups: " + String.join(",", names) + "\n";
		}
		else
			for (JSONObject record : given)
			{
				if (!record.has(key) && arg != null)
					record.put(key, arg);
				int at = -1;
				for (int i = 0; i < table.length(); i++)
					if (table.getJSONObject(i).optString(key).equals(record.optString(key)))
						at = i;
				if (at < 0 && !"add".equals(action))
					return "Return: " + missing.getString("Return") + "\nMessage: "
						+ String.format(missing.getString("Message"), key, record.optString(key)) + "\n";
				if ("delete".equals(action))
					table.remove(at);
				else if (at < 0)
					table.put(record);
				else
					merge(record, table.getJSONObject(at));
			}
		return "Return: 0x0000\n";
	}

	/** The command's tokens, with the \" escaping of the LDAP handlers undone. */
	private static String[] tokens(String cmd)
	{
		cmd = cmd.replace("\\\"", "\"").replace("\\\\\"", "\\\"");
		ArrayList<String> tokens = new ArrayList<>();
		Matcher mat = Pattern.compile("(\"[^\"]*\"|[^\\s\"])+").matcher(cmd);
		while (mat.find())
			tokens.add(mat.group());
		return tokens.toArray(new String[0]);
	}

	/** The key=value tokens as records, a new one at each further token of key, quotes taken off values. */
	private static ArrayList<JSONObject> records(String[] tokens, String key)
	{
		ArrayList<JSONObject> records = new ArrayList<>();
		records.add(new JSONObject());
		for (String token : tokens)
		{
			int eq = token.indexOf('=');
			if (eq < 1)
				continue;
			String name = token.substring(0, eq);
			String value = token.substring(eq + 1);
			if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\""))
				value = value.substring(1, value.length() - 1);
			if (name.equals(key) && records.get(records.size() - 1).has(key))
				records.add(new JSONObject());
			records.get(records.size() - 1).put(name, value);
		}
		return records;
	}

	private static void merge(JSONObject from, JSONObject to)
	{
		for (String field : from.keySet())
			to.put(field, from.get(field));
	}

	private static String read(File file) throws IOException
	{
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
