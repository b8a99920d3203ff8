package evsazo.common.preproc.converters;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

/**
 * Compiles Java source held in a CharSequence in memory, with the compiler of the running JDK, and
 * loads the class through its own class loader.
 * 
 * @param <T>
 *            The type the compiled class is used as.
 */
public class CharSequenceCompiler<T>
{
	private final JavaCompiler compiler;
	private final ClassLoaderImpl classLoader;
	private final FileManagerImpl javaFileManager;
	private final List<String> options = new ArrayList<String>();

	/**
	 * @param loader
	 *            Parent of the class loader of the compiled classes.
	 * @param options
	 *            Options passed to the compiler.
	 * @throws IllegalStateException
	 *             when the program runs without a JDK and so without a compiler.
	 */
	public CharSequenceCompiler(ClassLoader loader, Iterable<String> options)
	{
		compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null)
			throw new IllegalStateException("no Java compiler: run the program with a JDK");
		classLoader = new ClassLoaderImpl(loader);
		javaFileManager = new FileManagerImpl(compiler.getStandardFileManager(null, null, null), classLoader);
		for (String option : options)
			this.options.add(option);
	}

	/**
	 * Compiles a class and loads it.
	 * 
	 * @param qualifiedClassName
	 *            Name of the class the source declares, with its package.
	 * @param source
	 *            Source of the class.
	 * @param diagnostics
	 *            Gets the compiler's messages.
	 * @param types
	 *            Types the class must be assignable to.
	 * @return The loaded class.
	 * @throws CharSequenceCompilerException
	 *             when the source does not compile or the class can't be loaded.
	 * @throws ClassCastException
	 *             when the class is not of the given types.
	 */
	@SuppressWarnings("unchecked")
	public synchronized Class<T> compile(String qualifiedClassName, CharSequence source,
			DiagnosticCollector<JavaFileObject> diagnostics, Class<?>... types)
			throws CharSequenceCompilerException, ClassCastException
	{
		int nDot = qualifiedClassName.lastIndexOf('.');
		String packageName = (nDot < 0) ? "" : qualifiedClassName.substring(0, nDot);
		String className = qualifiedClassName.substring(nDot + 1);
		JavaFileObjectImpl sourceFile = new JavaFileObjectImpl(className, source);
		javaFileManager.putFileForInput(StandardLocation.SOURCE_PATH, packageName, className + ".java", sourceFile);

		Set<String> classNames = Collections.singleton(qualifiedClassName);
		Boolean ok = compiler.getTask(null, javaFileManager, diagnostics, options, null, Arrays.asList(sourceFile)).call();
		if (!ok)
			throw new CharSequenceCompilerException("Compilation failed.", classNames, diagnostics);
		try
		{
			Class<T> cls = (Class<T>) classLoader.loadClass(qualifiedClassName);
			for (Class<?> type : types)
			{
				if (!type.isAssignableFrom(cls))
					throw new ClassCastException(qualifiedClassName + " is not a " + type.getName());
			}
			return cls;
		}
		catch (ClassNotFoundException e)
		{
			throw new CharSequenceCompilerException(classNames, e, diagnostics);
		}
	}

	/**
	 * @return The name as a URI.
	 */
	static URI toURI(String name)
	{
		try
		{
			return new URI(name);
		}
		catch (URISyntaxException e)
		{
			throw new IllegalArgumentException(e);
		}
	}
}
