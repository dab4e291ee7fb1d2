/*
 * Example host (not part of the product): starts the Eclipse runtime as the IDE would.
 */
package com.velrator.hardwaredebug.host;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Boots Equinox with the runtime bundles of host/target/bundles and the project's bundles from
 * their build folders (with the test fragments for the form "test"), then hands the command line
 * to the host bundle's application, {@link App}.
 */
public final class Main {

	/**
	 * Only these start eagerly. Other bundles start by their lazy activation policy or not at all.
	 */
	private static final Set<String> STARTED = Set.of("org.apache.felix.scr", "org.eclipse.equinox.common", //$NON-NLS-1$ //$NON-NLS-2$
			"org.eclipse.core.runtime", "org.eclipse.equinox.app", "org.apache.aries.spifly.dynamic.bundle"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private Main() {
	}

	public static void main(String[] args) throws Exception {
		Path root = Paths.get(System.getProperty("velrator.root", ".")).toAbsolutePath().normalize(); //$NON-NLS-1$ //$NON-NLS-2$
		Path target = root.resolve("host/target"); //$NON-NLS-1$
		// A support area given on the command line is kept; otherwise the checkout's own folder is
		// used.
		if (System.getProperty("com.velrator.supportArea") == null) { //$NON-NLS-1$
			System.setProperty("com.velrator.supportArea", root.resolve("001_velrator/support").toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map<String, String> props = new HashMap<>();
		boolean test = args.length > 0 && "test".equals(args[0]); //$NON-NLS-1$
		// Each run has its own configuration area, and the tests their own workspace, so runs
		// do not disturb each other.
		props.put("osgi.configuration.area", Files.createTempDirectory("velrator-configuration").toUri().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		Path workspace = test ? Files.createTempDirectory("velrator-workspace") : target.resolve("workspace"); //$NON-NLS-1$ //$NON-NLS-2$
		// -Dvelrator.workspace overrides the workspace, the tests' temporary one included.
		props.put("osgi.instance.area", Paths.get(System.getProperty("velrator.workspace", workspace.toString())) //$NON-NLS-1$
				.toAbsolutePath().toUri().toString());
		props.put("osgi.install.area", target.toUri().toString()); //$NON-NLS-1$
		// Keeps the framework up when the application returns, until the explicit shutdown below.
		props.put("osgi.noShutdown", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("eclipse.application", "com.velrator.hardwaredebug.host.app"); //$NON-NLS-1$ //$NON-NLS-2$
		props.put("osgi.console", null); //$NON-NLS-1$
		EclipseStarter.setInitialProperties(props);
		BundleContext context = EclipseStarter.startup(args, null);

		// Install order is: runtime bundles, the host, the stubs, then each numbered part in name
		// order.
		List<Path> jars = new ArrayList<>(list(target.resolve("bundles"), "*.jar")); //$NON-NLS-1$ //$NON-NLS-2$
		jars.add(target.resolve("host-1.0.0-SNAPSHOT.jar")); //$NON-NLS-1$
		jars.addAll(list(root.resolve("stubs/target"), "*.jar")); //$NON-NLS-1$ //$NON-NLS-2$
		for (Path part : list(root, "[0-9][0-9][0-9]_*")) { //$NON-NLS-1$
			jars.addAll(list(part.resolve("target"), "*.jar")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (test) {
			// -Dvelrator.tests=GLOB picks some of the test fragments, for example 002_*; the test
			// support bundle 000_support is always there
			Set<Path> parts = new TreeSet<>(list(root.resolve("tests"), "000_*")); //$NON-NLS-1$ //$NON-NLS-2$
			parts.addAll(list(root.resolve("tests"), System.getProperty("velrator.tests", "[0-9][0-9][0-9]_*"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (Path part : parts) {
				jars.addAll(list(part.resolve("target"), "*.jar")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		List<Bundle> bundles = new ArrayList<>();
		for (Path jar : jars) {
			// This jar is the running framework itself, already present as the system bundle, so
			// it is not installed again.
			if (!jar.getFileName().toString().equals("org.eclipse.osgi-3.23.200.jar")) { //$NON-NLS-1$
				bundles.add(context.installBundle(jar.toUri().toString()));
			}
		}
		// Everything is resolved in one pass after all installs, so install order cannot leave a
		// bundle unresolved.
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle bundle : bundles) {
			// Fragments attach to their hosts and cannot be started themselves.
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) != null) {
				continue;
			}
			// Still INSTALLED after resolving means its requirements are missing. It is reported
			// and not started.
			if (bundle.getState() == Bundle.INSTALLED) {
				System.err.println("Not resolved: " + bundle.getSymbolicName()); //$NON-NLS-1$
			} else if (STARTED.contains(String.valueOf(bundle.getSymbolicName()))) {
				bundle.start();
			} else if (bundle.getHeaders().get(Constants.BUNDLE_ACTIVATIONPOLICY) != null) {
				bundle.start(Bundle.START_ACTIVATION_POLICY);
			}
		}
		Object rc = EclipseStarter.run(null);
		EclipseStarter.shutdown();
		// App returns the form's exit code as an Integer; any other result exits with 1.
		System.exit(rc instanceof Integer ? (Integer) rc : 1);
	}

	private static List<Path> list(Path folder, String glob) throws IOException {
		List<Path> paths = new ArrayList<>();
		if (Files.isDirectory(folder)) {
			try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder, glob)) {
				stream.forEach(paths::add);
			}
		}
		// Sorted so bundles install in the same order on every run. A missing folder gives an
		// empty list.
		paths.sort(null);
		return paths;
	}
}
