package tool;

public class Tool
{
	public static void printErrorMsg(String msg, Exception e)
	{
		System.err.println(msg + ": " + e);
	}

	public static void printDebugMsg(String msg)
	{
		System.err.println(msg);
	}

	/**
	 * Reads length bytes from offset as a big-endian unsigned number.
	 */
	public static int getInt(byte[] buf, int offset, int length)
	{
		int value = 0;
		for (int i = offset; i < offset + length; i++)
			value = (value << 8) | (buf[i] & 0xff);
		return value;
	}
}
