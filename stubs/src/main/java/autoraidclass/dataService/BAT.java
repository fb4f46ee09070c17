/*
 * Stand-in for a virtual volume (BAT) of the device (a device object, not rebuilt here).
 */
package autoraidclass.dataService;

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
}
