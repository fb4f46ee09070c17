package tool;

import autoraidclass.Device;
import autoraidclass.xmlconfig.InfoTreeNodeList;

import java.io.File;
import java.util.Set;

/**
 * Writes the event log and the support file (issue 5).
 */
public class XlsUtil
{
	public void writeEventXlsConfCoredump(Set tags, Set tags2, Device dev, File file, boolean withConfig, String docName) throws Exception
	{
		throw new UnsupportedOperationException("issue 5");
	}

	public void writeSupportLogXlsConfCoredump(Set tags, Set tags2, Device dev, File file, boolean withConfig, String docName,
			boolean showFirstLine, InfoTreeNodeList schedules) throws Exception
	{
		throw new UnsupportedOperationException("issue 5");
	}
}
