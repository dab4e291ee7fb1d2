/*
 * Example host (not part of the product): does the part of the IDE that calls the bundles,
 * the launch dialog's Debugger tab, the project of a configuration, the preference dialog, the
 * GDB launcher and a tool using the modifier services.
 */
package com.velrator.hardwaredebug.host;

import com.velrator.cdt.launch.ICLaunchConfigurationModifier;
import com.velrator.cdt.launch.ICLaunchConfigurationModifierFactory;
import com.velrator.hardwaredebug.device.AbstractDebugHardware;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.velrator.hardwaredebug.ui.DebuggerTab;

import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * The forms of the command line:
 * <ul>
 * <li>tab [name [project program]]: the Debugger tab on the launch configuration name (made when
 * missing), with the project (made when missing) and program given; Apply saves it and prints the
 * server arguments and init commands;</li>
 * <li>prefs [page]: the preference pages that the bundles register and the platform's Launch
 * Configurations page, in a preference dialog opened on the page with the id page;</li>
 * <li>commands [name]: the GDB server command and GDB commands of a launch of the
 * configuration;</li>
 * <li>modify hardwareId device id=value...: a new configuration for the hardware and device,
 * changed through the modifier service that applies to it, then printed as saved;</li>
 * <li>test: the tests of the test fragments.</li>
 * </ul>
 */
public final class App implements IApplication {

	public static final String TYPE_ID = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType"; //$NON-NLS-1$

	/**
	 * Runs the form inside a running workbench, as the IDE would, and closes the workbench after
	 * it.
	 */
	@Override
	public Object start(IApplicationContext context) {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		Display display = PlatformUI.createDisplay();
		// An array, so the lambda that runs later on the UI thread can set it. It stays 1 when the
		// form throws.
		int[] rc = { 1 };
		PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
			@Override
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			@Override
			public void postStartup() {
				// Deferred with asyncExec so the form runs inside the workbench's event loop.
				// Closing in finally, even after a failure, is what lets createAndRunWorkbench
				// return.
				display.asyncExec(() -> {
					try {
						rc[0] = runForm(args);
					} catch (Exception | Error e) {
						e.printStackTrace();
					} finally {
						PlatformUI.getWorkbench().close();
					}
				});
			}
		});
		// Read only after createAndRunWorkbench returns, which is after the form has run.
		return rc[0];
	}

	@Override
	public void stop() {
		// the workbench closes itself after the form
	}

	private static int runForm(String[] args) throws Exception {
		// No arguments means the form "tab" on the configuration "Debug". An unknown form also
		// falls through to "tab".
		String form = args.length > 0 ? args[0] : "tab"; //$NON-NLS-1$
		String name = args.length > 1 ? args[1] : "Debug"; //$NON-NLS-1$
		switch (form) {
		case "prefs": //$NON-NLS-1$
			openPreferences(args.length > 1 ? args[1] : null);
			return 0;
		case "modify": //$NON-NLS-1$
			return modify(args);
		case "test": //$NON-NLS-1$
			return TestRunner.runAll();
		case "commands": //$NON-NLS-1$
			GdbLauncher.commands(getConfiguration(name)).forEach(System.out::println);
			return 0;
		default:
			ILaunchConfiguration config = getConfiguration(name);
			// Project and program are set only when both are given; with just one, the
			// configuration is left unchanged.
			if (args.length > 3) {
				ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
				setProject(wc, args[2], args[3]);
				// The dialog gets the saved configuration, not the working copy.
				config = wc.doSave();
			}
			new TabDialog(config).open();
			return 0;
		}
	}

	/**
	 * @return the launch configuration of the type with the name, made with the tab's defaults
	 *         when missing
	 */
	static ILaunchConfiguration getConfiguration(String name) throws CoreException {
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		// Matches the exact name among configurations of this type only. A configuration of
		// another type with that name is not found.
		for (ILaunchConfiguration config : manager.getLaunchConfigurations(manager.getLaunchConfigurationType(TYPE_ID))) {
			if (config.getName().equals(name)) {
				return config;
			}
		}
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType(TYPE_ID).newInstance(null, name);
		// The tab's defaults are written before the first save, so a new configuration is complete
		// when saved.
		new DebuggerTab().setDefaults(wc);
		return wc.doSave();
	}

	/**
	 * Names the project and its program in the configuration and maps it to the project, which is
	 * made when missing as the project wizard makes it: open, managed, with the configuration's
	 * target device as its device.
	 */
	public static IProject setProject(ILaunchConfigurationWorkingCopy wc, String name, String program) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(name);
			description.setNatureIds(new String[] { "org.eclipse.cdt.managedbuilder.core.managedBuildNature" }); //$NON-NLS-1$
			project.create(description, null);
			project.open(null);
			// The new project's device is the configuration's target device, or empty when it
			// names none. flush writes it to the project's settings.
			IEclipsePreferences node = new ProjectScope(project).getNode("com.velrator.cdt.core"); //$NON-NLS-1$
			node.put("targetDevice", wc.getAttribute(HardwareDebugUtils.ATTR_TARGET_DEVICE, "")); //$NON-NLS-1$ //$NON-NLS-2$
			node.flush();
		}
		// Also opens a project that exists but is closed.
		project.open(null);
		wc.setAttribute("org.eclipse.cdt.launch.PROJECT_ATTR", name); //$NON-NLS-1$
		wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", program); //$NON-NLS-1$
		// Mapping the configuration to the project ties it to that project's resources.
		wc.setMappedResources(new IResource[] { project });
		return project;
	}

	static void print(ILaunchConfiguration config) throws CoreException {
		System.out.println("com.velrator.cdt.core.serverParam = " //$NON-NLS-1$
				+ config.getAttribute("com.velrator.cdt.core.serverParam", "")); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("com.velrator.cdt.core.optionInitCommands =\n" //$NON-NLS-1$
				+ config.getAttribute("com.velrator.cdt.core.optionInitCommands", "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The preference pages of the project's bundles, placed under their category, and the
	 * platform's page Launch Configurations, which migrates configurations.
	 */
	static PreferenceManager getPreferenceManager() {
		PreferenceManager manager = new PreferenceManager();
		Map<String, String> categories = new TreeMap<>();
		Map<String, PreferenceNode> nodes = new TreeMap<>();
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) { //$NON-NLS-1$
			String id = element.getAttribute("id"); //$NON-NLS-1$
			// Keeps only pages from com.velrator bundles, plus the platform's Launch
			// Configurations page.
			if (!element.getContributor().getName().startsWith("com.velrator.") && !"org.eclipse.debug.ui.LaunchConfigurations".equals(id)) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			// The page is made only when the dialog first shows this node. A failure to make it
			// ends as IllegalStateException.
			nodes.put(id, new PreferenceNode(id, element.getAttribute("name"), null, null) { //$NON-NLS-1$
				@Override
				public void createPage() {
					try {
						IPreferencePage page = (IPreferencePage) element.createExecutableExtension("class"); //$NON-NLS-1$
						if (page instanceof IWorkbenchPreferencePage) {
							((IWorkbenchPreferencePage) page).init(null);
						}
						page.setTitle(getLabelText());
						setPage(page);
					} catch (CoreException e) {
						throw new IllegalStateException(e);
					}
				}
			});
			if (element.getAttribute("category") != null) { //$NON-NLS-1$
				categories.put(id, element.getAttribute("category")); //$NON-NLS-1$
			}
		}
		// Roots are pages with no category, and pages whose category is not among the kept pages,
		// so no page is dropped.
		nodes.forEach((id, node) -> {
			if (!categories.containsKey(id) || !nodes.containsKey(categories.get(id))) {
				manager.addToRoot(node);
			}
		});
		// Nesting waits until every node exists, so a page may come before its category in the
		// registry.
		categories.forEach((id, category) -> {
			if (nodes.containsKey(category)) {
				nodes.get(category).add(nodes.get(id));
			}
		});
		return manager;
	}

	/**
	 * Opens the preference dialog on the page with the id, or on the first page when null.
	 */
	private static void openPreferences(String pageId) {
		Shell shell = new Shell(Display.getDefault());
		PreferenceDialog dialog = new PreferenceDialog(shell, getPreferenceManager());
		dialog.setSelectedNode(pageId);
		dialog.open();
		// open blocks until the dialog closes, so the shell is disposed only afterwards.
		shell.dispose();
	}

	/**
	 * modify hardwareId device id=value...
	 */
	private static int modify(String[] args) throws CoreException {
		// Exit codes: 2 for usage, 1 when no hardware or modifier applies or any setting fails, 0
		// otherwise.
		if (args.length < 3) {
			System.err.println("usage: modify hardwareId device id=value..."); //$NON-NLS-1$
			return 2;
		}
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType(TYPE_ID).newInstance(null,
				manager.generateLaunchConfigurationName(args[2]));
		AbstractDebugHardware hardware = HardwareDebugUtils.getDebugHardware(args[1]);
		if (hardware == null) {
			System.err.println("No debug hardware " + args[1]); //$NON-NLS-1$
			return 1;
		}
		// The hardware id is set before the defaults and the modifier lookup, which decides by the
		// configuration.
		wc.setAttribute(HardwareDebugUtils.ATTR_JTAG_DEVICE_ID, args[1]);
		hardware.setDefaults(wc, args[2]);
		ICLaunchConfigurationModifier modifier = findModifier(wc);
		if (modifier == null) {
			System.err.println("No modifier service applies to " + args[1]); //$NON-NLS-1$
			return 1;
		}
		int rc = 0;
		for (int i = 3; i < args.length; i++) {
			// Limit 2 keeps further '=' in the value, so "a=b=c" sets a to "b=c". An argument
			// without '=' sets an empty value.
			String[] setting = args[i].split("=", 2); //$NON-NLS-1$
			String status = modifier.setAttribute(setting[0], setting.length > 1 ? setting[1] : "").toString(); //$NON-NLS-1$
			System.out.println(args[i] + ": " + status); //$NON-NLS-1$
			// Any status not starting with "Status OK" makes the result 1. The remaining settings
			// are still applied.
			rc |= status.startsWith("Status OK") ? 0 : 1; //$NON-NLS-1$
		}
		modifier.save();
		// The working copy is never saved here. The saved configuration is found by the modifier's
		// name and printed with sorted keys.
		for (ILaunchConfiguration config : manager.getLaunchConfigurations()) {
			if (config.getName().equals(modifier.getLaunchConfigName())) {
				new TreeMap<>(config.getAttributes()).forEach((k, v) -> System.out.println(k + " = " + v)); //$NON-NLS-1$
			}
		}
		return rc;
	}

	/**
	 * @return a modifier from the first modifier service registered for the launch type that
	 *         applies to the configuration, or null
	 */
	static ICLaunchConfigurationModifier findModifier(ILaunchConfigurationWorkingCopy wc) {
		BundleContext context = FrameworkUtil.getBundle(App.class).getBundleContext();
		try {
			for (ServiceReference<ICLaunchConfigurationModifierFactory> ref : context.getServiceReferences(
					ICLaunchConfigurationModifierFactory.class, "(com.velrator.cdt.debug.launchConfigType=" + TYPE_ID + ")")) { //$NON-NLS-1$ //$NON-NLS-2$
				ICLaunchConfigurationModifierFactory factory = context.getService(ref);
				if (factory.isApplicable(wc)) {
					return factory.create(wc);
				}
			}
		} catch (org.osgi.framework.InvalidSyntaxException e) {
			throw new IllegalArgumentException(e);
		}
		return null;
	}
}
