/*
 * Installs by creating the target directory and its log, running runinstall to load the ini
 * resource and copy the files it lists, then recording the path and the ini's Version under the
 * installation name. unInstall looks that path up again and deletes every file named in the log,
 * then the log itself. Version is only known after runinstall has filled m_pIni, and the name
 * fields must be set before any call.
 */
package tools.install;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import tools.install.engines.InstallCriticalException;
import tools.install.engines.InstallLog;
import tools.install.engines.InstallPathReader;
import tools.install.engines.OMAInstallUtils;
import tools.install.engines.RebootNotifier;

public abstract class BaseInstall implements InstallInterface
{
	protected String INSTALLATIONNAME, INSTALLINI, UNINSTALLDISPLAYSTRING, INSTALLJARNAME, OMADISPLAYSTRING;
	protected int INSTALLAUTRYDBID;
	// 1 for Windows, 4 for Linux, 0 otherwise
	protected int iSystemType = System.getProperty("os.name").startsWith("Windows") ? 1 : System.getProperty("os.name").equals("Linux") ? 4 : 0;
	protected OMAInstallUtils omiUtils = new OMAInstallUtils(null);
	protected InstallLog lInstallLog;
	protected String sUninstallPath = "";
	/**
	 * Filled by runinstall and read by install for Version; a second load adds to the keys already
	 * there.
	 */
	private Properties m_pIni = new Properties();

	public void install(String source, String target)
	{
		String sPath = new File(target).getAbsolutePath();
		new File(sPath).mkdirs();
		// The log lives in the target directory, created just above, so that runinstall can append
		// each copied file to it.
		lInstallLog = new InstallLog(sPath + "/" + INSTALLATIONNAME + ".log");
		try
		{
			runinstall(source, target);
			InstallPathReader IPR = new InstallPathReader();
			IPR.setPath(INSTALLATIONNAME, sPath);
			// setVersion also logs the record file, so unInstall deletes it together with the
			// copied files.
			IPR.setVersion(INSTALLATIONNAME, m_pIni.getProperty("Version"), lInstallLog);
		}
		catch (InstallCriticalException | IOException e)
		{
			// Both a failed copy or unreadable ini (InstallCriticalException) and a failed record
			// write (IOException) end here, so no success or restart message is printed.
			System.out.println("Install failed: " + e.getMessage());
			return;
		}
		System.out.println(OMADISPLAYSTRING + " installed in " + target);
		if (RebootNotifier.isRebootNecessary())
		{
			System.out.println("Please restart the computer to finish the install");
		}
	}

	// reads the ini and copies the files its Files= line lists from source into target
	public void runinstall(String source, String target) throws InstallCriticalException
	{
		try (InputStream is = getClass().getResourceAsStream("/" + INSTALLINI))
		{
			m_pIni.load(is);
		}
		catch (IOException e)
		{
			throw new InstallCriticalException("Could not read " + INSTALLINI, "2");
		}
		// Names are split on single spaces; a missing Files key or doubled spaces yield empty
		// names, which are skipped.
		for (String sFile : m_pIni.getProperty("Files", "").split(" "))
		{
			if (!sFile.isEmpty())
			{
				omiUtils.copyFile(new File(omiUtils.convertToJavaFilePath(source), sFile).getPath(), target);
				lInstallLog.addFile(new File(target, sFile).getAbsolutePath());
			}
		}
	}

	public void checkDependencies(String source, String target, String space, String[] installs)
	{
		// Shifting by 20 turns bytes into MiB, e.g. 5,242,880,000 bytes gives 5000; space must be
		// a whole number or parseLong throws.
		long lFree = new File(target).getUsableSpace() >> 20;
		boolean bMet = lFree >= Long.parseLong(space);
		System.out.println(target + ": " + lFree + " MB free, " + space + " MB needed");
		System.out.println(bMet ? "Dependencies met" : "Dependencies missing");
	}

	public void unInstall()
	{
		String sPath = new InstallPathReader().getPath(INSTALLATIONNAME);
		if (sPath == null)
		{
			System.out.println(INSTALLATIONNAME + " is not installed");
			return;
		}
		File fLog = new File(sPath, INSTALLATIONNAME + ".log");
		for (String sFile : new InstallLog(fLog.getPath()).getFiles())
		{
			// Delete results are not checked, so files already gone are passed over.
			new File(sFile).delete();
		}
		fLog.delete();
		sUninstallPath = sPath;
		System.out.println(UNINSTALLDISPLAYSTRING + " uninstalled");
	}

	public static void usage()
	{
		System.out.println("Usage: JavaInstall -u | -i target | -ic source target | -d source target");
	}
}
