/*
 * Base for readers that fill their fields from a MyDataInputStream.
 */
package kpa.unity3dkiller.Parser;

import java.io.IOException;

import kpa.utils.MyDataInputStream;

public abstract class StructRead
{ public StructRead(){}

  public abstract void read(MyDataInputStream reader) throws IOException;
}
