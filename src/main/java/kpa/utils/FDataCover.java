package kpa.utils;

public class FDataCover{ 
	 public static char charToUnsignedChar(char c){
	// Returns c unchanged. The ratio to 65535 is only printed.
	float  f=(float)c/(float)((int)(char)65535);
	System.out.println("f:"+(double)f);
	return c;
	}
}
