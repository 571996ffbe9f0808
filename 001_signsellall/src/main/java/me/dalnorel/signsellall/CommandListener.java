/*
 * Declares an empty public class with no fields or methods.
 */
package me.dalnorel.signsellall;

public class CommandListener {
	
	
}
