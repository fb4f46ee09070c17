/*
 * Stand-in for the RAID subsystem (a device, not rebuilt here). It answers from a device folder:
 * device.json and the plain files beside it; what it changes goes under state/ in that folder.
 */
package autoraidclass;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class Device
{
	public DataManager dataManager;
	public int deviceID;
	public String backplaneSN;

	final File folder;
	final JSONObject json;
	private final Agent agent;
	private boolean locked;

	public Device(String folderName) throws IOException
	{
		folder = new File(folderName);
		json = new JSONObject(new String(Files.readAllBytes(new File(folder, "device.json").toPath()), "UTF-8"));
		deviceID = json.getInt("id");
		backplaneSN = json.getString("backplaneSN");
		dataManager = new DataManager(json);
		agent = new Agent(this);
	}

	/** A file of the device folder's state/, where the stand-in keeps what it changes. */
	File stateFile(String name)
	{
		File state = new File(folder, "state");
		state.mkdirs();
		return new File(state, name);
	}

	public void forceLock(String password, int mode) throws EIException
	{
		if (!json.getString("password").equals(password))
			throw new EIException("lock refused: wrong password");
		locked = true;
	}

	public void unLock()
	{
		locked = false;
	}

	/** The agent; IO_DOWN tells whether the device folder is gone. */
	public Agent getAgent()
	{
		agent.IO_DOWN = !folder.isDirectory();
		return agent;
	}

	public String getUID()
	{
		return json.getString("uid");
	}

	public void close()
	{
		locked = false;
		agent.close();
	}

	public String getModelName()
	{
		return json.getString("model");
	}

	public boolean isGS()
	{
		return json.optBoolean("gs");
	}

	public boolean isRedundantEnabled()
	{
		return json.optBoolean("redundant");
	}

	public boolean supportRedundantStatistics()
	{
		return json.optBoolean("redundantStatistics");
	}

	/** The controller's clock: element 0 is its time in seconds since 1970 (Long). */
	public Vector getTime()
	{
		Vector time = new Vector();
		time.add(System.currentTimeMillis() / 1000 + json.optLong("clockSkew"));
		return time;
	}

	/** Milliseconds between the controller's time zone and UTC. */
	public long getCtlrTimeOffset()
	{
		return json.optLong("ctlrTimeOffset");
	}

	/** The last run at or before now of a task started at start and repeated every period seconds; 0 when none. */
	public long predictLastTime(long start, long now, long period)
	{
		if (now < start)
			return 0;
		if (period <= 0)
			return start;
		return start + (now - start) / (period * 1000) * period * 1000;
	}

	/** The first run after now of a task started at start and repeated every period seconds; 0 when none. */
	public long predictNextTime(long start, long now, long period)
	{
		if (now < start)
			return start;
		if (period <= 0)
			return 0;
		return predictLastTime(start, now, period) + period * 1000;
	}

	// ---- licence (issue 6)
	public void initAllLicenseInfo() throws AgentException
	{
		throw new UnsupportedOperationException("issue 6");
	}

	// ---- NVRAM (issue 4)
	public int miscInitUploadCfgData() throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public byte[] miscGetUploadCfgDataRecord(int size, int offset) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public void miscSaveRestoreCfgData(int op, boolean restore, int slot) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public int miscGetSnOrMcOrFruId(int type, int ctlr) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public HashMap miscUploadSnOrMcOrFruId(int type, int ctlr, int blockSize, int offset, int len) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	// ---- media-scan tasks (issue 5)
	/** Element 0 is the number of tasks (Integer), 1.. the tasks of device.json "mediaScans". */
	public Vector getScheduledTaskList() throws AgentException
	{
		Vector list = new Vector();
		org.json.JSONArray scans = json.optJSONArray("mediaScans", new org.json.JSONArray());
		list.add(scans.length());
		for (Object o : scans)
			list.add(new autoraidclass.data.ScheduleDescriptor((JSONObject) o));
		return list;
	}

	// ---- event log, action log and core dump (issue 5)
	/** The event log of device.json "events" (EventLogEntry), oldest first. */
	public Vector getEventLog() throws AgentException
	{
		Vector log = new Vector();
		for (Object o : json.optJSONArray("events", new org.json.JSONArray()))
			log.add(new autoraidclass.data.EventLogEntry((JSONObject) o));
		return log;
	}

	/** The action log of device.json "actionLog" (ActionLogEntry), oldest first. */
	public Vector getActionLog() throws AgentException
	{
		Vector log = new Vector();
		for (Object o : json.optJSONArray("actionLog", new org.json.JSONArray()))
			log.add(new autoraidclass.data.ActionLogEntry((JSONObject) o));
		return log;
	}

	/** The controller's core dump (coredump.bin in the device folder), or null when it has none. */
	public byte[] getCoreDump() throws AgentException
	{
		File dump = new File(folder, "coredump.bin");
		if (!dump.isFile())
			return null;
		try {
			return Files.readAllBytes(dump.toPath());
		} catch (IOException e) {
			throw new AgentException(1, "core dump unreadable: " + e.getMessage());
		}
	}

	// ---- statistics (issue 7)
	public void setResetStatistics(int type, int page, byte ctlr) throws AgentException, EIException
	{
		throw new UnsupportedOperationException("issue 7");
	}
}
