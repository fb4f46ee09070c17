package com.lib.raidcmd;

public interface ICommand
{
	/**
	 * Runs the command on the rest of the line and returns its return code.
	 */
	public int execute(RaidCmd raidcmd, String strParams);
}
