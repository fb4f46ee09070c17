/*
 * Stand-in for one statistics record of the device: an object's counters since the last reset
 * (a device object, not rebuilt here).
 */
package autoraidclass.data;

import org.json.JSONObject;

public class StatCounters
{
	/** When the counters were taken, in seconds. */
	public final double time;
	public final long readBytes;
	public final long writeBytes;
	public final long readIOs;
	public final long writeIOs;
	/** The latencies of all reads and of all writes added up, in milliseconds. */
	public final long readLatency;
	public final long writeLatency;

	/** The record's counters less those of base, which a reset put aside. */
	public StatCounters(double time, JSONObject record, JSONObject base)
	{
		this.time = time;
		readBytes = record.optLong("readBytes") - base.optLong("readBytes");
		writeBytes = record.optLong("writeBytes") - base.optLong("writeBytes");
		readIOs = record.optLong("readIOs") - base.optLong("readIOs");
		writeIOs = record.optLong("writeIOs") - base.optLong("writeIOs");
		readLatency = record.optLong("readLatency") - base.optLong("readLatency");
		writeLatency = record.optLong("writeLatency") - base.optLong("writeLatency");
	}
}
