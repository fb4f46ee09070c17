/*
 * Builds a configuration tree of the device's channels, logical drives, pools and volumes from its
 * DataManager, and has InfoTreeNodeList write it as XML or tab-indented text. It also writes the
 * action log as tab-separated lines and the core dump as a one-entry zip. Each export catches its
 * own exceptions, prints them through Tool.printErrorMsg and returns a status code instead of
 * throwing.
 */
package autoraidclass.xmlconfig;

import autoraidclass.Device;
import autoraidclass.DataManager;
import autoraidclass.data.ActionLogEntry;
import autoraidclass.data.Channel;
import autoraidclass.data.LogicalDrive;
import autoraidclass.dataService.BAT;
import autoraidclass.dataService.SAS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.tree.DefaultMutableTreeNode;

import tool.Tool;

/**
 * Writes the device's configuration, action log and core dump to files.
 */
public class XmlToolLib
{
	/** The tags of the configuration's XML elements. */
	private static final String[] XML_TAGS = {
		"XML_TAG_Controller_Device", "XML_TAG_Channel", "XML_TAG_Type", "XML_TAG_Mode", "XML_TAG_Host",
		"XML_TAG_Owner", "XML_TAG_Logical_Drive", "XML_TAG_ID", "XML_TAG_RAID_Level", "XML_TAG_Size_MB",
		"XML_TAG_Disks", "XML_TAG_Pool", "XML_TAG_Volume", "XML_TAG_File_System", "XML_TAG_LUN_Map"
	};

	/** The name of the core dump in its zip. */
	public static final String COREDUMP_ENTRY = "coredump.bin";

	/**
	 * A SimpleDateFormat pattern; exportActionLog pairs it with Locale.ENGLISH so day and month
	 * names come out in English on any default locale.
	 */
	public static final String LOG_TIME_FORMAT = "EEE MMM dd HH:mm:ss yyyy";

	/**
	 * Writes the configuration to file, as XML or as plain text; lunOnly keeps the LUN mappings
	 * alone. 0 done, 1 failed.
	 */
	public static int exportNVRAMToXMLorTXT(String file, Device dev, InfoTreeNodeList.SWType type, boolean xml, boolean lunOnly)
	{
		// The file is opened before the tree is built, and try-with-resources closes it on every
		// path, including failures.
		try (FileOutputStream out = new FileOutputStream(file))
		{
			InfoTreeNodeList config = getConfigTree(dev, lunOnly);
			if (xml)
				config.writeXML(out, getXMLTagSet());
			else
			{
				// The writer wraps the stream but is not closed itself, so the flush below is what
				// pushes its buffered characters into the file before the try closes the stream.
				Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
				config.writeText(w);
				w.flush();
			}
			return 0;
		} catch (Exception e) {
			Tool.printErrorMsg("export configuration to " + file + " failed", e);
			return 1;
		}
	}

	/**
	 * Returns a new set each call in XML_TAGS order; writeXML drops any node whose tag is missing
	 * here, children included, so a tag added in getConfigTree must also be added to XML_TAGS.
	 */
	public static Set getXMLTagSet()
	{
		return new LinkedHashSet(Arrays.asList(XML_TAGS));
	}

	/**
	 * The configuration as a tree: channels, logical drives, and pools with their volumes and
	 * the volumes' LUN mappings; lunOnly keeps only the volumes that are mapped, with their
	 * mappings.
	 */
	public static InfoTreeNodeList getConfigTree(Device dev, boolean lunOnly)
	{
		// The root's label is empty, so writeText prints its value alone, as in "<model> Array
		// (<ip>)".
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
			new CfgInfoObject(dev, "", dev.getModelName() + " Array" + " (" + dev.getAgent().ip + ")", "XML_TAG_Controller_Device"));
		// In LUN-only mode volumes hang straight off the root with just their ID and mappings, and
		// no channels, drives or pools are added.
		if (lunOnly)
		{
			for (Object o : dev.dataManager.getEIObjects(DataManager.VIRTUAL_VOLUME))
			{
				BAT vv = (BAT) o;
				if (vv.getLunMaps().isEmpty())
					continue;
				DefaultMutableTreeNode vvNode = add(root, dev, "Volume:", vv.getName(), "XML_TAG_Volume");
				add(vvNode, dev, "ID:", vv.getBATIdString(), "XML_TAG_ID");
				addLunMaps(vvNode, dev, vv);
			}
			return new InfoTreeNodeList(root);
		}
		for (Object o : dev.dataManager.getEIObjects(DataManager.CHANNEL))
		{
			Channel ch = (Channel) o;
			DefaultMutableTreeNode chNode = add(root, dev, "Channel:", "" + ch.getPhysicalChannelNumber(), "XML_TAG_Channel");
			// Types other than Fibre and Network fall back to their number as text.
			String chType = (ch.getChannelType() == Channel.Fibre) ? "Fibre"
				: (ch.getChannelType() == Channel.Network) ? "Network" : "" + ch.getChannelType();
			add(chNode, dev, "Type:", chType, "XML_TAG_Type");
			// Four upper-case hex digits, e.g. mode 18 gives "0x0012".
			add(chNode, dev, "Mode:", String.format("0x%04X", ch.getChannelMode()), "XML_TAG_Mode");
			add(chNode, dev, "Host:", ch.isHost() ? "Yes" : "No", "XML_TAG_Host");
			// Owner 0 is Slot A; any other value is shown as Slot B.
			add(chNode, dev, "Owner:", (ch.getChannelOwner() == 0) ? "Slot A" : "Slot B", "XML_TAG_Owner");
		}
		for (Object o : dev.dataManager.getEIObjects(DataManager.LOGICAL_DRIVE))
		{
			LogicalDrive ld = (LogicalDrive) o;
			DefaultMutableTreeNode ldNode = add(root, dev, "Logical Drive:", ld.getName(), "XML_TAG_Logical_Drive");
			add(ldNode, dev, "ID:", ld.getLDIdString(), "XML_TAG_ID");
			add(ldNode, dev, "RAID Level:", "" + ld.getRaidLevel(), "XML_TAG_RAID_Level");
			add(ldNode, dev, "Size (MB):", "" + ld.getSizeMB(), "XML_TAG_Size_MB");
			StringBuilder disks = new StringBuilder();
			// Slots joined by commas with none before the first, e.g. {0, 1, 4} gives "0,1,4"; a
			// drive with no disks gets an empty value.
			for (int slot : ld.getDisks())
				disks.append((disks.length() == 0) ? "" : ",").append(slot);
			add(ldNode, dev, "Disks:", disks.toString(), "XML_TAG_Disks");
		}
		for (Object o : dev.dataManager.getEIObjects(DataManager.SAS_POOL))
		{
			SAS pool = (SAS) o;
			DefaultMutableTreeNode poolNode = add(root, dev, "Pool:", pool.getName(), "XML_TAG_Pool");
			add(poolNode, dev, "ID:", pool.getSASIdString(), "XML_TAG_ID");
			for (Object v : pool.getBelongVirtualVol())
			{
				BAT vv = (BAT) v;
				DefaultMutableTreeNode vvNode = add(poolNode, dev, "Volume:", vv.getName(), "XML_TAG_Volume");
				add(vvNode, dev, "ID:", vv.getBATIdString(), "XML_TAG_ID");
				add(vvNode, dev, "Size (MB):", "" + vv.getSizeMB(), "XML_TAG_Size_MB");
				// The File System node is added only when the volume's BAS has that attribute.
				if (vv.getOwnBAS().getVVFS_SYSAttribute() != null)
					add(vvNode, dev, "File System:", vv.getOwnBAS().getVVFS_SYSAttribute(), "XML_TAG_File_System");
				addLunMaps(vvNode, dev, vv);
			}
		}
		return new InfoTreeNodeList(root);
	}

	private static void addLunMaps(DefaultMutableTreeNode vvNode, Device dev, BAT vv)
	{
		// Each map holds channel, ID and LUN at indexes 0 to 2, e.g. {1, 0, 3} gives "Channel 1,
		// ID 0, LUN 3".
		for (int[] map : vv.getLunMaps())
			add(vvNode, dev, "LUN Map:", "Channel " + map[0] + ", ID " + map[1] + ", LUN " + map[2], "XML_TAG_LUN_Map");
	}

	/**
	 * Returns the new child so callers can hang further nodes under it.
	 */
	private static DefaultMutableTreeNode add(DefaultMutableTreeNode parent, Device dev, String label, String value, String tag)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new CfgInfoObject(dev, label, value, tag));
		parent.add(node);
		return node;
	}

	/**
	 * Writes the newest max entries of the device's action log to file, a line each: time, user
	 * and action. 0 done, 1 failed.
	 */
	public int exportActionLog(File file, Device dev, int max)
	{
		SimpleDateFormat format = new SimpleDateFormat(LOG_TIME_FORMAT, Locale.ENGLISH);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			Vector log = dev.getActionLog();
			// Starts at size minus max, floored at 0: with 10 entries and max 3 it writes indexes
			// 7 to 9; a max above the size writes all of them.
			for (int i = Math.max(0, log.size() - max); i < log.size(); i++)
			{
				ActionLogEntry entry = (ActionLogEntry) log.get(i);
				// Date takes milliseconds, so the entry's time is scaled by 1000.
				out.write(format.format(new Date(entry.getTime() * 1000)) + "\t" + entry.getUser() + "\t" + entry.getAction() + "\n");
			}
			return 0;
		} catch (Exception e) {
			Tool.printErrorMsg("export action log to " + file + " failed", e);
			return 1;
		}
	}

	/**
	 * Writes the controller's core dump into the zip name. 0 done, 22 the device has no core
	 * dump (no file is written), 1 failed.
	 */
	public int ExportCoreDump(String name, Device dev)
	{
		try {
			byte[] dump = dev.getCoreDump();
			// Returning here, before the zip is opened, is why no file is created when there is no
			// dump.
			if (dump == null)
				return 22;
			try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(name)))
			{
				zip.putNextEntry(new ZipEntry(COREDUMP_ENTRY));
				zip.write(dump);
				zip.closeEntry();
			}
			return 0;
		} catch (Exception e) {
			Tool.printErrorMsg("export core dump to " + name + " failed", e);
			return 1;
		}
	}
}
