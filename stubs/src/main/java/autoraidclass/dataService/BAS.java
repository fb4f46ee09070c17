/*
 * Stand-in for a virtual volume's attributes (BAS) (a device object, not rebuilt here).
 */
package autoraidclass.dataService;

import org.json.JSONObject;

public class BAS
{
	private final JSONObject json;

	public BAS(JSONObject json)
	{
		this.json = json;
	}

	/** The file system the volume serves (DATA_A, DATA_B, AUTO), or null for a block volume. */
	public String getVVFS_SYSAttribute()
	{
		return json.optString("fs", null);
	}
}
