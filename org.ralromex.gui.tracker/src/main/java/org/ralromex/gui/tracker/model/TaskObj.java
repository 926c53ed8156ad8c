/*
 * Tracker node used for task trackers. TrackerNavItem and GroupContentProvider choose it when the
 * datatype is DATATYPE_TASK and the API version is above 450. Only the icon lookup and adaptation
 * are redefined.
 */
package org.ralromex.gui.tracker.model;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.share.ReadProperties;

/**
 * Top level Tasks object. Represents the project tasks.
 */
public class TaskObj extends TrackerObj
{

	public Image getImage() {
		// The text after the last dot of "class ...TaskObj" is "TaskObj", which becomes the key
		// looked up in icons.properties.
		String className = this.getClass().toString().substring(this.getClass().toString().lastIndexOf('.')+1);
		ReadProperties rp = new ReadProperties(className,"icons.properties");
		ImageDescriptor imageDescriptor = BasePlugin.getImageDescriptor(rp.getProperty());
		return imageDescriptor.createImage();
	}

	@Override
	public Object getAdapter(Class adapter) {
		if (adapter.isInstance(this))
			 return this;
		return Platform.getAdapterManager().getAdapter(this, adapter);
	}
}
