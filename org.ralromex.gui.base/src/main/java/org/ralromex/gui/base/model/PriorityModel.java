package org.ralromex.gui.base.model;

/**
 * Class used to store information about the possible priorities for artifacts within ralromex
 * 
 * 
 */
public class PriorityModel {

	public int[] priorities = new int[4];
	
	public PriorityModel(){
		for (int x=1; x< 5; x++){
			priorities[x - 1]=x;
		}
	}
	
	/**
	 * Get the priorities as a string Array.
	 */
	public String[] getPriorityStrings() throws Exception {
		String[] pString = new String[4];
		for (int i=0;i<priorities.length;i++) {
			pString[i]=String.valueOf(priorities[i]);
		}
		return pString;
	}

	public int[] getPriorities() {
		return priorities;
	}
}
