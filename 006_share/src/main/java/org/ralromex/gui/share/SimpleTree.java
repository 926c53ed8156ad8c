package org.ralromex.gui.share;

import java.util.ArrayList;

public class SimpleTree {
	
	ArrayList children;
	Object self;
	
	
	public SimpleTree()
	{
		children=new ArrayList();
		
	}
	
	public void addChild(Object child)
	{
		try {
		children.add(child);
		}
		catch (Exception e)
		{
			System.err.println("Oops");
		}
	}
	
	public ArrayList getChildren()
	{
		return children;
	}
	
	public void addNode(Object node)
	{
		self=node;
	}
	
	public Object getNode()
	{
		return self;
	}
	
	/**
	 * A node with no children is a leaf, whatever its own value.
	 */
	public boolean isleaf()
	{
		if(children.size()==0)
		{
			return true;
		}
		
		return false;
	}
	
public ArrayList childrenToList()
{
	ArrayList tempList = new ArrayList();
	
	for(int x=0;x<children.size();x++)
	{
		// Every child must be a SimpleTree here, or this cast throws ClassCastException.
		SimpleTree temp = (SimpleTree) children.get(x);
		tempList.add(temp.getNode());
	}
	
	return tempList;
	
}
	

}
