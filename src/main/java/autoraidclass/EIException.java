package autoraidclass;

/**
 * No device is connected, or the device refused the request.
 */
public class EIException extends Exception
{
	public EIException(String message)
	{
		super(message);
	}
}
