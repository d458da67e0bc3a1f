/*
 * Base for the file viewers: subclasses show the file at a path, building dialogs on the stored
 * activity.
 */
package valdero.kpa.unitystudio.OpenFile;

import valdero.kpa.unitystudio.ResFileActivity;

public abstract class openfile
{
	public openfile(ResFileActivity res){
	this.res=res;
	}
	ResFileActivity res;
	public abstract void open(String path) throws Exception;
}
