package tools.install;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.install.engines.InstallPathReader;

public class JavaInstallTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String sJre;

	@Before
	public void setUp()
	{
		System.setProperty("user.home", tmp.getRoot().getPath());
		sJre = tmp.getRoot() + "/jre";
	}

	private String run(Runnable r)
	{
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
}
