/*
 * Pairs one file-version record with the file wrapper it belongs to and the user resolved from its
 * creator id. The version label provider reads the version fields and this user's unix name for
 * its columns.
 */
package org.ralromex.gui.docman.model;

import org.ralromex.soap5.DocmanFileVersion;
import org.ralromex.soap5.User;

public class DocmanFileVersionObj 
{
   private DocmanFileVersion docmanFileVersion = null; 
   private DocmanFileObj docmanFileObj = null;
   private User user = null;

   
   public DocmanFileVersionObj(DocmanFileObj docmanFileObj,
			       DocmanFileVersion docmanFileVersion,
			       User user) 
   {
      this.docmanFileVersion = docmanFileVersion;
      this.user = user;
      this.docmanFileObj = docmanFileObj;
   }

   /**
 * @return Returns the docmanFileVersion.
 */
public DocmanFileVersion getDocmanFileVersion() {
    return docmanFileVersion;
}

   /**
    * @return Returns the docmanFileObj.
    */
   public DocmanFileObj getDocmanFileObj() {
       return docmanFileObj;
   }   

   /**
 * @return Returns the user.
 */
public User getUser() {  
	return user;
	
}
   
   /**
    * This filename is also what DocmanFileObj.toString shows for its newest version.
    */
   public String toString()
   {
	   return getDocmanFileVersion().getFilename();
   }
  
}
