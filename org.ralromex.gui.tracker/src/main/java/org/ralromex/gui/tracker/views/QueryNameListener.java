/*
 * On every text change, writes the field's full text into the name of the query passed in, so the
 * caller's query object carries the current name.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.ArtifactQuery;

class QueryNameListener implements ModifyListener {
	//composited query...
	ArtifactQuery query;
	
	QueryNameListener(ArtifactQuery query)
	{
		this.query = query;
	}
	
	public void modifyText(ModifyEvent e) {
		Text txt = (Text)e.widget;
		String str = txt.getText();
		query.setName(str);
	}

}
