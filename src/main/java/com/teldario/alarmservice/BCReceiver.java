/*
 * On any broadcast it creates an AlarmAdapter from the received context with null as the second
 * argument and logs which case matched. Boot completed, locked boot completed and any other action
 * run the same construction; only the log text differs, and the adapter instance is not kept.
 */
package com.teldario.alarmservice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.lists.AlarmAdapter;

public class BCReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new AlarmAdapter(context,null);
            Log.e("START TELDARIO","Broad Cast BOOT");
        }
        else if(Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction())){
            new AlarmAdapter(context,null);
            Log.e("START TELDARIO","Broad Cast LOCK BOOT");
        }else{
            new AlarmAdapter(context,null);
            Log.e("START TELDARIO","TEST START");
        }
            Log.e("Wake Alarm","YES");
    }

}
