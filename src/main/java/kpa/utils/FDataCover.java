/*
 * Prints a character scaled into the 0 to 1 range and returns it unchanged.
 */
package kpa.utils;

public class FDataCover{ 
	 public static char charToUnsignedChar(char c){
	float  f=c/65535f;
	System.out.println("f:"+(double)f);
	return c;
	}
}
