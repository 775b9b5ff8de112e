/*
 * Holds one alarm's title, base time, enabled flag, repeat mode and weekday mask, and derives from
 * them the next time it should fire. The setters for date, repeat mode and weekdays each call
 * recalculate, so nextTrigger always follows the latest value. Recalculation also writes its
 * result back into date, so the stored time moves forward to the next firing. The same six fields
 * travel either as Intent extras or as a binary stream, and each reader ends with a recalculation.
 * Alarms compare by next trigger, so a sorted list puts the soonest alarm first.
 */
package com.teldario.alarmservice;

import android.content.Context;
import android.content.Intent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class Alarm implements Comparable<Alarm> {
    private long alarmId = 0;
    private String title = "";
    private long date = System.currentTimeMillis();
    private boolean enabled = true;
    private int occurrence = 0;
    /**
     * Weekday bitmask where bits 0 to 6 stand for Monday to Sunday; 127 sets all seven.
     */
    private int days = 127;
    private long nextTrigger;

    public Alarm(Context context) {
        // Occurrence is still 0 here, so the next trigger is simply the creation time.
        recalculate();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public long getDate() {
        return date;
    }

    public int getDays() {
        return days;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public long getNextTrigger() {
        return nextTrigger;
    }

    public int getOccurrence() {
        return occurrence;
    }

    public boolean isDue() {
        // Strictly earlier than now; an alarm whose trigger equals the current millisecond is not
        // yet due.
        return nextTrigger < System.currentTimeMillis();
    }

    public String getTitle() {
        return title;
    }

    public void recalculate() {
        Calendar curTime = Calendar.getInstance();

        // An occurrence of 1 repeats on the weekdays in the mask; any other value fires once at
        // date.
        if (occurrence == 1) { // recurring
            // Start from today at the alarm's time and step forward one day at a time
            // until a selected weekday in the future is reached (bit 0 = Monday).
            Calendar newalarm = Calendar.getInstance();
            newalarm.setTimeInMillis(date);

            // Only the calendar day is replaced, so the hour, minute, second and millisecond of
            // date are kept.
            newalarm.set(curTime.get(Calendar.YEAR), curTime.get(Calendar.MONTH), curTime.get(Calendar.DAY_OF_MONTH));
            if (days != 0) {
                while (true) {
                    int day = newalarm.get(Calendar.DAY_OF_WEEK);
                    // Calendar numbers Sunday as 1 through Saturday as 7, so this maps Monday 2 to
                    // 0 and Sunday 1 to 6; Wednesday 4 gives 9 % 7 = 2, testing bit 2.
                    day = (day + 5) % 7;
                    // The time must be strictly after now, so an alarm set for today at a time
                    // already passed moves on to the next matching day.
                    if (newalarm.getTimeInMillis() > curTime.getTimeInMillis() && (days & (1 << day)) > 0)
                        break;
                    newalarm.add(Calendar.DAY_OF_MONTH, 1);
                }
            } else
                newalarm.add(Calendar.YEAR, 10);
            nextTrigger = newalarm.getTimeInMillis();
        } else {
            nextTrigger = date;
        }
        // The computed trigger becomes the new base time, which later recalculations and
        // serialization use.
        date = nextTrigger;
    }

    public void setDate(long date) {
        this.date = date;
        recalculate();
    }

    public void setOccurrence(int i) {
        occurrence = i;
        recalculate();
    }

    public void setEnabled(boolean alarm) {
        this.enabled = alarm;
    }

    public void writeToIntent(Intent i) {
        i.putExtra("com.teldario.id", alarmId);
        i.putExtra("com.teldario.title", title);
        i.putExtra("com.teldario.date", date);
        i.putExtra("com.teldario.alarm", enabled);
        i.putExtra("com.teldario.occurence", occurrence);
        i.putExtra("com.teldario.days", days);
    }

    public void setDays(int days) {
        this.days = days;
        recalculate();
    }

    @Override
    public int compareTo(Alarm another) {
        long ourNT = getNextTrigger();
        long theirNT = another.getNextTrigger();
        // The identity check returns 0 before any trigger is compared; otherwise the earlier
        // trigger sorts first.
        if (this == another) {
            return 0;
        }
        if (ourNT > theirNT) {
            return 1;
        }
        if (ourNT < theirNT) {
            return -1;
        }
        return 0;
    }

    public void readFromIntent(Intent i) {
        alarmId = i.getLongExtra("com.teldario.id", 0);
        title = i.getStringExtra("com.teldario.title");
        date = i.getLongExtra("com.teldario.date", 0);
        enabled = i.getBooleanExtra("com.teldario.alarm", true);
        occurrence = i.getIntExtra("com.teldario.occurence", 0);
        // A missing days extra reads as 0, unlike the field default of 127, so a recurring alarm
        // read without it is moved ten years ahead.
        days = i.getIntExtra("com.teldario.days", 0);
        recalculate();
    }

    public void writeToStream(DataOutputStream f) throws IOException {
        // The field order here must match readFromStream exactly, as the stream has no field tags.
        f.writeLong(alarmId);
        f.writeUTF(title);
        f.writeLong(date);
        f.writeBoolean(enabled);
        f.writeInt(occurrence);
        f.writeInt(days);
    }

    public void readFromStream(DataInputStream f) throws IOException {
        alarmId = f.readLong();
        title = f.readUTF();
        date = f.readLong();
        enabled = f.readBoolean();
        occurrence = f.readInt();
        days = f.readInt();
        recalculate();
    }

}
