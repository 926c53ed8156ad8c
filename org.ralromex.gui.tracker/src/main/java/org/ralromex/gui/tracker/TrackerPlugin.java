package org.ralromex.gui.tracker;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the tracker bundle.
 */
public class TrackerPlugin extends AbstractUIPlugin {

	/** The bundle id */
	public static final String PLUGIN_ID = "org.ralromex.gui.tracker"; //$NON-NLS-1$

	/** The shared instance */
	private static TrackerPlugin plugin;

	public TrackerPlugin() {
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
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
	public static TrackerPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given path in this bundle
	 * (e.g. "/icons/Save.png").
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}
