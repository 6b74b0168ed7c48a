/*
 * Holds one int sync state, reachable through the setter and getter or the public field directly.
 */
package com.lorderix.baen;

public class SyncProcessBaen {
	
	public int syncState ;
	
	public void setSyncState(int _state){
		this.syncState = _state ;
	}
	
	public int getSyncState(){
		return this.syncState ;
	}

}
