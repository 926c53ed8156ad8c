/*
 * Label provider for the version table of one document file, where each row is a
 * DocmanFileVersionObj. Each column index maps to one field of the version record, or to the
 * creator's unix name. Column 0 shows only a shared file icon, whose image is owned by a local
 * resource manager and freed in dispose.
 */
package org.ralromex.gui.docman.views;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.docman.DocmanPlugin;
import org.ralromex.gui.docman.model.DocmanFileVersionObj;
import org.ralromex.gui.share.ReadProperties;
import org.ralromex.soap5.DocmanFileVersion;

public class DocmanViewFileVersionLabelProvider implements ITableLabelProvider
{
   private DocmanViewer docmanViewer;
   private Connection   conn;
   /** Owns the column images; they are disposed with this provider. */
   private LocalResourceManager images = new LocalResourceManager(JFaceResources.getResources());
   
   //column constants
   private final static int Column_ICON  = 0;
   /**
    * These indexes must match the column order of the viewer's table, with index 0 holding the
    * icon.
    */
   private final static int Column_FILE_NAME  = 1;
   private final static int Column_VERSION  = 2;   
   private final static int Column_CHANGES  = 3;
   private final static int Column_DATE  = 4;
   private final static int Column_USER  = 5;   


   public Image getColumnImage(Object element, int columnIndex)
   {		//depending on which column draw an icon
	   // Only column 0 gets an icon.
	   if (columnIndex == Column_ICON)
	   {
		  ImageDescriptor i = DocmanPlugin.getImageDescriptor("icons/file16.gif");

		  // The resource manager caches the image per descriptor, so every row reuses one shared
		  // image.
		  return images.createImage(i);
	   }   
           
	 return null;
   }   

   public DocmanViewFileVersionLabelProvider(DocmanViewer docmanViewer)
   {
      this.docmanViewer = docmanViewer;
   }

   /**
    * The icon is keyed by the element's simple class name, for example "DocmanFileVersionObj"
    * taken from "class org.ralromex.gui.docman.model.DocmanFileVersionObj". The image comes
    * straight from the descriptor rather than through the resource manager.
    */
   public Image getImage( Object obj )
   {
      // Create the image descriptor from the icon configured for the object's class
      String className=obj.getClass().toString().substring( obj.getClass().toString().lastIndexOf('.')+1);
      ReadProperties rp = new ReadProperties(className, "icons.properties");
      ImageDescriptor i = DocmanPlugin.getImageDescriptor(rp.getProperty());

      return i.createImage();
   }

    public String getColumnText(Object element, int columnIndex) 
   {
	   // The cast fails for any element that is not a version wrapper.
	   DocmanFileVersionObj ele = (DocmanFileVersionObj)element;
	   DocmanFileVersion dfv = ele.getDocmanFileVersion();
	   
	   switch (columnIndex)
	   {
	   case Column_FILE_NAME:
	   {
		   return dfv.getFilename();
	   }
	   case Column_VERSION:
	   {
		   return dfv.getVersion_number();
	   }
	   case Column_CHANGES:
	   {
		   return dfv.getChanges();
	   }	   
	   case Column_DATE:
	   {
		   return dfv.getCreate_date();
	   }	   	   
	   case Column_USER:
	   {
		   return ele.getUser().getUnix_name();
	   }	   	   		   
	   }


       // Column 0 and any unknown index fall through the switch to an empty string.
       return "";
   }

   public void addListener( ILabelProviderListener listener ) { }

   public void dispose() { images.dispose(); }

   public boolean isLabelProperty( Object element, String property )
   {
      return false;
   }

   public void removeListener( ILabelProviderListener listener ) { }

   public void setConnection(Connection conn)
   {
      this.conn = conn;
   }
}
