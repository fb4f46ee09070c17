/*
 * Runs VPN subcommands, each as one named FSS action through CommandHandler. The raw reply is
 * parsed into a JSONObject and printed with generalOutputSetting, whose result is returned as the
 * exit code. Set actions forward the last command token as an extra argument together with a
 * number (60 or 180) and parse with generalSetCmdParser. Read actions use
 * getCmdParserByInsertingControllerId or generalGetCmdParser. Only config chooses between a write
 * and a read, depending on the token count. Every handler turns agent, CLI and EI failures into
 * RaidToolLib.EIException and JSON failures into Fail.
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

public class VPN implements ICommand 
{
    StdOutput stdOP;
    /**
     * Matching on the second token is case-insensitive. With fewer than two tokens, reading
     * arrayParms[1] throws. An unmatched subcommand returns 0 without contacting the FSS layer.
     */
    public int execute(RaidCmd raidcmd, String strParams)
    {
        stdOP = raidcmd.stdOP;
        int retCode = 0;
        String[] arrayParms = CommandHandler.cmdSplit(strParams);
        if("config".equalsIgnoreCase(arrayParms[1])){
            retCode = vpnConfig(raidcmd, arrayParms, strParams);
        }else if("status".equalsIgnoreCase(arrayParms[1])){
            retCode = vpnStatus(raidcmd, arrayParms, strParams);
        }else if("view".equalsIgnoreCase(arrayParms[1])){
            retCode = vpnView(raidcmd, arrayParms, strParams);
        }else if("cut".equalsIgnoreCase(arrayParms[1])){
            retCode = vpnCut(raidcmd, arrayParms, strParams);
        }else if("act".equalsIgnoreCase(arrayParms[1])){
            retCode = vpnAct(raidcmd, arrayParms, strParams);
        }else if("mschap".equalsIgnoreCase(arrayParms[1])){
            retCode =vpnMsChap(raidcmd, arrayParms, strParams);
        }
        return retCode;
    }
    public int vpnConfig(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            // More than four tokens writes the config. For example, a five-token command goes to
            // VPNSetConfig with its fifth token as the extra argument. A command of four or fewer
            // tokens falls through to VPNGetConfig and sends no extra argument.
            if(arrayParms.length>4){
                // The last token, whatever its position, is passed separately from the full
                // cmdStr, together with 60, the same number vpnView passes; the other Set actions
                // in this class pass 180.
                String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "VPNSetConfig", 
                                                    arrayParms[arrayParms.length-1], 60, "Set");
                JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "VPNSetConfig");
                return CommandHandler.generalOutputSetting(raidcmd, obj, false);
            }else{
                String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "VPNGetConfig",  "Get");
                // The read reply is parsed by the variant that inserts the controller id, the same
                // parser vpnStatus uses, and is printed with false like the write branch.
                JSONObject obj = CommandHandler.getCmdParserByInsertingControllerId(oriResp, "VPNGetConfig");
                return CommandHandler.generalOutputSetting(raidcmd, obj, false);
            }
        }catch(AgentException ex){
            tool.Tool.printErrorMsg("Failed to execute agent command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(NASCLIException ex){
            tool.Tool.printErrorMsg("Failed to execute cli command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(JSONException ex){
            tool.Tool.printErrorMsg("Failed to parse parameter", ex);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }catch(EIException ex){
            tool.Tool.printErrorMsg("Failed to execute ei command", ex);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    /**
     * Sends the last token with 180 in Set mode under the VPNMsChap name. When execute dispatches
     * here, that last token is at index 1 or later, so the index is always valid.
     */
    public int vpnMsChap(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{            
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "VPNMsChap", 
                                                    arrayParms[arrayParms.length-1], 180, "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "VPNMsChap");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
        }catch(AgentException ex){
            tool.Tool.printErrorMsg("Failed to execute agent command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(NASCLIException ex){
            tool.Tool.printErrorMsg("Failed to execute cli command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(JSONException ex){
            tool.Tool.printErrorMsg("Failed to parse parameter", ex);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }catch(EIException ex){
            tool.Tool.printErrorMsg("Failed to execute ei command", ex);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    /**
     * Same shape as vpnMsChap with the action name VPNCut: the last token and 180 travel with the
     * full command, and generalSetCmdParser reads the reply.
     */
    public int vpnCut(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "VPNCut", 
                                                    arrayParms[arrayParms.length-1], 180, "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "VPNCut");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
        }catch(AgentException ex){
            tool.Tool.printErrorMsg("Failed to execute agent command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(NASCLIException ex){
            tool.Tool.printErrorMsg("Failed to execute cli command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(JSONException ex){
            tool.Tool.printErrorMsg("Failed to parse parameter", ex);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }catch(EIException ex){
            tool.Tool.printErrorMsg("Failed to execute ei command", ex);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    /**
     * Takes no extra argument, sending only the full command string in Get mode. The reply is
     * parsed with the controller-id-inserting parser under VPNStatus.
     */
    public int vpnStatus(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "VPNStatus", "Get");
            JSONObject obj = CommandHandler.getCmdParserByInsertingControllerId(oriResp, "VPNStatus");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
        }catch(AgentException ex){
            tool.Tool.printErrorMsg("Failed to execute agent command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(NASCLIException ex){
            tool.Tool.printErrorMsg("Failed to execute cli command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(JSONException ex){
            tool.Tool.printErrorMsg("Failed to parse parameter", ex);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }catch(EIException ex){
            tool.Tool.printErrorMsg("Failed to execute ei command", ex);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    /**
     * A read that still forwards the last token, with 60. Its reply is parsed by
     * generalGetCmdParser keyed on "user" rather than by the controller-id variant used for status
     * and config reads.
     */
    public int vpnView(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "VPNView", 
                                                arrayParms[arrayParms.length-1], 60, "Get");
            JSONObject obj = CommandHandler.generalGetCmdParser(oriResp, "user");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
        }catch(AgentException ex){
            tool.Tool.printErrorMsg("Failed to execute agent command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(NASCLIException ex){
            tool.Tool.printErrorMsg("Failed to execute cli command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(JSONException ex){
            tool.Tool.printErrorMsg("Failed to parse parameter", ex);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }catch(EIException ex){
            tool.Tool.printErrorMsg("Failed to execute ei command", ex);
            return RaidToolLib.EIException(raidcmd);
        }
    }
    /**
     * Like vpnCut and vpnMsChap, sends the last token with 180 in Set mode and returns the
     * generalOutputSetting result for the parsed VPNAct reply.
     */
    public int vpnAct(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "VPNAct", 
                                                arrayParms[arrayParms.length-1], 180, "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "VPNAct");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
        }catch(AgentException ex){
            tool.Tool.printErrorMsg("Failed to execute agent command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(NASCLIException ex){
            tool.Tool.printErrorMsg("Failed to execute cli command", ex);
            return RaidToolLib.EIException(raidcmd);
        }catch(JSONException ex){
            tool.Tool.printErrorMsg("Failed to parse parameter", ex);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
        }catch(EIException ex){
            tool.Tool.printErrorMsg("Failed to execute ei command", ex);
            return RaidToolLib.EIException(raidcmd);
        }
    }
}
