package org.ralromex.gui.base;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * Creates the layout for the perspective.
 *
 * <p><b>Depends on: </b> createInitialLayout is called by eclipse
 * <p><b>Called from: </b> from eclipse
 * <p><b>Extra help: </b> plugin.xml for setting id's to NavViewer,TrackerViewer, QueryViewer , ArtifactViewer.
 */
public class Perspective implements IPerspectiveFactory {

	/**
	 * Sets the initial layout of the perspective.
	 * Adds the NavViewer view and creates the folders for the other views(where they should appear).
	 * Adds a few placeholder, so when you open a view together and it will be placed on same folder every time.
	 * @param	layout - the layout of the perspective
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(false);
		try{
			layout.addView("org.ralromex.gui.nav.views.NavViewer", IPageLayout.LEFT, 0.25f, editorArea);			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		IFolderLayout viewFolder = layout.createFolder("TrackerFolder", IPageLayout.RIGHT, 0.4f, editorArea);   //$NON-NLS-1$
		IFolderLayout editorFolder = layout.createFolder("EditorFolder", IPageLayout.BOTTOM, 0.4f, "TrackerFolder");   //$NON-NLS-1$	
		
		viewFolder.addPlaceholder("org.ralromex.gui.tracker.views.TrackerViewer:*"); //$NON-NLS-1$
		editorFolder.addPlaceholder("org.ralromex.gui.tracker.views.QueryViewer:*"); //$NON-NLS-1$
		
		editorFolder.addPlaceholder("org.ralromex.gui.tracker.views.ArtifactViewer:*");  //$NON-NLS-1$
		
		editorFolder.addPlaceholder("org.ralromex.gui.docs.views.DocsDetailViewer:*"); //$NON-NLS-1$
		viewFolder.addPlaceholder("org.ralromex.gui.docs.views.DocsViewer:*"); //$NON-NLS-1$
	}
}
