package autoraidclass;

/**
 * A request to the device's agent failed. status is the agent's status code; 0x166 means the
 * file asked for is not there.
 */
public class AgentException extends Exception
{
	public int status;

	public AgentException(int status, String message)
	{
		super(message);
		this.status = status;
	}
}
