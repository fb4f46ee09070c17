/*
 * Stand-in for the RAID subsystem (a device, not rebuilt here). It answers from a device folder:
 * device.json and the plain files beside it; what it changes goes under state/ in that folder.
 */
package autoraidclass;

import autoraidclass.data.ActionLogEntry;
import autoraidclass.data.EventLogEntry;
import autoraidclass.data.ScheduleDescriptor;
import autoraidclass.data.StatCounters;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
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
	private ArrayList<JSONObject> licenses = new ArrayList<>();
	private byte[] nvram;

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

	// ---- licence
	/** Loads the licence information of device.json "licenses" (each: name, state, expires). */
	public void initAllLicenseInfo() throws AgentException
	{
		licenses = new ArrayList<>();
		for (Object o : json.optJSONArray("licenses", new JSONArray()))
			licenses.add((JSONObject) o);
	}

	/** The licences that initAllLicenseInfo loaded. */
	public ArrayList<JSONObject> getLicenseInfo()
	{
		return licenses;
	}

	// ---- NVRAM
	/** Makes the NVRAM image (nvram.bin of the device folder) ready to upload; answers its length. */
	public int miscInitUploadCfgData() throws AgentException
	{
		nvram = Agent.fileBytes(new File(folder, "nvram.bin"));
		return nvram.length;
	}

	/** A record of the image: size bytes (fewer at the end) from offset. */
	public byte[] miscGetUploadCfgDataRecord(int size, int offset) throws AgentException
	{
		return Arrays.copyOfRange(nvram, offset, Math.min(offset + size, nvram.length));
	}

	/** Saves (restore false) the NVRAM image to the reserved space on the drives. */
	public void miscSaveRestoreCfgData(int op, boolean restore, int slot) throws AgentException
	{
		if (restore)
			throw new AgentException(1, "restoring the NVRAM is not served by the stand-in");
		try {
			Files.write(stateFile("nvram-reserved.bin").toPath(), Agent.fileBytes(new File(folder, "nvram.bin")));
		} catch (IOException e) {
			throw new AgentException(1, e.getMessage());
		}
	}

	/** The length of the serial (type 1, 4 bytes), the mcode (2) or the FRU id (4). */
	public int miscGetSnOrMcOrFruId(int type, int ctlr) throws AgentException
	{
		return (type == 1) ? 4 : idBytes(type).length;
	}

	/** The serial (key 0, Integer), the mcode (key 1) or the FRU id (key 2) of device.json. */
	public HashMap miscUploadSnOrMcOrFruId(int type, int ctlr, int blockSize, int offset, int len) throws AgentException
	{
		HashMap map = new HashMap();
		if (type == 1)
			map.put(0, json.getInt("serialNo"));
		else
			map.put((type == 2) ? 1 : 2, Arrays.copyOfRange(idBytes(type), offset, offset + len));
		return map;
	}

	private byte[] idBytes(int type)
	{
		return json.getString((type == 2) ? "mcode" : "fruId").getBytes();
	}

	// ---- media-scan tasks
	/** Element 0 is the number of tasks (Integer), 1.. the tasks of device.json "mediaScans". */
	public Vector getScheduledTaskList() throws AgentException
	{
		Vector list = new Vector();
		JSONArray scans = json.optJSONArray("mediaScans", new JSONArray());
		list.add(scans.length());
		for (Object o : scans)
			list.add(new ScheduleDescriptor((JSONObject) o));
		return list;
	}

	// ---- event log, action log and core dump
	/** The event log of device.json "events" (EventLogEntry), oldest first. */
	public Vector getEventLog() throws AgentException
	{
		Vector log = new Vector();
		for (Object o : json.optJSONArray("events", new JSONArray()))
			log.add(new EventLogEntry((JSONObject) o));
		return log;
	}

	/** The action log of device.json "actionLog" (ActionLogEntry), oldest first. */
	public Vector getActionLog() throws AgentException
	{
		Vector log = new Vector();
		for (Object o : json.optJSONArray("actionLog", new JSONArray()))
			log.add(new ActionLogEntry((JSONObject) o));
		return log;
	}

	/** The controller's core dump (coredump.bin in the device folder), or null when it has none. */
	public byte[] getCoreDump() throws AgentException
	{
		File dump = new File(folder, "coredump.bin");
		return dump.isFile() ? Agent.fileBytes(dump) : null;
	}

	// ---- statistics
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
