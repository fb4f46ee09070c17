/*
 * Stand-in for the RAID subsystem (a device, not rebuilt here). It answers from a device folder:
 * device.json and the plain files beside it; what it changes goes under state/ in that folder.
 */
package autoraidclass;

import autoraidclass.data.StatCounters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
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
	public Vector getScheduledTaskList() throws AgentException
	{
		throw new UnsupportedOperationException("issue 5");
	}

	// ---- statistics (issue 7)
	/**
	 * Resets a controller's statistics page (ctlr 0 the primary controller, 2 the secondary): its
	 * counters as they stand now are put aside in state/, and later reads count from them.
	 */
	public void setResetStatistics(int type, int page, byte ctlr) throws AgentException, EIException
	{
		String id = (ctlr == 0) ? "P" : "S";
		JSONObject now = readStatistics().optJSONObject("controllers", new JSONObject());
		JSONObject reset = readResetBase();
		reset.put("controllers", reset.optJSONObject("controllers", new JSONObject()).put(id, now.optJSONObject(id, new JSONObject())));
		try {
			Files.writeString(stateFile("stats-reset.json").toPath(), reset.toString(2));
		} catch (IOException e) {
			throw new AgentException(1, e.toString());
		}
	}

	/**
	 * The records of one section of the counters file stats.json (pools, volumes, fsVolumes,
	 * channels, fileChannels, controllers) by id, all in one request. The counters were taken when
	 * the file was last written.
	 */
	public HashMap<String, StatCounters> getStatistics(String section) throws AgentException
	{
		File file = new File(folder, "stats.json");
		long time;
		JSONObject records;
		do {
			time = file.lastModified();
			records = readStatistics().optJSONObject(section, new JSONObject());
		} while (time != file.lastModified());
		JSONObject base = readResetBase().optJSONObject(section, new JSONObject());
		HashMap<String, StatCounters> stats = new HashMap<>();
		for (String id : records.keySet())
			stats.put(id, new StatCounters(time / 1000.0, records.getJSONObject(id), base.optJSONObject(id, new JSONObject())));
		return stats;
	}

	/** The counters file, read at each call. */
	JSONObject readStatistics() throws AgentException
	{
		try {
			return new JSONObject(Files.readString(new File(folder, "stats.json").toPath()));
		} catch (IOException | JSONException e) {
			throw new AgentException(1, "statistics unreadable: " + e);
		}
	}

	/** The counters a reset put aside (read without making state/, which would bring a removed folder back). */
	private JSONObject readResetBase() throws AgentException
	{
		File file = new File(folder, "state/stats-reset.json");
		try {
			return file.isFile() ? new JSONObject(Files.readString(file.toPath())) : new JSONObject();
		} catch (IOException | JSONException e) {
			throw new AgentException(1, "statistics unreadable: " + e);
		}
	}
}
