/*
 * Stand-in for an entry of the device's action log (a device object, not rebuilt here).
 */
package autoraidclass.data;

import org.json.JSONObject;

public class ActionLogEntry
{
	private final JSONObject json;

	public ActionLogEntry(JSONObject json)
	{
		this.json = json;
	}

	/** Seconds since 1970. */
	public long getTime()
	{
		return json.getLong("time");
	}

	public String getUser()
	{
		return json.getString("user");
	}

	public String getAction()
	{
		return json.getString("action");
	}
}
