package autoraidclass.xmlconfig;

import autoraidclass.Device;

import java.io.File;
import java.util.Set;

/**
 * Writes the device's configuration, action log and core dump to files (issue 5).
 */
public class XmlToolLib
{
	public static int exportNVRAMToXMLorTXT(String file, Device dev, InfoTreeNodeList.SWType type, boolean xml, boolean lunOnly)
	{
		throw new UnsupportedOperationException("issue 5");
	}

	public static Set getXMLTagSet()
	{
		throw new UnsupportedOperationException("issue 5");
	}

	public int exportActionLog(File file, Device dev, int max)
	{
		throw new UnsupportedOperationException("issue 5");
	}

	public int ExportCoreDump(String name, Device dev)
	{
		throw new UnsupportedOperationException("issue 5");
	}
}
