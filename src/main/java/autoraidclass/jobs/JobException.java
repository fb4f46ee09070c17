package autoraidclass.jobs;

/**
 * A job failed; the message says why.
 */
public class JobException extends Exception
{
	public JobException(String message)
	{
		super(message);
	}
}
