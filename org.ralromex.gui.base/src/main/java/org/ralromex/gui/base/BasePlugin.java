package org.ralromex.gui.base;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the base bundle. On start it looks up the nav items contributed to the
 * extension point org.ralromex.gui.nav.navPlugin, so that projects get their children.
 */
public class BasePlugin extends AbstractUIPlugin {

	/** The bundle id */
	public static final String PLUGIN_ID = "org.ralromex.gui.base"; //$NON-NLS-1$

	/** The shared instance */
	private static BasePlugin plugin;

	public BasePlugin() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		PluginManager.getManager().findNavPlugins();
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static BasePlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given path in this bundle.
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
