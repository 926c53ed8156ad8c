/*
 * Supplies tag entries to a JFace table viewer for one connection, section and ref_id. buildList
 * must run before the viewer asks for elements. It fetches the tag strings from the server and
 * wraps each one in a TagEntryObj, appending to the list, so a second call would add every tag
 * again.
 */
package org.ralromex.gui.base.views;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.gui.base.model.TagEntryObj;
import org.ralromex.gui.share.IConnection;

/**
 * Content provider for tag entries
 */
public class TagEntryContentProvider implements IStructuredContentProvider {
    private IConnection conn;
    private String section;
    private int ref_id;
    private ArrayList tags;

    /**
     * Constructor
     */
    public TagEntryContentProvider(IConnection conn, String section, int ref_id) {
        tags = new ArrayList();
        this.conn = conn;
        this.section = section;
        this.ref_id = ref_id;
    }

    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public void buildList() {
        try {
            // If the fetch throws, nothing is added; if it fails partway through the loop, the
            // tags added so far stay. Either way the error is only printed.
            String list[] = conn.getSoap5Connection().getTagEntries(conn.getSession(), section, ref_id);
            for (int i = 0; i < list.length; i++) {
                TagEntryObj tagEntryObj = new TagEntryObj(list[i]);
                tags.add(tagEntryObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object[] getElements(Object inputElement) {
        // The list is returned as it is, whatever input the viewer passes.
        return tags.toArray();
    }

}
