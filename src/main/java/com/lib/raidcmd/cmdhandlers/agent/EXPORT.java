/*
 * Implements the CLI "export" command, which pulls data off a connected storage device and writes
 * it to local files. execute splits the raw argument string into tokens, takes the device lock,
 * and dispatches on the first token to one handler per export kind. Handlers cover configuration
 * and NVRAM images, agent or NAS files, core dumps, events, licenses, action logs and support
 * bundles. Each handler reports through the shared stdOP output object and returns a numeric
 * result code. The support bundle also gathers schedule status from three sources (the schedule
 * manager, the device's media-scan task list and a file-service command) into one tree.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import autoraidclass.AgentException;
import autoraidclass.DataManager;
import autoraidclass.Device;
import autoraidclass.data.ScheduleDescriptor;
import autoraidclass.jobs.JobException;
import autoraidclass.jobs.JobProgress;
import autoraidclass.jobs.params.LicenseParam;
import autoraidclass.jobs.threads.LicenseJobs;
import autoraidclass.xmlconfig.CfgInfoObject;
import autoraidclass.xmlconfig.InfoTreeNodeList;
import autoraidclass.xmlconfig.XmlToolLib;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.RAIDlib.ScheduleMgr;
import com.lib.raidcmd.cmdhandlers.agent.fss.CommandHandler;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

import ndmp.data.Rule;

import ntool.SchedulerLib;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.Tool;
import tool.XlsUtil;

public class EXPORT implements ICommand{
	/**
	 * Output formatter shared by every handler; it is assigned only in execute, so the handlers
	 * rely on execute having run first on this instance.
	 */
	StdOutput stdOP;
	static final int BUFFER = 2048;	
	
	/**
	 * Returns 0 on success or the handler's error code; 13 means the device lock could not be
	 * taken, and no handler runs in that case.
	 */
	public int execute(RaidCmd raidcmd , String strParams)
	{
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		
		int retCode = 0 ;
		
		// Tokenising runs in two passes over the same pattern: the first counts the non-blank
		// matches to size the array, the second fills it.
		Pattern pat = Pattern.compile(RaidCmd.CmdPattern);
		Matcher mat = null;
		
		// The trailing space lets the pattern match a final token that ends the string.
		mat = pat.matcher(strParams + " ");
		int len = 0;
		while (mat.find())
		{
			if (!("".equals(mat.group().trim())))
				len++;
		}
		String[] arrayParms = new String[len];
		mat.reset();
		mat = pat.matcher(strParams + " ");
		int idx = 0; 
		while (mat.find())
		{
			if (!("".equals(mat.group().trim())))
			{
				arrayParms[idx] = mat.group().trim();
				// Surrounding double quotes are stripped, so the token "my file.txt" (quotes
				// included) becomes my file.txt and can carry spaces.
				if(arrayParms[idx].startsWith("\"") && arrayParms[idx].endsWith("\""))
				{
					arrayParms[idx] = arrayParms[idx].substring(1, arrayParms[idx].length()-1);
				}
				idx++;
			}
		}
		
		// The parameter check comes before the device check, so an empty command reports an
		// incomplete command even when no device is connected.
		if (arrayParms.length < 1) return RaidToolLib.IncompleteCmd(raidcmd);
		if (device == null) return RaidToolLib.DeviceNotConnected(raidcmd);
		
		try{
			device.forceLock(password, 0);
		} catch(Exception ex) {
			stdOP.setValues("", 1, 13, "", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 13;
		}
		
		try{
			// Subcommand names are matched case-insensitively, and "config" and "configuration"
			// are aliases.
			if (arrayParms[0].equalsIgnoreCase("config") || arrayParms[0].equalsIgnoreCase("configuration") )
			{
				retCode = exportConfig(raidcmd, arrayParms);
			} 
			else if (arrayParms[0].equalsIgnoreCase("nvram"))
			{
				retCode = exportNvram(raidcmd, arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("file"))
			{
				retCode = GetFileFromAgent(raidcmd, arrayParms);
			} 
			else if (arrayParms[0].equalsIgnoreCase("support"))
			{
				retCode = this.getSupportFile(raidcmd, arrayParms);
			} 
			else if (arrayParms [0].equalsIgnoreCase ("coredump")) {
				retCode = this.getCoreDump (raidcmd, arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("event"))
			{
				retCode = exportEvent(raidcmd, arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("license"))
			{
				retCode = exportLicense(raidcmd, arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("actionlog"))
			{
				retCode = exportActionLog(raidcmd, arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("ldapdb"))
			{
				retCode = exportLDAPDB(raidcmd, arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("antivirus"))
			{
				// This branch reads arrayParms[1] without a length check; any exception it raises
				// falls into the generic failure below.
				if (arrayParms[1].equalsIgnoreCase("log")){
					retCode = exportNASFile(raidcmd, arrayParms);
				}else{
					retCode = RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[1]});
				}	
			}
			else
			{
				retCode = RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[0]});
			}
		} catch (Exception ex) {
			retCode = RaidToolLib.Fail(raidcmd);
		}	
		// The unlock is attempted after every dispatched path, and a failure to unlock does not
		// change the returned code.
		try {
			device.unLock();
		}catch(Exception ex){
			//unlock failed
		}
		return retCode;
	}
	
	/**
	 * Copies one file from the agent, or from the host when -h is given, into a local file.
	 * Syntax: file <source> [dest] [-h], with at most 4 tokens. Returns 0, 3 (too few args), 5
	 * (too many), 11 (source not found), 18 (open failure) or 1.
	 */
	public int GetFileFromAgent(RaidCmd raidcmd, String[] arrayParms)
	{	
		BufferedOutputStream out = null;
		if (arrayParms.length < 2)
		{
			stdOP.setValues("", 1, 3, "command_use_help_or_man_for_more_information", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length > 4)
		{   
			stdOP.setValues("", 1, 5, "command_result_invalid_param", new String[]{""+arrayParms[3]}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;	//Invalid parameters
		}
		
		String sourceFile = "";
		String destFile = "";
		boolean exportFromHost = false;
		
		sourceFile = arrayParms[1];
		for(int i = 2; i < arrayParms.length;i ++)
		{
			// -h may appear in either position after the source; any other token is taken as the
			// destination, and the last such token wins.
			if(arrayParms[i].equalsIgnoreCase("-h"))
			{
				if(raidcmd.m_device.getAgent().inband == false)
				{	return RaidToolLib.invalidConfig (raidcmd, "command_export_file_from_host", null);	}
				exportFromHost = true;
				
			}
			else
				destFile = arrayParms[i];
		}
		
		// With no destination given, the local file takes the same path as the source.
		if("".equals(destFile))
			destFile = sourceFile;
		
		try{
			out = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
			}catch(Exception io){
				stdOP.setValues("", 1, 18, "command_open_output_file_failed", new String[]{""+destFile}, null, null);
				raidcmd.println(stdOP.getOutput());
			return 18;
		}

		try{
			byte[] readBuf = null;
			try {
				// The lock is taken again here and any failure is ignored, because execute already
				// holds it on the normal path.
				raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			} catch (Exception e) {
			}	
			if(exportFromHost)
			{
				int writeSize = 0;
				
				
				// In host mode a 4-byte read at offset 0 supplies the file size, which drives the
				// chunk loop below.
				byte[] fileSizeBuf = raidcmd.m_device.getAgent().readFileExt2(4, sourceFile, 0, 4);
				int fileSize = Tool.getInt(fileSizeBuf, 0, 4);
				
				int sizeAlreadyRead = 0;
				// Reads in chunks of at most 3072 bytes until the size is used up. Example: 7000
				// bytes gives reads of 3072, 3072 and 856 at offsets 0, 3072 and 6144.
				do{
					writeSize = ((fileSize - 3072) < 0)? fileSize:3072;
					
					readBuf = raidcmd.m_device.getAgent().readFile(writeSize, sourceFile, sizeAlreadyRead, writeSize);
					out.write(readBuf,0,writeSize);
					sizeAlreadyRead = sizeAlreadyRead + writeSize;
					fileSize = fileSize - writeSize;
				}while(fileSize > 0);
			}
			else{
				
				readBuf = raidcmd.m_device.getAgent().readFileExt3(sourceFile, raidcmd.m_device.deviceID);
				// Bytes of files whose path contains "log/" or "log\" have every bit inverted (XOR
				// with all ones) before they are written.
				if( sourceFile.indexOf("log/")!=-1 || sourceFile.indexOf("log\\")!=-1 ){
					for(int i=0; i<readBuf.length; i++){
						readBuf[i] = (byte) (readBuf[i] ^ 0xffffffff);
					}
				}
		
				out.write(readBuf);
			}
		}catch(AgentException d){
			// Agent status 0x166 is reported as "source file not found" with code 11; every other
			// agent error is reported as an open failure with code 18.
			if (d.status == 0x166)
			{
				stdOP.setValues("", 1, 11, "command_source_file_not_found", new String[]{""+sourceFile}, null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			stdOP.setValues("", 1, 18, "command_open_file_failed_with_name", new String[]{""+sourceFile}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 18;	
		}catch(Exception e){
			stdOP.setValues("", 1, 1, "command_export_files_failed", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
		finally{
			try {
				out.close();
			} catch (IOException e1) {
			}
		}

		stdOP.setValues("", 1, 0, "command_save_file_to_local", new String[]{""+destFile}, null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}
	
	/**
	 * Fetches one NAS file through the agent into dstFilePathName, creating the parent directory
	 * first if it is missing. It accepts at most 3 tokens and always reads arrayParms[2] as the
	 * destination.
	 */
	public int exportLDAPDB2(RaidCmd raidcmd, String[] arrayParms)
	{	
		BufferedOutputStream out = null;
		if (arrayParms.length < 2)
		{
			stdOP.setValues("", 1, 3, "command_use_help_or_man_for_more_information", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length > 3)
		{   
			stdOP.setValues("", 1, 5, "command_result_invalid_param", new String[]{""+arrayParms[3]}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;	//Invalid parameters
		}
		
		String srcFileName = "";
		String dstFilePathName = "";
		
		srcFileName = arrayParms[1];
		dstFilePathName = arrayParms[2];
		
		try{
			File wholePath = new File(dstFilePathName);
			// mkdir creates only the last missing directory level, not a whole chain of parent
			// directories.
			if(!wholePath.getParentFile().exists())
				wholePath.getParentFile().mkdir();
			out = new BufferedOutputStream(new FileOutputStream(wholePath));
		}catch(Exception io){
			stdOP.setValues("", 1, 18, "command_open_output_file_failed", new String[]{""+dstFilePathName}, null, null);
				raidcmd.println(stdOP.getOutput());
			return 18;
		}

		try{
			byte[] readBuf = null;
			raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			readBuf = raidcmd.m_device.getAgent().getNasFileViaAgent(srcFileName, raidcmd.m_device.deviceID);
			out.write(readBuf);
		}catch(AgentException d){
			if (d.status == 0x166)
			{
				stdOP.setValues("", 1, 11, "command_source_file_not_found", new String[]{""+srcFileName}, null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			stdOP.setValues("", 1, 18, "command_open_file_failed_with_name", new String[]{""+srcFileName}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 18;	
		}catch(Exception e){
			stdOP.setValues("", 1, 1, "", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
		finally{
			try {
				out.close();
			} catch (IOException e1) {
			}
		}

		stdOP.setValues("", 1, 0, "command_save_file_to_local", new String[]{""+dstFilePathName}, null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}
	
	/**
	 * Exports an LDAP database file with the same argument rules as GetFileFromAgent but at most 3
	 * tokens. The default read uses getNasFileViaAgent instead of readFileExt3.
	 */
	public int exportLDAPDB(RaidCmd raidcmd, String[] arrayParms)
	{
		BufferedOutputStream out = null;
		if (arrayParms.length < 2)
		{
			stdOP.setValues("", 1, 3, "command_use_help_or_man_for_more_information", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length > 3)
		{   
			stdOP.setValues("", 1, 5, "command_result_invalid_param", new String[]{""+arrayParms[3]}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;	//Invalid parameters
		}
		
		String sourceFile = "";
		String destFile = "";
		boolean exportFromHost = false;
		
		sourceFile = arrayParms[1];
		for(int i = 2; i < arrayParms.length;i ++)
		{
			if(arrayParms[i].equalsIgnoreCase("-h"))
			{
				if(raidcmd.m_device.getAgent().inband == false)
				{	return RaidToolLib.invalidConfig (raidcmd, "command_export_file_from_host", null);	}
				exportFromHost = true;
			}
			else
				destFile = arrayParms[i];
		}
		
		if("".equals(destFile))
			destFile = sourceFile;
		
		try{
			// The relative directory dat/ldapdb is created under the current working directory
			// before the destination is opened.
			File ldapdbDir = new File("dat/ldapdb");
			if(!ldapdbDir.exists())
				new File("dat/ldapdb").mkdir();
			out = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
		}catch(Exception io){
			stdOP.setValues("", 1, 18, "command_open_output_file_failed", new String[]{""+destFile}, null, null);
				raidcmd.println(stdOP.getOutput());
			return 18;
		}

		try{
			byte[] readBuf = null;
			try {
				raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			} catch (Exception e) {
			}	
			
			if(exportFromHost){
				int writeSize = 0;
								
				// The host branch uses the same 4-byte size header and 3072-byte chunk loop as
				// GetFileFromAgent.
				byte[] fileSizeBuf = raidcmd.m_device.getAgent().readFileExt2(4, sourceFile, 0, 4);
				int fileSize = Tool.getInt(fileSizeBuf, 0, 4);

				int sizeAlreadyRead = 0;
				do{
					writeSize = ((fileSize - 3072) < 0)? fileSize:3072;
					
					readBuf = raidcmd.m_device.getAgent().readFile(writeSize, sourceFile, sizeAlreadyRead, writeSize);
					out.write(readBuf,0,writeSize);
					sizeAlreadyRead = sizeAlreadyRead + writeSize;
					fileSize = fileSize - writeSize;
				}while(fileSize > 0);
			}
			else{
				readBuf = raidcmd.m_device.getAgent().getNasFileViaAgent(sourceFile, raidcmd.m_device.deviceID);
				if( sourceFile.indexOf("log/")!=-1 || sourceFile.indexOf("log\\")!=-1 ){
					for(int i=0; i<readBuf.length; i++){
						readBuf[i] = (byte) (readBuf[i] ^ 0xffffffff);
					}
				}
				out.write(readBuf);
			}
		}catch(AgentException d){
			if (d.status == 0x166)
			{
				stdOP.setValues("", 1, 11, "command_source_file_not_found", new String[]{""+sourceFile}, null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			stdOP.setValues("", 1, 18, "command_open_file_failed_with_name", new String[]{""+sourceFile}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 18;	
		}catch(Exception e){
			stdOP.setValues("", 1, 1, "", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
		finally{
			try {
				out.close();
			} catch (IOException e1) {
			}
		}

		stdOP.setValues("", 1, 0, "command_save_file_to_local", new String[]{""+destFile}, null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}

	/**
	 * Handles "antivirus log <slotA|slotB> <source> <dest>", which must be exactly 5 tokens. The
	 * slot name selects controller 0 or 1 for exportNasFile.
	 */
	public int exportNASFile(RaidCmd raidcmd, String[] arrayParms)
	{	
		BufferedOutputStream out = null;
		if (arrayParms.length < 5)
		{
			stdOP.setValues("", 1, 3, "command_use_help_or_man_for_more_information", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 3;
		}
		if (arrayParms.length > 5)
		{   
			stdOP.setValues("", 1, 5, "command_result_invalid_param", new String[]{""+arrayParms[3]}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;	//Invalid parameters
		}
		
		String sourceFile = "";
		// This initial value is always overwritten by arrayParms[4].
		String destFile = "virus_update";
		String controller = "";
		int ctlr = -1;
		
		sourceFile = arrayParms[3];
		destFile = arrayParms[4];
		controller = arrayParms[2];
		// Slot names match case-insensitively; any other value is rejected before a file is
		// created.
		if (controller.equalsIgnoreCase("slotA")){
			ctlr = 0;
		}else if (controller.equalsIgnoreCase("slotB")){
			ctlr = 1;
		}else{
			return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+controller});
		}
		
		try{
			File antivirusDir = new File("dat/antivirus");
			if(!antivirusDir.exists())
				new File("dat/antivirus").mkdir();
			out = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
		}catch(Exception io){
			stdOP.setValues("", 1, 18, "command_open_output_file_failed", new String[]{""+destFile}, null, null);
				raidcmd.println(stdOP.getOutput());
			return 18;
		}

		try{
			byte[] readBuf = null;
			raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			readBuf = raidcmd.m_device.getAgent().exportNasFile(sourceFile, raidcmd.m_device.deviceID, ctlr);
			out.write(readBuf);
		}catch(AgentException d){
			if (d.status == 0x166)
			{
				stdOP.setValues("", 1, 11, "command_source_file_not_found", new String[]{""+sourceFile}, null, null);
				raidcmd.println(stdOP.getOutput());
				return 11;
			}
			stdOP.setValues("", 1, 18, "command_open_file_failed_with_name", new String[]{""+sourceFile}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 18;	
		}catch(Exception e){
			stdOP.setValues("", 1, 1, "", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
		finally{
			try {
				out.close();
			} catch (IOException e1) {
			}
		}

		stdOP.setValues("", 1, 0, "command_save_file_to_local", new String[]{""+destFile}, null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
	}

	/**
	 * Saves NVRAM into the device's reserved space (operation code 17). This is allowed only when
	 * at least one logical drive exists; otherwise it returns 11.
	 */
	public int SaveNvramToReservedSpace(RaidCmd raidcmd)
	{
		Device device = raidcmd.m_device;
		//check if it is allowed
		ArrayList aLDs = device.dataManager.getEIObjects(DataManager.LOGICAL_DRIVE);
		try
		{
			if(aLDs.size() >0){
				device.miscSaveRestoreCfgData(17, false,0);
				stdOP.setValues("", 1, 0, "command_upload_nvram_success", null, null, null);
				raidcmd.println(stdOP.getOutput());
			}
			else{
				//No LD is found, not allowed to save NVRAM to the reserved space
				stdOP.setValues("", 1, 11, "command_upload_nvram_no_ld", null, null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return 11;
			}
		}
		catch(Exception ex)
		{
			stdOP.setValues("", 1, 1, "command_set_fail_to_perform_operation_of_nvram", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}
		return 0;
	}

	/**
	 * Writes the NVRAM configuration as plain text (XML flag false, LUN-only false) and returns
	 * the result code from XmlToolLib.
	 */
	public static int SaveNvramToTXT(RaidCmd raidcmd, String file,boolean isRetMsg)
	{
		Device device = raidcmd.m_device;
		int retCode = 0 ;
  	 	
		retCode = XmlToolLib.exportNVRAMToXMLorTXT(file, device, InfoTreeNodeList.SWType.CLI_UI_DS, false, false);
		return (retCode);
	}
	
	
	/**
	 * Writes the NVRAM configuration as XML; with lunOnly set, it passes the LUN-only flag through
	 * to the exporter.
	 */
	public static int SaveNvramToXML(RaidCmd raidcmd, String file,boolean lunOnly,boolean isRetMsg)
	{
		Device device = raidcmd.m_device;
		int retCode = 0 ;
  	 	
		retCode = XmlToolLib.exportNVRAMToXMLorTXT(file, device, InfoTreeNodeList.SWType.CLI_UI_DS, true, lunOnly);

		return (retCode);
	}

//	common config export : config/configuration
	public int exportConfig(RaidCmd raidcmd, String[] arrayParms)
	{	
		// Accepts at most one filename plus one of -f or -l.
		if (arrayParms.length > 3)
		{   
			stdOP.setValues("", 1, 5, "command_result_invalid_param", new String[]{""+arrayParms[3]}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;	//Invalid parameters
		}
		
		String filename = "";
		int retCode = 0;
		boolean requirePlain = false;
		boolean lunOnly = false;
		
		
		if(arrayParms.length > 1)
		{
			for(int i = 1; i < arrayParms.length; i++)
			{
				// -f (plain text) and -l (LUN-only XML) exclude each other, so "-f -l" in either
				// order is rejected at the second flag.
				if(arrayParms[i].equalsIgnoreCase("-f"))
				{
					if(lunOnly)
						return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[i]});
					requirePlain = true;
				}
				else if(arrayParms[i].equalsIgnoreCase("-l"))
				{
					if(requirePlain)
						return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[i]});
					lunOnly = true;
				}
				else
				{
					filename = arrayParms[i];
					// A token starting with "-" that is not a known flag is rejected instead of
					// being used as a filename.
					if(filename.startsWith("-"))
						return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[i]});
				}
			}
		}
		
		// Default names are lun.xml, config.txt or config.xml. A given name gets the extension
		// added if it lacks it: "-f backup" saves backup.txt, and "-l lun.txt" saves lun.txt.xml.
		if(filename.equalsIgnoreCase(""))
		{
			if(lunOnly)
				filename = "lun.xml";
			else if(requirePlain)
				filename = "config.txt";
			else
				filename = "config.xml";
		}
		else
		{			
			if(lunOnly)
			{
				if(!filename.endsWith(".xml"))
					filename += ".xml";
			}
			else if(requirePlain)
			{
				if(!filename.endsWith(".txt"))
					filename += ".txt";
			}
			else
			{
				if(!filename.endsWith(".xml"))
					filename += ".xml";
			}
		}
		
		if (requirePlain)
			retCode = SaveNvramToTXT(raidcmd, filename,true);
		else
			retCode = SaveNvramToXML(raidcmd, filename,lunOnly,true);

		// Any nonzero exporter result is reported as an invalid-file error naming the target file.
		if(retCode == 0)
			return RaidToolLib.Successful(raidcmd, "command_save_to", new String[]{""+filename});
		else
			return RaidToolLib.invalidFile (raidcmd, filename);
	}
	
		/**
		 * Writes the device's events to a file through XlsUtil, defaulting to event.txt; any token
		 * that is not "1stline=" becomes the filename.
		 */
		private int exportEvent(RaidCmd raidcmd, String[] arrayParms) {
			
		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[3]});
		}
		String filename = "";
		if("".equals(filename)) {
			filename = "event.txt";
		}
		
		Device dev = raidcmd.m_device;
		
		boolean isShowFirstLine = false;
		if (arrayParms.length > 1) {
			for (int i = 1; i < arrayParms.length; i++) {
				if(arrayParms[i].startsWith("1stline=")){
					// "1stline=" is 8 characters, so substring(8) leaves the value; only enable or
					// disable is accepted.
					String ShowFirstLine = arrayParms[i].substring(8);
					if(ShowFirstLine.equalsIgnoreCase("enable")){
						isShowFirstLine = true;
					}else if(ShowFirstLine.equalsIgnoreCase("disable")){
						isShowFirstLine = false;
					}else{
						return RaidToolLib.noRequiredParamter(raidcmd);
					}
				}else{
					filename = arrayParms[i];
				}
				
			}
		}
		File file = new File(filename);
		String supportDocumentName = "Event-Service_Guide_Table.docx";
		try {
			XlsUtil xlsutil = new XlsUtil();
			xlsutil.writeEventXlsConfCoredump(XmlToolLib.getXMLTagSet(), XmlToolLib.getXMLTagSet(), dev, file, true, supportDocumentName);
		} catch (Exception e) {
			e.printStackTrace();
			return RaidToolLib.invalidFile (raidcmd, filename);
		}
		return RaidToolLib.Successful(raidcmd, "command_save_to", new String[]{""+filename});
	}
	/**
	 * Exports the action log to a file, defaulting to actionlog.txt. A typeList= token must hold
	 * exactly three comma-separated names, or it is reported as a missing required parameter.
	 */
	private int exportActionLog(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[3]});
		}
		String filename = "";
		int retCode = 0;
		if("".equals(filename)) {
			filename = "actionlog.txt";
		}
		
		Device dev = raidcmd.m_device;
		String[] typeList= new String[]{"Super Admin","Power Admin","General Admin"};
		if (arrayParms.length > 1) {
			for (int i = 1; i < arrayParms.length; i++) {
				if(arrayParms[i].startsWith("typeList=")){
					String typeListString = arrayParms[i].substring(9);
					String[] typeArray = typeListString.split(",");
					if(typeArray.length!=3){
						return RaidToolLib.noRequiredParamter(raidcmd);
					}
					try {
						for(int j=0;j<typeArray.length;j++){
							typeList[j] = typeArray[j];
						}
					} catch (Exception e) {
					}
				}else{
					filename = arrayParms[i];
				}
				
			}
		}
		
		File files = new File(filename);
		XmlToolLib xmlToolLib = new XmlToolLib();
		// 10240 is passed straight to the exporter; a return value of 0 means success.
		retCode = xmlToolLib.exportActionLog(files , dev, 10240);
		if(retCode == 0) {
			
			return RaidToolLib.Successful(raidcmd, "command_save_to_miltiLang", new String[]{""+filename});
		} else {
			return RaidToolLib.invalidFile (raidcmd, filename);
		}

	}

	/**
	 * Generates a license-apply file. "-y" may appear anywhere, a second plain token or any other
	 * dash token is rejected, and at most 3 tokens are accepted.
	 */
	private int exportLicense(RaidCmd raidcmd, String[] arrayParms) {

		if (arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+arrayParms[3]});
		}
		
		Device dev = raidcmd.m_device;
		String filename = "";
		boolean skipPrompt = false;
		for (int i = 1; i < arrayParms.length; i++) {
			String param = arrayParms[i];
			if (param.equalsIgnoreCase("-y")) {
				skipPrompt = true;
			} else if (!("".equals(filename))) {
				return RaidToolLib.invalidParamter(raidcmd, param);
			} else if (param.startsWith("-")) {
				return RaidToolLib.invalidParamter(raidcmd, param);
			} else {				
				filename = param;
			}
		}
		// License info is refreshed first; a refresh failure is ignored, and the job below is
		// still attempted.
		try {
			dev.initAllLicenseInfo();
		} catch (Exception e) {
		}
		// The default name reads the backplane serial as hex and writes it in decimal: serial "1A"
		// gives LicenseApplyFile_26.bin.
		if ("".equals (filename)) {
			filename = new StringBuilder ("LicenseApplyFile_")
										.append (Integer.parseInt(dev.backplaneSN, 16))
										.append (".bin").toString ();
		}

		try {
			JobProgress prog = new JobProgress (LicenseJobs.Keys.LICENSE_APPLY.key(), 1);
			LicenseJobs licenseJobs = new LicenseJobs (new LicenseParam (LicenseJobs.Keys.LICENSE_ACTIVATE.code ()));
			licenseJobs.generate (dev, filename, prog);
		} catch (JobException jobEx) {
			return RaidToolLib.Fail (raidcmd, jobEx);
		} catch (Exception e) {
			return RaidToolLib.Fail (raidcmd);
		}

		return RaidToolLib.Successful(raidcmd, "command_save_to_miltiLang", new String []{filename}, false);
	}

	
//	nvram export: nvram <fileName>
	public int exportNvram(RaidCmd raidcmd, String[] arrayParms)
	{
		if (arrayParms.length > 2)
		{   
			stdOP.setValues("", 1, 5, "command_result_invalid_param", new String[]{""+arrayParms[2]}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;	//Invalid parameters
		}
		
		String filename = "";
		if(arrayParms.length == 2)
			filename = arrayParms[1];		
		
		if(filename.startsWith("-"))
			return RaidToolLib.invalidParamter(raidcmd, "command_result_invalid_param", new String[]{""+filename});
		
		int retCode = 0;
		
		if(filename.equalsIgnoreCase(""))
			retCode = SaveNvramToReservedSpace(raidcmd);
		else
			retCode = SaveNvramToFile(raidcmd,filename);
		
		return (retCode);
	}
	
	/**
	 * Downloads the NVRAM image record by record. miscInitUploadCfgData gives the total length; a
	 * length of zero or less is reported as a failure without creating the file.
	 */
	public int SaveNvramToFile(RaidCmd raidcmd, String file)
	{
		Device device = raidcmd.m_device;
		FileOutputStream nvos = null;
		
		try
		{
			int nvLen = device.miscInitUploadCfgData();
			if(nvLen>0)
			{	
				nvos = new FileOutputStream(file);
				int fileOffset = 0;
				while(fileOffset < nvLen)		
				{
					// Each call asks for up to 512 bytes at the current offset, and the offset
					// advances by the bytes actually returned. A 1200-byte image therefore takes
					// reads at 0, 512 and 1024.
					byte[] record = device.miscGetUploadCfgDataRecord(512, fileOffset);
					nvos.write(record, 0, record.length);
					fileOffset += record.length;
				}
				nvos.flush();
				nvos.close();
				// Prints an NVRAM upload message and then returns the result of the standard
				// success message for the same file.
				stdOP.setValues("", 1, 0, "command_upload_nvramToFile_success", new String[]{""+file}, null, null);
				raidcmd.println(stdOP.getOutput());
				return RaidToolLib.Successful(raidcmd, "command_save_to_miltiLang", new String[]{""+file});
			}
			else
			{
				return RaidToolLib.Fail(raidcmd);
			}
		}
		catch(Exception Ex)
		{
			return RaidToolLib.invalidFile (raidcmd, file);
		}
		finally
		{
			try {
				if (nvos != null)
					nvos.close();
			} catch (IOException e1) {
			}
		}
	}

	/**
	 * Reads an SN, microcode or FRU-ID value of the given type and prints it. Type 1 reads an
	 * Integer under key 0, type 2 bytes under key 1 and type 4 bytes under key 2; any other type
	 * leaves data null.
	 */
	private int UploadSnMcodeFruId(RaidCmd raidcmd, String filename, int type)
	{
		int retCode = 0 ;

		HashMap buf = null ;
		int len = 0 ;
		String data= null;

		try
		{
			len = raidcmd.m_device.miscGetSnOrMcOrFruId(type,3) ;
			buf = raidcmd.m_device.miscUploadSnOrMcOrFruId(type,3,2048,0,len) ;
		}
		catch (Exception Ex)
		{
			stdOP.setValues("", 1, 1, "", null, null, null);
			raidcmd.println(stdOP.getOutput());
			return 1;
		}

		if(type == 1 ) {
			Integer i = (Integer) buf.get(0);
			data = ""+ i.intValue();
		}
		else if( type == 2) {
			byte i[] = (byte[])buf.get(1) ;
			data = new String (i) ;
		}
		else if( type == 4) {
			byte i[] = (byte[])buf.get(2) ;
			data = new String (i) ;
			
		}
		
		stdOP.setValues("", 1, 0, "command_type_and_data", new String[]{""+type,""+data}, null, null);
		raidcmd.println(stdOP.getOutput());
		return 0;
		
	}

	/**
	 * Exports a core-dump zip and returns 5 if more than one name token is given. A bare name is
	 * used as is; for a path, the part before the first "_" in the last segment becomes
	 * "html/file/<part>_coredump_<timestamp>.zip".
	 */
	private int getCoreDump (RaidCmd raidcmd, String[] arrayParms) {
		int retcode = 0;
		String name = "";
		Date date = new Date ();
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd-HHmmssSSS");
		if (arrayParms.length > 2) {
			stdOP.setValues("", 1, 5, "command_result_invalid_param",
							new String[] {"" + arrayParms[2]}, null, null);
			raidcmd.println(stdOP.getOutput());
			return 5;	//Invalid parameters
		}
		for (int i = 1; i < arrayParms.length; i++) {
			String[] strArr = arrayParms [i].split ("/");
			if( 1 == strArr.length ){
				name = strArr[0];
			}else{
				String prefix = "html/file/";
				// Example: "a/b/host_x.zip" splits to last segment host_x.zip, first part host,
				// giving html/file/host_coredump_ plus the timestamp and .zip.
				name = prefix + strArr[strArr.length - 1].split ("_")[0] + "_coredump_" + dateFormat.format (date) + ".zip";
			}
		}	
		if (name == "") {
			name = "coredump_" + dateFormat.format (date) + ".zip";
		}
		XmlToolLib xmlToolLib = new XmlToolLib();
		retcode = xmlToolLib.ExportCoreDump(name, raidcmd.m_device);
		if (retcode == 0){
			// The success message strips "html/" from the path shown to the user.
			return RaidToolLib.Successful(raidcmd, "command_save_to_miltiLang", new String[]{""+name.replace("html/", "")});
		}else if(retcode == 22){
			// the device has no core dump to export
			File f = new File(name);
			if (f.exists()) {
				f.delete();
			}
			return RaidToolLib.Successful(raidcmd, "command_NoCoreDump", null);
			
		} else {
			File f = new File(name);
			if (f.exists()) {
				f.delete();
			}
			return RaidToolLib.Fail (raidcmd, "command_export_coredump_failed", null);
		}
	}
	
	/**
	 * Builds a label from the schedule's bu_type plus its first rule's kind. Any unlisted bu_type
	 * becomes "Prune"; an unknown rule type replaces the whole label with "Unknown".
	 */
	public static String getScheduleTypeString(JSONObject scheduleObj) 
	{
		String type = "";
		try {
			if (scheduleObj.getString("bu_type").equals("CREATEBAT")) {
				type = "Take Snapshot";
			} else if (scheduleObj.getString("bu_type").equals("VOLUMECOPY")) {
				type = "Volume Copy";
			} else if (scheduleObj.getString("bu_type").equals("STARTSYNC")) {
				type = "Sync";
			} else if (scheduleObj.getString("bu_type").equals("STARTSPLIT")) {
				type = "Split then sync";
			} else if (scheduleObj.getString("bu_type").equals("STARTASYNC")) {
				type = "Async";
			} else if (scheduleObj.getString("bu_type").equals("STARTASYNCSNAP")) {
				type = "Async and take SI";
			} else if (scheduleObj.getString("bu_type").equals("MEDIASCAN")) {
				type = "Media Scan";
			} else if (scheduleObj.getString("bu_type").equals("SASTIERMIGRATE")) {
				type = "Tier Migration";
			} else if (scheduleObj.getString("bu_type").equals("SASMIGRATE")) {
				type = "Migration Priority";
			} else {
				type = "Prune";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList newRules = SchedulerLib.getScheduleRule(scheduleObj);
		// Without rules, only the bu_type label is returned, with no frequency suffix.
		if (!newRules.isEmpty()) 
		{
			Rule rule = (Rule) newRules.get(0);
			switch (rule.type) 
			{
				case 0: 
					type += ", Once";
					break;
				case 1:
					type += ", Interval";
					break;
				case 2:
					type += ", Repeatedly";
					break;
				case 3:
					type += ", More than" + rule.every_time;
					break;
				case 4:
					// every_time is in seconds; 86400 seconds per day
					type += ", Expire before" + rule.every_time / 86400 + " " + " days";
					break;
				default: 
					type = "Unknown";
			}
		}
		return type;
	}
	
	/**
	 * Builds the schedule tree for the support bundle: a root node for the array with one child
	 * per schedule, each holding Type, Last Run, Last Result and Next Run. Each of the three
	 * sources is wrapped in its own try, so a failing source is skipped and the others are still
	 * added.
	 */
	private static DefaultMutableTreeNode getScheduleList(RaidCmd raidcmd,Device dev)
	{
		DefaultMutableTreeNode rootNode = 
			new DefaultMutableTreeNode( 
				new CfgInfoObject(	dev,
									"",
									dev.getModelName() + " Array"+" (" + dev.getAgent().ip + ")",
									"XML_TAG_Controller_Device"));
			
		// All displayed times use this English-locale format, whatever the source's own format.
		SimpleDateFormat FORMAT_TIME2 = new SimpleDateFormat("EEE, MMM dd HH:mm yyyy", Locale.ENGLISH);
		
	    ScheduleMgr scheduleMgr = null;
		// Without a schedule manager, the managed schedules are skipped and the media-scan and
		// rsync sources are still read.
		try {
			scheduleMgr = RaidToolLib.getScheduleMgr(raidcmd);
		} catch (Exception e) {			
			Tool.printDebugMsg("ndmp service is not connect!");
			scheduleMgr = null;
		}
		
		//Schedule Status
		if (scheduleMgr != null) 
		{
			try {
				scheduleMgr.updateLocalSchedules();
				// The schedules are copied into a new list after updateLocalSchedules, and the
				// loop runs over that copy.
				ArrayList schedules = new ArrayList(scheduleMgr.getSchedules());
				for (Object schedule : schedules) 
				{
					JSONObject obj = new JSONObject (schedule.toString());
					String type = getScheduleTypeString(obj);
					if (type != null) 
					{
						CfgInfoObject cfgObj = null;
						cfgObj = 
							new CfgInfoObject(	null, 
												"Name:", 
												obj.getString("scheduleName"), 
												"");
						DefaultMutableTreeNode childA = new DefaultMutableTreeNode(cfgObj);
						rootNode.add(childA);

						cfgObj = 
							new CfgInfoObject(	null, 
												"Type:", 
												type, 
												"");
						DefaultMutableTreeNode childB = new DefaultMutableTreeNode(cfgObj);
						childA.add(childB);

						// A last_time or next_time of zero or less shows as "--"; other values are
						// treated as epoch milliseconds.
						String LastRun = obj.getLong("last_time")<=0? "--":
						FORMAT_TIME2.format(new Date(obj.getLong("last_time")));

						cfgObj = 
							new CfgInfoObject(	null, 
												"Last Run:", 
												LastRun, 
												"");
						childB = new DefaultMutableTreeNode(cfgObj);
						childA.add(childB);

						String LastResult = "";
						// last_result 1 shows as Success and 2 as Error; any other value shows
						// "--".
						if(obj.getInt("last_result") == 1)
							LastResult = "Success";
						else if(obj.getInt("last_result") == 2)
							LastResult = "Error";
						else
							LastResult = "--";

						cfgObj = 
							new CfgInfoObject(	null, 
												"Last Result:", 
												LastResult, 
												"");
						childB = new DefaultMutableTreeNode(cfgObj);
						childA.add(childB);

						String NextRun = obj.getLong("next_time")<=0?"--":FORMAT_TIME2.format(new Date(obj.getLong("next_time")));

						cfgObj = 
							new CfgInfoObject(	null, 
												"Next Run:", 
												NextRun, 
												"");
						childB = new DefaultMutableTreeNode(cfgObj);
						childA.add(childB);
					}
				}
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}	
		
		try{
			
			Vector v = null;
			v = dev.getScheduledTaskList();
			ScheduleDescriptor s;
			// The loop starts at index 1, so the first entry of the task list is not shown. Names
			// use the identifier minus one.
			for (int i = 1; i < v.size(); i++ ){
				s = (ScheduleDescriptor)v.get(i);
				
				// Example: identifier 3 is listed as "Media Scan 2".
				int scheduleIndex= (int)s.getIdentifier()-1;
							
				CfgInfoObject cfgObj = null;
				cfgObj = 
					new CfgInfoObject(	null, 
										"Name:", 
										"Media Scan "+scheduleIndex, 
										"");
				DefaultMutableTreeNode childA = new DefaultMutableTreeNode(cfgObj);
				rootNode.add(childA);
				
				String type = "Media Scan";
				cfgObj = 
					new CfgInfoObject(	null, 
										"Type:", 
										type, 
										"");
				DefaultMutableTreeNode childB = new DefaultMutableTreeNode(cfgObj);
				childA.add(childB);
				
				//content calculation
				Vector timeData = dev.getTime();

				/* secs in 1970 */
				long dateTime = (Long)timeData.get(0)*1000;
				
				/*Schedule start time in 1970*/
				long startTime = (s.getStartingTime()+(dev.getCtlrTimeOffset()/1000))*1000;
			
				/* last and next run time */
				long lastRunTime = 	dev.predictLastTime(startTime, dateTime+dev.getCtlrTimeOffset(), s.getPeriod());
				long nextRunTime = 	dev.predictNextTime(startTime, dateTime+dev.getCtlrTimeOffset(), s.getPeriod());
		
				String LastRun = lastRunTime<=0?"--":FORMAT_TIME2.format(new Date(lastRunTime));
				cfgObj = 
					new CfgInfoObject(	null, 
										"Last Run:", 
										LastRun, 
										"");
				childB = new DefaultMutableTreeNode(cfgObj);
				childA.add(childB);

				// The device task list carries no result, so Last Result is always "--" for media
				// scans.
				String LastResult = "--";
				cfgObj = 
					new CfgInfoObject(	null, 
										"Last Result:", 
										LastResult, 
										"");
				childB = new DefaultMutableTreeNode(cfgObj);
				childA.add(childB);
				
				String NextRun = nextRunTime<=0?"--":FORMAT_TIME2.format(new Date(nextRunTime));
				cfgObj = 
					new CfgInfoObject(	null, 
										"Next Run:", 
										NextRun, 
										"");
				childB = new DefaultMutableTreeNode(cfgObj);
				childA.add(childB);
				
			}
			
		}catch(Exception e){

		}
		//folder rsync

		String cmdStr = "schedule status";
		try {

			// Asks the file service for its schedule list.
			String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr,"scheduleShow", "Get");					

			JSONObject obj = 
				CommandHandler.generalGetCmdParser (oriResp, "name");
			
			JSONArray data = obj.getJSONArray("data");
			JSONObject codeObj = obj.getJSONArray("cliCode").getJSONObject(0);
			String code = codeObj.getString("Return");
			// The return code string drops its first two characters and is parsed as hex, so "0x0"
			// gives 0. A nonzero code is only logged, and any data returned is still listed.
			int intCode = Integer.parseInt(code.substring(2), 16);
						
			if(intCode != 0)
			{
				RaidToolLib.printDbg("Exception: fs cmd schedule status failed!"+obj.toString());
			}
			if(data.length()>0)
			{
				for(int i=0 ; i<data.length(); i++)
				{
					JSONObject schObj = data.getJSONObject(i);
					CfgInfoObject cfgObj = null;
					cfgObj = 
						new CfgInfoObject(	null, 
											"Name:", 
											schObj.getString("name"), 
											"");
					DefaultMutableTreeNode childA = new DefaultMutableTreeNode(cfgObj);
					rootNode.add(childA);
					
					String type = "Folder Rsync";
					cfgObj = 
						new CfgInfoObject(	null, 
											"Type:", 
											type, 
											"");
					DefaultMutableTreeNode childB = new DefaultMutableTreeNode(cfgObj);
					childA.add(childB);
					
					SimpleDateFormat FORMAT_LastRun = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
					String lasttimeStr = schObj.getString("lasttime");
					long LastRunTime = 0L;
					// "nope" means the rsync has never run; lasttime otherwise arrives as
					// MM/dd/yyyy HH:mm and is reformatted for display.
					if(!"nope".equals(lasttimeStr)){
						Date LastRundate = FORMAT_LastRun.parse(lasttimeStr);	
						LastRunTime = LastRundate.getTime();						
					}
					
					String LastRun = LastRunTime<=0? "--": FORMAT_TIME2.format(new Date(LastRunTime));
					
					cfgObj = 
						new CfgInfoObject(	null, 
											"Last Run:", 
											LastRun, 
											"");
					childB = new DefaultMutableTreeNode(cfgObj);
					childA.add(childB);
					
					String lastresultStr = schObj.getString("lastresult");
					if("nope".equals(lastresultStr)){
						lastresultStr = "--";
					}
					
					
					cfgObj = 
						new CfgInfoObject(	null, 
											"Last Result:", 
											lastresultStr, 
											"");
					childB = new DefaultMutableTreeNode(cfgObj);
					childA.add(childB);
					
					SimpleDateFormat FORMAT_NextRun = new SimpleDateFormat ("yyyyMMddHHmm", Locale.ENGLISH);
					// The next run comes from startTime in yyyyMMddHHmm; a parse failure leaves
					// the loop and keeps the nodes already added.
					Date NextRundate = FORMAT_NextRun.parse(schObj.getString("startTime"));
					long NextRunTime = NextRundate.getTime();						
					String NextRun = NextRunTime<=0? "--":FORMAT_TIME2.format(new Date(NextRunTime));
					
					cfgObj = 
						new CfgInfoObject(	null, 
											"Next Run:", 
											NextRun, 
											"");
					childB = new DefaultMutableTreeNode(cfgObj);
					childA.add(childB);
					
				}
				return rootNode;
			}
			else
			{
				return rootNode;
			}

		} catch (Exception e) 
		{
			RaidToolLib.printDbg("Exception: fs cmd schedule status failed!", e);
		}
		
		return rootNode;
	}
	/**
	 * Builds the support (sysinfo) bundle: it parses an optional 1stline= flag and target name,
	 * gathers the schedule tree, and hands both to XlsUtil. The reported name gets ".zip"
	 * appended.
	 */
	private int getSupportFile(RaidCmd raidcmd, String[] arrayParms) {
		String name = "";
		Date date = new Date ();
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd-HHmmssSSS");
		boolean isShowFirstLine = false;
		if (arrayParms.length > 1) {
			for (int i = 1; i < arrayParms.length; i++) {
				if(arrayParms[i].startsWith("1stline=")){
					String ShowFirstLine = arrayParms[i].substring(8);
					if(ShowFirstLine.equalsIgnoreCase("enable")){
						isShowFirstLine = true;
					}else if(ShowFirstLine.equalsIgnoreCase("disable")){
						isShowFirstLine = false;
					}else{
						return RaidToolLib.noRequiredParamter(raidcmd);
					}
				}
				else{
					String[] strArr = arrayParms [i].split ("/");
					if( 1 == strArr.length ){
						name = strArr[0];
					}
					else {
						// A path ending in "ift" has ".ift" removed through a regex in which the
						// dot matches any character, so "dir/report.ift" becomes "dir/report".
						if (arrayParms [i].matches (".*ift")) {
							name = arrayParms [i].replaceAll (".ift", "");
						}
						else {
							String prefix = "html/file/";
							// Other paths follow the core-dump naming rule, with "_sysinfo_" and
							// no extension; the .zip suffix appears only in the message.
							name = prefix + strArr[strArr.length - 1].split ("_")[0] + "_sysinfo_" + dateFormat.format (date);
						}
					}
				}
			}
		}	
		if (name == "") {
			name = "sysinfo_" + dateFormat.format (date);
		}
		// The schedule tree is gathered before writing begins; since it handles its own failures,
		// it always returns at least the root node.
		InfoTreeNodeList cfgInfoList =
				new InfoTreeNodeList(getScheduleList(raidcmd, raidcmd.m_device));
		Device dev = raidcmd.m_device;		
		File file = new File(name);
		String supportDocumentName ="Event-Service_Guide_Table.docx";
		try {
			XlsUtil xlsutil = new XlsUtil();
			xlsutil.writeSupportLogXlsConfCoredump(XmlToolLib.getXMLTagSet(), XmlToolLib.getXMLTagSet(), dev, file, true, supportDocumentName, isShowFirstLine, cfgInfoList);
		} catch (Exception e) {
			e.printStackTrace();
			return RaidToolLib.Fail (raidcmd, "command_export_sysInfo_failed", null);
		}
		return RaidToolLib.Successful(raidcmd, "command_save_to_miltiLang", new String[]{""+name.replace("html/", "")+".zip"});
	 }		
}
