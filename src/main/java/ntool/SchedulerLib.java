package ntool;

import java.util.ArrayList;

import ndmp.data.Rule;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchedulerLib
{
	/** The rules of a schedule's JSON (its "rules" array), in order; none gives an empty list. */
	public static ArrayList getScheduleRule(JSONObject schedule)
	{
		ArrayList rules = new ArrayList();
		JSONArray array = schedule.optJSONArray("rules");
		if (array == null)
			return rules;
		for (int i = 0; i < array.length(); i++)
		{
			JSONObject obj = array.getJSONObject(i);
			Rule rule = new Rule();
			rule.type = obj.getInt("type");
			rule.every_time = obj.optLong("every_time");
			rules.add(rule);
		}
		return rules;
	}
}
