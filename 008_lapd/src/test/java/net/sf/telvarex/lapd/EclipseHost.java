package net.sf.telvarex.lapd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Callable;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Test helper, the plug-in's host: a headless Equinox framework with the Eclipse resources
 * bundle started on a workspace in a folder. The project's classes (and the test's) run in a
 * bundle of their own that requires the resources bundle, so they see its workspace.
 */
public final class EclipseHost {

	/**
	 * Matched against class path jar names. Matching jars are installed as bundles; the rest go
	 * onto the test bundle's class path.
	 */
	private static final String BUNDLES = "org\\.eclipse\\.(core\\.(commands|contenttype|expressions"
			+ "|filesystem|jobs|resources|runtime)|equinox\\.\\w+|text|jdt\\.core)-.*|ecj-.*"
			+ "|org\\.osgi\\.(service|util)\\..*|org\\.apache\\.felix\\.scr-.*";

	/** Runs a Callable class of the test's in the host and returns what it returns. */
	@SuppressWarnings("unchecked")
	public static String run(File workspace, String callable) throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		// The workspace and the framework's storage (.osgi) both live in the given folder, so each
		// run starts from that folder's state.
		properties.put("osgi.instance.area", workspace.toURI().toString());
		properties.put(Constants.FRAMEWORK_STORAGE, new File(workspace, ".osgi").getPath());
		// Takes the first FrameworkFactory on the class path; it throws if there is none.
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next()
				.newFramework(properties);
		framework.start();
		try {
			BundleContext context = framework.getBundleContext();
			List<Bundle> bundles = new ArrayList<Bundle>();
			// "." is the bundle folder itself; each "external:" entry points at a jar outside it.
			StringBuilder classPath = new StringBuilder(".");
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				String name = new File(entry).getName();
				// The org.eclipse.osgi jar is the running framework itself, so it is neither
				// installed nor added.
				if (name.matches(BUNDLES))
					bundles.add(context.installBundle(new File(entry).toURI().toString()));
				else if (!name.startsWith("org.eclipse.osgi-"))
					classPath.append(",external:").append(entry);
			}
			File dir = new File(workspace, ".lapd");
			new File(dir, "META-INF").mkdirs();
			Manifest manifest = new Manifest();
			Attributes main = manifest.getMainAttributes();
			main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
			main.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
			main.putValue(Constants.BUNDLE_SYMBOLICNAME, "net.sf.telvarex.lapd");
			main.putValue(Constants.BUNDLE_CLASSPATH, classPath.toString());
			main.putValue(Constants.REQUIRE_BUNDLE, "org.eclipse.core.resources,org.eclipse.core.runtime,org.eclipse.jdt.core,org.eclipse.text");
			// Lets the test bundle load packages it does not require from any installed bundle.
			main.putValue(Constants.DYNAMICIMPORT_PACKAGE, "*");
			OutputStream out = new FileOutputStream(new File(dir, "META-INF/MANIFEST.MF"));
			manifest.write(out);
			out.close();
			// "reference:" installs the folder in place, so the manifest is read where it was
			// written.
			Bundle lapd = context.installBundle("reference:" + dir.toURI());
			// declarative services first: the content types, which the workspace needs, are one
			for (Bundle b : bundles)
				if (b.getSymbolicName().equals("org.apache.felix.scr"))
					b.start();
			// Only scr and resources are started by name; this relies on their symbolic names.
			for (Bundle b : bundles)
				if (b.getSymbolicName().equals("org.eclipse.core.resources"))
					b.start();
			// Loaded through the test bundle so that the class sees the workspace. It needs a
			// public no-argument constructor.
			return ((Callable<String>) lapd.loadClass(callable).getDeclaredConstructor().newInstance())
					.call();
		} finally {
			// Stopped even when the callable fails, waiting up to 10000 ms.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
