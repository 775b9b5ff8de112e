/*
 * Shows alarms held in the static AlarmStore as rows with a title, a formatted time and an on/off
 * switch, and keeps AlarmManager in step with that store. The constructor and each method that
 * changes the store end with rescheduleAll, which hands every enabled, not-yet-due alarm to
 * AlarmManager and refreshes the list. Turning a row's switch updates that alarm and cancels it
 * when turned off; tapping the row only passes its position to AlarmDeleteListener. Row positions
 * serve directly as store indexes, so store order is display order.
 */
package app.lists;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.playlist.dialogs.PlaylistDialogs;

import com.teldario.R;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmFormatter;
import com.teldario.alarmservice.AlarmStore;
import com.teldario.alarmservice.MuzicAlarmReceiver;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {

    private AlarmFormatter alarmFormatter;
    private Context context;
    private AlarmStore alarmStore;
    AlarmDeleteListener deleteListener;
    /**
     * Public, and reassigned by cancelAlarm from whatever context that method receives.
     */
    public AlarmManager alarmManager;

    public AlarmAdapter(Context context, AlarmDeleteListener deleteListener){

        this.context = context;

        this.alarmStore = AlarmStore.getInstance(this.context);

        this.alarmFormatter = new AlarmFormatter(this.context);

        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        this.deleteListener = deleteListener;

        // Scheduling here registers the stored alarms with AlarmManager again each time an adapter
        // is created.
        rescheduleAll();
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule, parent, false);
        return new AlarmViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final AlarmViewHolder holder, final int position) {


        final Alarm alarm = AlarmStore.get(position);

        String alarmName = alarm.getTitle();
        // A disabled alarm shows its formatted time followed by " (OFF)".
        String alarmDate = alarmFormatter.format(alarm) + (alarm.isEnabled() ? "" : " (OFF)");



        boolean enabled = alarm.isEnabled();
        alarm.isDue();

        if (PlaylistDialogs.isNonBlank(alarmName)) {
            holder.nameView.setText(alarmName);
        } else {
            holder.nameView.setText("-");

        }

        if (PlaylistDialogs.isNonBlank(alarmDate)) {
                holder.timeView.setText(alarmDate);
        } else {
            holder.timeView.setText("-");
        }
        // Detach the listener of a recycled row so setting the state does not toggle another alarm
        holder.enabledSwitch.setOnCheckedChangeListener(null);
        if (enabled) {
            holder.enabledSwitch.setChecked(true);
        } else {
            holder.enabledSwitch.setChecked(false);
        }

        holder.enabledSwitch.setTag(position);
        holder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The alarm captured at bind time is changed in place before being written back
                // through deleteAlarm.
                alarm.setEnabled(isChecked);
                if(!isChecked){
                    // Turning the switch on needs no call here, since the rescheduleAll inside
                    // deleteAlarm registers any enabled alarm that is not yet due.
                    cancelAlarm(context, AlarmStore.get(position));
                }
                // deleteAlarm stores the alarm through AlarmStore.update and then reschedules,
                // which also calls notifyDataSetChanged and rebinds this row.
                deleteAlarm(AlarmStore.get(position));
            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported; the listener decides what happens, for example
                // calling removeAlarm.
                deleteListener.onDeleteRequested(position);
            }
        });

    }



    public interface AlarmDeleteListener{

        void onDeleteRequested(int position);

    }


    public class AlarmViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;
        TextView timeView;
        Switch enabledSwitch;
        RelativeLayout rowLayout;

        public AlarmViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            enabledSwitch = (Switch) itemView.findViewById(R.id.switch_on_off);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }




    /**
     * The alarm is cancelled before removeAt because afterwards the same index refers to the
     * following alarm.
     */
    public void removeAlarm(int position){
        cancelAlarm(context, AlarmStore.get(position));
        AlarmStore.removeAt(position);
        rescheduleAll();
    }

    /**
     * Writes each stored alarm back through AlarmStore.update without removing any, then
     * reschedules them all.
     */
    public void clearAlarms(){
        for(int i = 0; i<AlarmStore.count(); i++){
            AlarmStore.update(AlarmStore.get(i));
        }
        rescheduleAll();
    }

    // Only enabled alarms that are not yet due are handed to the AlarmManager
    private void scheduleAlarm(Alarm alarm){

        if (alarm.isEnabled() && !alarm.isDue()) {
            Intent intent = new Intent(context, MuzicAlarmReceiver.class);
            alarm.writeToIntent(intent);
            // The alarm id cast to int, keeping its low 32 bits, is the request code;
            // FLAG_UPDATE_CURRENT gives an existing matching PendingIntent the new extras, and
            // setExact with that same PendingIntent replaces the earlier alarm, so repeated
            // reschedules do not stack.
            PendingIntent sender = PendingIntent.getBroadcast(context, (int) alarm.getAlarmId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP reads alarm.getDate() as wall-clock milliseconds and wakes the device at
            // that time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarm.getDate(), sender);
        }
    }

    public Alarm addAlarm(Alarm alarm){
        AlarmStore.add(alarm);
        rescheduleAll();
        return alarm;
    }

    public int getAlarmCount(){
        return AlarmStore.count();
    }

    public void deleteAlarm(Alarm alarm){
        AlarmStore.update(alarm);
        rescheduleAll();
    }

    public Alarm getAlarm(int position){
        return AlarmStore.get(position);
    }

    /**
     * Any exception ends the loop and skips notifyDataSetChanged, leaving alarms after the failing
     * one unscheduled for that run.
     */
    public void rescheduleAll(){
        try {
            for(int i = 0; i<AlarmStore.count(); i++) {
                scheduleAlarm(AlarmStore.get(i));
            }
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {
        return AlarmStore.count();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With each position as its own view type, RecyclerView reuses a holder only for the same
        // position.
        return position;
    }



    public void cancelAlarm(Context context, Alarm alarm) {

        Intent cancelIntent = new Intent(context, MuzicAlarmReceiver.class);

        // PendingIntent matching ignores extras, so this bare intent for the same receiver and
        // request code finds the one built in scheduleAlarm.
        PendingIntent cancelSender = PendingIntent.getBroadcast(context, (int) alarm.getAlarmId(), cancelIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(cancelSender);

    }

}
