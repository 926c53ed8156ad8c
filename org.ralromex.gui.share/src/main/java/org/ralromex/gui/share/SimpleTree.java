/*
 * Holds one tree node as an arbitrary payload plus an untyped child list; childrenToList collects
 * the payloads of the direct children only.
 */
package org.ralromex.gui.share;

import java.util.ArrayList;

public class SimpleTree {
	
	ArrayList children;
	Object node;
	
	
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
		this.node=node;
	}
	
	public Object getNode()
	{
		return node;
	}
	
	/**
	 * A node counts as a leaf when it has no children, whether or not a payload is set.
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
	ArrayList nodes = new ArrayList();
	
	for(int x=0;x<children.size();x++)
	{
		// Every child must be a SimpleTree, or this cast throws ClassCastException.
		SimpleTree child = (SimpleTree) children.get(x);
		nodes.add(child.getNode());
	}
	
	return nodes;
	
}
	

}
