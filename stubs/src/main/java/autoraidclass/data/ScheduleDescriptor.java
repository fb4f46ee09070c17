/*
 * Stand-in for a scheduled task of the controller (a device object, not rebuilt here).
 */
package autoraidclass.data;

import org.json.JSONObject;

public class ScheduleDescriptor
{
	private final JSONObject json;

	public ScheduleDescriptor(JSONObject json)
	{
		this.json = json;
	}

	public long getIdentifier()
	{
		return json.getLong("id");
	}

	/** Seconds since 1970, in the controller's time. */
	public long getStartingTime()
	{
		return json.getLong("start");
	}

	/** Seconds between two runs; 0 runs once. */
	public long getPeriod()
	{
		return json.getLong("period");
	}
}
