/*
 * A compiler file manager that keeps generated sources and compiled classes in memory and passes
 * everything else to the wrapped manager. Inputs registered with putFileForInput are stored under
 * a URI built from location, package and relative name, and getFileForInput looks them up first.
 * Every class file the compiler writes is created in memory and handed to ClassLoaderImpl. Both
 * getClassLoader variants return that loader, and list merges its files with the delegate's, so
 * compiled classes can be found again.
 */
package evsazo.common.preproc.converters;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.JavaFileObject.Kind;
import javax.tools.StandardLocation;

/** file and class manager, delegates to the class loader */
final class FileManagerImpl extends ForwardingJavaFileManager<JavaFileManager> 
{
    /**
     * Keyed by the URI from uri, so putFileForInput and getFileForInput must use the same
     * location, package and name to match.
     */
    private final Map<URI, JavaFileObject>  fileObjects     = new HashMap<URI, JavaFileObject>();
    private final ClassLoaderImpl           classLoader;

    public FileManagerImpl(final JavaFileManager fileManager,
            final ClassLoaderImpl classLoader) 
    {
        super(fileManager);
        this.classLoader = classLoader;
    }

    public ClassLoader getClassLoader() 
    {
        return classLoader;
    }

    @Override
    public ClassLoader getClassLoader(Location location) 
    {
        return classLoader;
    }

    @Override
    public String inferBinaryName(Location location, JavaFileObject file) 
    {
        String result;
        // In-memory objects report their own name as the binary name because the wrapped manager
        // cannot infer one for them.
        if (file instanceof JavaFileObjectImpl) 
        {
            result = file.getName();
        } 
        else 
        {
            result = super.inferBinaryName(location, file);
        }
        return result;
    }

    @Override
    public Iterable<JavaFileObject> list(Location location, String packageName, Set<Kind> kinds, boolean recurse)
            throws IOException 
    {
        final Iterable<JavaFileObject> superFiles = super.list(location, packageName, kinds, recurse);
        final ArrayList<JavaFileObject> result = new ArrayList<JavaFileObject>();

        // In-memory entries are matched by string prefix of the package name, and the recurse flag
        // is not consulted for them.
        if (location == StandardLocation.CLASS_PATH && kinds.contains(Kind.CLASS)) 
        {
            for (JavaFileObject file : fileObjects.values()) 
            {
                if (file.getKind() == Kind.CLASS && file.getName().startsWith(packageName)) 
                {
                    result.add(file);
                }
            }

            // Adds every file the class loader holds, with no package filter.
            result.addAll(classLoader.files());
        } 
        else if (location == StandardLocation.SOURCE_PATH && kinds.contains(Kind.SOURCE)) 
        {
            for (JavaFileObject file : fileObjects.values()) 
            {
                if (file.getKind() == Kind.SOURCE && file.getName().startsWith(packageName)) 
                {
                    result.add(file);
                }
            }
        }

        // Delegate results are always appended after the in-memory ones, whatever the location.
        for (JavaFileObject file : superFiles) 
        {
            result.add(file);
        }

        return result;
    }

    @Override
    public JavaFileObject getJavaFileForOutput(Location location, String qualifiedName, Kind kind, FileObject outputFile) throws IOException 
    {
        // Location and outputFile are ignored; every output is registered with the class loader
        // under its qualified name.
        final JavaFileObjectImpl file = new JavaFileObjectImpl(qualifiedName, kind);
        classLoader.add(qualifiedName, file);
        return file;
    }

    @Override
    public FileObject getFileForInput(Location location, String packageName, String relativeName) throws IOException 
    {
        final FileObject o = fileObjects.get(uri(location, packageName, relativeName));
        if (o != null) 
        {
            return o;
        }
        return super.getFileForInput(location, packageName, relativeName);
    }

    public void putFileForInput(StandardLocation location, String packageName, String relativeName, JavaFileObject file) 
    {
        fileObjects.put(uri(location, packageName, relativeName), file);
    }

    /**
     * For example, SOURCE_PATH, package evsazo.common.preproc.runtime and DynClass_ff.java give
     * SOURCE_PATH/evsazo.common.preproc.runtime/DynClass_ff.java before toURI converts it.
     */
    private URI uri(Location location, String packageName, String relativeName) 
    {
        return CharSequenceCompiler.toURI(location.getName() + '/' + packageName + '/' + relativeName);
    }
}
