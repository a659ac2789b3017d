/*
 * Tests the installer through JavaInstall.main with System.out captured, checking the files on
 * disk and the recorded version. user.home is pointed at a temporary folder, so each test starts
 * with no record. Some tests need the SystemRoot, TEMP and REGISTRY environment variables, chattr,
 * or write access to /etc.
 */
package tools.install;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.engines.InstallPathReader;
import tools.install.engines.OMARegistry;

public class JavaInstallTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String sJre;

	@Before
	public void setUp()
	{
		// InstallPathReader reads user.home on each call, so every record lands in the temporary
		// folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		sJre = tmp.getRoot() + "/jre";
	}

	private String run(Runnable r)
	{
		// System.out is swapped for a buffer while r runs, so printed messages can be asserted.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		r.run();
		System.setOut(old);
		return out.toString();
	}

	private String main(String... args)
	{
		return run(() -> JavaInstall.main(args));
	}

	private String version()
	{
		return new InstallPathReader().getVersion("Java");
	}

	@Test
	public void installsAndUninstalls()
	{
		main("-ic", "stubs/media", sJre);
		assertTrue(new File(sJre, "bin/java").exists());
		assertEquals("1.3.1", version());
		// Uninstall deletes the record file through the log, so the version then reads as null.
		assertTrue(main("-u").contains("uninstalled"));
		assertFalse(new File(sJre).exists());
		assertNull(version());
		assertTrue(main("-u").contains("Java is not installed"));
	}

	@Test
	public void missingJreBinFailsWithError8() throws Exception
	{
		assertTrue(main("-ic", tmp.newFolder().getPath(), sJre).contains("(error 8)"));
		assertNull(version());
	}

	@Test
	public void correctsRecordedVersion311() throws Exception
	{
		// A null log means the record file is not added to any install log.
		new InstallPathReader().setVersion("Java", "3.1.1", null);
		new JavaInstall();
		assertEquals("1.3.1", version());
	}

	@Test
	public void dependenciesAndUsage()
	{
		assertTrue(main("-d", "stubs/media", tmp.getRoot().getPath()).contains("Dependencies met"));
		assertTrue(main("-i").contains("Usage"));
	}

	private void dll(File f, int iBuild) throws Exception
	{
		f.getParentFile().mkdirs();
		// Twenty bytes with the signature at offset 4, so the scan's last start (4 + 16 = 20)
		// still finds it; 0x60001 at 12 reads as 6.1 and iBuild << 16 at 16 as iBuild.0, e.g. 8637
		// gives 6.1.8637.0.
		Files.write(f.toPath(), ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(4, 0xFEEF04BD).putInt(12, 0x60001).putInt(16, iBuild << 16).array());
	}

	private void chattr(String sFlag, File f) throws Exception
	{
		new ProcessBuilder("chattr", sFlag, f.getPath()).inheritIO().start().waitFor();
	}

	@Test
	public void replacesOldMsvcrtAtReboot() throws Exception
	{
		File fSys = new File(System.getenv("SystemRoot"), "System32/msvcrt.dll"), fSrc = new File(sJre + "src/msvcrt.dll");
		dll(fSys, 8000);
		dll(fSrc, 8637);
		JavaInstall j = new JavaInstall();
		j.iSystemType = 1;
		// An immutable system file cannot be replaced in place; the finally clears the flag even
		// when install throws.
		chattr("+i", fSys);
		String sOut;
		try
		{
			sOut = run(() -> j.install(fSrc.getParent(), sJre));
		}
		finally
		{
			chattr("-i", fSys);
		}
		assertTrue(sOut.contains("restart"));
		assertTrue(new File(System.getenv("TEMP"), "msvcrt.dll").exists());
		assertTrue(new String(Files.readAllBytes(new File(System.getenv("REGISTRY")).toPath())).contains("PendingFileRenameOperations="));
		dll(fSys, 8637);
		dll(fSrc, 8000);
		run(() -> j.install(fSrc.getParent(), sJre));
		assertEquals("6.1.8637.0", new OMARegistry().getFileVersion(fSys.getPath()));
		// Zero bytes carry no signature, so reading the system file's version fails; the test
		// expects this to show as error 6.
		Files.write(fSys.toPath(), new byte[20]);
		assertTrue(run(() -> j.install(fSrc.getParent(), sJre)).contains("(error 6)"));
	}

	@Test
	public void installs142OnTaroon() throws Exception
	{
		File fRel = new File("/etc/redhat-release"), fOld = new File("/etc/redhat-release.old");
		// The real release file is moved aside and restored in the finally, so the Taroon release
		// text is only seen during this test.
		fRel.renameTo(fOld);
		try
		{
			Files.write(fRel.toPath(), "Red Hat Enterprise Linux AS release 3 (Taroon)\n".getBytes());
			main("-ic", "stubs/media", sJre);
			assertTrue(new File(sJre, "bin/java").exists());
			assertEquals("1.4.2", version());
		}
		finally
		{
			fRel.delete();
			fOld.renameTo(fRel);
		}
	}
}
