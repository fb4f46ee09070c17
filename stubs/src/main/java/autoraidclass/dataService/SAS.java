/*
 * Stand-in for a storage pool (SAS) of the device (a device object, not rebuilt here).
 */
package autoraidclass.dataService;

import java.util.ArrayList;

import org.json.JSONObject;

public class SAS
{
	public final JSONObject json;
	private final ArrayList<BAT> volumes;

	public SAS(JSONObject json, ArrayList<BAT> volumes)
	{
		this.json = json;
		this.volumes = volumes;
	}

	public String getSASIdString()
	{
		return json.getString("id");
	}

	public boolean isPool()
	{
		return json.optBoolean("pool");
	}

	public boolean isOnline()
	{
		return json.optBoolean("online");
	}

	public boolean isSASCreatedByBAT()
	{
		return json.optBoolean("createdByBAT");
	}

	/** The virtual volumes that live in this pool. */
	public ArrayList getBelongVirtualVol()
	{
		return new ArrayList(volumes);
	}

	public String getName()
	{
		return json.optString("name");
	}

	/** The id of the pool this SAS is a member of, or null when it is in none. */
	public String getBelongPoolIdString()
	{
		return json.optString("memberOf", null);
	}

	public boolean isFatalFail()
	{
		return json.optBoolean("fatalFail");
	}
}
