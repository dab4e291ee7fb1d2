/*
 * Example host (not part of the product): runs the tests of the test fragments inside the
 * started runtime.
 */
package com.velrator.hardwaredebug.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.namespace.HostNamespace;

/**
 * Runs the JUnit test methods of the classes that each test fragment lists in its manifest
 * header Test-Classes, loaded through the bundle that the fragment is attached to, and ends with
 * the line "N passed, N failed".
 */
final class TestRunner {

	private TestRunner() {
	}

	static int runAll() throws Exception {
		int passed = 0;
		int failed = 0;
		// Any installed bundle with a Test-Classes header takes part; one without a host wire
		// counts as a single failure.
		for (Bundle fragment : FrameworkUtil.getBundle(TestRunner.class).getBundleContext().getBundles()) {
			String classes = fragment.getHeaders().get("Test-Classes"); //$NON-NLS-1$
			if (classes == null) {
				continue;
			}
			BundleWiring wiring = fragment.adapt(BundleWiring.class);
			if (wiring == null || wiring.getRequiredWires(HostNamespace.HOST_NAMESPACE).isEmpty()) {
				System.out.println("FAIL " + fragment.getSymbolicName() + ": not attached to its bundle"); //$NON-NLS-1$ //$NON-NLS-2$
				failed++;
				continue;
			}
			// Only the first host is used.
			BundleWire hostWire = wiring.getRequiredWires(HostNamespace.HOST_NAMESPACE).get(0);
			Bundle host = hostWire.getProvider().getBundle();
			for (String name : classes.split(",")) { //$NON-NLS-1$
				// The host's class loader loads the listed classes; a name it cannot load aborts
				// the whole run.
				Class<?> testClass = host.loadClass(name.trim());
				List<Method> tests = new ArrayList<>();
				for (Method method : testClass.getDeclaredMethods()) {
					if (method.isAnnotationPresent(Test.class)) {
						tests.add(method);
					}
				}
				// Sorted by name, since getDeclaredMethods has no fixed order.
				tests.sort(Comparator.comparing(Method::getName));
				for (Method test : tests) {
					String id = testClass.getSimpleName() + "." + test.getName(); //$NON-NLS-1$
					try {
						// A new instance for each test; AfterEach runs even when the test throws.
						Object instance = testClass.getDeclaredConstructor().newInstance();
						invokeAll(instance, BeforeEach.class);
						try {
							test.setAccessible(true);
							test.invoke(instance);
						} finally {
							invokeAll(instance, AfterEach.class);
						}
						System.out.println("PASS " + id); //$NON-NLS-1$
						passed++;
					} catch (InvocationTargetException e) {
						System.out.println("FAIL " + id + ": " + e.getCause()); //$NON-NLS-1$ //$NON-NLS-2$
						e.getCause().printStackTrace(System.out);
						failed++;
					}
				}
			}
		}
		System.out.println(passed + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		// Status 0 needs no failure and at least one pass, so a run that finds no tests fails.
		return failed == 0 && passed > 0 ? 0 : 1;
	}

	private static void invokeAll(Object instance, Class<? extends java.lang.annotation.Annotation> annotation)
			throws ReflectiveOperationException {
		// Only methods declared in the class itself run, in no fixed order; inherited ones are
		// skipped.
		for (Method method : instance.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(annotation)) {
				method.setAccessible(true);
				method.invoke(instance);
			}
		}
	}
}
