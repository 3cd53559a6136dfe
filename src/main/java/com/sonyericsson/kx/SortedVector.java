/*
 * A Vector whose addElement keeps DynamicItem entries newest first by ctime: adding 25 to 30, 20
 * gives 30, 25, 20, and an equal ctime goes after the existing entries.
 */
package com.sonyericsson.kx;

import java.util.Vector;

public class SortedVector extends Vector {
	public SortedVector() {		
	}
	synchronized public void addElement(Object obj) {		
		for (int i=0; i<this.elementCount; i++) {
			DynamicItem item = (DynamicItem)elementData[i];
			DynamicItem target = (DynamicItem)obj;
			if (target.ctime > item.ctime) {
				this.insertElementAt(target, i);
				return;
			} 
		}
		super.addElement(obj);
	}
}
