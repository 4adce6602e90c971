/*
 * Shows short toasts through one shared Toast, gates logging behind DEBUG, and pads numbers with
 * spaces.
 */
package com.valtador.app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valtador.app.app.MyApplication;
import com.valtador.app.util.check.NetworkUtil;

/**
 *  利用Toast显示文本
 */
public class ToastUtil {
	public final static String TAG = "Log";
	public final static boolean DEBUG = false;
	
	private static Toast toast;

	@SuppressLint("ShowToast")
	public static void showToast(Context ct, String text){
		// Offline, the caller's text is replaced by a fixed network message.
		if(!NetworkUtil.isNetworkAvailable(ct)){
			text = "哇哦，网络走神了~";
		}
		
		if(null == toast){
	        // Built from the application context and reused, so each new message replaces the
	        // current one instead of queuing.
	        toast = Toast.makeText(MyApplication.getAppContext(), text, Toast.LENGTH_SHORT);
	        toast.show();
	    }else{
	        toast.setText(text);
	        toast.show();
	    }	
	}
	
	/*--日志--*/
	public static void logVerbose(String msg) {
		// DEBUG is a false compile-time constant, so these methods log nothing.
		if (DEBUG) {
			Log.v(TAG, msg);
		}
	}
	
	public static void logDebug(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}
	
	public static void logInfo(String msg) {
		if (DEBUG) {
			Log.i(TAG, msg);
		}
	}
	
	public static void logWarn(String msg) {
		if (DEBUG) {
			Log.w(TAG, msg);
		}
	}
	
	public static void logError(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}
	}
	
	/*--补零--*/
	public static String getPaddingForDigits(int i){
		// Pads to width six: 42 gets four spaces, 7 and negatives five, 100000 and above none.
		String numEle = "     ";
		if ( i <10){
			return numEle;
		}
		if ( (i <100) && (i >=10)){
			return "    ";
		}
		if ((i <1000) && (i >=100)){
			return "   ";
		}
		if ((i <10000) && (i >=1000)){
			return "  ";
		}
		if ((i <100000) && (i >=10000)){
			return " ";
		}
		return "";
	}
}
