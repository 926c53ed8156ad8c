/*
 * Keeps a tracker item only when one of its assignees has the filter's user id. Id 100, the id
 * TrackerViewContentProvider gives its None entry, also keeps items with no assignees. Null
 * elements and null assignee slots never match.
 */
package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;

// Filters tracker items by assignee user id
public class TrackerViewFilterAss extends ViewerFilter{
	private TrackerViewer tv;
	private int id;
	private Artifact arti;
	
	public TrackerViewFilterAss(TrackerViewer viewer,int id)
	{
		this.tv=viewer;
		this.id=id;
	}
	
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		this.arti=(Artifact) element;
		if(this.id == 100 && this.arti!=null && this.arti.getAssignees().length==0) return true;
		else
		{
			if(this.arti!=null)
			{
				ArtifactAssignee [] ass = this.arti.getAssignees();
				for(int i=0;i<ass.length;i++)
					if(ass[i]!=null)
					{	int usrId = ass[i].getUser_id();
						if(usrId==this.id) 
							return true;
					}
			}
		}
		return false;
	}
}
