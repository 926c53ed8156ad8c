package org.ralromex.gui.tracker.views;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;
import org.ralromex.axis.ArtifactQuery;
import org.ralromex.axis.ArtifactQueryFields;

/**
 * Copies a date-range text field into the query fields on every modification; type selects which
 * range is set.
 */
class QueryDateListener implements ModifyListener {
	//composited query...
	ArtifactQuery query;
	/**
	 * the type should be a string
	 * either 'mod' for modify, 'open' for open, or 'close' for close.
	 */
	String type;
	ArtifactQueryFields fields;
	
	QueryDateListener(ArtifactQuery query, String type)
	{
		this.query = query;
		this.type = type;
		fields = query.getFields();
	}
	
	/**
	 * A type other than "mod", "open" or "close" leaves the fields unchanged.
	 */
	public void modifyText(ModifyEvent e) {
		Text txt = (Text)e.widget;
		String str = txt.getText();
		
		if(type.equals("mod")){
			fields.setModdaterange(str);
		}
		
		if(type.equals("open")){
			fields.setOpendaterange(str);
		}

		if(type.equals("close")){
			fields.setClosedaterange(str);
		}
	}

}
