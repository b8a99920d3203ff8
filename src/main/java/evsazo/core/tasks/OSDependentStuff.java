package evsazo.core.tasks;

import de.noon.NUtils;

import evsazo.gui.res.ResRoot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.security.CodeSource;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

/** native stuff is OS dependent and thus needs careful switching */
public final class OSDependentStuff
{
	
	/**
	 * Only WINDOWS and LINUX are told apart. OTHER takes the non-Windows branches everywhere
	 * (".lin" suffix, "/" separator), but it gets no chmod.
	 */
	public static enum OsType { WINDOWS, LINUX, OTHER };
	
	private static OsType s_os;
	
	/** the non-Windows temp dir, created on first use and kept for this run */
	private static File s_dirTemp = null;
	
	
	
	
	
	/** static initializer */
	static
	{
		// Computed once at class load, so getOsType and the copy and exec helpers never re-read
		// os.name.
		s_os = determineOsType();
	}
	
	
	public static String getOsName()
	{
		return System.getProperty("os.name");
	}

	
	public static OsType getOsType()
	{
		return s_os;
	}
	
	
	private static OsType determineOsType()
	{
		// This is a case-insensitive prefix match. For example "Windows 10" gives WINDOWS, "Linux"
		// gives LINUX and "Mac OS X" gives OTHER.
		String strOs = getOsName().toUpperCase();
		
		if ( strOs.startsWith("WINDOWS") )
			return OsType.WINDOWS;
		else if ( strOs.startsWith("LINUX") )
			return OsType.LINUX;
		else
			return OsType.OTHER;
	}


	
	/**
	 * Copies the resource strName, resolved relative to reference, into the temp dir under the
	 * same name, without any platform suffix.
	 */
	public static void copyNormalFileToTemp(Class reference, String strName) throws Exception
	{
		System.out.println(reference.getName());
		
		InputStream is = null;
		OutputStream os = null;
		
		is = reference.getResourceAsStream(strName);
		
		if (s_os == OsType.WINDOWS)
			os = new FileOutputStream(getTempDir() + "\\" + strName);
		else
			os = new FileOutputStream(getTempDir() + "/" + strName);
		
		NUtils.copyStreamToStream(is, os, true);
	}
	
	
	/**
	 * Copies strName + ".exe" on Windows, or strName + ".lin" elsewhere, into the temp dir.
	 * execCmd and getHelp later run it from there by the same naming rule.
	 */
	public static void copyFileToTemp(Class reference, String strName) throws Exception
	{
		InputStream is = null;
		OutputStream os = null;
		
		if (s_os == OsType.WINDOWS)
		{
			is = reference.getResourceAsStream(strName + ".exe");
			os = new FileOutputStream(getTempDir() + "\\" + strName + ".exe");
		}
		else
		{
			is = reference.getResourceAsStream(strName + ".lin");
			os = new FileOutputStream(getTempDir() + "/" + strName + ".lin");
		}
		
		NUtils.copyStreamToStream(is, os, true);
		
		
		// execute chmod command on 'nix systems so we can execute the file; waits for it, so
		// the file can be run as soon as this returns
		if (s_os == OsType.LINUX)
			Runtime.getRuntime().exec(new String[] { "chmod", "a+x", getTempDir() + "/" + strName + ".lin" }).waitFor();
		
	}
	
	
	/**
	 * Extracts the first jar entry whose name ends with fileName into the file fileName, relative
	 * to the working directory. Does nothing unless the code source is a jar file. Failures are
	 * printed, not thrown.
	 */
	public static void makeNativeAvailable(String fileName) throws Exception
	{
		// find out the location of the file to extract
		ResRoot dummy = new ResRoot();
		CodeSource cs = dummy.getClass().getProtectionDomain().getCodeSource(); 

		URL u = cs.getLocation(); 
		
		// make sure we're running from the jar file
		if ( !u.getPath().endsWith(".jar") )
		{
			System.out.println("not running from jar file");
			return;
		}
		
		System.out.println("code source: "+u.toString());
		
		try
		{
			// delete the native on exit
			
			File oFile = new File(fileName);
			
			if (oFile.exists()) 
				oFile.delete();
			
			// Any older copy is removed first, and the file is registered so the extracted native
			// is deleted when the JVM exits.
			oFile.deleteOnExit();

			// find out the path names
			// Example: "file:/C:/my%20dir/app.jar" becomes "C:\my dir\app.jar" on Windows, and
			// "file:/home/me/app.jar" stays absolute as "/home/me/app.jar" elsewhere.
			File jarFile = new File(u.toURI());
			
			System.out.println(jarFile);
			
			// create output stream for storing the native on disk
			OutputStream os = new FileOutputStream(oFile);

			
			
			JarFile jar = new JarFile(jarFile);
			
			Enumeration<JarEntry> enumeration = jar.entries();
			
			JarEntry e = null;
			
			// Matching is by suffix, so the first entry in jar order wins, whatever directory it
			// sits in.
			while ( enumeration.hasMoreElements() )
			{
				JarEntry curEntry = enumeration.nextElement();
				
				// if we found our native
				if ( curEntry.getName().endsWith(fileName) )
				{
					e = curEntry;
					break;
				}
			}
			
			// We could not find the native in jar
			if ( e == null )
			{
				System.out.println("could not find "+fileName+" in jar file.");
				return;
			}
			
			InputStream is = jar.getInputStream(e);
			
			NUtils.copyStreamToStream(is,os,true);
			
			is.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	

	/**
	 * Creates evsazo2 and evsazo2/native under c:\temp on Windows when absent. Elsewhere it
	 * creates, once per run, a fresh directory evsazo2&lt;random digits&gt; under /tmp that only
	 * this user may enter, with native in it, so no other user can plant or replace the natives
	 * run from it. Returns the evsazo2 level, not native. Its toString has no trailing
	 * separator, so callers append one.
	 */
	public static synchronized File getTempDir()
	{
		File dir = null;
		
		if (determineOsType() == OsType.WINDOWS)
		{
			File tempRoot = new File("c:\\temp");
		
			if (!tempRoot.exists())
				tempRoot.mkdir();
			
			dir = new File("c:\\temp\\infominer2");
			if (!dir.exists())
				dir.mkdir();
			
			File dirNative = new File("c:\\temp\\infominer2\\native");
			if (!dirNative.exists())
				dirNative.mkdir();
		}
		else
		{
			File tempRoot = new File("/tmp");
		
			if (!tempRoot.exists())
				tempRoot.mkdir();
			
			if (s_dirTemp == null)
			{
				try
				{
					s_dirTemp = Files.createTempDirectory(tempRoot.toPath(), "evsazo2").toFile();
				}
				catch (IOException e)
				{
					throw new UncheckedIOException(e);
				}
			}
			dir = s_dirTemp;
			
			File dirNative = new File(dir, "native");
			if (!dirNative.exists())
				dirNative.mkdir();
		}
			
		return dir;
	}
	

	/**
	 * Blocks until the native exits and returns what it wrote to stderr. Stdout is only logged.
	 */
	public static StringBuffer execCommandAndWait(Vector<String> v, Logger log) throws NativeExecutionException
	{	
		// redirect call
		return execCmd(v,log,null);
	}
	
	
	/**
	 * callingTask receives the Process in m_process while this call blocks.
	 */
	public static StringBuffer execCommandAndWait(Vector<String> v, Logger log, AbstractTask callingTask) throws NativeExecutionException
	{	
		// redirect call
		return execCmd(v,log,callingTask);
	}
	
	
	public static void execCommandDontWait(Vector<String> v, Logger log) throws Exception
	{	
		execCmdDontWait(v,log);
	}
	
	
	/**
	 * v.get(0) must be the bare program name. It is replaced in place, so the caller's vector
	 * changes. Example: "foo" becomes "/tmp/evsazo2123/foo.lin". exec(String) re-splits the joined
	 * line on whitespace, so arguments containing spaces break apart.
	 */
	private static StringBuffer execCmd(Vector<String> v, Logger log, AbstractTask callingTask) throws NativeExecutionException
	{	
		Process p = null;
		
		int iExitValue = 0;
		
		StringBuffer sb = new StringBuffer();
		
		String strCmdLine;
		
		
		
		String strExtension;
		String strSeparator;
		
		if (getOsType() == OsType.WINDOWS)
		{
			strExtension = ".exe";
			strSeparator ="\\";
		}
		else
		{
			strExtension = ".lin";
			strSeparator ="/";
		}
		
		
		// insert absolute path
		v.setElementAt(getTempDir() + strSeparator + v.get(0) + strExtension,0);
		
		strCmdLine  = "";
		
		for (int i=0;i<v.size();i++)
			strCmdLine += v.get(i) + " ";
		
		
		
		// -- execute commandline ------------------------------------------------------------
		
		log.info( strCmdLine );
		
		try
		{
			p = Runtime.getRuntime().exec(strCmdLine );
		}
		catch (IOException io)
		{
			throw new NativeExecutionException(io);
		}
		
		
		// Set before the read loop so the task can reach the running process.
		if (callingTask != null)
			callingTask.m_process = p;
		
		
		
		
		// -- obtain output from console ------------------------------------------------------------
		
		
		InputStreamReader oInputStreamReader = new InputStreamReader(p.getInputStream());
		InputStreamReader oErrorStreamReader = new InputStreamReader(p.getErrorStream());
		
		boolean done = false;
		
		StringBuffer sbError = new StringBuffer();
		
		// exitValue throws IllegalThreadStateException while the process runs, so the first
		// successful call ends the loop. Streams are drained each 100 ms round, including the
		// last. On interrupt, iExitValue stays 0 and nothing is thrown.
		while ( done == false )
		{
			try
			{
				
				// poll every 100 ms
				Thread.sleep(100);
				
				
				if (p != null)
					iExitValue = p.exitValue();
				
				// this will terminate the while loop
				done = true;
			}
			catch (InterruptedException ie)
			{
				break;
			}
			catch ( IllegalThreadStateException e)
			{
				// process still running: keep polling
				if (done == true)
				{
					p.destroy();
				}
			}

			
			// trace the output and error streams
			
			try
			{
				StringBuffer sbCurLine = new StringBuffer();
				char ca;
				
				// output stream
				while (oInputStreamReader.ready())
				{
					ca = (char)oInputStreamReader.read();
					
					// detected \n
					if (ca == '\n')
					{
						log.info(sbCurLine.toString());
						
						// reset current line
						sbCurLine = new StringBuffer();
					}
					else
					{
						// append current character to line buffer
						sbCurLine.append(ca);
					}
				}

				// error stream
				while (oErrorStreamReader.ready())
				{
					// Stderr lines end at '\n', and a '\r' before it is dropped. Each line is
					// logged and collected into sbError for the exception. Stdout lines end at
					// '\n' and are only logged.
					ca = (char)oErrorStreamReader.read();
					
					// collect all readable characters for later inspection for errors
					sb.append(ca);
					
					// detected \n or \r\n
					if (ca == '\n')
					{
						log.info(sbCurLine.toString());
						sbError.append(sbCurLine+"\n");
						
						// reset current line
						sbCurLine = new StringBuffer();
					}
					else if (ca != '\r')
					{
						// append current character to line buffer
						sbCurLine.append(ca);
					}
				}
			}
			catch (IOException e)
			{
				// do nothing? maybe this needs a better handling
			}
			
		}
		
		// -- check for exit value from process
		
		if (iExitValue != 0)
		{
			// A non-zero exit becomes an exception carrying the stderr lines and the command line.
			NativeExecutionException ne = new NativeExecutionException(iExitValue, "native executable returned error code");
			
			ne.setConsoleOutput(sbError.toString());
			ne.setCommandLine(strCmdLine);
			
			throw ne;
		}
		
		return sb;
	}
	
	
	
	/**
	 * Rewrites v.get(0) like execCmd but always joins with "/". Arguments go in as an array, so
	 * they are not re-split. Output is never read.
	 */
	private static void execCmdDontWait(Vector<String> v, Logger log) throws Exception
	{	
		String strExtension;
		String strPrompt = "";
		
		if (getOsType() == OsType.WINDOWS)
			strExtension = ".exe";
		else
			strExtension = ".lin";

		// insert absolute path
		v.setElementAt(getTempDir() + "/" + v.get(0) + strExtension,0);
		
		strPrompt  = "";
		
		for (int i=0;i<v.size();i++)
			strPrompt += v.get(i) + " ";
	
		// log commandline
		
		log.info( strPrompt );
		
		Runtime.getRuntime().exec(v.toArray(new String[0]));

	}
	
	
	/**
	 * Runs cmd from the temp dir with no arguments and returns its stdout, with lines split at
	 * '\n' ("\r\n" or "\n"). The exit value is not checked. A start failure is returned as text.
	 */
	public static String getHelp(String cmd)
	{
		Process p = null;
		
		String strExtension;
		String strSeperator;
		
		int exitValue = 0;
		
		if (getOsType() == OsType.WINDOWS)
		{
			strExtension = ".exe";
			strSeperator = "\\";
		}
		else
		{
			strExtension = ".lin";
			strSeperator = "/";
		}
		
		
		cmd = getTempDir() + strSeperator + cmd + strExtension;
		
		try
		{
			p = Runtime.getRuntime().exec( cmd  );
		}
		catch (IOException e)
		{
			return "could not get help: "+e.getMessage();
		}
		
			
		// -- obtain output from console ------------------------------------------------------------
		
		InputStreamReader oInputStreamReader = new InputStreamReader(p.getInputStream());
		
		boolean done = false;
		StringBuffer sb = new StringBuffer();
		
		while ( done == false )
		{
			try
			{
				// poll every 100 ms
				Thread.sleep(100);
				
				if (p != null)
					exitValue = p.exitValue();
				
				// this will terminate the while loop
				done = true;
			}
			catch (InterruptedException ie)
			{
				break;
			}
			catch ( IllegalThreadStateException e)
			{
				// process still running: keep polling
				if (done == true)
				{
					p.destroy();
				}
			}

			
			// trace the output stream
			
			try
			{
				StringBuffer sbCurLine = new StringBuffer();
				char ca;
				
				while (oInputStreamReader.ready())
				{
					ca = (char)oInputStreamReader.read();
					
					// detected \n or \r\n
					if (ca == '\n')
					{
						sb.append(sbCurLine+"\n");
					
						// reset current line
						sbCurLine = new StringBuffer();
					}
					else if (ca != '\r')
					{
						// append current character to line buffer
						sbCurLine.append(ca);
					}
				}
			}
			catch (IOException e)
			{
				// do nothing? maybe this needs a better handling
			}
			
		}
		
		return sb.toString();
	}

	
	
	
}
