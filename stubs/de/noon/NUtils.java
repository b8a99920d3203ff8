// Stand-in (replacement) for a class of the maker's helper library de.noon, which can't be had;
// written from its callers only.
package de.noon;

import de.noon.osdep.OsHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Static helpers for strings, files, streams, images and windows.
 */
public final class NUtils
{
	private static final Logger	s_log = Logger.getLogger( "im.utils" );

	private NUtils()
	{
	}


	/**
	 * Splits a string at every separator; the pieces keep their order, empty pieces are kept.
	 */
	public static Vector<String> explode( String str, char cSep )
	{
		Vector<String> vecParts = new Vector<String>();
		int nStart = 0;
		int nPos;
		while( (nPos = str.indexOf( cSep, nStart )) >= 0 )
		{
			vecParts.add( str.substring( nStart, nPos ));
			nStart = nPos + 1;
		}
		vecParts.add( str.substring( nStart ));
		return vecParts;
	}


	/**
	 * Loads the image resource strName next to the anchor class, fully loaded.
	 * @return The image, or <code>null</code> if there is no such resource.
	 */
	public static Image createImage( Class<?> anchor, String strName )
	{
		URL url = anchor.getResource( strName );
		if( url == null )
		{
			s_log.error( "image not found: " + strName + " (next to " + anchor.getName() + ")" );
			return null;
		}
		return new ImageIcon( url ).getImage();
	}


	/**
	 * Returns the image as a BufferedImage; the same object if it already is one.
	 */
	public static BufferedImage getBufferedImage( Image img )
	{
		if( img instanceof BufferedImage )
			return (BufferedImage)img;
		img = new ImageIcon( img ).getImage();
		int nW = Math.max( 1, img.getWidth( null ));
		int nH = Math.max( 1, img.getHeight( null ));
		BufferedImage bi = new BufferedImage( nW, nH, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2 = bi.createGraphics();
		g2.drawImage( img, 0, 0, null );
		g2.dispose();
		return bi;
	}


	/**
	 * Places the window (with its current size) in the middle of the screen.
	 */
	public static void centerOnScreen( Component c )
	{
		Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
		c.setLocation( Math.max( 0, (dimScreen.width - c.getWidth()) / 2 ),
				Math.max( 0, (dimScreen.height - c.getHeight()) / 2 ));
	}


	/**
	 * @return the colour as "#rrggbb".
	 */
	public static String colorToHtmlColor( Color c )
	{
		return String.format( "#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue() );
	}


	/**
	 * Copies the contents of one file to another, overwriting the target.
	 */
	public static void copyFile( File from, File to ) throws IOException
	{
		copyStreamToStream( new FileInputStream( from ), new FileOutputStream( to ), true );
	}


	/**
	 * @return a new array with the first nLen bytes.
	 */
	public static byte[] copyOf( byte[] buf, int nLen )
	{
		return Arrays.copyOf( buf, nLen );
	}


	/**
	 * Copies all bytes from is to os; closes both when bClose is set.
	 * A null input stream (missing resource) gives an IOException.
	 */
	public static void copyStreamToStream( InputStream is, OutputStream os, boolean bClose ) throws IOException
	{
		try
		{
			if( is == null )
				throw new IOException( "no input stream (resource missing?)" );
			byte[] buf = new byte[32768];
			int nRead;
			while( (nRead = is.read( buf )) > 0 )
				os.write( buf, 0, nRead );
			os.flush();
		}
		finally
		{
			if( bClose )
			{
				if( is != null )
					is.close();
				os.close();
			}
		}
	}


	/**
	 * Creates a new, unique, empty file in the temp dir, named from the prefix and with the
	 * extension strExt.
	 */
	public static File genTempFile( String strPrefix, String strExt ) throws IOException
	{
		while( strPrefix.length() < 3 )
			strPrefix += "_";
		return File.createTempFile( strPrefix, "." + strExt, OsHelper.getTempDir() );
	}


	/**
	 * @return the first nMaxLines lines of the text file, each ended by a line break;
	 *         on failure an error text.
	 */
	public static String getFirstLines( String strPath, int nMaxLines )
	{
		StringBuffer sb = new StringBuffer();
		try( BufferedReader rd = new BufferedReader( new FileReader( strPath )))
		{
			String strLine;
			for( int n = 0; n < nMaxLines && (strLine = rd.readLine()) != null; n++ )
				sb.append( strLine ).append( '\n' );
		}
		catch( IOException e )
		{
			return "could not read " + strPath + ": " + e.getMessage();
		}
		return sb.toString();
	}


	/**
	 * @return the whole text file; empty on failure.
	 */
	public static StringBuffer loadTextFile( File f )
	{
		try
		{
			return loadText( new FileReader( f ));
		}
		catch( IOException e )
		{
			s_log.error( "could not read " + f + ": " + e.getMessage() );
			return new StringBuffer();
		}
	}


	/**
	 * @return the whole text of the stream; empty if the stream is null or fails.
	 */
	public static StringBuffer loadTextFile( InputStream is )
	{
		if( is == null )
			return new StringBuffer();
		try
		{
			return loadText( new InputStreamReader( is ));
		}
		catch( IOException e )
		{
			s_log.error( "could not read stream: " + e.getMessage() );
			return new StringBuffer();
		}
	}


	private static StringBuffer loadText( Reader rd ) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			char[] buf = new char[8192];
			int nRead;
			while( (nRead = rd.read( buf )) > 0 )
				sb.append( buf, 0, nRead );
		}
		finally
		{
			rd.close();
		}
		return sb;
	}
}
