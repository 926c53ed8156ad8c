/*
 * Wraps one document-manager file and keeps its versions in a list sorted by ascending numeric
 * version number, so the last entry is the highest version. The content provider builds one
 * wrapper per file and fills it through addDocmanFileVersionObj.
 */
package org.ralromex.gui.docman.model;

import java.util.ArrayList;

import org.ralromex.soap5.DocmanFile;

public class DocmanFileObj 
{
   private DocmanFile docmanFile;
   private ArrayList docmanFileVersions = new ArrayList();
 

   
   public DocmanFileObj(DocmanFile docmanFile) 
   {
      this.docmanFile = docmanFile;
   }

   /**
 * @return Returns the DocmanFile
 */
public DocmanFile getDocmanFile() {
    return docmanFile;
}


   /**
    * Inserts the new version before the first entry whose version number is strictly greater, or
    * appends it if there is none. With versions 1 and 3, adding 2 finds index 1 and gives [1,2,3].
    * Adding 3 finds no greater entry, so it goes after the existing 3. A version number that is
    * not numeric makes parseInt throw.
    */
   public void addDocmanFileVersionObj(DocmanFileVersionObj fvobj)
   {
	  int index = -1;
      //keep docmanFileVersions ordered by version number, lowest first
      for (int i =0; i < docmanFileVersions.size();i++)
      {
    	  DocmanFileVersionObj currFileVersion = (DocmanFileVersionObj) docmanFileVersions.get(i);
    	  if (Integer.parseInt(currFileVersion.getDocmanFileVersion().getVersion_number()) > 
    	  Integer.parseInt(fvobj.getDocmanFileVersion().getVersion_number()))
    	  {
    		  index = i;
    		  break;
    	  }
      }
      
      if (index == -1) 
      {
    	  docmanFileVersions.add(fvobj);
      }
      else 
      {
    	  docmanFileVersions.add(index,fvobj);
      }
   }  
   
   public ArrayList getDocmanFileVersionsObj()
   {
	   return docmanFileVersions;
   }

   public DocmanFileVersionObj getLastVersion()
   {
	   if (docmanFileVersions.size()==0) return null;
	   
	   return (DocmanFileVersionObj) docmanFileVersions.get(docmanFileVersions.size()-1);
   }
   
   public String toString()
   {
	   return getLastVersion().toString();
   }

}
