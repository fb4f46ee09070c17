package autoraidclass.jobs.params;

/**
 * The licence action a licence job is asked for (issue 6).
 */
public class LicenseParam
{
	public LicenseParam(int code)
	{
	}
}
