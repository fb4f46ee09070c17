/*
 * Stand-in for the device's multipath I/O service (a device, not rebuilt here).
 */
package autoraidclass;

import autoraidclass.data.EonPathDevStats;

import java.util.HashMap;

public class MPIO
{
	/** The multipath agent that answers the statistics requests. */
	public final MPIO agent = this;

	private final Device device;

	MPIO(Device device)
	{
		this.device = device;
	}

	/** Each multipath device's per-member byte counters, by the device's uid (issue 7). */
	public HashMap<Long, EonPathDevStats> EonPathGetStatsMap() throws AgentException
	{
		throw new UnsupportedOperationException("issue 7");
	}
}
