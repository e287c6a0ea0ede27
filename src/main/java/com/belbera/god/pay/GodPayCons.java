/*
 * Holds the request code onActivityResult checks to recognise a payment result.
 */
package com.belbera.god.pay;

public class GodPayCons {

	public static final int REQUEST_CODE_PAY = 199;
	
}
