/*
 * Stand-in for a logical drive of the device (a device object, not rebuilt here).
 */
package autoraidclass.data;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogicalDrive
{
	public final JSONObject json;

	public LogicalDrive(JSONObject json)
	{
		this.json = json;
	}

	public String getLDIdString()
	{
		return json.getString("id");
	}

	public String getName()
	{
		return json.optString("name");
	}

	public int getRaidLevel()
	{
		return json.getInt("raidLevel");
	}

	public long getSizeMB()
	{
		return json.getLong("sizeMB");
	}

	/** The slot numbers of its member disks. */
	public int[] getDisks()
	{
		JSONArray disks = json.optJSONArray("disks", new JSONArray());
		int[] slots = new int[disks.length()];
		for (int i = 0; i < slots.length; i++)
			slots[i] = disks.getInt(i);
		return slots;
	}
}
