package tool;

/**
 * A worker thread whose loop runs while status is not STATUS_STOP.
 */
public class IftThread extends Thread
{
	public static final int STATUS_RUN = 0;
	public static final int STATUS_PAUSE = 1;
	public static final int STATUS_STOP = 2;

	public volatile int status = STATUS_RUN;

	public void setStop()
	{
		status = STATUS_STOP;
	}
}
