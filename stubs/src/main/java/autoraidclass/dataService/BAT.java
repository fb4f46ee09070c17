/*
 * Stand-in for a virtual volume (BAT) of the device (a device object, not rebuilt here).
 */
package autoraidclass.dataService;

import org.json.JSONArray;
import org.json.JSONObject;

public class BAT
{
	public final JSONObject json;
	private final BAS bas;

	public BAT(JSONObject json, BAS bas)
	{
		this.json = json;
		this.bas = bas;
	}

	public String getBATIdString()
	{
		return json.getString("id");
	}

	public BAS getOwnBAS()
	{
		return bas;
	}

	public String getName()
	{
		return json.optString("name");
	}

	public long getSizeMB()
	{
		return json.getLong("sizeMB");
	}

	/** Its LUN mappings, each {channel, target, lun}. */
	public java.util.ArrayList<int[]> getLunMaps()
	{
		java.util.ArrayList<int[]> maps = new java.util.ArrayList<>();
		for (Object o : json.optJSONArray("luns", new JSONArray()))
		{
			JSONObject lun = (JSONObject) o;
			maps.add(new int[]{lun.getInt("channel"), lun.getInt("target"), lun.getInt("lun")});
		}
		return maps;
	}
}
