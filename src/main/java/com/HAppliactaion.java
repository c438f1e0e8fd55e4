/*
 * Keeps the running Application in a static field, set in onCreate, for getInstance to return.
 */
package com;

import android.app.Application;

public class HAppliactaion extends Application {

	private static HAppliactaion _context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		_context = this;

	}


	public static HAppliactaion getInstance() {
		return _context;
	}
}
