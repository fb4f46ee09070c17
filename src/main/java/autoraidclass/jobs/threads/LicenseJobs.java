package autoraidclass.jobs.threads;

import autoraidclass.Device;
import autoraidclass.jobs.JobException;
import autoraidclass.jobs.JobProgress;
import autoraidclass.jobs.params.LicenseParam;

/**
 * Licence jobs (issue 6).
 */
public class LicenseJobs
{
	public enum Keys
	{
		LICENSE_APPLY("license_apply", 0),
		LICENSE_ACTIVATE("license_activate", 1);

		private final String key;
		private final int code;

		Keys(String key, int code)
		{
			this.key = key;
			this.code = code;
		}

		public String key() { return key; }
		public int code() { return code; }
	}

	public LicenseJobs(LicenseParam param)
	{
	}

	public void generate(Device dev, String file, JobProgress progress) throws JobException
	{
		throw new UnsupportedOperationException("issue 6");
	}
}
