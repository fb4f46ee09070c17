/*
 * Handles the interface-address commands for IPv4 ("inet") and IPv6 ("inet6"), choosing one of
 * four private handlers from the tokens of the command string. Each handler takes the same path:
 * CommandHandler.executeFSSCommand sends the full command text with a fixed command name, one of
 * two CommandHandler parsers turns the response into a JSONObject, and generalOutputSetting prints
 * it and supplies the return code. Show requests run as "Get" and are parsed by inserting a
 * controller id under the "datalink" key. Set requests run as "Set", also pass token 2 and the
 * value 180, and are parsed by generalSetCmdParser. Each handler turns agent, CLI and EI
 * exceptions into RaidToolLib.EIException and JSON exceptions into a "Failed to parse parameter"
 * failure.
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

public class Ifconfig implements ICommand
{
    /**
     * Assigned from the RaidCmd at the start of each execute call; the handlers here read raidcmd
     * directly rather than this field.
     */
    StdOutput stdOP;
    @Override
    public int execute(RaidCmd raidcmd, String strParams){
        stdOP = raidcmd.stdOP;
        int retCode = 0;
        // The split tokens pick the branch, while the unsplit strParams is what the handlers
        // forward to the agent.
        String[] arrayParms = CommandHandler.cmdSplit(strParams);
        // Token 1 is matched case-insensitively; if it is neither "inet" nor "inet6", no handler
        // runs and execute returns 0.
        if("inet".equalsIgnoreCase(arrayParms[1])){
            // Any token 2 other than "show" (compared case-insensitively) is treated as a set
            // request, so for example "ifconfig inet eth0 ..." reaches inetSetInterface with
            // "eth0" as token 2.
            if ("show".equalsIgnoreCase(arrayParms[2])) {
                retCode = inetShow(raidcmd, arrayParms, strParams);
            }else{
                retCode = inetSetInterface(raidcmd, arrayParms, strParams);
            }
        }else if("inet6".equalsIgnoreCase(arrayParms[1])){
            if ("show".equalsIgnoreCase(arrayParms[2])) {
                retCode = inet6Show(raidcmd, arrayParms, strParams);
            }else{
                retCode = inet6SetInterface(raidcmd, arrayParms, strParams);
            }
        }
        return retCode;
    }

    /**
     * Fetches IPv4 settings with the "ifconfigInetShow" Get command; arrayParms is accepted but
     * unused, because the whole command text is sent unchanged.
     */
    private int inetShow(RaidCmd raidcmd, String[] arrayParms, String cmdStr){
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ifconfigInetShow", "Get");
            JSONObject obj = CommandHandler.getCmdParserByInsertingControllerId(oriResp, "datalink");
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
     * Applies an IPv4 setting; the same command name "ifconfiginetSetInterface" goes to both the
     * executor and generalSetCmdParser so the parser can match the response to the request.
     */
    private int inetSetInterface(RaidCmd raidcmd, String[] arrayParms, String cmdStr){
        try
        {
            // Token 2 (the interface word from execute's set branch) and 180 are passed as extra
            // arguments that the show handlers do not pass.
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ifconfiginetSetInterface", arrayParms[2], 180, "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "ifconfiginetSetInterface");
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
     * Works like inetSetInterface, but with the IPv6 command name "ifconfiginet6SetInterface" for
     * both the request and the response parser.
     */
    private int inet6SetInterface(RaidCmd raidcmd, String[] arrayParms, String cmdStr){
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd,cmdStr, "ifconfiginet6SetInterface", arrayParms[2],180, "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd,oriResp, "ifconfiginet6SetInterface");
            return CommandHandler.generalOutputSetting(raidcmd,obj, false);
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
     * Works like inetShow, but with the "ifconfigInet6Show" command, and parses its response under
     * the same "datalink" key.
     */
    private int inet6Show(RaidCmd raidcmd, String[] arrayParms, String cmdStr){
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "ifconfigInet6Show", "Get");
            JSONObject obj = CommandHandler.getCmdParserByInsertingControllerId(oriResp, "datalink");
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
}
