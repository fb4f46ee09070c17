/*
 * Stand-in for a drive's information (a device object, not rebuilt here).
 */
package autoraidclass.jobs.object;

public class DriveInfo
{
}
