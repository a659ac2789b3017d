package tools.install.engines;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class OMAInstallUtils
{
	// the directory commands run in, the current one when null
	private File fDir;

	public OMAInstallUtils(File dir)
	{
		fDir = dir;
	}

	// below 0 when a is older than b, 0 when equal, above 0 when newer
	public int CompareVersions(String a, String b)
	{
		String[] aParts = a.split("\\."), bParts = b.split("\\.");
		for (int i = 0; i < Math.max(aParts.length, bParts.length); i++)
		{
			int iCmp = Long.compare(i < aParts.length ? Long.parseLong(aParts[i]) : 0, i < bParts.length ? Long.parseLong(bParts[i]) : 0);
			if (iCmp != 0)
			{
				return iCmp;
			}
		}
		return 0;
	}

	public String convertToJavaFilePath(String path)
	{
		return path == null ? null : path.replace('\\', '/');
	}

	public String convertToWindowsFilePath(String path)
	{
		return path == null ? null : path.replace('/', '\\');
	}

	// copies file into dir under its own name, replacing it and keeping its permissions
	public void copyFile(String file, String dir) throws InstallCriticalException
	{
		File fFrom = new File(file);
		try
		{
			Files.copy(fFrom.toPath(), new File(dir, fFrom.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		}
		catch (IOException e)
		{
			throw new InstallCriticalException("Could not copy " + file + " to " + dir + ": " + e, "1");
		}
	}

	public void executeRuntimeCommand(String command)
	{
		try
		{
			new ProcessBuilder(command.split(" ")).directory(fDir).inheritIO().start().waitFor();
		}
		catch (IOException | InterruptedException e)
		{
			Debug.out("OMAInstallUtils", "executeRuntimeCommand", "Could not run " + command + ": " + e, 1);
		}
	}
}
