package org.ralromex.gui.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.share.INavItem;

/**
 * Holds all plugins from extensionPoint "org.ralromex.gui.nav"
 * Has a static value to its allocator to ensure that we only have one allocator.
 * 
 * <p><b>Depends on: </b> plugins and plugin.xml extensionPoint(org.ralromex.gui.nav.navPlugin).
 * <p><b>Extra help: </b> see BasePlugin as there are extensions to.
 */
public class PluginManager {

	/**
	 * Static reference to itself(PluginManager)
	 */
	private static PluginManager manager;
	/**
	 * All plugins found at startup.
	 */
	private List plugins = new ArrayList();
	/**
	 * Private constructor so class can't be initialized other then in class
	 */
	private PluginManager() {
		
	}
	/**
	 * Gets the static reference to inself.
	 * 
	 * @return the PluginManager
	 */
	public static PluginManager getManager() {
		if (manager == null) {
			manager = new PluginManager();
		}
		return manager;
	}
	/**
	 * This loop through our extensionPoint and adds all plugged in to "plugin" list
	 *
	 */
	public void findNavPlugins() {
		//get the extensionPoint registry
		IExtensionRegistry extReg = Platform.getExtensionRegistry();
		IExtensionPoint[] extPointArray = extReg.getExtensionPoints("org.ralromex.gui.nav");
		if (extPointArray != null) {
			//loop through all extensionPoints
			for (int i = 0; i < extPointArray.length; i++) {
				String extName = extPointArray[i].getUniqueIdentifier();
				//has to be our default
				if ("org.ralromex.gui.nav.navPlugin".equals(extName)) {
					IExtensionPoint extPoint = extReg.getExtensionPoint(extName);
					
					if (extPoint == null) {
						System.err.println("navPlugin problem");
					} else {
						//get all extensions
						IExtension[] extArray = extPoint.getExtensions();
						
						if (extArray != null) {
							//loop through all the extensions
							for (int j = 0; j < extArray.length; j++) {
								//get our extensions configuration info
								IConfigurationElement[] config = extArray[j].getConfigurationElements();
								
								if ("navitem".equals(config[0].getName())) {
									config[0].getAttribute("id");
									
									plugins.add(config[0]);
								}
							}
						} else {
							System.err.println("No extensions found");
						}
					}
				}
			}
		} else {
			System.err.println("No extension points found");
		}
	}
	/**
	 * Gets the plugins that should be in the NavViewer under opened project
	 * 
	 * @param project
	 *            the project that will hold/have the plugin
	 * @return a List with all the plugins whose minimum API version is not
	 *         higher than the API version of the project's server, or null if
	 *         there are no plugins
	 */
	public List getPlugins(ProjectObj project) {
		if (plugins == null || plugins.size() < 1) {
			return null;
		} else {
			ServerObj server = (ServerObj)project.getParent();
			List pluginObjs = new ArrayList();
			Iterator i = plugins.iterator();
			
			while (i.hasNext()) {
				INavItem plugin = null;
				IConfigurationElement config = (IConfigurationElement) i.next();
				
				try {
					plugin = (INavItem) config.createExecutableExtension("class");
					
					if(server.getConnection().getAPIVersion() < plugin.getMinAPIVersion()){
						continue;
					}
					plugin.setParent(project);
				} catch (CoreException e) {
					System.err.println("Couldn't create plugin class");
					e.printStackTrace();
				}
				
				if (plugin != null) {
					pluginObjs.add(plugin);
				}
			}
			return pluginObjs;
		}
	}
	/**
	 * Gets number of plugins in list
	 * @return int number of plugins in list
	 */
	public int getNumPlugins(){
		if(plugins==null)
			return 0;
		return plugins.size();
	}
}
