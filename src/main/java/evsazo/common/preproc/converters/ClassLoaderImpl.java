package evsazo.common.preproc.converters;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.tools.JavaFileObject;

/**
 * Class loader that serves classes compiled in memory and otherwise
 * falls back to the regular class lookup.
 */
final class ClassLoaderImpl extends ClassLoader
{
	/**
	 * Map containing classes that have been successfully compiled.
	 */
	private final Map<String, JavaFileObject> classes = new HashMap<String, JavaFileObject>();

	ClassLoaderImpl(final ClassLoader parentClassLoader)
	{
		super(parentClassLoader);
	}

	Collection<JavaFileObject> files()
	{
		return Collections.unmodifiableCollection(classes.values());
	}

	/**
	 * Called only after the parent loader fails to find the class. Classes compiled in memory are
	 * checked first, then the loader of this class.
	 */
	@Override
	protected Class<?> findClass(final String qualifiedClassName) throws ClassNotFoundException
	{
		final JavaFileObject file = classes.get(qualifiedClassName);
		if(file != null)
		{
			// Every file added must be a JavaFileObjectImpl, or this cast throws.
			final byte[] bytes = ((JavaFileObjectImpl) file).getByteCode();
			return defineClass(qualifiedClassName, bytes, 0, bytes.length);
		}

		// Otherwise try to find the class in the context of this class loader.
		try
		{
			return Class.forName(qualifiedClassName);
		}
		catch(ClassNotFoundException e)
		{
			return super.findClass(qualifiedClassName);
		}
	}

	void add(final String qualifiedClassName, final JavaFileObject javaFile)
	{
		classes.put(qualifiedClassName, javaFile);
	}

	@Override
	protected synchronized Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException
	{
		// Only adds synchronization. Lookup order is the inherited one.
		return super.loadClass(name, resolve);
	}

	@Override
	public InputStream getResourceAsStream(final String name)
	{
		if(name.endsWith(".class"))
		{
			// Turns a resource path into a class name. For example, "a/b/C.class" becomes "a.b.C",
			// so compiled bytes can be served as resources.
			final String qualifiedClassName = name.substring(0,
					name.length() - ".class".length()).replace('/', '.');
			final JavaFileObjectImpl file = (JavaFileObjectImpl) classes
					.get(qualifiedClassName);
			if(file != null)
			{
				return new ByteArrayInputStream(file.getByteCode());
			}
		}
		return super.getResourceAsStream(name);
	}
}
