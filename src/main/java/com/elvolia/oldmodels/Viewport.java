/*
 * Viewport box given by a Northeast corner and a Southwest corner.
 */
package com.elvolia.oldmodels;

public class Viewport{
	public Northeast northeast;
	public Southwest southwest;
}
