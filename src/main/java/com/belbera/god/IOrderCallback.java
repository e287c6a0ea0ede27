/*
 * One-method callback interface whose onOrderHandled takes no arguments and returns nothing.
 */
package com.belbera.god;

public interface IOrderCallback {
	
	public void onOrderHandled();

}
