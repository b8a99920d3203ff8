package evsazo.common.preproc.converters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.tools.SimpleJavaFileObject;

/**
 * A Java source or class file held in memory: the source given to the compiler, or the byte code
 * the compiler writes.
 */
final class JavaFileObjectImpl extends SimpleJavaFileObject
{
	/** The byte code written by the compiler. */
	private ByteArrayOutputStream byteCode;

	/** The source; null for a class file. */
	private final CharSequence source;

	/**
	 * A source file.
	 */
	JavaFileObjectImpl(final String baseName, final CharSequence source)
	{
		super(CharSequenceCompiler.toURI(baseName + ".java"), Kind.SOURCE);
		this.source = source;
	}

	/**
	 * A file the compiler writes.
	 */
	JavaFileObjectImpl(final String name, final Kind kind)
	{
		super(CharSequenceCompiler.toURI(name), kind);
		source = null;
	}

	@Override
	public CharSequence getCharContent(final boolean ignoreEncodingErrors)
	{
		if (source == null)
			throw new UnsupportedOperationException("no source: " + toUri());
		return source;
	}

	@Override
	public InputStream openInputStream()
	{
		return new ByteArrayInputStream(getByteCode());
	}

	@Override
	public OutputStream openOutputStream()
	{
		return byteCode = new ByteArrayOutputStream();
	}

	byte[] getByteCode()
	{
		return byteCode.toByteArray();
	}
}
