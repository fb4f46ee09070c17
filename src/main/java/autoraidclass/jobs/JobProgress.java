package autoraidclass.jobs;

/**
 * The progress of a job: its name, its number of steps and how many are done.
 */
public class JobProgress
{
	public final String job;
	public final int steps;
	public int done;

	public JobProgress(String job, int steps)
	{
		this.job = job;
		this.steps = steps;
	}
}
