/*
 * Keeps one process-wide list of alarms in static fields and stores it in a private app file.
 * getInstance must run first: it captures the application context and loads the file, and every
 * other method relies on the context and list it sets. Adding or updating re-sorts the list by
 * next trigger, and each change rewrites the whole file. The file holds a header marker, the next
 * free id, the alarm count and then each alarm's record.
 */
package com.teldario.alarmservice;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class AlarmStore {
    @SuppressLint("StaticFieldLeak")
    private static final AlarmStore instance = new AlarmStore();
    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;
    private static ArrayList<Alarm> alarms = null;
    private static long nextId;

    protected AlarmStore() {
    }

    public synchronized static AlarmStore getInstance(Context ctx) {
        if (appContext == null) {
            appContext = ctx.getApplicationContext();
            load();
        }
        return instance;
    }

    public static void save() {
        // Write errors are silently dropped, so a failed save leaves the previous file contents.
        try (DataOutputStream f = new DataOutputStream(appContext.openFileOutput("alarmme.txt", Context.MODE_PRIVATE))) {
            // File header marker
            f.writeLong(6080266734549300801L);
            // The id counter is stored so ids are not reused after a restart.
            f.writeLong(nextId);
            f.writeInt(alarms.size());
            for (int i = 0; i < alarms.size(); i++)
                alarms.get(i).writeToStream(f);
        } catch (IOException ignored) {
        }
    }

    public static int count() {
        return alarms.size();
    }

    private static void load() {
        alarms = new ArrayList<Alarm>();
        nextId = 1;
        // A missing file or a wrong header leaves an empty list with ids starting at 1; a read
        // failing partway keeps the alarms read before it.
        try (DataInputStream f = new DataInputStream(appContext.openFileInput("alarmme.txt"))) {
            long h = f.readLong();
            if (h == 6080266734549300801L) {
                nextId = f.readLong();
                int sz = f.readInt();
                for (int i = 0; i < sz; i++) {
                    Alarm a = new Alarm(appContext);
                    a.readFromStream(f);
                    alarms.add(a);
                }
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The index refers to the sorted order, so it matches the position shown by get.
     */
    public static void removeAt(int i) {
        alarms.remove(i);
        save();
    }

    public static Alarm update(Alarm al) {
        // The trigger may have changed, so it is recomputed before sorting to keep the soonest
        // alarm first.
        al.recalculate();
        Collections.sort(alarms);
        save();
        return al;
    }

    public static Alarm get(int i) {
        return alarms.get(i);
    }

    public static void add(Alarm al) {
        // Ids start at 1 and only increase, so a removed alarm's id is not handed out again.
        al.setAlarmId(nextId++);
        alarms.add(al);
        Collections.sort(alarms);
        save();
    }
}
