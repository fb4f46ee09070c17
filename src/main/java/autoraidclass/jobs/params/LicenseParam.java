package autoraidclass.jobs.params;

/**
 * The licence action a licence job is asked for (LicenseJobs.Keys code).
 */
public class LicenseParam
{
	private final int code;

	public LicenseParam(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}
}
