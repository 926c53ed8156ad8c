package org.ralromex.gui.tracker.views;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ralromex.axis.Artifact;
import org.ralromex.axis.ArtifactAssignee;
import org.ralromex.axis.ArtifactType;
import org.ralromex.axis.RalroMexAPIWrapper;
import org.ralromex.axis.Group;
import org.ralromex.axis.User;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.base.model.ProjectObj;
import org.ralromex.gui.base.model.ServerObj;
import org.ralromex.gui.tracker.model.TrackerNavItem;
import org.ralromex.gui.tracker.model.TrackerObj;
import org.ralromex.soap5.RalroMex5APIWrapper;
import org.ralromex.soap5.TrackerItemAssignee;
import org.ralromex.soap5.TrackerItemShort;

/**
 * Supplies the artifacts of one tracker (group_artifact_id) in one project. They are either full
 * legacy artifacts or short items converted to Artifact.
 */
public class TrackerViewContentProvider
	implements IStructuredContentProvider {
		// User query id
			public int query_id=0;
		// Curent Artifact Type	
			public ArtifactType artifactType;
		// Group ID
    		public int group_id;
    	// Group Artifact ID
    		public int group_artifact_id;
		// ProjectObj 
			public ProjectObj poj;
    	// Artifact
    		public Artifact [] artifacts;
    	// Connection
    		private Connection conn;
    	// Items Map
    		Map itemsMap;
    	// Short Artifacts flag
    		public boolean shortArtifacts;
    		
    		/**
    		 * Ids come from the navigation tree: the tracker's parent is a TrackerNavItem, and its
    		 * parent is the ProjectObj. Any other tree shape makes these casts throw
    		 * ClassCastException.
    		 */
    		public TrackerViewContentProvider(TrackerObj to)
			{
				int tId = to.getTrackerId();
				TrackerNavItem tni = (TrackerNavItem)to.getParent();
				ProjectObj po = (ProjectObj)tni.getParent();
				this.poj = po;
				Group gp = po.group;
				int gpId = gp.getGroup_id();
				this.group_id = gpId;
				this.group_artifact_id = tId;
				this.shortArtifacts = true;
			}
			/**
			 * The visual part that is using this content provider is about to be disposed.
			 * Deallocate all allocated SWT resources.
			 */
			public void dispose() 
			{
			}
			/**
			 * Notifies this content provider that the given viewer's input
			 * has been switched to a different element.
			 * <p>
			 * A typical use for this method is registering the content provider as a listener
			 * to changes on the new input (using model-specific means), and  deregistering the content 
			 * provider from the old input. In response to these change notifications, the content provider
			 * should update the viewer (see the add, remove, update and refresh methods on the viewers).
			 * </p>
			 *
			 * @param viewer the viewer using this content provider
			 * @param oldInput the old element that this content provider was indexing
			 * @param newInput the new element to index
			 */
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

			/**
			 * Looks up one artifact by id through the legacy API. Returns null when nothing
			 * matches or the call fails. It also stores the connection in conn, which
			 * getConnection returns afterwards.
			 */
			public Artifact getArtifact(int artifact_id)
			{
				Artifact artifact = null;
				Artifact [] artifacts = null;
				ServerObj so = (ServerObj)poj.getParent();
				this.conn = (Connection)so.getConnection();
				conn.openConnection();
				try
				{
					RalroMexAPIWrapper instance = conn.getConnection();
					String sess = conn.getSession();
					// The API looks an artifact up by its id given negated as the query id.
					// Only the first match is used.
					artifacts = instance.getArtifacts(sess,0,0,0,0,0,-artifact_id);
					if(artifacts.length>0) artifact=artifacts[0];
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return artifact;
			}
			
			public void buildArtifactList(boolean legacy)
			{
				// A new map is made on every build and keeps insertion order. The "None" entry
				// under key 100 comes first, followed by artifacts in server order. An artifact
				// with id 100 replaces it.
				itemsMap=new LinkedHashMap();
				Artifact none=new Artifact();
				none.setArtifact_id(100);
				none.setSummary("None");
				itemsMap.put(new Integer(100),none);
				
				ServerObj so = (ServerObj)poj.getParent();
				this.conn = (Connection)so.getConnection();
				conn.openConnection();
				try
				{
					RalroMexAPIWrapper instance = conn.getConnection();
					String sess = conn.getSession();
					RalroMex5APIWrapper conn5 = conn.getSoap5Connection();
					int status = 0;
					// Only the first 200 items are requested, from offset 0 and with status 0.
					int limit = 200;
					int offset = 0;					
					ArtifactType [] types = instance.getArtifactTypes(sess, group_id);
					// legacy fetches full artifacts, which carry the extra fields
					// TrackerViewFilterStatus reads. Otherwise short items are fetched and
					// converted below.
					if(legacy) {
						this.artifacts = instance.getArtifacts(sess,group_id,group_artifact_id,status,limit,offset,query_id);
						shortArtifacts = false;
					} else {
						shortArtifacts = true;
						TrackerItemShort [] tis = conn5.getTrackerItemsShort(sess, group_artifact_id, status, query_id,limit,offset);
						this.artifacts = new Artifact[tis.length];
						for(int a=0;a<tis.length;a++)	{
							this.artifacts[a] = new Artifact();
							this.artifacts[a].setArtifact_id(tis[a].getTracker_item_id());
							this.artifacts[a].setStatus_id(tis[a].getStatus_id());
							this.artifacts[a].setSubmitted_by(tis[a].getSubmitted_by());
							this.artifacts[a].setSummary(tis[a].getSummary());
							this.artifacts[a].setPriority(tis[a].getPriority());
							try {
								// Dates arrive as "yyyy-MM-dd HH:mm:ss" text, parsed in the
								// default time zone and stored as whole seconds. In UTC,
								// "1970-01-01 00:00:10" gives 10. An empty or unparseable date
								// becomes 0.
								Long longDate = new Long((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).parse(tis[a].getOpen_date()).getTime()/1000);
								this.artifacts[a].setOpen_date(longDate.intValue());
							} catch(Exception e) {
								this.artifacts[a].setOpen_date(0);							
							}
							try {
								Long longDate = new Long((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).parse(tis[a].getClose_date()).getTime()/1000);
								this.artifacts[a].setClose_date(longDate.intValue());
							} catch(Exception e) {
								this.artifacts[a].setClose_date(0);							
							}
							TrackerItemAssignee[] assignees = tis[a].getAssignees();
							// Each converted assignee keeps only the user id and the percent
							// effort.
							ArtifactAssignee [] artassigs = new ArtifactAssignee[assignees.length];
							for(int j=0;j<assignees.length;j++) {
								artassigs[j]=new ArtifactAssignee();
								artassigs[j].setUser_id(assignees[j].getAssignee());
								artassigs[j].setPercent_effort(assignees[j].getPercent_utilization());
							}
							this.artifacts[a].setAssignees(artassigs);
						}
					}
					// If a call above throws, the map holds only "None" plus whatever was already
					// added, and artifacts keeps its earlier value.
					for(int a=0;a<this.artifacts.length;a++)
					{
						itemsMap.put(new Integer(this.artifacts[a].getArtifact_id()),artifacts[a]);
					}
				    // Picks the type whose id matches this tracker. If several match, the last one
				    // wins; if none match, artifactType keeps its earlier value.
				    for(int i=0;i<types.length;i++)
				    {
				    	if(types[i].getGroup_artifact_id()==this.group_artifact_id)
				    		artifactType=types[i];
				    }
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			public void setQueryID(int query_id)
			{
				this.query_id=query_id;
			}
			
			public User getUserByName()
			{
				return null;
			}
		/**
		 * Returns null until a list has been built.
		 */
		public Object[] getElements(Object inputElement) {
			// Return the Artifact Array
			return artifacts;
		}

		public Connection getConnection()
		{
			return conn;
		}
		
		public Map getItemsMap()
		{
			return itemsMap;
		}
		
		/**
		 * When the map is empty, a short list is built first. The "None" entry, with status 1, is
		 * put into the returned map itself under key 100, replacing any entry there.
		 */
		public Map getItemsMapWithNone()
		{
			Map noneMap=itemsMap;
			if(noneMap==null || noneMap.size()==0) { this.buildArtifactList(false); noneMap=itemsMap; }
			Artifact none = new Artifact();
			none.setArtifact_id(100);
			none.setSummary("None");
			none.setStatus_id(1);
			noneMap.put( new Integer(100),none);
			return noneMap;
		}
}
