/*
 * Extends User, so it inherits the Response fields and user data, and adds email, phone and userID
 * strings.
 */
package com.elvolia.oldmodels;

public class ForgetPasswordResponse extends User{

	public String email;
	public String phone;
	public String userID;
}
