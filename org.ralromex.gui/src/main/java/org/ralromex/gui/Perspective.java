/*
 * Sets up the initial page: the editor area is hidden, a navigator sits on the left, and two
 * stacked folders hold placeholders for tracker, query and artifact views.
 */
package org.ralromex.gui;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {

    @Override
    public void createInitialLayout(IPageLayout layout) {
        String editorArea = layout.getEditorArea();

        layout.setEditorAreaVisible(false);

        try {
            // Shown untitled; on failure the trace is printed and the layout continues without
            // this view.
            layout.addStandaloneView("org.ralromex.gui.nav.navViewer", false, //$NON-NLS-1$
                    IPageLayout.LEFT, 0.25f, editorArea);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IFolderLayout folder = layout.createFolder("TrackerFolder", //$NON-NLS-1$
                IPageLayout.BOTTOM, 0.4f, editorArea);

        // Positioned by the tracker folder's id, so that folder must be created first.
        IFolderLayout editorFolder = layout.createFolder("EditorFolder", //$NON-NLS-1$
                IPageLayout.TOP, 0.4f, "TrackerFolder"); //$NON-NLS-1$

        folder.addPlaceholder("org.ralromex.gui.tracker.views.TrackerViewer:*"); //$NON-NLS-1$

        editorFolder.addPlaceholder("org.ralromex.gui.tracker.views.QueryViewer:*"); //$NON-NLS-1$
        editorFolder.addPlaceholder("org.ralromex.gui.tracker.views.ArtifactViewer:*"); //$NON-NLS-1$

        // An ArtifactViewer without a secondary id opens here; ones with an id match the editor
        // folder's wildcard instead.
        folder.addPlaceholder("org.ralromex.gui.tracker.views.ArtifactViewer"); //$NON-NLS-1$
    }
}
