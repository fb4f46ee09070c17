package autoraidclass.jobs.threads;

import autoraidclass.Device;
import autoraidclass.jobs.JobException;
import autoraidclass.jobs.JobProgress;
import autoraidclass.jobs.params.LicenseParam;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Licence jobs. generate writes the file that a licence is applied for with; it makes no key and
 * turns nothing on.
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

	private final LicenseParam param;

	public LicenseJobs(LicenseParam param)
	{
		this.param = param;
	}

	/**
	 * Writes the licence request: the device's model and backplane serial (decimal), one line per
	 * licence it has now (from initAllLicenseInfo) and the action code asked for.
	 */
	public void generate(Device dev, String file, JobProgress progress) throws JobException
	{
		ArrayList<String> lines = new ArrayList<>();
		lines.add("model: " + dev.getModelName());
		lines.add("serial: " + Integer.parseInt(dev.backplaneSN, 16));
		for (JSONObject lic : dev.getLicenseInfo())
			lines.add("license: " + lic.getString("name") + ", " + lic.getString("state") + ", expires " + lic.getString("expires"));
		lines.add("action: " + param.getCode());
		try {
			Files.write(Paths.get(file), lines);
		} catch (IOException e) {
			throw new JobException("Cannot write the licence request file " + file + ".");
		}
		progress.done++;
	}
}
