package com.lib.raidcmd.cmdhandlers.RAIDlib;

import autoraidclass.dataService.SAS;

/**
 * Checks on pools and virtual volumes.
 */
public class RaidToolLibVirtual
{
	// issue 7
	public static boolean isPoolMemberFatalFail(SAS sas)
	{
		throw new UnsupportedOperationException("issue 7");
	}
}
