/*
 * Holds one char value, set through the constructor, in a small wrapper.
 */
package valdero;

public class UnsignedChar {
	char c;
	public UnsignedChar(char c){
		this.c=c;
	}
}
