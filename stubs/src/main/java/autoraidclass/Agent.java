/*
 * Stand-in for the RAID subsystem's agent and NAS agent (a device, not rebuilt here). It serves
 * the files of the device folder and answers requests from its state.
 */
package autoraidclass;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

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

	// ---- files
	/** Reads from the host's files; a read at offset 0 of 4 bytes with type 4 answers the file's size. */
	public byte[] readFileExt2(int type, String name, int offset, int length) throws AgentException
	{
		if (type == 4 && offset == 0 && length == 4)
			return ByteBuffer.allocate(4).putInt(fileBytes(new File(device.folder, "host/" + name)).length).array();
		return readFile(length, name, offset, length);
	}

	/** length bytes (fewer at the end) from offset of the host's file. */
	public byte[] readFile(int size, String name, int offset, int length) throws AgentException
	{
		byte[] bytes = fileBytes(new File(device.folder, "host/" + name));
		return Arrays.copyOfRange(bytes, offset, Math.min(offset + length, bytes.length));
	}

	/** A file of the controller; those under log/ are kept inverted on the controller, so they are sent so. */
	public byte[] readFileExt3(String name, int deviceID) throws AgentException
	{
		byte[] bytes = fileBytes(new File(device.folder, "ctlr/" + name));
		if (name.startsWith("log/"))
			for (int i = 0; i < bytes.length; i++)
				bytes[i] ^= 0xff;
		return bytes;
	}

	/** A NAS file of the first controller. */
	public byte[] getNasFileViaAgent(String name, int deviceID) throws AgentException
	{
		return exportNasFile(name, deviceID, 0);
	}

	/** A NAS file of controller ctlr (0 the first of device.json "controllers"). */
	public byte[] exportNasFile(String name, int deviceID, int ctlr) throws AgentException
	{
		String slot = device.json.getJSONArray("controllers").getString(ctlr);
		return fileBytes(new File(device.folder, "nas/" + slot + "/" + name));
	}

	/** The bytes of a file of the device folder; status 0x166 when it is not there. */
	static byte[] fileBytes(File file) throws AgentException
	{
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new AgentException(0x166, "file not found: " + file.getName());
		}
	}

	// ---- multipath
	public MPIO getMPIO()
	{
		return mpio;
	}

	// ---- NDMP service
	/** The device runs an NDMP service when device.json has "ndmpSchedules". */
	public boolean hasNdmpService()
	{
		return device.json.has("ndmpSchedules");
	}

	/**
	 * Answers an NDMP service request (xdr.Cmd code) as JSON text: IFT_SCHEDULE_GETALL answers
	 * the array of the schedules.
	 */
	public String ndmpRequest(int code) throws AgentException
	{
		if (!hasNdmpService())
			throw new AgentException(1, "no NDMP service");
		if (code != xdr.Cmd.IFT_SCHEDULE_GETALL)
			throw new AgentException(1, "NDMP request not served: 0x" + Integer.toHexString(code));
		return device.json.getJSONArray("ndmpSchedules").toString();
	}

	// ---- NAS agent
	/**
	 * Sends a NAS command: the request name, "Get" or "Set", the full command, the extra argument
	 * (or null) and the timeout in seconds. Answers one block per controller.
	 */
	public String nasCommand(String name, String mode, String cmd, String arg, int timeout) throws AgentException
	{
		return new NasAgent(device).command(name, mode, cmd, arg);
	}
}
