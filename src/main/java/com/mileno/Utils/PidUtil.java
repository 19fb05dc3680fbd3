/*
 * Stores a process id string in the private "system.pid" preferences so a later id can be compared
 * with it.
 */
package com.mileno.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通过保存的进程号来判断进程是否改变
 */

public class PidUtil {

    public static void savePid(Context context,String pid){
        SharedPreferences sp = context.getSharedPreferences("system.pid",Context.MODE_PRIVATE);
        sp.edit().putString("pid",pid).commit();
    }

    public static Boolean isProgressChange(Context context,String currentPid){
        // Reports true when the stored id differs. Before any save the stored value is "0".
        return currentPid.equals(getPid(context))?false:true;
    }


    public static String getPid(Context context){
        SharedPreferences sp = context.getSharedPreferences("system.pid",Context.MODE_PRIVATE);
        return sp.getString("pid","0");
    }
}
