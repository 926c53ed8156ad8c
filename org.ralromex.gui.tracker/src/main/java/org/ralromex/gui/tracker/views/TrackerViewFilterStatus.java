package org.ralromex.gui.tracker.views;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactExtraFieldsData;

public class TrackerViewFilterStatus extends ViewerFilter {
	private TrackerViewer tv;
	// this is either status_id or field value id
	private int id;
	private Artifact arti;
	
	public TrackerViewFilterStatus(TrackerViewer viewer,int id)
	{
		this.tv=viewer;
		this.id=id;
	}

	/**
	 * With a state field configured, id is compared as text with that extra field's value. Without
	 * one, it is compared with the artifact's status_id.
	 */
	@Override
	public boolean select(Viewer viewer, Object parentElement, Object element)
	{
		this.arti=(Artifact) element;
		// set once the state field is found among the extra fields
		boolean stateFieldFound=false;
		if(tv.stateFieldId!=0)
		{
			// Only full artifacts carry extra fields. The first select call therefore refetches
			// the list in legacy form, a server call during filtering. Later calls skip this
			// because shortArtifacts is then false.
			if(this.tv.tvProvider.shortArtifacts) {
				this.tv.tvProvider.buildArtifactList(true);
				this.tv.fullTvProvider = this.tv.tvProvider;
			}
			ArtifactExtraFieldsData[] aefd = this.arti.getExtra_fields();
			// if we don't have extra fields, take them from the full artifact list
			if(aefd==null)
			{
				// The element may be a short copy, so the full artifact with the same id supplies
				// the extra fields.
				for(int i=0;i<tv.tvProvider.artifacts.length;i++)
				{
					if(tv.tvProvider.artifacts[i].getArtifact_id()==this.arti.getArtifact_id())
					{
						this.arti=tv.tvProvider.artifacts[i];
						break;
					}
				}
				aefd=this.arti.getExtra_fields();
			}

			for(int i=0;i<aefd.length;i++)
			{
				if(aefd[i].getExtra_field_id()==tv.stateFieldId)
				{
					stateFieldFound=true;
					if((String.valueOf(this.id)).equals(aefd[i].getField_data()))
						return true;
				}
			}
			// Id -1 keeps artifacts that have no state field at all.
			if(!stateFieldFound && this.id==-1)	return true;
			else return false;
		}
		else
		{
			if(this.id==this.arti.getStatus_id())
				return true;
			else return false;
		}
	}
}
