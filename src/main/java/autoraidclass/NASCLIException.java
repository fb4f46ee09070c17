package autoraidclass;

/**
 * The NAS agent's reply could not be read as a command result.
 */
public class NASCLIException extends Exception
{
	public NASCLIException(String message)
	{
		super(message);
	}
}
