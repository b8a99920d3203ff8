package evsazo.core.tasks;

/**
 * A native tool could not be started or ended with a non-zero exit code. Carries the exit code,
 * the command line and the console (stderr) output for the error dialog.
 */
public class NativeExecutionException extends Exception
{
	
	private int		m_nExitCode = -1;
	private String	m_strCommandLine = "";
	private String	m_strConsoleOutput = "";
	
	
	/**
	 * The tool could not be started; the exit code stays -1.
	 */
	public NativeExecutionException( Throwable cause )
	{
		super( cause.getMessage(), cause );
	}
	
	
	/**
	 * The tool ended with the given exit code.
	 */
	public NativeExecutionException( int nExitCode, String strMessage )
	{
		super( strMessage );
		m_nExitCode = nExitCode;
	}
	
	
	/** @return the tool's exit code, or -1 if it could not be started. */
	public int getExitCode()
	{
		return m_nExitCode;
	}
	
	
	/** @return the command line that was run. */
	public String getCommandLine()
	{
		return m_strCommandLine;
	}
	
	
	public void setCommandLine( String strCommandLine )
	{
		m_strCommandLine = strCommandLine;
	}
	
	
	/** @return what the tool wrote to the console (stderr). */
	public String getConsoleOutput()
	{
		return m_strConsoleOutput;
	}
	
	
	public void setConsoleOutput( String strConsoleOutput )
	{
		m_strConsoleOutput = strConsoleOutput;
	}
	
}
