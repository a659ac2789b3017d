/*
 * Install failure whose message ends with its code, e.g. "(error 2)".
 */
package tools.install.engines;

public class InstallCriticalException extends Exception
{
	public InstallCriticalException(String message, String code)
	{
		super(message + " (error " + code + ")");
	}
}
