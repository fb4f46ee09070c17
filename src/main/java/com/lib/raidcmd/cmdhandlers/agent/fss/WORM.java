/*
 * Routes WORM subcommands to one FSS action each. The full command string goes to
 * CommandHandler.executeFSSCommand with an action name and a Set or Get mode, the raw reply is
 * parsed into a JSONObject, and generalOutputSetting prints it and supplies the return code. The
 * only state kept between calls is stdOP, copied from raidcmd at the start of execute. Exceptions
 * do not leave a handler; each is logged and turned into a RaidToolLib return code.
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

public class WORM implements ICommand 
{
    StdOutput stdOP;
    /**
     * The subcommand is the second token, matched case-insensitively. At least two tokens are
     * required for that index. Anything other than set, get or gclk returns 0 with no command
     * sent.
     */
    public int execute(RaidCmd raidcmd, String strParams)
    {
        stdOP = raidcmd.stdOP;
        int retCode = 0;
        String[] arrayParms = CommandHandler.cmdSplit(strParams);
        if("set".equalsIgnoreCase(arrayParms[1])){
            retCode = wormSet(raidcmd, arrayParms, strParams);
        }else if("get".equalsIgnoreCase(arrayParms[1])){
            retCode = wormGet(raidcmd, arrayParms, strParams);
        }else if("gclk".equalsIgnoreCase(arrayParms[1])){
            retCode = wormGclk(raidcmd, arrayParms, strParams);
        }
        return retCode;
    }

    /**
     * The Set reply goes through generalSetOneCmdParser rather than the generalSetCmdParser used
     * by the trunk and VPN handlers, with WormSet as the action name.
     */
    private int wormSet(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "WormSet", "Set");
            JSONObject obj = CommandHandler.generalSetOneCmdParser(raidcmd, oriResp, "WormSet");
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
     * Reads in Get mode and parses with getCmdParserByInsertingControllerId under WormGet,
     * printing with false like the other two handlers.
     */
    private int wormGet(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "WormGet",  "Get");
            JSONObject obj = CommandHandler.getCmdParserByInsertingControllerId(oriResp, "WormGet");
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
     * Sent in Get mode, yet its reply is parsed with the same generalSetOneCmdParser as wormSet,
     * so a change to that parser affects both subcommands.
     */
    private int wormGclk(RaidCmd raidcmd, String[] arrayParms, String cmdStr)
    {
        try{
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "WormGclk", "Get");
            JSONObject obj = CommandHandler.generalSetOneCmdParser(raidcmd, oriResp, "WormGclk");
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
