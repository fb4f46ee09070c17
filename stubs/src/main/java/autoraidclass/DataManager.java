/*
 * Stand-in for the device's data manager (a device, not rebuilt here): the device objects of
 * device.json, by object type.
 */
package autoraidclass;

import autoraidclass.data.Channel;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAS;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager
{
	public static final int CHANNEL = 10;
	public static final int LOGICAL_DRIVE = 12;
	public static final int SAS_POOL = 20;
	public static final int VIRTUAL_VOLUME = 35;

	private final HashMap<Integer, ArrayList> objects = new HashMap<>();

	DataManager(JSONObject json)
	{
		ArrayList channels = new ArrayList();
		for (Object o : json.optJSONArray("channels", new JSONArray()))
			channels.add(new Channel((JSONObject) o));
		ArrayList lds = new ArrayList();
		for (Object o : json.optJSONArray("logicalDrives", new JSONArray()))
			lds.add(new LogicalDrive((JSONObject) o));
		HashMap<String, BAT> volumes = new HashMap<>();
		ArrayList vvs = new ArrayList();
		for (Object o : json.optJSONArray("volumes", new JSONArray()))
		{
			BAT vv = new BAT((JSONObject) o, new BAS((JSONObject) o));
			volumes.put(vv.getBATIdString(), vv);
			vvs.add(vv);
		}
		ArrayList pools = new ArrayList();
		for (Object o : json.optJSONArray("pools", new JSONArray()))
		{
			JSONObject pool = (JSONObject) o;
			ArrayList<BAT> own = new ArrayList<>();
			for (Object id : pool.optJSONArray("volumes", new JSONArray()))
				own.add(volumes.get(id.toString()));
			pools.add(new SAS(pool, own));
		}
		objects.put(CHANNEL, channels);
		objects.put(LOGICAL_DRIVE, lds);
		objects.put(SAS_POOL, pools);
		objects.put(VIRTUAL_VOLUME, vvs);
	}

	/** The objects of one type: 10 channels, 12 logical drives, 20 SAS pools, 35 virtual volumes. */
	public <T> ArrayList<T> getEIObjects(int type)
	{
		ArrayList list = objects.get(type);
		return (list == null) ? new ArrayList<T>() : new ArrayList<T>(list);
	}
}
