/*
 * Reads and writes int and string values in one private SharedPreferences file, resolving it from
 * the application context on every call. Writes use apply(), which saves in the background and
 * reports no result.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import fm.qingting.dfmi.application.AndroidApplication;

public class PreferenceUtils {
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("fm.qingting.dfmi.sp_info", Context.MODE_PRIVATE);
	}
	public static void putInt(String key,int value){
		SharedPreferences sp=getPreferences(AndroidApplication.getAppContext());
		SharedPreferences.Editor editor=sp.edit();
		editor.putInt(key,value);
		editor.apply();
	}
	public static int getInt(String key,int defValue){
		SharedPreferences sp=getPreferences(AndroidApplication.getAppContext());
		return sp.getInt(key,defValue);
	}
	public static void putString(String key,String value){
		SharedPreferences sp=getPreferences(AndroidApplication.getAppContext());
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(key,value);
		editor.apply();
	}
	public static String getString(String key){
		SharedPreferences sp=getPreferences(AndroidApplication.getAppContext());
		// A missing key reads as an empty string, and so does a stored null, because the empty
		// check maps both to the empty string; callers therefore never receive null.
		String str=sp.getString(key, "");
		if(!TextUtils.isEmpty(str)){
			return str;
		} else {
			return "";
		}
	}
}
