/*
 * Runs trunk subcommands by sending the whole command string to the FSS layer through
 * CommandHandler and printing the parsed reply. execute picks add, delete or show from the second
 * token. Each of those methods runs the same sequence: it runs one named action in Set or Get
 * mode, turns the raw reply into a JSONObject, and passes it to generalOutputSetting, whose result
 * becomes the return code. Each method catches its own failures and returns them as codes rather
 * than rethrowing.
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

public class Trunk implements ICommand 
{
    StdOutput stdOP;
    /**
     * The second token (index 1) selects the subcommand, compared case-insensitively, so "trunk
     * SHOW" reaches trunkShow. The split must yield at least two tokens or reading arrayParms[1]
     * throws. An unrecognized subcommand runs nothing and returns the initial 0.
     */
    public int execute(RaidCmd raidcmd, String strParams)
    {
        stdOP = raidcmd.stdOP;
        int retCode = 0;
        String[] arrayParms = CommandHandler.cmdSplit(strParams);
        if("add".equalsIgnoreCase(arrayParms[1])){
            retCode = trunkAdd(raidcmd, arrayParms, strParams);
        }else if("delete".equalsIgnoreCase(arrayParms[1])){
            retCode = trunkDelete(raidcmd, arrayParms, strParams);
        }else if("show".equalsIgnoreCase(arrayParms[1])){
            retCode = trunkShow(raidcmd, arrayParms, strParams);
        }
        return retCode;
    }
    private int trunkAdd(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            // The unsplit cmdStr is forwarded, so options after the subcommand reach the FSS layer
            // as typed; arrayParms is not read here.
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "trunkAdd", "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "trunkAdd");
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
    
    private int trunkDelete(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "trunkDelete", "Set");
            JSONObject obj = CommandHandler.generalSetCmdParser(raidcmd, oriResp, "trunkDelete");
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
     * Unlike add and delete, the reply is parsed by generalGetCmdParser with no action name, and
     * generalOutputSetting receives true instead of false.
     */
    private int trunkShow(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "trunkShow", "Get");
            JSONObject obj = CommandHandler.generalGetCmdParser(oriResp);
            return CommandHandler.generalOutputSetting(raidcmd, obj, true);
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
