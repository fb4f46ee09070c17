package ntool;

import java.util.ArrayList;

import org.json.JSONObject;

public class SchedulerLib
{
	/** The rules of a schedule's JSON (issue 5). */
	public static ArrayList getScheduleRule(JSONObject schedule)
	{
		throw new UnsupportedOperationException("issue 5");
	}
}
