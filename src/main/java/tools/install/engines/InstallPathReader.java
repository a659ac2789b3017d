/*
 * Stores a properties file per installation name holding its Path and Version keys. install writes
 * both keys and unInstall reads Path; a name never recorded yields null for both.
 */
package tools.install.engines;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class InstallPathReader
{
	// each installation is recorded in <user.home>/.install/<name>.properties
	private File getFile(String name)
	{
		return new File(System.getProperty("user.home"), ".install/" + name + ".properties");
	}

	/**
	 * A missing or unreadable file is ignored and gives empty Properties, which is why the getters
	 * return null.
	 */
	private Properties read(String name)
	{
		Properties p = new Properties();
		try (FileInputStream fis = new FileInputStream(getFile(name)))
		{
			p.load(fis);
		}
		catch (IOException e)
		{
		}
		return p;
	}

	private void write(String name, String key, String value) throws IOException
	{
		// Read first so that setting one key keeps the other already stored.
		Properties p = read(name);
		p.setProperty(key, value);
		// The .install directory is created on first write.
		getFile(name).getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(getFile(name)))
		{
			p.store(fos, null);
		}
	}

	public String getPath(String name)
	{
		return read(name).getProperty("Path");
	}

	public void setPath(String name, String path) throws IOException
	{
		write(name, "Path", path);
	}

	public String getVersion(String name)
	{
		return read(name).getProperty("Version");
	}

	public void setVersion(String name, String version, InstallLog log) throws IOException
	{
		write(name, "Version", version);
		if (log != null)
		{
			// Logging the record file makes it part of what unInstall removes, which clears the
			// recorded version.
			log.addFile(getFile(name).getPath());
		}
	}
}
