// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon.table.io;

import de.noon.table.common.Attribute;
import de.noon.table.common.RelationSchema;
import de.noon.table.common.intf.IAttribute;
import de.noon.table.common.intf.IRelationSchema;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Reads the schema of a separated-values table: the first line names the attributes, every value
 * found in a column (except "?", a missing value) joins its domain, in order of first appearance.
 * Fields are trimmed; blank lines are skipped.
 */
public class CsvDomainsReader
{
	private IRelationSchema	m_schema;

	public CsvDomainsReader( File f, char cSep ) throws IOException
	{
		List<Attribute> lstAttrs = new Vector<Attribute>();
		try( BufferedReader rdr = new BufferedReader( new FileReader( f )))
		{
			String strLine;
			boolean bHeader = true;
			while( (strLine = rdr.readLine()) != null )
			{
				if( strLine.trim().length() == 0 )
					continue;
				List<String> lstFields = split( strLine, cSep );
				for( int i = 0; i < lstFields.size(); i++ )
				{
					if( bHeader )
						lstAttrs.add( new Attribute( lstFields.get( i )));
					else if( i < lstAttrs.size() && !"?".equals( lstFields.get( i )))
						lstAttrs.get( i ).addValue( lstFields.get( i ));
				}
				bHeader = false;
			}
		}
		m_schema = new RelationSchema( new Vector<IAttribute>( lstAttrs ));
	}

	/**
	 * @return the attributes with their domains.
	 */
	public IRelationSchema getRelationSchema()
	{
		return m_schema;
	}

	/**
	 * @return the trimmed fields of a line.
	 */
	static List<String> split( String strLine, char cSep )
	{
		List<String> lstFields = new Vector<String>();
		for( String str : strLine.split( Pattern.quote( String.valueOf( cSep )), -1 ))
			lstFields.add( str.trim() );
		return lstFields;
	}
}
