/*
 * Vector whose add(Object) returns false, without adding, when an equal element is already
 * present.
 */
package com.galbelio.samsungcameramanager.app.autotransfer.util;

import java.util.Vector;

@SuppressWarnings("serial")
public class ListenerList extends Vector{
	
	@Override
	public boolean add(Object obj) {
		if(indexOf(obj) >= 0) return false;
		else	return super.add(obj);
	}
}
