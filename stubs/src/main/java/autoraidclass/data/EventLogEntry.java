/*
 * Stand-in for an entry of the controller's event log (a device object, not rebuilt here).
 */
package autoraidclass.data;

import org.json.JSONObject;

public class EventLogEntry
{
	private final JSONObject json;

	public EventLogEntry(JSONObject json)
	{
		this.json = json;
	}

	/** Seconds since 1970. */
	public long getTime()
	{
		return json.getLong("time");
	}

	public String getSeverity()
	{
		return json.getString("severity");
	}

	/** The controller that logged it (slotA, slotB). */
	public String getController()
	{
		return json.getString("ctlr");
	}

	public String getMessage()
	{
		return json.getString("message");
	}
}
