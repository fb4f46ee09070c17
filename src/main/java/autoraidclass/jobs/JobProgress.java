package autoraidclass.jobs;

/**
 * The progress of a job (issue 6).
 */
public class JobProgress
{
	public JobProgress(String job, int steps)
	{
	}
}
