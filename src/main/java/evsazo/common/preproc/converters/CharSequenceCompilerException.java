/*
 * Carries the message, the cause, the qualified class names and the diagnostics of a failed
 * compilation.
 */
package evsazo.common.preproc.converters;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaFileObject;

/**
 * An exception used to signal any compilation errors.
 */
public class CharSequenceCompilerException extends Exception
{
	private static final long serialVersionUID = 1L;
	private Set<String> classNames;
	/**
	 * This field is transient, so it is not serialized and is null after deserialization.
	 */
	private transient DiagnosticCollector<JavaFileObject> diagnostics;

	public CharSequenceCompilerException(String message, Set<String> qualifiedClassNames, Throwable cause,
			DiagnosticCollector<JavaFileObject> diagnostics)
	{
		super(message, cause);
		setClassNames(qualifiedClassNames);
		setDiagnostics(diagnostics);
	}

	public CharSequenceCompilerException(String message, Set<String> qualifiedClassNames,
			DiagnosticCollector<JavaFileObject> diagnostics)
	{
		super(message);
		setClassNames(qualifiedClassNames);
		setDiagnostics(diagnostics);
	}

	public CharSequenceCompilerException(Set<String> classNames, Throwable cause, DiagnosticCollector<JavaFileObject> diagnostics)
	{
		super(cause);
		setClassNames(classNames);
		setDiagnostics(diagnostics);
	}

	private void setClassNames(Set<String> classNames)
	{
		// The set is copied, so later changes to the caller's set do not affect this exception.
		this.classNames = new HashSet<String>(classNames);
	}

	private void setDiagnostics(DiagnosticCollector<JavaFileObject> diagnostics)
	{
		this.diagnostics = diagnostics;
	}

	public DiagnosticCollector<JavaFileObject> getDiagnostics()
	{
		return diagnostics;
	}

	public Collection<String> getClassNames()
	{
		// Callers get a read-only view and cannot change the stored names.
		return Collections.unmodifiableSet(classNames);
	}
}
