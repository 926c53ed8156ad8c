/*
 * Holds the association list that AssociationComposite shows in its table. buildList fetches the
 * associations of one section and reference id over SOAP and wraps each one in an AssociationObj.
 * getElements then returns that fixed list whatever the viewer's input is.
 */
package org.ralromex.gui.base.views;

import java.util.ArrayList;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.gui.base.model.AssociationObj;
import org.ralromex.gui.share.IConnection;
import org.ralromex.soap5.Association;

public class AssociationContentProvider implements
		IStructuredContentProvider {

	private IConnection conn;
	private String section;
	private int refId;
	
	private ArrayList associations;

	public AssociationContentProvider(IConnection conn, String section, int refId) {
		associations = new ArrayList();
		this.conn = conn;
		this.section = section;
		this.refId = refId;
	}

	public void dispose() {
		// Nothing to dispose
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

	/**
	 * Must run before the viewer asks for elements. Each call appends to the list, so a second
	 * call on the same provider would duplicate rows. If the fetch fails, the error is only
	 * printed and the list keeps what was added so far, normally nothing.
	 */
	public void buildList() {
		try {
			Association[] list = 
				conn.getSoap5Connection().getAssociations(conn.getSession(), section, refId);
			for (int i = 0; i < list.length; i++) {
				AssociationObj assObj = new AssociationObj(list[i]);
				associations.add(assObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The input element is ignored; the viewer always gets the list built by buildList.
	 */
	public Object[] getElements(Object inputElement) {
		return associations.toArray();
	}
}
