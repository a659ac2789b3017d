/*
 * Process-wide flag, never cleared once set, that install checks after a successful install before
 * printing the restart notice.
 */
package tools.install.engines;

public class RebootNotifier
{
	private static boolean m_bReboot = false;

	public static void setRebootNecessary()
	{
		m_bReboot = true;
	}

	public static boolean isRebootNecessary()
	{
		return m_bReboot;
	}
}
