/*
 * Stand-in for a multipath device's statistics (a device object, not rebuilt here).
 */
package autoraidclass.data;

import java.util.ArrayList;

public class EonPathDevStats
{
	public ArrayList<EonPathMemberDevStats> memberDevStats = new ArrayList<>();
}
