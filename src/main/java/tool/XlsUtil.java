package tool;

import autoraidclass.Device;
import autoraidclass.data.EventLogEntry;
import autoraidclass.xmlconfig.InfoTreeNodeList;
import autoraidclass.xmlconfig.XmlToolLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the event log and the support file.
 */
public class XlsUtil
{
	/** The heading line of the event log. */
	public static final String EVENT_HEADING = "Time\tSeverity\tController\tEvent";

	/**
	 * Writes the device's event log to file, a line an event; withGuide ends it with a line
	 * naming docName, the guide to the events.
	 */
	public void writeEventXlsConfCoredump(Set tags, Set tags2, Device dev, File file, boolean withGuide, String docName) throws Exception
	{
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			writeEvents(out, dev, false, withGuide, docName);
		}
	}

	/**
	 * Writes the support file, file's name with .zip added: event.txt (the event log, with its
	 * heading line first when showFirstLine), config.xml (the configuration, in the elements of
	 * tags), coredump.bin when the device has a core dump, and schedule.txt (the schedules).
	 */
	public void writeSupportLogXlsConfCoredump(Set tags, Set tags2, Device dev, File file, boolean withGuide, String docName,
			boolean showFirstLine, InfoTreeNodeList schedules) throws Exception
	{
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file.getPath() + ".zip")))
		{
			Writer out = new OutputStreamWriter(zip, StandardCharsets.UTF_8);
			zip.putNextEntry(new ZipEntry("event.txt"));
			writeEvents(out, dev, showFirstLine, withGuide, docName);
			out.flush();
			zip.closeEntry();

			zip.putNextEntry(new ZipEntry("config.xml"));
			XmlToolLib.getConfigTree(dev, false).writeXML(zip, tags);
			zip.closeEntry();

			byte[] dump = dev.getCoreDump();
			if (dump != null)
			{
				zip.putNextEntry(new ZipEntry(XmlToolLib.COREDUMP_ENTRY));
				zip.write(dump);
				zip.closeEntry();
			}

			zip.putNextEntry(new ZipEntry("schedule.txt"));
			schedules.writeText(out);
			out.flush();
			zip.closeEntry();
		}
	}

	private void writeEvents(Writer out, Device dev, boolean showFirstLine, boolean withGuide, String docName) throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat(XmlToolLib.LOG_TIME_FORMAT, Locale.ENGLISH);
		if (showFirstLine)
			out.write(EVENT_HEADING + "\n");
		Vector log = dev.getEventLog();
		for (Object o : log)
		{
			EventLogEntry event = (EventLogEntry) o;
			out.write(format.format(new Date(event.getTime() * 1000)) + "\t" + event.getSeverity() + "\t"
				+ event.getController() + "\t" + event.getMessage() + "\n");
		}
		if (withGuide)
			out.write("Event descriptions: " + docName + "\n");
	}
}
