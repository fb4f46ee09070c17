package com.lib.raidcmd.cmdhandlers.RAIDlib;

import autoraidclass.dataService.SAS;

/**
 * Checks on pools and virtual volumes.
 */
public class RaidToolLibVirtual
{
	/**
	 * Whether the SAS is a member of a pool and has failed fatally.
	 */
	public static boolean isPoolMemberFatalFail(SAS sas)
	{
		return sas.getBelongPoolIdString() != null && sas.isFatalFail();
	}
}
