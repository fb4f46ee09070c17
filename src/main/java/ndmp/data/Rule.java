package ndmp.data;

/**
 * One rule of an NDMP schedule: type 0 once, 1 interval, 2 repeatedly, 3 more than, 4 expire
 * before; every_time is its time value in seconds.
 */
public class Rule
{
	public int type;
	public long every_time;
}
