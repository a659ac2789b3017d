/*
 * Keeps the list of installed files as a text file, one absolute path a line; install appends to
 * it and unInstall reads it back to know what to delete.
 */
package tools.install.engines;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class InstallLog
{
	private File fLog;

	public InstallLog(String file)
	{
		fLog = new File(file);
	}

	// one installed file a line
	public void addFile(String file)
	{
		// Opened in append mode, so entries from earlier runs remain; a write failure is only
		// reported through Debug.
		try (FileWriter fw = new FileWriter(fLog, true))
		{
			fw.write(file + "\n");
		}
		catch (IOException e)
		{
			Debug.out("InstallLog", "addFile", "Could not log " + file, 1);
		}
	}

	public List<String> getFiles()
	{
		try
		{
			return Files.readAllLines(fLog.toPath());
		}
		catch (IOException e)
		{
			// A missing or unreadable log gives an empty list, so unInstall then deletes nothing.
			return new ArrayList<String>();
		}
	}
}
