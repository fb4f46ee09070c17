/*
 * Stand-in for a logical drive of the device (a device object, not rebuilt here).
 */
package autoraidclass.data;

import org.json.JSONObject;

public class LogicalDrive
{
	public final JSONObject json;

	public LogicalDrive(JSONObject json)
	{
		this.json = json;
	}
}
