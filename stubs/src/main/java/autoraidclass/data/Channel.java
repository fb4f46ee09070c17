/*
 * Stand-in for a channel of the device (a device object, not rebuilt here).
 */
package autoraidclass.data;

import org.json.JSONObject;

public class Channel
{
	public static final int Fibre = 0;
	public static final int Network = 1;

	public final JSONObject json;

	public Channel(JSONObject json)
	{
		this.json = json;
	}

	public int getPhysicalChannelNumber()
	{
		return json.getInt("no");
	}

	public int getChannelType()
	{
		return json.getInt("type");
	}

	public int getChannelMode()
	{
		return json.getInt("mode");
	}

	public boolean isHost()
	{
		return json.optBoolean("host");
	}

	public int getChannelOwner()
	{
		return json.optInt("owner");
	}

	public boolean isManagementPort()
	{
		return json.optBoolean("mgmt");
	}

	public boolean isInternalChannel()
	{
		return json.optBoolean("internal");
	}
}
