/*
 * Handles the LDAP server commands by mapping each token 1 and token 2 pair to one of ten private
 * handlers, each bound to one fixed agent command name. Every handler sends the full command text
 * through CommandHandler.executeFSSCommand as either "Get" or "Set", parses the response into a
 * JSONObject and returns the code from generalOutputSetting. Get handlers use generalGetCmdParser
 * with a key field that depends on the command. Set handlers use generalSetCmdParser, except for
 * backup, which uses generalSetOneCmdParser. The user and group edit handlers escape double quotes
 * in the command text before they send it. Each handler maps exceptions to results the same way:
 * JSON failures give a parse failure, and all others give EIException.
 */
package com.lib.raidcmd.cmdhandlers.agent.fss;

import autoraidclass.AgentException;
import autoraidclass.EIException;
import autoraidclass.NASCLIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import org.json.JSONException;
import org.json.JSONObject;

import tool.Tool;

/**
 * Handles LDAP server commands. Token 1 selects host, user, group or backup (case-insensitive).
 * Token 2 selects the action. Any other value, or none, gives the unknown-parameter result.
 */
public class LDAPServer implements ICommand
{
    /**
     * Assigned from the RaidCmd on each execute call; the handlers below take raidcmd as a
     * parameter instead of using this field.
     */
    StdOutput stdOP;
    @Override
    public int execute(RaidCmd raidcmd, String strParams)
    {
      this.stdOP = raidcmd.stdOP;
      int retCode = 0;
      String[] arrayParms = CommandHandler.cmdSplit(strParams);
      // With fewer than three tokens the action is the empty string, which matches no case and so
      // gives the unknown-parameter result for host, user and group.
      String action = (arrayParms.length > 2) ? arrayParms[2] : "";
      if ("host".equalsIgnoreCase(arrayParms[1])) {
        // A String switch is case-sensitive, so "Start" is rejected here, while token 1 ("HOST",
        // "Host") is matched in any case.
        switch (action)
        {
        case "options":
          // The token count decides between read and write: "ldapserver host options" (three
          // tokens) reads the current options, and any further tokens are forwarded as a set
          // request.
          if (arrayParms.length == 3) {
            retCode = ldapserverHostOptionsStatus(raidcmd, arrayParms, strParams);
          } else {
            retCode = ldapserverHostOptions(raidcmd, arrayParms, strParams);
          }
          break;
        // These four lifecycle actions share one handler, because the action word stays inside the
        // command text that is sent unchanged.
        case "initialize":
        case "start":
        case "stop":
        case "restart":
          retCode = ldapserverHostSetting(raidcmd, arrayParms, strParams);
          break;
        default:
          retCode = RaidToolLib.unknownParamter(raidcmd);
        }
      } else if ("user".equalsIgnoreCase(arrayParms[1])) {
        switch (action)
        {
        case "list":
          retCode = ldapserverUserList(raidcmd, arrayParms, strParams);
          break;
        case "add":
        case "delete":
        case "edit":
        case "batch":
        // Unlike host options, user "options" has no read form here and always goes to the set
        // handler, however many tokens follow.
        case "options":
        case "listgroup":
          retCode = ldapserverUserSetting(raidcmd, arrayParms, strParams);
          break;
        default:
          retCode = RaidToolLib.unknownParamter(raidcmd);
        }
      } else if ("group".equalsIgnoreCase(arrayParms[1])) {
        switch (action)
        {
        case "list":
          retCode = ldapserverGroupList(raidcmd, arrayParms, strParams);
          break;
        case "add":
        case "delete":
        case "edit":
          retCode = ldapserverGroupSetting(raidcmd, arrayParms, strParams);
          break;
        default:
          retCode = RaidToolLib.unknownParamter(raidcmd);
        }
      } else if ("backup".equalsIgnoreCase(arrayParms[1])) {
        // Backup takes no action word: "ldapserver backup" alone reads the backup status, and any
        // extra token makes it a backup request.
        if (arrayParms.length == 2) {
          retCode = ldapserverBackupStatus(raidcmd, arrayParms, strParams);
        } else {
          retCode = ldapserverBackup(raidcmd, arrayParms, strParams);
        }
      } else {
        retCode = RaidToolLib.unknownParamter(raidcmd);
      }
      return retCode;
    }
    
    /**
     * Writes host options; the request is sent as "Set" with the same command name that the status
     * handler sends as "Get".
     */
    private int ldapserverHostOptions(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverHostOptions", "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "ldapserverHostOptions");
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Reads host options through the "ldapserverHostOptions" command as a "Get" request, and only
     * when execute saw exactly three tokens.
     */
    private int ldapserverHostOptionsStatus(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverHostOptions", "Get");
            // Parses the Get response with "domain_name" as the key field; each Get handler passes
            // its own key ("uid", "cn", "filename").
            JSONObject obj = CommandHandler.generalGetCmdParser(oriResp, "domain_name");
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Serves initialize, start, stop and restart together; the output flag is true, as it is for
     * every set and status handler in this class.
     */
    private int ldapserverHostSetting(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverHostSetting", "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "ldapserverHostSetting");
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Lists users with "uid" as the parser key; the two list handlers are the only ones here that
     * pass false as the output flag.
     */
    private int ldapserverUserList(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverUserList", "Get");
            JSONObject obj = CommandHandler.generalGetCmdParser(oriResp, "uid");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Lists groups, like ldapserverUserList, but with "cn" as the parser key.
     */
    private int ldapserverGroupList(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverGroupList", "Get");
            JSONObject obj = CommandHandler.generalGetCmdParser(oriResp, "cn");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Runs every user action except list; only add, edit and batch have their quotes escaped,
     * while delete, options and listgroup are sent as typed.
     */
    private int ldapserverUserSetting(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            if (("add".equalsIgnoreCase(arrayParms[2])) || ("edit".equalsIgnoreCase(arrayParms[2])) || ("batch".equalsIgnoreCase(arrayParms[2])))
            {
                // The order matters: already escaped quotes are doubled first, then every quote is
                // escaped. For example, a"b becomes a\"b, and a\"b becomes a\\"b and then a\\\"b.
                // If the two steps were swapped, a"b would become a\\"b, because the new escape
                // would be escaped again.
                cmdStr = cmdStr.replace("\\\"", "\\\\\"");
                cmdStr = cmdStr.replace("\"", "\\\"");
            }
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverUserSetting", "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "ldapserverUserSetting");
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Runs group add, delete and edit, and applies the same two-step quote escaping as
     * ldapserverUserSetting, but only for add and edit.
     */
    private int ldapserverGroupSetting(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            if (("add".equalsIgnoreCase(arrayParms[2])) || ("edit".equalsIgnoreCase(arrayParms[2])))
            {
                cmdStr = cmdStr.replace("\\\"", "\\\\\"");
                cmdStr = cmdStr.replace("\"", "\\\"");
            }
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverGroupSetting", "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "ldapserverGroupSetting");
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Reads backup status (only for the bare two-token command) using "filename" as the parser
     * key.
     */
    private int ldapserverBackupStatus(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverBackup", "Get");
            JSONObject obj = CommandHandler.generalGetCmdParser(oriResp, "filename");
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    
    /**
     * Starts a backup; unlike the other set handlers, its response is parsed with
     * generalSetOneCmdParser.
     */
    private int ldapserverBackup(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ldapserverBackup", "Set");
            JSONObject obj = CommandHandler.generalSetOneCmdParser(raidcmd, oriResp, "ldapserverBackup");
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
        }
        catch (AgentException e) {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (NASCLIException e) {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
        }
        catch (JSONException e) {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }
        catch (EIException e) {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
        }
    }

}
