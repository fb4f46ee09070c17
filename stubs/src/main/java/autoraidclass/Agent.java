/*
 * Stand-in for the RAID subsystem's agent and NAS agent (a device, not rebuilt here). It serves
 * the files of the device folder and answers requests from its state.
 */
package autoraidclass;

public class Agent
{
	public boolean inband;
	public String ip;
	public boolean IO_DOWN;

	final Device device;
	private final MPIO mpio;

	Agent(Device device)
	{
		this.device = device;
		inband = device.json.optBoolean("inband");
		ip = device.json.getString("ip");
		mpio = new MPIO(device);
	}

	public void close()
	{
	}

	// ---- files (issue 4)
	/** Reads from the host's files; a read at offset 0 of 4 bytes with type 4 answers the file's size. */
	public byte[] readFileExt2(int type, String name, int offset, int length) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public byte[] readFile(int size, String name, int offset, int length) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public byte[] readFileExt3(String name, int deviceID) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public byte[] getNasFileViaAgent(String name, int deviceID) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	public byte[] exportNasFile(String name, int deviceID, int ctlr) throws AgentException
	{
		throw new UnsupportedOperationException("issue 4");
	}

	// ---- multipath (issue 7)
	public MPIO getMPIO()
	{
		return mpio;
	}

	// ---- NDMP service (issue 5)
	public boolean hasNdmpService()
	{
		throw new UnsupportedOperationException("issue 5");
	}

	/** Answers an NDMP service request (xdr.Cmd code) as JSON text. */
	public String ndmpRequest(int code) throws AgentException
	{
		throw new UnsupportedOperationException("issue 5");
	}

	// ---- NAS agent (issue 3)
	/**
	 * Sends a NAS command: the request name, "Get" or "Set", the full command, the extra argument
	 * (or null) and the timeout in seconds. Answers one block per controller.
	 */
	public String nasCommand(String name, String mode, String cmd, String arg, int timeout) throws AgentException
	{
		return new NasAgent(device).command(name, mode, cmd, arg);
	}
}
