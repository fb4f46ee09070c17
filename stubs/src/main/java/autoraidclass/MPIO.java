/*
 * Stand-in for the device's multipath I/O service (a device, not rebuilt here).
 */
package autoraidclass;

import autoraidclass.data.EonPathDevStats;
import autoraidclass.data.EonPathMemberDevStats;

import java.util.HashMap;

import org.json.JSONObject;

public class MPIO
{
	/** The multipath agent that answers the statistics requests. */
	public final MPIO agent = this;

	private final Device device;

	MPIO(Device device)
	{
		this.device = device;
	}

	/** Each multipath device's per-member byte counters, by the device's uid. */
	public HashMap<Long, EonPathDevStats> EonPathGetStatsMap() throws AgentException
	{
		JSONObject devices = device.readStatistics().optJSONObject("multipath", new JSONObject());
		HashMap<Long, EonPathDevStats> map = new HashMap<>();
		for (String uid : devices.keySet())
		{
			EonPathDevStats stats = new EonPathDevStats();
			for (Object o : devices.getJSONArray(uid))
			{
				JSONObject member = (JSONObject) o;
				stats.memberDevStats.add(new EonPathMemberDevStats(member.getInt("major"), member.getInt("minor"),
						member.getLong("readBytes"), member.getLong("writeBytes")));
			}
			map.put(Long.parseLong(uid), stats);
		}
		return map;
	}
}
