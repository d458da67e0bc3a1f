/*
 * Holds two package-visible names, nowName and realName, with no methods.
 */
package valdero.ApkEdit;

public class ZipModifiedType
{
	 String nowName;
	 String realName;
}
