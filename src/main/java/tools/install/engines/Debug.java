package tools.install.engines;

public class Debug
{
	// level 1 is an error, higher levels give more detail
	public static void out(String sClass, String sMethod, String sMessage, int iLevel)
	{
		System.err.println("[" + iLevel + "] " + sClass + "." + sMethod + ": " + sMessage);
	}
}
