/*
 * Wraps Windows details: environment lookups, reading a PE file's version from its fixed file
 * info, and scheduling a file move for the next boot through reg.exe.
 */
package tools.install.engines;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class OMARegistry
{
	public String getWindowsDir()
	{
		return getEnv("SystemRoot");
	}

	public String getEnv(String name)
	{
		return System.getenv(name);
	}

	// the version in the file's VS_FIXEDFILEINFO, found by its signature 0xFEEF04BD
	public String getFileVersion(String file) throws IOException
	{
		ByteBuffer bb = ByteBuffer.wrap(Files.readAllBytes(Paths.get(file))).order(ByteOrder.LITTLE_ENDIAN);
		// Every byte offset is tried, and it stops where fewer than 16 bytes remain, the span it
		// reads from the signature onward.
		for (int i = 0; i + 16 <= bb.limit(); i++)
		{
			if (bb.getInt(i) == 0xFEEF04BD)
			{
				int iMS = bb.getInt(i + 8), iLS = bb.getInt(i + 12);
				// Each int holds two 16-bit parts; e.g. 0x60001 and 8637 << 16 give "6.1.8637.0".
				return (iMS >>> 16) + "." + (iMS & 0xFFFF) + "." + (iLS >>> 16) + "." + (iLS & 0xFFFF);
			}
		}
		throw new IOException(file + " has no version resource");
	}

	// Windows makes the moves in PendingFileRenameOperations at the next boot
	public int moveFileUponReboot(String from, String to)
	{
		try
		{
			// Returns 1 when reg exits with 0 and 0 otherwise; reg.exe splits REG_MULTI_SZ data at
			// the literal \0, giving the source and destination as two strings.
			return new ProcessBuilder("reg", "add", "HKLM\\SYSTEM\\CurrentControlSet\\Control\\Session Manager", "/v", "PendingFileRenameOperations", "/t", "REG_MULTI_SZ", "/d", "\\??\\" + from + "\\0\\??\\" + to, "/f").inheritIO().start().waitFor() == 0 ? 1 : 0;
		}
		catch (IOException | InterruptedException e)
		{
			// A failure to start reg, or an interrupt while waiting, also counts as not scheduled.
			return 0;
		}
	}
}
