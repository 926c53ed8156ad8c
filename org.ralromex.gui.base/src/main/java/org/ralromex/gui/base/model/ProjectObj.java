/*
 * Represents one server group as a navigation-tree node whose children are the plugin items the
 * PluginManager supplies for it. The group comes from the constructor or setGroup and gives the
 * label. The plugin list is fetched lazily on the first getChildren call and kept afterwards.
 */
package org.ralromex.gui.base.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.ralromex.axis.Group;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.PluginManager;
import org.ralromex.gui.share.INavItem;
import org.ralromex.gui.share.ReadProperties;

/**
 * The project represents a ralromex group, which contains plugins for defined
 * group features such as tasks, trackers and documents
 * 
 * 
 */
public class ProjectObj implements INavItem {
	public Group group;
	private INavItem parent;
	private List plugins = new ArrayList();
	private boolean children;

	/**
	 * The children flag is only a first guess from the plugin count, made before any plugin items
	 * are requested.
	 */
	public ProjectObj() {
		if (PluginManager.getManager().getNumPlugins() > 0)
			children = true;
		else
			children = false;
	}

	public ProjectObj(Group group) {
		this.group = group;
		if (PluginManager.getManager().getNumPlugins() > 0)
			children = true;
		else
			children = false;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	@Override
	public void setParent(INavItem parent) {
		this.parent = parent;
	}

	public INavItem getParent() {
		return parent;
	}

	public INavItem[] getChildren() {
		// Fetches only while the list is empty, so a project with no plugin items asks the
		// PluginManager again on each call.
		if (plugins == null || plugins.size() < 1) {

			plugins.addAll(PluginManager.getManager().getPlugins(this));
			if (plugins == null || plugins.size() < 1)
				children = false;
		}
		return (INavItem[]) plugins.toArray(new INavItem[plugins.size()]);
	}

	public boolean hasChildren() {
		return children;
	}

	public String getLabel() {
		if (group == null)
			return "Project not set";
		return group.getGroup_name();
	}

	public Image getImage() {
		// Class.toString gives "class " plus the qualified name, so the text after the last dot is
		// the simple name ProjectObj, used as the key into icons.properties.
		String className = this.getClass().toString().substring(
				this.getClass().toString().lastIndexOf('.') + 1);
		ReadProperties rp = new ReadProperties(className, "icons.properties");
		ImageDescriptor i = BasePlugin.getImageDescriptor(rp.getProperty());
		return i.createImage();
	}

	public void doSelected() {
		// do nothing
	}

	public void fillContextMenu(IMenuManager menuManager) {
		// do nothing
	}

	@Override
	public int getMinAPIVersion() {
		return 0;
	}

}
