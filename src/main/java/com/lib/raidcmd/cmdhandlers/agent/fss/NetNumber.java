/*
 * Reports a network count, whatever the arguments are: execute splits the command but always calls
 * the single show handler. That handler sends the whole command text as a "netNumberShow" Get
 * request, parses the response with netNumberGetCmdParser keyed on "total", and returns the code
 * from generalOutputSetting with the output flag set to false. Exceptions are mapped to results as
 * in the other agent handlers.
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

public class NetNumber implements ICommand
{
    StdOutput stdOP;
    @Override
    public int execute(RaidCmd raidcmd, String strParams)
    {
      this.stdOP = raidcmd.stdOP;
      int retCode = 0;
      String[] arrayParms = CommandHandler.cmdSplit(strParams);
      // No token is examined, so any subcommand or extra arguments simply travel inside strParams
      // to the agent.
      retCode = showNetNumber(raidcmd, arrayParms, strParams);
      return retCode;
    }
    
    private int showNetNumber(RaidCmd raidcmd, String[] arrayParms, String cmdStr) {
        try
        {
            String oriResp = CommandHandler.executeFSSCommand(raidcmd, cmdStr, "netNumberShow", "Get");
            // Uses a dedicated parser rather than generalGetCmdParser, with "total" as its key
            // field.
            JSONObject obj = CommandHandler.netNumberGetCmdParser(oriResp, "total");
            return CommandHandler.generalOutputSetting(raidcmd, obj, false);
          }
          catch (AgentException e)
          {
            Tool.printErrorMsg("Failed to execute agent command", e);
            return RaidToolLib.EIException(raidcmd);
          }
          catch (NASCLIException e)
          {
            Tool.printErrorMsg("Failed to execute cli command", e);
            return RaidToolLib.EIException(raidcmd);
          }
          catch (JSONException e)
          {
            Tool.printErrorMsg("Failed to parse parameter", e);
            return RaidToolLib.Fail(raidcmd, "Failed to parse parameter", null);
          }
          catch (EIException e)
          {
            Tool.printErrorMsg("Failed to execute ei command", e);
            return RaidToolLib.EIException(raidcmd);
          }
    }
}
