/*
 * Sends debug messages to Android's log under one fixed tag.
 */
package valdero.kpa.unitystudio;

import android.util.Log;

public class FLog {
	public static void log(String msg){
		Log.d("AUnityStudio",msg);
	}
}
