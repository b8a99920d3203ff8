// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.io;

import de.noon.table.common.intf.IRelationSchema;
import de.noon.table.flat.PreTuple;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Reads the rows of a separated-values table (after its header line) one by one.
 */
public class CsvTableReader
{
	private BufferedReader	m_rdr;
	private int				m_nColumns;
	private char			m_cSep;
	private int				m_nLine = 1;

	public CsvTableReader( File f, char cSep, IRelationSchema schema ) throws IOException
	{
		m_rdr = new BufferedReader( new FileReader( f ));
		m_nColumns = schema.attributes().size();
		m_cSep = cSep;
		m_rdr.readLine();
	}

	/**
	 * @return the next row, or null at the end of the file.
	 * @throws ImporterException for a row with another number of fields than the schema has columns,
	 *         or when the file can't be read.
	 */
	public PreTuple nextTuple() throws ImporterException
	{
		try
		{
			String strLine;
			do
			{
				strLine = m_rdr.readLine();
				m_nLine++;
				if( strLine == null )
				{
					m_rdr.close();
					return null;
				}
			}
			while( strLine.trim().length() == 0 );
			List<String> lstFields = CsvDomainsReader.split( strLine, m_cSep );
			if( lstFields.size() != m_nColumns )
				throw new ImporterException( "line " + m_nLine + ": " + lstFields.size() + " fields instead of " + m_nColumns );
			return new PreTuple( lstFields );
		}
		catch( IOException e )
		{
			throw new ImporterException( e.getMessage() );
		}
	}
}
