package org.ralromex.gui.docman;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the docman bundle.
 */
public class DocmanPlugin extends AbstractUIPlugin {

	/** The bundle id */
	public static final String PLUGIN_ID = "org.ralromex.gui.docman"; //$NON-NLS-1$

	/** The shared instance */
	private static DocmanPlugin plugin;

	public DocmanPlugin() {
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
	public static DocmanPlugin getDefault() {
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
