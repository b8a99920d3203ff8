package evsazo.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import evsazo.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: the natives are copied at start to a temp dir that only this user may enter and run from
 * there, their help and error lines are read; a native is extracted from the program's jar.
 */
public class NativesSetupTest {
	@Rule
	public TemporaryFolder m_tmp = new TemporaryFolder();

	@Test
	public void nativesRunFromAPrivateDirAndTheirLinesAreRead() throws Exception {
		TestApp.start();
		File dir = OSDependentStuff.getTempDir();
		assertEquals(System.getProperty("user.name"), Files.getOwner(dir.toPath()).getName());
		assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(dir.toPath())));
		assertTrue(OSDependentStuff.getHelp("dom").startsWith("usage: dom"));

		// a tool that ends its lines with a line feed only, as Linux tools do
		File fTool = new File(dir, "lftool.lin");
		Files.write(fTool.toPath(), ("#!/bin/sh\n"
				+ "if [ $# -eq 0 ]; then printf 'usage: lftool file\\nreads the file\\n'; exit 0; fi\n"
				+ "printf 'cannot read %s\\n' \"$1\" >&2; exit 3\n").getBytes(StandardCharsets.US_ASCII));
		assertTrue(fTool.setExecutable(true));
		assertEquals("usage: lftool file\nreads the file\n", OSDependentStuff.getHelp("lftool"));
		try {
			OSDependentStuff.execCommandAndWait(new Vector<String>(Arrays.asList("lftool", "x.tab")), TestApp.s_log);
			fail("the tool's exit code 3 is no error");
		} catch (NativeExecutionException e) {
			assertEquals(3, e.getExitCode());
			assertEquals("cannot read x.tab\n", e.getConsoleOutput());
		}
	}

	@Test
	public void nativeIsExtractedFromTheProgramJar() throws Exception {
		// the program's classes and a native, packed in a jar in a folder with a space, as the
		// build's jar holds them
		File fJar = new File(m_tmp.newFolder("my programs"), "evsazo.jar");
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(fJar))) {
			for (String strClass : new String[] { "evsazo/gui/res/ResRoot", "evsazo/core/tasks/OSDependentStuff",
					"evsazo/core/tasks/OSDependentStuff$OsType" }) {
				jos.putNextEntry(new JarEntry(strClass + ".class"));
				try (InputStream is = getClass().getResourceAsStream("/" + strClass + ".class")) {
					is.transferTo(jos);
				}
			}
			jos.putNextEntry(new JarEntry("lib/native/probe-native.dll"));
			jos.write("native".getBytes(StandardCharsets.US_ASCII));
		}

		// the classes in the jar are loaded from it, the rest as in the test
		File fNative = new File("probe-native.dll");
		try (URLClassLoader cl = new URLClassLoader(new URL[] { fJar.toURI().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String strName, boolean bResolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(strName)) {
					Class<?> c = findLoadedClass(strName);
					if (c == null && findResource(strName.replace('.', '/') + ".class") != null)
						c = findClass(strName);
					return (c != null) ? c : super.loadClass(strName, bResolve);
				}
			}
		}) {
			cl.loadClass("evsazo.core.tasks.OSDependentStuff").getMethod("makeNativeAvailable", String.class)
					.invoke(null, fNative.getName());
			assertEquals("native", new String(Files.readAllBytes(fNative.toPath()), StandardCharsets.US_ASCII));
		} finally {
			fNative.delete();
		}
	}
}
