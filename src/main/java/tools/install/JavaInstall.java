/*
 * Installs and removes a Java runtime by setting the names, ini file and display strings the
 * inherited install flow uses, then adding per-platform steps. The constructor corrects a recorded
 * version of 3.1.1 to 1.3.1. On system type 4, if /etc/redhat-release names Taroon, it switches to
 * a 1.4.2 mode with its own ini file. runinstall runs the base install first. On type 1 it then
 * replaces an older msvcrt.dll, falling back to a move on reboot; on type 4 it runs jre.sh. main
 * maps command-line flags onto these calls.
 */
package tools.install;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import tools.install.engines.Debug;
import tools.install.engines.InstallCriticalException;
import tools.install.engines.InstallPathReader;
import tools.install.engines.OMAInstallUtils;
import tools.install.engines.OMARegistry;
import tools.install.engines.RebootNotifier;

public class JavaInstall extends BaseInstall implements InstallInterface
{

  
  public JavaInstall()
  {

    INSTALLATIONNAME        = "Java";
    INSTALLINI              = "JAVAINST.ini";
    UNINSTALLDISPLAYSTRING  = "Acme JRE";
    INSTALLJARNAME          = "javainst.jar";
    OMADISPLAYSTRING        = "Sun JRE - OEM Installed Version";
	INSTALLAUTRYDBID		= 7;

	InstallPathReader IPR = new InstallPathReader();
	// The recorded version may be null when nothing is recorded for this name, which the check
	// below allows for.
	String version = IPR.getVersion(INSTALLATIONNAME);

	//
	//	a recorded version of 3.1.1 is corrected to 1.3.1
	//
	if (version != null && version.equals("3.1.1"))
	{
		// If rewriting the version fails, the error is ignored and construction goes on with the
		// old record.
		try
		{
			IPR.setVersion(INSTALLATIONNAME, "1.3.1", null);
		}
		catch (Exception e)
		{
		}
	}


	if (iSystemType==4)
	{
		// Only the first line of the release file is read. A missing or unreadable file is ignored
		// and leaves the default ini and the non-1.4.2 path.
		try (BufferedReader br = new BufferedReader(new FileReader("/etc/redhat-release")))
		{
			String line = br.readLine();
			if (line != null && line.indexOf("Taroon") != -1)
			{
				Debug.out("JavaInstall", "JavaInstall", "Installing JVM 1.4.2", 4);
				m_bUse142 = true;	
				// This overrides the JAVAINST.ini set above, so the base install reads the 1.4.2
				// settings.
				INSTALLINI              = "JAVAINST142.ini"; 
			}	
		}
		catch (IOException ioe)
		{
		}
	}
  }

	public void checkDependencies(String source, String target)
	{
		super.checkDependencies(source, target, "0", null); 	

	}

  public void runinstall(String source, String target) throws InstallCriticalException
  {

    // The base install runs before any platform step, so a failure there stops the runtime
    // replacement and the script run.
    super.runinstall(source,target);

    if (iSystemType==1)
    {
      //
      //  On windows the msvcrt.dll runtime must be current
      //
      Debug.out("JavaInstall", "runinstall", "This is a windows system, must replace msvcrt.dll", 4);

      OMARegistry omr = new OMARegistry();

	  String msrVersion = "";
      try
      {
        // Without a readable version the replacement cannot be decided, so the install aborts with
        // code 6.
        msrVersion = omr.getFileVersion(omr.getWindowsDir()+ "/System32/msvcrt.dll");
      }
      catch (Exception e)
      {
        Debug.out("JavaInstall", "runinstall", "Could not get msvcrt.dll version", 1);
        throw new InstallCriticalException("Could not get msvcrt32.dll version","6");
      }
      //
      //  now have a version number
      //
      Debug.out("JavaInstall", "runinstall", "msvcrt.dll version: " + msrVersion, 4);
      //
      //  if that runtime is not up to date, we must replace it
      //
      int comparisonval = super.omiUtils.CompareVersions(msrVersion,"6.1.8637.0");
      //  the installed version is older than the required one
      if (comparisonval < 0)
      {
        Debug.out("JavaInstall", "runinstall", "Version of msvcrt on system is out of date, replacing", 4);
        //
        //  build up the full path to the file we want to copy
        //
        String fName = "";
        // The file name is joined with exactly one slash. For a converted source of a/b or a/b/ it
        // becomes a/b/msvcrt.dll. A null or empty source leaves the bare name.
        String sourcepath =  super.omiUtils.convertToJavaFilePath(source);
        if ((sourcepath == null) || (sourcepath.equals("")))
        {
            fName = "msvcrt.dll";
        }
        else if (!sourcepath.endsWith("/"))
        {
            fName = sourcepath+"/msvcrt.dll";
        }
        else
        {
            fName = sourcepath+"msvcrt.dll";
        }
        try
        {
          Debug.out("JavaInstall", "runinstall", "About to copy the msvcrt file", 4);
 
          super.omiUtils.copyFile(fName,omr.getWindowsDir()+ "/System32");
          }
        catch (InstallCriticalException e)
        {
            //
            //  Must handle the case where the file is locked
            //
            Debug.out("JavaInstall", "runinstall", "The msvcrt file is locked - must replace", 4);
 			
			// A locked DLL cannot be overwritten in place. The file is staged in TEMP and logged,
			// then the system is asked to move it into System32 on the next reboot.
			String envTemp = omr.getEnv("TEMP");
			super.omiUtils.copyFile(fName, envTemp);	
			lInstallLog.addFile(envTemp + "/msvcrt.dll");
			// now move it to the winsysdir upon reboot
			int iMoved = new OMARegistry().moveFileUponReboot(super.omiUtils.convertToWindowsFilePath(envTemp) + "\\msvcrt.dll", omr.getWindowsDir()+"\\System32\\msvcrt.dll");
			// Only a return of 1 counts as scheduled and flags a reboot. Any other value aborts
			// with code 7.
			if (iMoved == 1)
            {
                //
                //  Got to tell the stuff to reboot
                //
                RebootNotifier.setRebootNecessary();
            }
            else
            {
                Debug.out("FileManipulationUtils", "copyFile", "Copy Upon reboot Failed", 1);
				throw new InstallCriticalException("Could not copy msvcrt.dll file","7");

            }
        }
   		}
    }
    else if (iSystemType==4)
    {
		String sourcepath = "";
		String fName = "";
		String fName2 = "";
		sourcepath =  super.omiUtils.convertToJavaFilePath(source);
		// In 1.4.2 mode nothing is copied; the jre.sh already in target is run with target as its
		// argument.
		if (m_bUse142)
		{
        	super.omiUtils.executeRuntimeCommand(super.omiUtils.convertToJavaFilePath(target) + "/jre.sh " + super.omiUtils.convertToJavaFilePath(target));
		}
		else
		{
			if ((sourcepath == null) || (sourcepath.equals("")))
			{
			  fName = "jre.bin";
			  fName2 = "jre.sh";
			}
			else if (!sourcepath.endsWith("/"))
			{
			  fName = sourcepath+"/jre.bin";
			  fName2 = sourcepath+"/jre.sh";
			}
			else
			{
			  fName = sourcepath+"jre.bin";
			  fName2 = sourcepath+"jre.sh";
			}
		    try
		    {
			    Debug.out("JavaInstall", "runinstall", "About to copy the jre.bin and .sh file", 4);
			    super.omiUtils.copyFile(fName, target);
			    super.omiUtils.copyFile(fName2, target);
				// Both copied files are made executable before the script runs, since the script
				// is launched directly by path.
				super.omiUtils.executeRuntimeCommand("chmod 755 " + super.omiUtils.convertToJavaFilePath(target) + "/jre.sh " + super.omiUtils.convertToJavaFilePath(target) + "/jre.bin");
			
				super.omiUtils.executeRuntimeCommand(super.omiUtils.convertToJavaFilePath(target) + "/jre.sh " + super.omiUtils.convertToJavaFilePath(target));
			}
		    catch (InstallCriticalException e)
		    {
				// A failed copy or command in this block is reported as code 8, with the original
				// exception's message dropped.
				Debug.out("FileManipulationUtils", "copyFile", "Copy Failed", 1);
				throw new InstallCriticalException("Could not copy jre.bin file","8");

			}
		}
    }
  }

  public void unInstall()
  {
    super.unInstall();
    if (iSystemType==4)
    {
      // After the base uninstall, type 4 systems also have the uninstall path removed recursively.
      new OMAInstallUtils(null).executeRuntimeCommand("rm -rf " + super.sUninstallPath);
    }
  }

  public static void main(String[] args)
  {
    JavaInstall jInstall = new JavaInstall();
    try
    {
      // Missing arguments raise ArrayIndexOutOfBoundsException and print usage. An unrecognised
      // flag does nothing, and -i installs with a null source.
      if ( args[0].equalsIgnoreCase("-u") )
      {
        jInstall.unInstall();
      }
      else if (args[0].equalsIgnoreCase("-i") )
      {
        jInstall.install(null, args[1]);
      }
	  else if (args[0].equalsIgnoreCase("-ic") )
      {
        jInstall.install(args[1], args[2]);
      }
      else if ( args[0].equalsIgnoreCase("-d") )
      {
        jInstall.checkDependencies( args[1], args[2] );
      }
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      usage();
    }
  }

  /**
   * Field initializers run before the constructor body, so this false does not undo the true set
   * in the constructor.
   */
  private boolean m_bUse142 = false;
}
