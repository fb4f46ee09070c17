/*
 * Stand-in for one path of a multipath device and its byte counters (a device object, not rebuilt here).
 */
package autoraidclass.data;

public class EonPathMemberDevStats
{
	private final int major;
	private final int minor;
	private final long readBytes;
	private final long writeBytes;

	public EonPathMemberDevStats(int major, int minor, long readBytes, long writeBytes)
	{
		this.major = major;
		this.minor = minor;
		this.readBytes = readBytes;
		this.writeBytes = writeBytes;
	}

	public int getMajorNumber()
	{
		return major;
	}

	public int getMinorNumber()
	{
		return minor;
	}

	public long getReadBytes()
	{
		return readBytes;
	}

	public long getWriteBytes()
	{
		return writeBytes;
	}
}
