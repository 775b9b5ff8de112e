/*
 * Builds the app's dialogs, popup menu and small helpers for playlists, schedules, sharing, update
 * checks, album art and blurring, all as static methods. The song popup menu leads to the playlist
 * and schedule choosers, and both can open a creation dialog for the same songs.
 * showCreateScheduleDialog fills the shared static fields (alarm, playlistIds, the calendar and
 * its date and time parts) through date, day and time pickers. saveAlarmAndClose then stores that
 * alarm with its song ids and clears those fields, so it has to follow a creation dialog. The two
 * AsyncTask classes load songs in the background and push them into static fragment adapters or
 * the player on the main thread.
 */
package app.playlist.dialogs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.db.SongListDatabase;
import app.fragment.CollectionFragment;
import app.fragment.TrimmerFragment;
import app.fragment.SeeAllScrollFragment;
import app.lists.AlarmAdapter;
import app.model.Playlist;
import app.model.Song;
import app.player.PlayerController;
import app.repository.PlaylistLoader;
import app.repository.PlaylistRepository;
import app.repository.SongRepository;
import app.util.DurationUtils;
import app.util.PlaylistManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.teldario.R;
import com.teldario.activities.CreateRingtone;
import com.teldario.activities.MainActivity;
import com.teldario.activities.ScheduleActivity;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmFormatter;
import com.teldario.alarmservice.AlarmStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * All members are static, so the schedule state below is shared by every caller and belongs to
 * whichever create-schedule dialog ran last.
 */
public class PlaylistDialogs {

    // Alarm Variables
    public static RadioButton onceButton;
    public static RadioButton weeklyButton;
    public static EditText nameEdit;
    public static TextView scheduleText;
    /**
     * Turns the alarm into the "Schedule: …" text and moves selected weekdays between the alarm
     * and the day picker.
     */
    public static AlarmFormatter alarmFormatter;
    /**
     * Built from year, month, day, hour and minute each time a picker finishes; the Add button
     * compares its time with the system clock.
     */
    public static GregorianCalendar scheduleCalendar;
    /**
     * month is zero-based as read from Calendar.MONTH, and hour is 0–23 from HOUR_OF_DAY, the same
     * form onTimeSet delivers, so both can go straight into the GregorianCalendar constructor.
     */
    public static int year, month, day, hour, minute;
    /**
     * The schedule being edited. saveAlarmAndClose sets it to null, so any method that reads it
     * must run after showCreateScheduleDialog has made a new one.
     */
    public static Alarm alarm ;
    /**
     * Comma-separated ids of the songs for the new schedule, e.g. songs 3 and 7 give "3, 7".
     * saveAlarmAndClose resets it to the empty string.
     */
    public static String playlistIds = "";


    /**
     * Accepts only text with a non-space character that is not the word "null" in any case, e.g.
     * null → false, "   " → false, "NULL" → false, " Rock " → true.
     */
    public static boolean isNonBlank( String value ) {
        return value != null && value != "" && value.trim().length() > 0 && !value.equalsIgnoreCase("null");
    }

    /**
     * Creates the "Select Teldario" dialog.  Clicking on
     * an item in the dialog adds the specified list of songs
     * to the chosen schedule, the first item creates a new schedule.
     *
     * @param context the context in which to show the dialog
     * @param songs the list of songs to add to the schedule
     */
    public static void showAddToScheduleDialog(final Context context, final ArrayList<Song> songs) {
        // Created once per chooser and captured by the item listener, which reads and writes the
        // song ids stored for each schedule.
        final SongListDatabase database = new SongListDatabase(context);
        // getInstance is called only so the store is ready for the static count and get calls
        // after it; its return value is not kept.
        AlarmStore.getInstance(context);
        int size = AlarmStore.count();
        // One slot more than there are schedules: slot 0 is the "new schedule" entry and slot i
        // shows schedule i-1, e.g. 2 schedules give 3 items.
        CharSequence[] simpleItems = new CharSequence[size + 1];
        simpleItems[0] = context.getResources().getString(R.string.action_new_schedule);
        for (int i = 1; i < simpleItems.length; ++i) {
            simpleItems[i] = AlarmStore.get(i - 1).getTitle();
        }

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
        builder.setTitle("Select Teldario");
        builder.setItems(simpleItems, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int which) {
                if (songs == null && songs.isEmpty()) return;
                // The first entry opens the creation dialog with the same songs instead of
                // changing an existing schedule.
                if (which == 0) {
                    di.dismiss();
                    showCreateScheduleDialog(context, songs);
                }
                else {
                    // which-1 maps the clicked row back to its schedule; the stored ids are copied
                    // into a list that the loop below can grow.
                    ArrayList<Integer> songIds = new ArrayList<>(database.getSongIds(AlarmStore.get(which - 1).getAlarmId() + "")) ;
                    ArrayList<Song> songsClone = new ArrayList<>(songs);
                    // Songs already in the schedule are dropped from songsClone, and new ones are
                    // added to songIds. E.g. stored [3, 7] with picked songs 7 and 9 gives songIds
                    // [3, 7, 9] and songsClone [9].
                    for (int i = 0 ; i < songs.size() ; i++)
                    {
                        if ( songIds.contains(songs.get(i).id)) {
                            songsClone.remove(songs.get(i));
                        } else {
                            songIds.add(songs.get(i).id);
                        }
                    }

                    // Turns the list into the stored text form, e.g. [3, 7, 9] → "3, 7, 9".
                    String ids = songIds.toString().replace("[","").replace("]","");

                    // The merged list is written only when at least one picked song was new; if
                    // every song was already there, the user sees a toast and nothing is saved.
                    if ( !songsClone.isEmpty() ) {
                        database.saveAlarmSongs(AlarmStore.get(which - 1).getAlarmId() + "", ids);
                    }
                    else {
                        showToast(context, context.getString(R.string.already_added_to_playlist));
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });
        // Back and outside taps do not close the chooser, so it ends only through an item or
        // Cancel.
        builder.setCancelable(false);
        builder.show();
    }

    // Check Network Connectivity is Available or Not
    public static boolean isNetworkAvailable(Context context) {

        // A null context gives false instead of failing on getSystemService.
        if (context == null) return false;

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null)
        {
            // getActiveNetworkInfo returns null when there is no default network, which counts as
            // offline here.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // A network that is still connecting is already treated as available.
                if (activeNetwork.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns whether one of the running tasks was started from this app.
     *
     * @param context the context used to query the running tasks
     * @return boolean
     */
    public static boolean isAppInForeground( Context context ) {

        // The answer depends only on the running task list; which activity is on top is not
        // checked.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if ( am != null ) {
            // Integer.MAX_VALUE asks for every task. From API 21 the platform limits this list to
            // the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo task : taskInfo) {
                // Matches when a task's base activity is in this app's package, compared without
                // regard to case.
                if (context.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName())) return true;
            }
        }

        return false;
    }

    /**
     * Deletes the set of songs and refreshes the rest of the app.
     *
     * @param context - the context in which to show the dialog
     * @param songs - the list of songs to delete
     */
    public static void showDeleteDialog(final Context context, final ArrayList<Song> songs) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(context.getString(R.string.are_you_sure_you_want_to_delete));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes first, then the songs are deleted, then
                // RefreshConfigTask reloads all songs so the collection and trimmer lists stop
                // showing them.
                dialog.dismiss();
                DurationUtils.deleteSongs(context, songs);
                new RefreshConfigTask(context).execute();
            }
        });
        // No deletes nothing and only closes the dialog.
        builder.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the "Share" dialog for an app.
     *
     * @param context the context in which to show the dialog
     */
    public static void shareApp(Context context) {
        // The app's own package name is put into the store link, so the shared text follows the
        // installed package id.
        final String appPackageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Hey check out our app at: \nhttps://play.google.com/store/apps/details?id=" + appPackageName);
        // A text/plain ACTION_SEND is sent straight to startActivity without a chooser wrapper.
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * Shows a toast on the specified context.
     *
     * @param context the context in which to show the toast
     * @param text the text of the toast
     */
    public static void showToast( final Context context, String text ) {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        // Centres the toast horizontally with zero x and y offset.
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Shows an HTML-formatted dialog with an OK button.
     *
     * @param context the context in which to show the dialog
     * @param title the title of the dialog
     * @param htmlMessage the HTML-formatted message to display in the dialog
     */
    public static void showHtmlDialog(Context context, String title, String htmlMessage) {
        // Unlike the other dialogs, this one takes the caller's context as given; callers that
        // want the app style pass a ContextThemeWrapper.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        // An empty title leaves the dialog without a title bar text.
        if(!title.equals("")) {
            builder.setTitle(title);
        }
        // The message is parsed as HTML, so tags such as bold in a string resource are shown as
        // formatting.
        builder.setMessage(Html.fromHtml(htmlMessage));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Creates an HTML-formatted dialog builder with an OK button.
     *
     * @param context the context in which to show the dialog
     * @param title the title of the dialog
     * @param htmlMessage the HTML-formatted message to display in the dialog
     */
    public static android.support.v7.app.AlertDialog.Builder createHtmlDialogBuilder(Context context, String title, String htmlMessage) {
        // Builds the same dialog as showHtmlDialog but returns the builder, so a caller can
        // replace its buttons before showing it; checkForUpdate uses it this way.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        if(!title.equals("")) {
            builder.setTitle(title);
        }
        builder.setMessage(Html.fromHtml(htmlMessage));
        builder.setCancelable(false);
        // Setting another positive button on the returned builder replaces this OK button, because
        // a builder keeps one button per slot.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        return builder;
    }
    /**
     *Creates the "Add to schedule" dialog box.
     */

    public static void showCreateScheduleDialog(final Context context, final ArrayList<Song> songs) {

        // A plain Dialog with a custom layout is used, so its Add and Close buttons are ordinary
        // views handled below rather than dialog buttons.
        final Dialog dialog = new Dialog(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
        dialog.setCancelable(false);
        dialog.setTitle("Create Schedule :");

        // Create Playlist ids String

        ArrayList<Integer> ids  =  new ArrayList<>();
        // The ids are taken now, so later changes to the songs list do not reach the saved
        // schedule; e.g. ids 3 and 7 become "3, 7".
        for (Song song : songs) ids.add(song.id);
        playlistIds = ids.toString().replace("[","").replace("]","");

        // The content view must be set before the findViewById calls below, or they find nothing.
        dialog.setContentView(R.layout.dialog_add_schedule);

        nameEdit =  dialog.findViewById(R.id.et_playlist_name);
        onceButton =  dialog.findViewById(R.id.rb_once);
        weeklyButton =  dialog.findViewById(R.id.rb_weekly);
        scheduleText =  dialog.findViewById(R.id.tv_schedule);
        alarmFormatter = new AlarmFormatter(context);

        // The calendar starts at the current moment, so a weekly schedule whose date was never
        // picked uses today's year, month and day.
        scheduleCalendar = new GregorianCalendar();
        year = scheduleCalendar.get(Calendar.YEAR);
        month = scheduleCalendar.get(Calendar.MONTH);
        day = scheduleCalendar.get(Calendar.DAY_OF_MONTH);

        hour = scheduleCalendar.get(Calendar.HOUR_OF_DAY);
        minute = scheduleCalendar.get(Calendar.MINUTE);

        // A new alarm is made on each opening, replacing any left over from an earlier dialog that
        // was not saved.
        alarm = new Alarm(context);
        alarm.readFromIntent(new Intent());

        // On Date Set Listener

        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            // Keeps the hour and minute stored so far and combines them with the picked date. E.g.
            // month index 4, day 10 with hour 14 and minute 30 gives a calendar at 14:30 on that
            // day.
            public void onDateSet(DatePicker view, int y, int m, int d) {
                scheduleCalendar.set(Calendar.YEAR, y);
                scheduleCalendar.set(Calendar.MONTH, m);
                scheduleCalendar.set(Calendar.DAY_OF_MONTH, d);
                year = y; month = m; day = d;
                scheduleCalendar = new GregorianCalendar(year, month, day, hour, minute);
                alarm.setDate(scheduleCalendar.getTimeInMillis());

            }
        };

        // On Once Button Click

        onceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the click leaves the radio button checked.
                if (( (RadioButton) v).isChecked() ) {
                    // Occurrence 0 marks a one-off schedule; the time-set handlers and the Add
                    // checks branch on this value.
                    alarm.setOccurrence(0);
                    // The date picker starts at the calendar's current date, so reopening it shows
                    // the last pick.
                    final DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(context,
                            R.style.DialogTheme), dateListener, scheduleCalendar.get(Calendar.YEAR), scheduleCalendar.get(Calendar.MONTH), scheduleCalendar.get(Calendar.DAY_OF_MONTH));
                    // The picker's minimum date is now, so days in the past cannot be chosen; a
                    // past time on today is caught later by the Add check.
                    dialog.getDatePicker().setMinDate(System.currentTimeMillis());
                    // Renaming the positive button to NEXT chains the time picker after the date
                    // picker.
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "NEXT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog's own handler, replaced by this one, hands the picked
                            // date to dateListener.
                            ((DatePickerDialog) dialog).onClick(dialog, which);
                            // The time picker opens at the current clock time, not at the hour and
                            // minute picked earlier.
                            final Calendar C = Calendar.getInstance();
                            int currentHour, currentMinute;
                            currentHour = C.get(Calendar.HOUR_OF_DAY);
                            currentMinute = C.get(Calendar.MINUTE);
                            // on timeSet

                            final TimePickerDialog timeDialog = new TimePickerDialog(new ContextThemeWrapper(context,
                                    R.style.DialogTheme), new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int h, int m) {
                                    // Rebuilds the calendar from the stored date and the new time
                                    // and copies its milliseconds into the alarm.
                                    hour = h;
                                    minute = m;
                                    scheduleCalendar = new GregorianCalendar(year, month, day, hour, minute);
                                    alarm.setDate(scheduleCalendar.getTimeInMillis());
                                    // The matching radio button is checked again to reflect the
                                    // alarm's occurrence.
                                    if(alarm.getOccurrence() == 0) {
                                        onceButton.setChecked(true);
                                    } else {
                                        weeklyButton.setChecked(true);
                                    }
                                    // The summary text is what the Add button later checks to see
                                    // whether a schedule was chosen.
                                    if(alarm.getOccurrence() == 0) {
                                        scheduleText.setText("Schedule: " + alarmFormatter.formatOnce(alarm) + ", " + alarmFormatter.formatTime(alarm));
                                    } else if(1 == alarm.getOccurrence()) {
                                        scheduleText.setText("Schedule: " + alarmFormatter.formatWeekly(alarm) + ", " + alarmFormatter.formatTime(alarm));
                                    }
                                }
                            }, currentHour, currentMinute, false);
                            timeDialog.setTitle("Select Time");
                            timeDialog.setButton(DialogInterface.BUTTON_POSITIVE, "SET", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            // Cancel closes only the time picker, so the date already passed to
                            // dateListener stays on the alarm.
                            timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            timeDialog.show();
                        }
                    });
                    // Cancelling the date picker leaves the once button checked and occurrence 0,
                    // with the previous date kept.
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        // On Weekly Button Click
        weeklyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when the weekly button ends up checked.
                if(((RadioButton)v).isChecked()) {
                    // Occurrence 1 marks a weekly schedule; the Add check skips the past-time test
                    // for it.
                    alarm.setOccurrence(1);
                    // The dialog writes each toggle back into this same array, so the empty
                    // listener below is enough and setSelectedDays sees the user's choices when Next is
                    // pressed.
                    final boolean[] selectedDays = alarmFormatter.getSelectedDays(alarm);
                    // The day names line up with selectedDays by index, so entry i of both refers
                    // to the same weekday.
                    String[] dayNames = alarmFormatter.getDayNames();
                    // Uses the platform AlertDialog rather than the support one used elsewhere in
                    // this file.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogTheme));
                    builder.setTitle("Select Days");
                    builder.setMultiChoiceItems(dayNames, selectedDays, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        }
                    });
                    builder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writes the ticked weekdays into the alarm before its time is set, so
                            // formatWeekly sees them.
                            alarmFormatter.setSelectedDays(alarm, selectedDays);
                            // As in the once path, the time picker opens at the current clock
                            // time.
                            final Calendar C = Calendar.getInstance();
                            int currentHour, currentMinute;
                            currentHour = C.get(Calendar.HOUR_OF_DAY);
                            currentMinute = C.get(Calendar.MINUTE);
                            // on Time Set
                            final TimePickerDialog timeDialog = new TimePickerDialog(new ContextThemeWrapper(context,
                                    R.style.DialogTheme), new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int h, int m) {
                                    hour = h;
                                    minute = m;
                                    // The weekly path reuses year, month and day from the last
                                    // date pick, or today if there was none.
                                    scheduleCalendar = new GregorianCalendar(year, month, day, hour, minute);
                                    alarm.setDate(scheduleCalendar.getTimeInMillis());
                                    if(alarm.getOccurrence() == 0) {
                                        onceButton.setChecked(true);
                                    } else {
                                        weeklyButton.setChecked(true);
                                    }
                                    if(alarm.getOccurrence() == 0) {
                                        scheduleText.setText("Schedule: " + alarmFormatter.formatOnce(alarm) + ", " + alarmFormatter.formatTime(alarm));
                                    } else if(1 == alarm.getOccurrence()) {
                                        scheduleText.setText("Schedule: " + alarmFormatter.formatWeekly(alarm) + ", " + alarmFormatter.formatTime(alarm));
                                    }
                                }
                            }, currentHour, currentMinute, false);
                            // Titled differently from the once path's "Select Time", though both
                            // pickers work the same way.
                            timeDialog.setTitle("Set Time");
                            timeDialog.setButton(DialogInterface.BUTTON_POSITIVE, "SET", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            // Cancelling keeps the chosen weekdays on the alarm but leaves its
                            // time and the summary text unchanged.
                            timeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            timeDialog.show();
                        }
                    });
                    // A null listener still closes the day dialog, and the alarm keeps occurrence
                    // 1 with its old days.
                    builder.setNegativeButton("Cancel", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });


        // Both buttons come from the custom layout and are wired by hand because a plain Dialog
        // has no button slots.
        Button btnAdd =  dialog.findViewById(R.id.btn_add);
        Button btnCancel =  dialog.findViewById(R.id.btn_close);

        // Closing throws away the unsaved alarm and ids; the next opening makes new ones.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked moment and the current time in milliseconds, used for the once-only
                // past check.
                long mCurrTime  =   scheduleCalendar.getTimeInMillis();
                long  mSysTime  =   System.currentTimeMillis();
                // The summary text decides two of the checks below, so its exact wording matters.
                String alarmName =  scheduleText.getText().toString().trim();
                // Read here and checked after the conflict scan to decide whether the auto start
                // warning is needed.
                String manufacturer = Build.MANUFACTURER;
                String name = nameEdit.getText().toString().trim();

                // Upper-cases the first letter only, e.g. "a" → "A" and "rock list" → "Rock list".
                if (name.length() == 1)
                    name = name.toUpperCase();

                else if (name.length() > 1)
                    name = name.substring(0, 1).toUpperCase() + name.substring(1);

                // The title is set before validation, so it stays on the alarm even when a check
                // below stops the save.
                alarm.setTitle(name);

                // Checks run in order: missing name, summary exactly "Schedule", summary
                // containing "Never", then a once-only time in the past. Only the first failing
                // one shows a toast.
                if (name.length() == 0) {
                    showToast(context, context.getString(R.string.please_enter_playlist_name));
                }
                else if (alarmName.equals("Schedule")) {
                    showToast(context, context.getString(R.string.please_select_time_or_days));
                }
                else if (alarmName.contains("Never")) {
                    showToast(context, context.getString(R.string.please_select_days));
                }
                else if ( alarm.getOccurrence() == 0 && mCurrTime < mSysTime) {
                    showToast(context, context.getString(R.string.schedule_time_must_graterthan_currenttime));
                }
                else if (( alarm.getOccurrence() != 0 || mCurrTime >= mSysTime)  ) {

                    // The new schedule covers trigger up to trigger plus the total duration of its
                    // songs.
                    long trigger  =  alarm.getNextTrigger(), alarmEnd;
                    long songDuration = DurationUtils.getDuration(context, songs);
                    alarmEnd =  trigger + songDuration;
                    // The count comes from a new adapter made with a null second argument, and
                    // each saved alarm is read by index below.
                    AlarmAdapter adapter    =   new AlarmAdapter(context, null);
                    int alarmCount = adapter.getAlarmCount();
                    Alarm overlappedAlarm = null ;

                    // Look for a saved schedule whose songs would overlap the new one
                    for ( int i  =   0; i < alarmCount ; i++ ) {

                        Alarm savedAlarm = new AlarmAdapter(context,null).getAlarm(i);

                        // An alarm that compareTo reports as equal, but with a different id, is a
                        // conflict at once.
                        if ((savedAlarm.compareTo(alarm) == 0) && (savedAlarm.getAlarmId() != alarm.getAlarmId())) {
                            Log.e(" 1 :ERROR","ALARM ALREADY SET WITH SONGS IN THIS INTERVAL");
                            overlappedAlarm = savedAlarm;
                            break;
                        }
                        else if (savedAlarm.compareTo(alarm) != 0 && (savedAlarm.getAlarmId() != alarm.getAlarmId())){
                            // Loads the saved schedule's songs by id to find when its playback
                            // ends.
                            ArrayList<Integer> songIds = new SongListDatabase(context).getSongIds(savedAlarm.getAlarmId() + "");
                            String ids = songIds.toString().replace("[", "").replace("]", "");
                            ArrayList<Song> songs = SongRepository.getSongsByIds(context, ids);
                            long savedsongDu    =   DurationUtils.getDuration(context,songs);
                            long savedTrigger    =   savedAlarm.getNextTrigger();
                            long savedpEnd  =   savedAlarm.getNextTrigger() + savedsongDu;
                            // Two overlap cases: the new start falls strictly inside the saved
                            // span, e.g. trigger 1000 with saved 900 and duration 200 (end 1100);
                            // or it starts earlier and ends after the saved start, e.g. trigger
                            // 800, end 950, saved 900. Strict comparisons mean a schedule ending
                            // exactly at another's start is accepted.
                            if ( trigger > savedTrigger && trigger  <  savedpEnd ){
                                Log.e("2: ERROR","ALARM ALREADY SET WITH SONGS IN THIS INTERVAL");
                                overlappedAlarm = savedAlarm;
                                break;
                            } else if (trigger <  savedTrigger  &&  alarmEnd > savedTrigger) {
                                Log.e("3 : ERROR","ALARM ALREADY SET WITH SONGS IN THIS INTERVAL");
                                overlappedAlarm = savedAlarm;
                                break;
                            }

                        }
                        else {
                            Log.e("ERR","You Can Set Alarm Now");
                        }

                        Log.e("ERROR",alarmCount + "\n" + alarm.getAlarmId() + "\n" + savedAlarm.getAlarmId());

                    }

                    // Only the first overlapping schedule is named. The creation dialog stays open
                    // so the time can be changed.
                    if ( overlappedAlarm != null ) {
                        PlaylistDialogs.showHtmlDialog(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle), "Conflict !", context.getResources().getString(R.string.conflict_schedule_x, overlappedAlarm.getTitle()));
                    }
                    else {
                        // For a fixed set of manufacturers, compared without case, saving goes
                        // through the auto start warning, which also receives this dialog so it
                        // can close it.
                        if ("xiaomi".equalsIgnoreCase(manufacturer) || "oppo".equalsIgnoreCase(manufacturer) || "vivo".equalsIgnoreCase(manufacturer) || "Letv".equalsIgnoreCase(manufacturer) || "Honor".equalsIgnoreCase(manufacturer)) {
                            PlaylistDialogs.showAutoStartDialog(context, dialog);
                        } else {
                            // saveAlarmAndClose writes the alarm and song ids and closes this
                            // dialog.
                            PlaylistDialogs.saveAlarmAndClose(context, dialog);
                            dialog.dismiss();
                        }
                    }

                } else {
                    showToast(context, context.getString(R.string.schedule_time_must_graterthan_currenttime));
                }

            }
        });

        dialog.show();

    }

    /**
     * Opens the URL for the application in the user's browser.
     *
     * @param context the context in which to open the page
     */
    public static void openAppPage(Context context) {
        final String appPackageName = context.getPackageName();
        // Opens the store page for the installed package id with ACTION_VIEW.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }


    /**
     * Creates the "New playlist" dialog.
     *
     * @param context the context in which to show the dialog
     * @param songs an optional list of songs to initialize the playlist with
     */
    public static void showCreatePlaylistDialog(final Context context, final ArrayList<Song> songs) {
        // The name field comes from a separately inflated layout that the builder shows as its
        // view.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.edit_text, null);
        final EditText e = (EditText) v.findViewById(R.id.et_playlist_name);
        builder.setCancelable(false);
        builder.setTitle(R.string.new_playlist_title);
        // This empty listener makes the builder create the Create button; the real handler is
        // attached after show().
        builder.setPositiveButton(R.string.create_action, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // "Create" is overridden on mDialog.show() to prevent auto close
            }
        });
        // A null listener still closes the dialog when Cancel is pressed.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(v);
        final android.support.v7.app.AlertDialog mDialog = builder.create();
        mDialog.show();
        // The button handler is replaced after show(), so the dialog closes only when a playlist
        // was created, with the songs added to it when there are any.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only names do nothing and keep the dialog open.
                if (e.getText().toString().trim().length() > 0) {
                    String playlist = e.getText().toString().trim();
                    if (!playlist.isEmpty()) {
                        // A name that already exists shows a toast and leaves the dialog open for
                        // another name.
                        if (!PlaylistManager.playlistExists(context, playlist)) {
                            // The playlist is created first and its returned id is used to add the
                            // songs; with null or empty songs an empty playlist is made.
                            int playlistId = PlaylistManager.createPlaylist(context, playlist);
                            if (context != null && songs != null && !songs.isEmpty()) {
                                PlaylistManager.addSongsToPlaylist(context, songs, playlistId, true);
                            }
                            mDialog.dismiss();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.playlist_exists, playlist), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hide the on screen keyboard.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide from, so the call does nothing.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it on purpose.
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Warns that the "Auto start" permission is needed and offers the
     * manufacturer's auto start settings; saves the schedule directly
     * when no such settings screen exists.
     *
     * @param context the context in which to show the dialog
     */
    public static void showAutoStartDialog( final Context context, final Dialog saveDialog ) {

        // Each matched manufacturer gets the component of its own auto start settings screen; any
        // other manufacturer leaves the Intent with no component.
        final Intent intent = new Intent();
        String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase(manufacturer)) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
        } else if ("Letv".equalsIgnoreCase(manufacturer)) {
            intent.setComponent(new ComponentName("com.letv.android.letvsafe","com.letv.android.letvsafe.AutobootManageActivity"));
        } else if ("Honor".equalsIgnoreCase(manufacturer)) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity"));
        }
        // The warning is shown only if the chosen screen resolves on this device; otherwise the
        // schedule is saved at once.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if ( list.size() > 0) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
            builder.setTitle("Warning!");
            builder.setMessage("Auto start permission required for schedule. \n\n Please ignore this warning and Press OK if the permission is already granted.");
            // OK saves the schedule and closes the creation dialog.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PlaylistDialogs.saveAlarmAndClose(context, saveDialog);
                }
            });

            // When the settings screen opens, saving is not done here and the creation dialog
            // stays open for a later Add. If opening it throws, the schedule is saved instead.
            builder.setNegativeButton("SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            context.startActivity(intent);
                        } catch (Exception ex) {
                        }
                        PlaylistDialogs.saveAlarmAndClose(context, saveDialog);
                    }
                }
            });
            android.support.v7.app.AlertDialog mDialog = builder.create();
            // Nothing is saved until the user picks one of the two buttons.
            mDialog.show();
        }
        else  {
            PlaylistDialogs.saveAlarmAndClose(context, saveDialog);
        }

    }


    /**
     * Creates and shows the songs popup menu.
     *
     * @param context the context in which to show the dialog
     * @param anchorView the view to anchor the dialog to
     * @param songs the list of the songs to display options for
     */
    public static void showSongPopupMenu(final Context context, final View anchorView, final ArrayList<Song> songs) {
        // The menu actions all apply to the whole songs list given here.
        PopupMenu popupMenu = new PopupMenu(context, anchorView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_home_fragment, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_play: {
                        // Play clears the queue first, so the songs replace it and playback starts
                        // at index 0.
                        PlayerController.clearQueue();
                        PlayerController.play(songs, 0, true);
                        return true;
                    }
                    case R.id.action_play_next: {
                        // Play next inserts the songs without clearing the queue.
                        PlayerController.playNext(songs);
                        return true;
                    }
                    case R.id.action_shuffle: {
                        // Shuffle also clears the queue first, then starts the songs in random
                        // order.
                        PlayerController.clearQueue();
                        PlayerController.shuffleSongs(songs, true);
                        return true;
                    }
                    case R.id.action_add_to_current_playing: {
                        // Adds the songs after what is already queued, leaving current playback
                        // alone.
                        PlayerController.addToQueue(songs);
                        return true;
                    }

                    case R.id.action_add_to_playlist: {
                        PlaylistDialogs.showAddToPlaylistDialog(context, songs);
                        return true;
                    }
                    case R.id.action_add_to_schedule: {
                        PlaylistDialogs.showAddToScheduleDialog(context, songs);
                        return true;

                    }
                }
                // Ids not handled above are still reported as consumed.
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Loads the album art of an album.
     *
     * @param ctx the context used to open the album art
     * @param albumId the id of the album
     * @return the album art, or null if it could not be loaded
     */

    public static Bitmap loadAlbumArt(Context ctx, Long albumId) {

        // Default decode options are used, so the art is decoded at full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = null;

        try {
            Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
            // The album id becomes the last path segment of the media store album art URI, e.g. id
            // 42 gives ".../albumart/42".
            Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
            // A missing file, a null id or a failed decode, including an OutOfMemoryError, all end
            // in the catch below and return null.
            ParcelFileDescriptor pfd = ctx.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd != null) {
                // decodeFileDescriptor returns null when the data is not an image, so callers must
                // handle null even when no exception occurs.
                bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                pfd.close();
            }
        } catch (Error | Exception ignored) {}

        return bitmap;
    }


    /**
     * Saves the schedule being created together with its songs and closes the dialog.
     *
     * @param context the context used to save the schedule
     * @param dialog the schedule dialog to close
     */
    public static void saveAlarmAndClose(Context context, Dialog dialog) {

        // Needs the alarm and playlistIds that showCreateScheduleDialog filled; the alarm is added
        // before its id is read to store the song list.
        AlarmAdapter adapter    =   new AlarmAdapter(context, null);
        adapter.addAlarm(alarm);
        new SongListDatabase(context).saveAlarmSongs(alarm.getAlarmId() + "",playlistIds);

        // Resetting the shared fields means another save without a new creation dialog has no
        // alarm to work with; the dialog is closed last.
        alarm = null; playlistIds  =  ""; dialog.dismiss();

    }

    /**
     * Creates the "Add to playlist..." dialog.  Clicking on
     * an item in the dialog adds the specified list of songs
     * to the chosen playlist.
     *
     * @param context the context in which to show the dialog
     * @param songs the list of songs to add to the playlist
     */
    public static void showAddToPlaylistDialog(final Context context, final ArrayList<Song> songs) {
        // Row i of the chooser shows playlist i-1, with slot 0 set aside for "new playlist".
        final List<Playlist> playlists = PlaylistRepository.getAllPlaylists(context);
        CharSequence[] simpleItems = new CharSequence[playlists.size() + 1];
        simpleItems[0] = context.getResources().getString(R.string.action_new_playlist);
        for (int i = 1; i < simpleItems.length; ++i) {
            simpleItems[i] = playlists.get(i - 1).name;
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle));
        builder.setTitle("Select Playlist");
        builder.setItems(simpleItems, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface di, final int which) {
                if (songs == null && songs.isEmpty()) return;
                // The first entry opens the new-playlist dialog with the same songs.
                if (which == 0) {
                    di.dismiss();
                    showCreatePlaylistDialog(context, songs);
                }
                else {
                    // The playlist's current songs are loaded so that duplicates can be skipped.
                    final ArrayList<Song> mSongList = new ArrayList<>(PlaylistLoader.getPlaylistSongs(context, playlists.get(which - 1).id));
                    ArrayList<Integer> ids    =  new ArrayList<>();
                    for (int i = 0; i < mSongList.size(); i++) {
                        ids.add(mSongList.get(i).id);
                    }

                    ArrayList<Song>     songsClone     =      new ArrayList<>(songs);
                    // Removes picked songs already in the playlist, e.g. playlist [3, 7] with
                    // picked songs 7 and 9 adds only song 9.
                    for (int i = 0 ; i < songs.size() ; i++)
                    {
                        if ( ids.contains(songs.get(i).id))
                            songsClone.remove(songs.get(i));
                    }

                    // Unlike the schedule chooser, only the new songs are passed, so the playlist
                    // manager appends them instead of rewriting the list.
                    if ( !songsClone.isEmpty() ) {
                        PlaylistManager.addSongsToPlaylist(context, songsClone, playlists.get(which - 1).id, true);
                        di.dismiss();
                    }
                    else
                    {
                        showToast(context, context.getString(R.string.already_added_to_playlist));
                    }
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    public static void openContactPage(Context context){
        // Opens the contact page in a browser through ACTION_VIEW.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/ContactUs")));
    }

    public static void checkForUpdate(final Context context, String updateTitle, String updateMessage) {

        // Blank or "null" inputs fall back to the string resources, with the app name inserted
        // into the default message.
        final String title  =  !isNonBlank(updateTitle)?context.getString(R.string.update_app):updateTitle;
        final String message  =  !isNonBlank(updateMessage)?context.getString(R.string.update_app_msg, context.getResources().getString(R.string.app_name)):updateMessage;
        // A one-element array lets the success callback read the version code, which is set after
        // the array is created.
        final long[] currentVersion = new long[1];
        // Fallback version code, kept only if the package info lookup fails.
        currentVersion[0] = 19 ;

        // Firebase is set up from resources only if no app instance exists, so repeated calls do
        // not initialise it twice.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.fromResource(context));
        }

        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Disable Developer Mode
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // With developer mode off, the fetch below respects the cache expiry.
        configSettings.setDeveloperModeEnabled(false);

        // Apply config settings
        firebaseRemoteConfig.setConfigSettings(configSettings.build());

        try {
            // The installed versionCode replaces the fallback and is compared with the remote
            // "appVersion".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if ( pInfo != null )
                currentVersion[0] = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The same singleton as firebaseRemoteConfig; a cached value is reused for 10 seconds
        // unless developer mode is on.
        FirebaseRemoteConfig mFbConfig = FirebaseRemoteConfig.getInstance();
        long cacheTime = 10;
        if (mFbConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheTime = 0;
        }

        // The fetch is asynchronous and only success is handled, so a failed fetch shows nothing.
        mFbConfig.fetch(cacheTime)
        .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Fetched values become readable only after activateFetched.
                FirebaseRemoteConfig.getInstance().activateFetched();
                // latestVersion is read once the fetched values are active.
                String latestVersion = FirebaseRemoteConfig.getInstance().getString("appVersion");

                // An empty value skips the prompt; otherwise it must parse as a long. E.g.
                // installed 19 with remote "20" shows the dialog, and remote "19" does not.
                if (!latestVersion.isEmpty() && currentVersion[0] < Long.parseLong(latestVersion)) {
                    // Built from the HTML builder, whose OK button is replaced by Update below,
                    // and not cancelable, so the user must pick Update or Exit.
                    android.support.v7.app.AlertDialog.Builder mDialogBuilder = PlaylistDialogs.createHtmlDialogBuilder(new ContextThemeWrapper(context, R.style.MyAlertDialogStyle), title, message);
                    mDialogBuilder.setCancelable(false);
                    mDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Update opens the store page and closes the activity; the
                                    // cast means context has to be MainActivity.
                                    PlaylistDialogs.openAppPage(context);
                                    dialog.dismiss();
                                    ((MainActivity) context).finish();
                                }
                    });
                    mDialogBuilder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Exit also closes MainActivity, so the app cannot be used
                                    // past an outdated version.
                                    dialog.dismiss(); 
                                    ((MainActivity) context).finish();
                                }
                    });
                    mDialogBuilder.show();
                }

            }
        });

    }

    public static void openRingtoneEditor(Context context, Song song) {
        try {
                // The song's path becomes the Intent data and the explicit class targets the app's
                // ringtone editor activity.
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.path));
                intent.setClassName("com.teldario", CreateRingtone.class.getName());
                context.startActivity(intent);
        } catch (Exception e) {
            // A failed start is only logged, so the caller gets no sign of it.
            Log.e("Ringdroid", "Couldn't start editor");
        }
    }

    /**
     * Returns a blurred copy of the same size, or the original bitmap when any step throws.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image) {
        RenderScript renderScript = null;
        try {

            // Let's allocate memory for the Bitmap
            Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);


            // The RenderScript context is destroyed on both the success and failure paths to free
            // its resources.
            renderScript = RenderScript.create(context);

            // Allocate memory for Renderscript to work with
            Allocation input = Allocation.createFromBitmap(renderScript, image);

            // The output allocation is backed by outputBitmap, which copyTo fills at the end.
            Allocation output = Allocation.createFromBitmap(renderScript, outputBitmap);

            // Load up an instance of the specific script that we want to use.
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            scriptIntrinsicBlur.setInput(input);

            // Set the blur radius
            scriptIntrinsicBlur.setRadius(21f);

            // Start the ScriptIntrinisicBlur
            scriptIntrinsicBlur.forEach(output);

            // Copy the output to the blurred bitmap
            output.copyTo(outputBitmap);

            renderScript.destroy();
            return outputBitmap;
        } catch (Exception e) {
            if (renderScript != null) {
                renderScript.destroy();
            }
            return image;
        }

    }


    /**
     * Opens the URL for the ComPany page in the user's browser.
     *
     * @param context the context in which to open the page
     */
    public static void openCompanyPage(Context context) {
        // Opens the company page in a browser through ACTION_VIEW.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/Company")));
    }


    /**
     * Task that reloads all songs and refreshes the song lists.
     */
    public static class RefreshConfigTask extends AsyncTask<String, String, String> {
        Context context;


        public RefreshConfigTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread and replaces the shared static list that the adapters
            // read.
            CollectionFragment.allSongs = SongRepository.getAllSongs(context);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Each adapter is static and may be null when its fragment has not been created, so
            // each is updated only if present.
            if(CollectionFragment.songAdapter != null) {
                CollectionFragment.songAdapter.setSongs(CollectionFragment.allSongs);
            }
            if(TrimmerFragment.adapter != null) {
                TrimmerFragment.adapter.setSongs(CollectionFragment.allSongs);
            }
            
            // Hides the ring editor's loading dialog only while it is showing and clears its
            // loading flag.
            if(CreateRingtone.loadingDialog != null && CreateRingtone.loadingDialog.isShowing()) {
                CreateRingtone.isLoading = false;
                CreateRingtone.loadingDialog.hide();
            }


        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

    }


    /**
     * Loads the songs saved for one schedule id and starts playing them, updating play controls
     * and schedule state on the main thread.
     */
    public static class LoadPlaylistTask extends AsyncTask<String, String, String> {
        ArrayList<Song> songs;
        Context context;
        SongListDatabase dbHelper;
        String alarmId;

        public LoadPlaylistTask(Context context, String alarmId) {
            // Starting with an empty list means onPostExecute can read its size even when no ids
            // are stored.
            this.songs = new ArrayList<>();
            this.context = context;
            this.alarmId = alarmId;
        }

        @Override
        protected void onPreExecute() {
            // The database helper is made on the main thread before doInBackground uses it.
            dbHelper = new SongListDatabase(context);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The stored ids for this schedule; with none, songs stays empty and nothing plays.
            ArrayList<Integer> songsIdsList = dbHelper.getSongIds(this.alarmId);
            if (!songsIdsList.isEmpty()) {
                // Gives the comma form getSongsByIds reads, e.g. [3, 7] → "3, 7".
                String songIds = songsIdsList.toString().replace("[", "").replace("]", "");
                songs = SongRepository.getSongsByIds(context, songIds);
            }

            return "";
        }


        @Override
        protected void onPostExecute(String result) {
            // The loaded songs replace playback whenever the list is not empty.
            if (songs.size() > 0) {
                // Shows the play button and hides pause only when both static buttons exist.
                if(SeeAllScrollFragment.playButton != null && SeeAllScrollFragment.pauseButton != null) {
                    SeeAllScrollFragment.playButton.setClickable(true);
                    SeeAllScrollFragment.pauseButton.setVisibility(View.GONE);
                    SeeAllScrollFragment.playButton.setVisibility(View.VISIBLE);
                }
                if(CreateRingtone.loadingDialog != null && CreateRingtone.loadingDialog.isShowing()) {
                    CreateRingtone.isLoading = false;
                    CreateRingtone.loadingDialog.hide();
                }
                // Stopping first means the schedule's songs replace whatever was playing, starting
                // at index 0.
                PlayerController.stopPlayback();
                PlayerController.play(songs, 0, true);
                // Cleared whenever the loading dialog object exists, even if it was not showing.
                if(CreateRingtone.loadingDialog != null) {
                    CreateRingtone.waitingForSongs = false;
                }

                // Only when ScheduleActivity already holds a saved list is it replaced with the
                // player's queue and its flags reset.
                if(ScheduleActivity.savedSongs != null) {
                    ScheduleActivity.savedSongs = PlayerController.getQueue();
                    ScheduleActivity.songLimit = 0;
                    ScheduleActivity.savedFlag = true;
                    ScheduleActivity.settingsChanged = false;
                }

            }

        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

    }

}
