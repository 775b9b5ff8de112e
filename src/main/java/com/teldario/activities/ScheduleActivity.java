/*
 * Lets the user create or edit a scheduled playback: a title, a one-time or weekly time, and a set
 * of tracks taken from all songs, from playlists or from folders on external storage. onCreate
 * loads an Alarm from the launching intent and copies its date into year, month, day, hour and
 * minute fields. The date, time and day dialogs write changes back into that alarm and redraw the
 * schedule text. The chosen tracks live in the shared static PlayQueue.queue, which this screen
 * clears on every source switch and on exit, and reads when saving. Saving validates the inputs,
 * rejects a time window that overlaps another enabled alarm, shows an auto-start warning, and only
 * from that dialog stores the alarm and its song ids. Songs load in SongLoadTask once storage
 * permission is held; folder mode walks storage for folders holding .mp3 files and prunes them
 * through one FolderScanTask per folder.
 */
package com.teldario.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import app.browser.FileBrowserAdapter;
import app.lists.AlarmAdapter;
import app.lists.PlaylistAdapter;
import app.lists.SongAdapter;
import app.db.SongListDatabase;
import app.fragment.ScheduleFragment;
import app.playlist.dialogs.AutoStartHelper;
import app.playlist.dialogs.PlayQueue;
import app.playlist.dialogs.PlaylistDialogs;
import app.model.Playlist;
import app.model.Song;
import app.player.PlayerController;
import app.repository.PlaylistRepository;
import app.repository.SongRepository;
import app.util.DurationUtils;
import app.util.FileUtils;
import com.teldario.R;
import com.teldario.alarmservice.Alarm;
import com.teldario.alarmservice.AlarmFormatter;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Uses the legacy managed-dialog API: showDialog(0), (1) and (2) build the date, time and weekday
 * dialogs once through onCreateDialog, and the Activity reuses them afterwards. onCreate must fill
 * scheduleDb, currentAlarm and alarmScheduler before initViews runs, because initViews and the
 * dialogs read all three.
 */
public class ScheduleActivity extends AppCompatActivity {
    /**
     * Static, so it holds whichever EditText initViews bound last. nameWatcher reads the title
     * from it rather than from the Editable it is handed.
     */
    public static EditText playlistName;
    /**
     * Static because FolderScanTask is a static nested class: it can reach no activity field, yet
     * it shows and hides this bar in onPreExecute and onPostExecute.
     */
    public static ProgressBar progressBar;
    /**
     * The three player snapshots are taken when the class loads and taken again in every onCreate.
     * onBackPressed hands them back to PlayerController.saveState when settingsChanged is set.
     */
    public static int songLimit = PlayerController.getSongLimit();
    public static ArrayList<Song> savedSongs = PlayerController.getSavedSongs();
    public static boolean savedFlag = PlayerController.getSavedFlag();
    public static final FileFilter audioFileFilter = file -> {
        if (file.isHidden()) return false;
        return file.isDirectory()
                || FileUtils.isMimeType(file, "audio/*", MimeTypeMap.getSingleton())
                || FileUtils.isMimeType(file, "application/ogg", MimeTypeMap.getSingleton());
    };
    /**
     * Reset to false in each onCreate. When it is true at back press, the player queue is cleared,
     * the saved snapshot is restored and the flag is lowered again.
     */
    public static boolean settingsChanged = false;
    /**
     * Created only in showFolders. filterFolders and onFolderScanned call setFiles on it, so they
     * depend on showFolders having run first.
     */
    FileBrowserAdapter folderAdapter;
    /**
     * Kept as a field because FolderScanTask holds its callback only through a WeakReference. A
     * method reference passed inline would have no strong holder, could be collected, and would
     * make every task cancel itself through getCallback.
     */
    private final FolderScanTask.ScanCallback folderScanCallback = this::onFolderScanned;
    EditText searchBox;
    /**
     * Set in initViews from the alarm id. persistSchedule uses it to choose between adding a new
     * alarm and rewriting the one the fragment holds.
     */
    private boolean isEditing = false;
    /**
     * Stores, under the alarm id as a string, the comma-separated ids of the songs that alarm
     * plays. initViews reads it, saveSchedule reads it for the other alarms, and persistSchedule
     * writes it.
     */
    private SongListDatabase scheduleDb;
    /**
     * The alarm under edit. The date and time listeners, the days dialog, nameWatcher and the
     * once/weekly buttons all mutate it. persistSchedule sets it to null just before leaving the
     * screen.
     */
    private Alarm currentAlarm;
    /**
     * Replaced wholesale by SongLoadTask on a background thread. It is read only on the main
     * thread, in showSongList and filterSongs.
     */
    private ArrayList<Song> allSongs = new ArrayList<>();
    /**
     * Loaded on demand by showPlaylists the first time it is empty, then reused as the source for
     * filterPlaylists.
     */
    ArrayList<Playlist> allPlaylists = new ArrayList<>();
    /**
     * Filled by scanFolderForMp3 in the order the walk finds folders, and shrunk by
     * onFolderScanned as scans find no audio. showFolders rescans only when it is empty.
     */
    ArrayList<File> folders = new ArrayList<>();
    /**
     * Supplies the schedule summaries, the weekday names, the selected-day array and the
     * 12/24-hour setting for the time picker.
     */
    private AlarmFormatter alarmScheduler;
    /**
     * Working copy of the chosen moment, rebuilt from the five fields below each time a picker
     * reports. saveSchedule compares its millis with the current time for one-time schedules.
     */
    private GregorianCalendar calendar;
    /**
     * month is zero-based, as both DatePicker and GregorianCalendar use it, so 0 means January.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private TextView noDataText;
    private RadioButton onceRadio;
    private RadioButton weeklyRadio;
    private RadioButton songsRadio;
    private RadioButton playlistRadio;
    private RadioButton folderRadio;
    private RadioButton spotifyRadio;
    private TextView scheduleText;
    private RecyclerView recyclerView;
    /**
     * Given to whichever source button is selected. Weight 1 lets it take the spare width of the
     * row, while the others keep defaultParams at their own size. Each object is shared by every
     * button that holds it, so changing its margins or gravity changes all of them.
     */
    RadioGroup.LayoutParams weightedParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    RadioGroup.LayoutParams defaultParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Index at which scanFolderForMp3 inserts the next folder. showFolders sets it to 0, and the
     * scan runs only on an empty list, so each insert lands at the end.
     */
    int folderCount = 0;

    /**
     * Chains the pickers: once a date is set, the kept hour and minute are merged in, the alarm is
     * updated, and the time picker opens next. The date and the time are therefore always chosen
     * in that order.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int monthOfYear,
                              int dayOfMonth) {
            year = _year;
            month = monthOfYear;
            day = dayOfMonth;
            // The calendar is rebuilt in the default time zone, with seconds and milliseconds at
            // zero. For example, 2, 4, 18, 7 and 30 give 18 May, 07:30:00.000 local time.
            calendar = new GregorianCalendar(year, month, day, hour, minute);
            currentAlarm.setDate(calendar.getTimeInMillis());
            updateScheduleText();
            showTimePicker();
        }
    };
    /**
     * The time-side twin of dateListener. It keeps the stored year, month and day and replaces
     * only the hour and minute.
     */
    private TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int _minute) {
            hour = hourOfDay;
            minute = _minute;
            calendar = new GregorianCalendar(year, month, day, hour, minute);
            currentAlarm.setDate(calendar.getTimeInMillis());
            updateScheduleText();
        }
    };

    /**
     * On every edit, stores the trimmed text in the alarm with its first character upper-cased,
     * leaving the rest as typed. The text shown in the box is not changed.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String title = playlistName.getText().toString().trim();
            // Worked cases: "  a " trims to "a" and becomes "A"; "morning run" becomes "Morning
            // run"; whitespace only trims to "" and is stored as "".
            if ((title.length() == 1)) {
                String title_small = title.substring(0, 1).toUpperCase();
                currentAlarm.setTitle(title_small);
            } else if ((title.length() > 1)) {
                String first_letter = title.substring(0, 1).toUpperCase();
                String last_letters = title.substring(1);
                String title_small = first_letter + last_letters;
                currentAlarm.setTitle(title_small);
            } else {
                currentAlarm.setTitle(title);
            }
        }
    };

    /**
     * Maps the ids to their dialogs: 0 is the date picker, 1 the time picker and 2 the weekday
     * list. Any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(ScheduleActivity.this, R.style.DialogTheme), dateListener, year, month,
                    day);
            // Bars earlier days only. An earlier time on today can still be chosen, and
            // saveSchedule catches it for one-time schedules.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            // The dialog is passed as its own click handler, so the relabelled button still
            // reports the date through dateListener.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Next", dialog);
            return dialog;
        } else if (1 == id) {
            return new TimePickerDialog(new ContextThemeWrapper(ScheduleActivity.this, R.style.DialogTheme), timeListener, hour, minute,
                    alarmScheduler.is24HourFormat());
        } else if (2 == id) {
            return createDaysDialog();
        }
        return null;
    }

    /**
     * Managed dialogs are cached, so the date and time pickers are pushed to the current fields
     * before each show. The days dialog is not refreshed here and keeps the array it was built
     * with.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (id == 0) {
            ((DatePickerDialog) dialog).updateDate(year, month, day);
        } else if (1 == id) {
            ((TimePickerDialog) dialog).updateTime(hour, minute);
        }
    }

    /**
     * Builds the weekday list over the boolean array alarmScheduler derives from the alarm. The
     * alarm changes only when Next is pressed.
     */
    private Dialog createDaysDialog() {
        final boolean[] checkDay = alarmScheduler.getSelectedDays(currentAlarm);
        String[] dayNames = alarmScheduler.getDayNames();
        AlertDialog.Builder daysBuilder = new AlertDialog.Builder(new ContextThemeWrapper(ScheduleActivity.this, R.style.DialogTheme));
        daysBuilder.setTitle("Select Days");
        // Nothing to do here: AlertDialog writes each toggle straight into checkDay, the array it
        // was given.
        daysBuilder.setMultiChoiceItems(dayNames, checkDay, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item, boolean value) {
            }
        });
        daysBuilder.setPositiveButton("Next", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Commits the toggled array to the alarm, refreshes the summary, then opens the
                // time picker so that days and time are picked in sequence.
                alarmScheduler.setSelectedDays(currentAlarm, checkDay);
                updateScheduleText();
                showTimePicker();
            }
        });
        daysBuilder.setNegativeButton(
                "Cancel",
                null
        );
        Dialog dialog = daysBuilder.create();
        return dialog;
    }

    /**
     * Loads the full song library off the main thread. As an inner class it writes the enclosing
     * activity's allSongs. The progress bar is visible from onPreExecute until onPostExecute has
     * rebuilt the list.
     */
    public class SongLoadTask extends AsyncTask<String, String, String> {
        Context context;
        private SongLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on the worker thread. The result is read only in onPostExecute, which the
            // framework runs on the main thread after this returns.
            allSongs = SongRepository.getAllSongs(context);
            // The return value is not used; onPostExecute works from allSongs.
            return "";
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

        @Override
        protected void onPostExecute(final String unused) {
            showSongList();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * From API 23 permissions are granted at run time: when one is missing the load waits for
     * onRequestPermissionsResult. Below 23 they are granted at install, so the load starts at
     * once.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkStoragePermissions()) {
                startSongLoad();
            }
        } else {
            startSongLoad();
        }
    }

    /**
     * Returns true only when both read and write access are held. Otherwise it requests just the
     * missing ones under request code 1000 and returns false.
     */
    private boolean checkStoragePermissions() {
        int permissionCheckRead = ContextCompat.checkSelfPermission(ScheduleActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int permissionCheckWrite = ContextCompat.checkSelfPermission(ScheduleActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCheckWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(ScheduleActivity.this, listPermissionsNeeded.toArray(new String[0]),
                    1000);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // READ is preset to granted because it is requested only when missing. For
                // example, with READ already held and only WRITE asked, permissions holds just
                // WRITE, the map still shows READ granted, and the load starts.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty result, as when the request is interrupted, changes nothing and shows
                // no dialog.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Only READ decides whether songs load; a refused WRITE alone does not stop
                    // it.
                    if (perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        startSongLoad();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(ScheduleActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(ScheduleActivity.this,R.style.MyAlertDialogStyle));
                        alertDialogBuilder.setTitle("Alert!");
                        alertDialogBuilder.setMessage( "Permission required for this app");
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                checkStoragePermissions();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Leaving without permission empties the shared queue first, just
                                // as onBackPressed does on a normal exit.
                                PlayQueue.queue.clear();
                                finish();
                            }
                        });
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    } else {
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(new ContextThemeWrapper(ScheduleActivity.this,R.style.MyAlertDialogStyle));
                        alertDialogBuilder.setTitle("Alert!");
                        alertDialogBuilder.setMessage( "Go to settings and enable permissions");
                        alertDialogBuilder.setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(),
                                        null);
                                intent.setData(uri);
                                ScheduleActivity.this.startActivityForResult(intent, 101);
                                PlayQueue.queue.clear();
                                finish();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                PlayQueue.queue.clear();
                                finish();
                            }
                        });
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.show();
                    }
                }
                break;

        }
    }

    /**
     * Empties the old song list and the queue's entry list before each load, so a re-entered
     * initViews starts from scratch. Every call starts a new SongLoadTask.
     */
    private void startSongLoad() {
        if (allSongs != null) {
            allSongs.clear();
        }
        if (PlayQueue.queueEntries != null) {
            PlayQueue.queueEntries.clear();
        }
        new SongLoadTask(ScheduleActivity.this).execute();
    }

    /**
     * Binds the views, reloads any songs already stored for this alarm into the shared queue,
     * styles the source buttons with Songs selected, picks edit or create mode, and wires the
     * search box. The storage check comes last because loading songs ends in showSongList, which
     * needs searchBox and recyclerView bound.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        playlistName = findViewById(R.id.et_playlist_name);
        onceRadio = findViewById(R.id.rb_once);
        songsRadio = findViewById(R.id.rb_songs);
        playlistRadio = findViewById(R.id.rb_playlist);
        folderRadio = findViewById(R.id.rb_folder);
        spotifyRadio = findViewById(R.id.rb_spotify);
        weeklyRadio = findViewById(R.id.rb_weekly);
        scheduleText = findViewById(R.id.tv_schedule);
        recyclerView = findViewById(R.id.recycler_view);
        noDataText = findViewById(R.id.tv_no_data);
        progressBar = findViewById(R.id.progressBar);

        Button addSchedule = findViewById(R.id.btn_add);
        addSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSchedule();
            }
        });

        // The list's toString gives "[3, 7, 12]", and stripping the brackets leaves "3, 7, 12" for
        // getSongsByIds. A new alarm usually has no stored ids, so the queue is left as it is.
        ArrayList<Integer> songsIds = scheduleDb.getSongIds(currentAlarm.getAlarmId() + "");
        if (!songsIds.isEmpty()) {
            String songIds = songsIds.toString().replace("[", "").replace("]", "");
            PlayQueue.queue.clear();
            // The old list is cleared before the field is pointed at the new one, so any holder of
            // the old list also sees it emptied.
            PlayQueue.queue = (SongRepository.getSongsByIds(this, songIds));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The alarm is read from the intent again. This matters when initViews is re-entered from
        // the songs button, which first writes the name and schedule chosen since into it.
        currentAlarm.readFromIntent(getIntent());
        playlistName.setText(currentAlarm.getTitle());
        playlistName.addTextChangedListener(nameWatcher);

        // Songs is the starting source. The playlist and folder buttons lose their radio glyph and
        // label and show only the circle drawable.
        songsRadio.setChecked(true);
        playlistRadio.setBackground(getResources().getDrawable(R.drawable.circle));
        folderRadio.setBackground(getResources().getDrawable(R.drawable.circle));

        playlistRadio.setButtonDrawable(null);
        folderRadio.setButtonDrawable(null);
        spotifyRadio.setButtonDrawable(null);

        playlistRadio.setText(null);
        folderRadio.setText(null);
        spotifyRadio.setText(null);

        weightedParams.gravity = Gravity.CENTER;
        defaultParams.gravity = Gravity.CENTER;

        // setMargins takes pixels, so these gaps are 10 px whatever the screen density.
        weightedParams.setMargins(10, 10, 10, 10);
        defaultParams.setMargins(10, 10, 10, 10);

        folderRadio.setLayoutParams(defaultParams);
        playlistRadio.setLayoutParams(defaultParams);
        spotifyRadio.setLayoutParams(defaultParams);
        songsRadio.setLayoutParams(weightedParams);

        songsRadio.setText(getResources().getString(R.string.select_song));
        songsRadio.setBackground(getResources().getDrawable(R.drawable.select_background));

        // A stored id (ids start at 1) marks an existing schedule. That switches persistSchedule to
        // its update path.
        if (currentAlarm.getAlarmId() != 0) {
            // Draws the stored schedule and checks the matching once or weekly button, so the
            // existing values show before any dialog opens.
            isEditing = true;
            updateScheduleText();
        } else {
            isEditing = false;
            if(!onceRadio.isChecked()){
                onceRadio.setChecked(false);
            }
            weeklyRadio.setChecked(false);
        }

        searchBox = findViewById(R.id.search);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filters only the list of the source now checked. An empty box instead rebuilds that
            // source's full list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                if (text.equals("")) {
                    if (folderRadio.isChecked()) {
                        showFolders(getApplicationContext());
                    }
                    if (playlistRadio.isChecked()) {
                        showPlaylists(getApplicationContext());
                    }
                    if (songsRadio.isChecked()) {
                        showSongList();
                    }
                } else {
                    // Leading and trailing spaces are ignored, and filterSongs, filterFolders and
                    // filterPlaylists compare case-insensitively.
                    String query = s.toString().trim();
                    if (folderRadio.isChecked()) {
                        filterFolders(query);
                    }
                    if (playlistRadio.isChecked()) {
                        filterPlaylists(query);
                    }
                    if (songsRadio.isChecked()) {
                        filterSongs(query);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_white_24dp, 0);
        // Any touch swaps the search icon for a cancel icon. A release that falls within the
        // icon's width from the right edge clears the text, restores the search icon, drops focus
        // and hides the keyboard, and consumes the event. For example, with getRight() of 1000 and
        // a 72-pixel icon, releases at rawX 928 or more count.
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                searchBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cancel, 0);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (searchBox.getRight() - searchBox.getCompoundDrawables()[2].getBounds().width())) {
                        searchBox.getText().clear();
                        searchBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_white_24dp, 0);
                        searchBox.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getApplicationContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        View v = getCurrentFocus();
                        if (v == null)
                            v = new View(ScheduleActivity.this);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        return true;
                    }
                }
                return false;
            }
        });
        checkStoragePermission();
    }

    /**
     * Each check runs in order, and the first that fails shows a toast and stops: blank title, no
     * schedule, a weekly summary containing "Never", empty queue, then a one-time date already
     * past. Only then is the overlap check run.
     */
    private void saveSchedule() {
        PlaylistDialogs.hideKeyboard(this);
        String name = playlistName.getText().toString().trim();
        String schedule = scheduleText.getText().toString().trim();
        String DEVICE_MANUFACTURE = Build.MANUFACTURER;

        long time = calendar.getTimeInMillis();
        long currentTime = System.currentTimeMillis();

        if (!PlaylistDialogs.isNonBlank(name)) {
            String playlistName = getString(R.string.please_enter_playlist_name);
            PlaylistDialogs.showToast(this, playlistName);

        } else if (schedule.equals("Schedule")) {
            String scheduleTimeDays = getString(R.string.please_select_time_or_days);
            PlaylistDialogs.showToast(this, scheduleTimeDays);
        } else if (schedule.contains("Never")) {
            String pleaseSelectDays = getString(R.string.please_select_days);
            PlaylistDialogs.showToast(this, pleaseSelectDays);
        } else if (PlayQueue.queue.isEmpty()) {
            String pleaseSelectSongs = getString(R.string.please_select_songs);
            PlaylistDialogs.showToast(this, pleaseSelectSongs);
        } else if (currentAlarm.getOccurrence() == 0 && time < currentTime) {
            PlaylistDialogs.showToast(this, getString(R.string.schedule_time_must_graterthan_currenttime));
        } else {

            // The new schedule's window runs from its next trigger for as long as the queued songs
            // play, as DurationUtils sums it.
            long scheduledStartTime = currentAlarm.getNextTrigger();
            long scheduledEndTime = scheduledStartTime + DurationUtils.getDuration(this, PlayQueue.queue);

            Alarm conflictSchedule = null;
            // If there's a conflict with any schedule in the playlist, save can't proceed
            int alarmCount = new AlarmAdapter(this, null).getAlarmCount();
            for (int i = 0; i < alarmCount; i++) {
                Alarm player = new AlarmAdapter(this, null).getAlarm(i);
                // Disabled alarms never block a save.
                if (player.isEnabled()) {
                    // Another schedule at the same time always conflicts
                    if (player.compareTo(currentAlarm) == 0 && player.getAlarmId() != currentAlarm.getAlarmId()) {
                        conflictSchedule = player;
                        break;
                    }
                    if (player.compareTo(currentAlarm) != 0 && player.getAlarmId() != currentAlarm.getAlarmId()) {

                        // Rebuilds the other alarm's song list from its stored ids, in the same
                        // way initViews does, to learn how long it plays.
                        long playerDuration = DurationUtils.getDuration(this, SongRepository.getSongsByIds(this, scheduleDb.getSongIds("" + player.getAlarmId()).toString().replace("[", "").replace("]", "")));
                        long playerStartTime = player.getNextTrigger();
                        long playerEndTime = player.getNextTrigger() + playerDuration;

                        // Worked cases, with another alarm at 1000 lasting 3000 and so ending at
                        // 4000: a new start of 2000 conflicts under the first clause; a start of
                        // 500 ending at 1500 conflicts under the second; a start of 4000 clears
                        // both. Equal starts satisfy neither clause, and ending exactly at the
                        // other start is allowed.
                        if (scheduledStartTime > playerStartTime && scheduledStartTime < playerEndTime
                                || scheduledStartTime < playerStartTime && scheduledEndTime > playerStartTime) {

                            conflictSchedule = player;

                            break;
                        }
                    }
                }
            }
            // Only the first overlap found is named. When there is none, nothing is saved yet:
            // persistSchedule runs from the warning dialog's buttons.
            if (conflictSchedule != null) {
                String text = getResources().getString(R.string.conflict_schedule_x, conflictSchedule.getTitle());
                PlaylistDialogs.showHtmlDialog(new ContextThemeWrapper(this, R.style.MyAlertDialogStyle),
                        "Conflict !", text);
                return;

            } else {
                showAutoStartWarning();
            }
        }
    }

    /**
     * Writes the queue's song ids under the alarm id, then resets the shared state and leaves
     * through onBackPressed. A new alarm is added through AlarmAdapter first, and its id is read
     * only after that call. In edit mode the fragment's alarm is overwritten with this screen's
     * values through an Intent round trip, so the songs are stored under that alarm's id.
     */
    private void persistSchedule() {
        ArrayList<Integer> songIds = new ArrayList<>();

        for (Song song : PlayQueue.queue) {
            songIds.add(song.id);
        }
        // For example, a queue of songs 4 and 9 gives "4, 9", the same format initViews and
        // saveSchedule parse back.
        String songs = songIds.toString().replace("[", "").replace("]", "");

        if (!isEditing) {
            if (currentAlarm != null && scheduleDb != null && PlayQueue.queue != null) {
                new AlarmAdapter(getApplicationContext(), null).addAlarm(currentAlarm);
                scheduleDb.saveAlarmSongs("" + currentAlarm.getAlarmId(), songs);
                PlaylistDialogs.showToast(this, "Teldario created successfully.");
            }
        } else if (isEditing) {
            if (currentAlarm != null && scheduleDb != null && PlayQueue.queue != null) {
                Intent data = new Intent();
                currentAlarm.writeToIntent(data);
                // In edit mode with no alarm held by the fragment, nothing is written, yet the
                // screen still resets and closes below.
                if (ScheduleFragment.currentAlarm != null) {
                    ScheduleFragment.currentAlarm.readFromIntent(data);
                    new AlarmAdapter(this, null).deleteAlarm(ScheduleFragment.currentAlarm);

                    new AlarmAdapter(this, null).clearAlarms();
                    scheduleDb.saveAlarmSongs("" + ScheduleFragment.currentAlarm.getAlarmId(), songs);
                    PlaylistDialogs.showToast(this, "Teldario updated successfully.");
                }
            }
        }
        currentAlarm = null;
        ScheduleFragment.currentAlarm = null;
        if (PlayQueue.queue != null) {
            PlayQueue.queue.clear();
        }
        // Leaving through onBackPressed also runs its settings restore and queue clear.
        onBackPressed();
    }

    /**
     * Clears the search first, so the full library shows again. With no songs it hides the search
     * box and shows the no-data view instead of setting an adapter.
     */
    private void showSongList() {
        searchBox.getText().clear();
        searchBox.setVisibility(View.VISIBLE);
        if (allSongs == null || allSongs.isEmpty()) {
            searchBox.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setAdapter(new SongAdapter(this, allSongs, getString(R.string.set_schedule),0));
            noDataText.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the once and weekly buttons in step with the alarm's occurrence, then writes the
     * summary. For example, "Schedule: " followed by the formatted date, a comma and the time for
     * a one-time alarm. Checking the buttons from code does not raise click events, so this cannot
     * reopen a dialog.
     */
    @SuppressLint("SetTextI18n")
    private void updateScheduleText() {
        if (currentAlarm.getOccurrence() == 0) {
            onceRadio.setChecked(true);
        } else {
            weeklyRadio.setChecked(true);
        }
        if (currentAlarm.getOccurrence() == 0) {
            scheduleText.setText("Schedule: " + alarmScheduler.formatOnce(currentAlarm) + ", " + alarmScheduler.formatTime(currentAlarm));
        } else if (1 == currentAlarm.getOccurrence()) {
            scheduleText.setText("Schedule: " + alarmScheduler.formatWeekly(currentAlarm) + ", " + alarmScheduler.formatTime(currentAlarm));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * OK stores the schedule directly. GO TO SETTINGS stores it only when the helper reports that
     * it could launch a settings screen. Cancelling the dialog by going back stores nothing.
     */
    private void showAutoStartWarning() {
        android.support.v7.app.AlertDialog.Builder autoStartDialog = new android.support.v7.app.AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.MyAlertDialogStyle))
                .setTitle("Warning!")
                .setMessage("Auto start permission required for schedule. \n\n " +
                        "Please ignore this warning and Press OK if the permission is already granted.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        persistSchedule();
                    }
                }).setNegativeButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AutoStartHelper autoStartHelper = new AutoStartHelper();
                        if (autoStartHelper.findSettingsAction().launchIfAvailable(ScheduleActivity.this)) {
                            persistSchedule();
                        }
                    }
                });
        autoStartDialog.create().show();
    }

    public void showTimePicker() {
        showDialog(1);
    }

    /**
     * Occurrence 0 opens the date picker, which chains to the time picker; occurrence 1 opens the
     * weekday list, which also chains to the time picker. Any other value opens nothing.
     */
    public void showScheduleDialog() {
        if (currentAlarm.getOccurrence() == 0) {
            showDialog(0);
        } else if (1 == (currentAlarm.getOccurrence())) {
            showDialog(2);
        }
    }

    /**
     * Case-insensitive substring match on the title, so "lo" matches "Hello" and "LOVE". An
     * adapter is set even when nothing matches, so old rows do not linger behind the "no songs"
     * message.
     */
    private void filterSongs(String query) {
        final ArrayList<Song> filteredSongs = new ArrayList<>();
        for (Song song : allSongs) {
            String title = song.title;
            if (title.toLowerCase().contains(query.toLowerCase())) {
                filteredSongs.add(song);
            }
        }
        if (!filteredSongs.isEmpty()) {
            recyclerView.setAdapter(new SongAdapter(this, filteredSongs, getString(R.string.set_schedule),0));
            noDataText.setVisibility(View.GONE);

        } else {
            recyclerView.setAdapter(new SongAdapter(this, filteredSongs, getString(R.string.set_schedule),0));
            noDataText.setText(getResources().getString(R.string.no_songs));
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches against the folder's own name only, not its full path, and updates the existing
     * folderAdapter in place.
     */
    private void filterFolders(String query) {
        final ArrayList<File> filteredFolderNames = new ArrayList<>();
        for (File file : folders) {
            String folderName = file.getName();
            if (folderName.toLowerCase().contains(query.toLowerCase())) {
                filteredFolderNames.add(file);
            }
        }
        if (!filteredFolderNames.isEmpty()) {
            folderAdapter.setFiles(filteredFolderNames);
            noDataText.setVisibility(View.GONE);
        } else {
            folderAdapter.setFiles(filteredFolderNames);
            noDataText.setText("No Folders");
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same matching as filterSongs, on playlist names. A new adapter is set even for an empty
     * result, so the list clears.
     */
    private void filterPlaylists(String query) {
        final ArrayList<Playlist> filteredPlaylists = new ArrayList<>();
        for (Playlist playlist : allPlaylists) {
            String PlaylistName = playlist.name;
            if (PlaylistName.toLowerCase().contains(query.toLowerCase())) {
                filteredPlaylists.add(playlist);
            }
        }
        if (!filteredPlaylists.isEmpty()) {
            recyclerView.setAdapter(new PlaylistAdapter(this, filteredPlaylists));
            noDataText.setVisibility(View.GONE);

        } else {
            recyclerView.setAdapter(new PlaylistAdapter(this, filteredPlaylists));
            noDataText.setText("No Playlists");
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * The save item runs the same validation as the add button. Home hides the keyboard and
     * finishes without saving, and without the queue clear that onBackPressed does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                saveSchedule();
                break;
            case android.R.id.home:
                PlaylistDialogs.hideKeyboard(this);
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The order matters: the database, alarm and formatter are created and the calendar fields
     * filled before initViews, which reads every one of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_schedule_lauout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        songLimit = PlayerController.getSongLimit();
        savedSongs = PlayerController.getSavedSongs();
        savedFlag = PlayerController.getSavedFlag();
        settingsChanged = false;

        setTitle("");

        scheduleDb = new SongListDatabase(this);
        currentAlarm = new Alarm(this);
        // The intent carries the alarm to edit. An id of 0 afterwards means a new schedule.
        currentAlarm.readFromIntent(getIntent());
        alarmScheduler = new AlarmFormatter(this);
        calendar = new GregorianCalendar();
        calendar.setTimeInMillis(currentAlarm.getDate());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        initViews();
    }

    /**
     * Lists the audio files of one folder on a background thread and hands their paths, with the
     * folder given to the constructor, to a weakly held callback. It checks before, during and
     * after the listing, and returns null as soon as it is cancelled or the callback is gone.
     */
    public static class FolderScanTask extends TimedAsyncTask<FolderScanTask.ScanRequest, String, String[]> {

        private WeakReference<ScanCallback> callbackRef;
        private File file;

        public interface ScanCallback {
            void onScanned(String[] paths, File file);
        }

        public static class ScanRequest {
            public final File folder;
            public final FileFilter filter;

            public ScanRequest(File folder, FileFilter filter) {
                this.folder = folder;
                this.filter = filter;
            }
        }

        /**
         * The folder is kept apart from the request so that onPostExecute can tell the callback
         * which folder the paths came from.
         */
        public FolderScanTask(Context context, File file, ScanCallback callback) {
            super(context, 500);
            this.file = file;
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected String[] doInBackground(final ScanRequest... request) {
            try {
                if (isCancelled() || getCallback() == null) {
                    return null;
                }
                // Only the first request is read; any further ones are ignored.
                final ScanRequest req = request[0];
                String[] result;
                // A plain file instead of a directory yields its own path as the only result.
                if (req.folder.isDirectory()) {
                    List<File> matchingFiles = FileUtils.listFilteredFiles(req.folder, req.filter);
                    if (isCancelled() || getCallback() == null) {
                        return null;
                    }
                    result = new String[matchingFiles.size()];
                    for (int i = 0; i < matchingFiles.size(); i++) {
                        File file = matchingFiles.get(i);
                        result[i] = FileUtils.getFilePath(file);
                        if (isCancelled() || getCallback() == null) {
                            return null;
                        }
                    }
                } else {
                    result = new String[]{FileUtils.getFilePath(req.folder)};
                }
                return result;
            } catch (Exception ex) {
                ex.printStackTrace();
                cancel(false);
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Cancels the task when the callback is already gone
            getCallback();
        }

        /**
         * The callback fires only with a result and a living callback; the bar is hidden in either
         * case.
         */
        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            ScanCallback callback = getCallback();
            if (callback != null && strings != null) {
                callback.onScanned(strings, file);
            }
            progressBar.setVisibility(View.GONE);
        }

        /**
         * Has a side effect: a collected callback cancels the task, which is what the checks in
         * doInBackground rely on.
         */
        private ScanCallback getCallback() {
            ScanCallback callback = callbackRef.get();
            if (callback == null) {
                cancel(false);
            }
            return callback;
        }
    }

    /**
     * Switching the source always empties the shared queue. The chosen button gets the weighted
     * layout, its label and the highlight background, and the others shrink to bare circles. The
     * once and weekly buttons instead set the occurrence to 0 or 1 and open the dialog chain for
     * it.
     */
    public void onRadioButtonClicked(View view) {
        PlaylistDialogs.hideKeyboard(this);
        boolean checked = ((RadioButton) view).isChecked();
        switch (view.getId()) {
            case R.id.rb_once: {
                if (checked) {
                    currentAlarm.setOccurrence(0);
                    updateScheduleText();
                    showScheduleDialog();
                }
                break;
            }
            case R.id.rb_playlist:
                if (checked) {
                    PlayQueue.queue.clear();
                    spotifyRadio.setBackground(getResources().getDrawable(R.drawable.circle));
                    folderRadio.setBackground(getResources().getDrawable(R.drawable.circle));
                    songsRadio.setBackground(getResources().getDrawable(R.drawable.circle));

                    folderRadio.setText(null);
                    songsRadio.setText(null);
                    spotifyRadio.setText(null);
                    playlistRadio.setLayoutParams(weightedParams);
                    folderRadio.setLayoutParams(defaultParams);
                    songsRadio.setLayoutParams(defaultParams);
                    spotifyRadio.setLayoutParams(defaultParams);

                    playlistRadio.setText(getResources().getString(R.string.select_playlist));
                    playlistRadio.setBackground(getResources().getDrawable(R.drawable.select_background));
                    showPlaylists(this);
                }
                break;
            case R.id.rb_songs:
                if (checked) {
                    PlayQueue.queue.clear();
                    // Saving into the intent first means that the title and schedule chosen so far
                    // survive initViews. That call also reloads this alarm's stored songs into the
                    // queue and restarts the song load.
                    currentAlarm.writeToIntent(getIntent());
                    initViews();
                }
                break;
            case R.id.rb_folder:
                if (checked) {
                    PlayQueue.queue.clear();
                    playlistRadio.setBackground(getResources().getDrawable(R.drawable.circle));
                    songsRadio.setBackground(getResources().getDrawable(R.drawable.circle));
                    spotifyRadio.setBackground(getResources().getDrawable(R.drawable.circle));

                    playlistRadio.setText(null);
                    songsRadio.setText(null);
                    spotifyRadio.setText(null);
                    folderRadio.setLayoutParams(weightedParams);
                    songsRadio.setLayoutParams(defaultParams);
                    playlistRadio.setLayoutParams(defaultParams);
                    spotifyRadio.setLayoutParams(defaultParams);

                    folderRadio.setText(getResources().getString(R.string.select_folder));
                    folderRadio.setBackground(getResources().getDrawable(R.drawable.select_background));
                    showFolders(this);
                }
                break;
            case R.id.rb_spotify:
                if (checked) {
                    PlayQueue.queue.clear();
                    playlistRadio.setBackground(getResources().getDrawable(R.drawable.circle));
                    songsRadio.setBackground(getResources().getDrawable(R.drawable.circle));
                    folderRadio.setBackground(getResources().getDrawable(R.drawable.circle));

                    playlistRadio.setText(null);
                    songsRadio.setText(null);
                    folderRadio.setText(null);
                    spotifyRadio.setLayoutParams(weightedParams);
                    folderRadio.setLayoutParams(defaultParams);
                    songsRadio.setLayoutParams(defaultParams);
                    playlistRadio.setLayoutParams(defaultParams);

                    spotifyRadio.setText(getResources().getString(R.string.select_spotify_playlist));
                    spotifyRadio.setBackground(getResources().getDrawable(R.drawable.select_background));
                    showSpotifyPlaylists(this);
                }
                break;
            case R.id.rb_weekly: {
                if (checked) {
                    currentAlarm.setOccurrence(1);
                    updateScheduleText();
                    showScheduleDialog();
                }
                break;
            }
        }
    }

    private void showSpotifyPlaylists(Context context) {
        searchBox.getText().clear();
        resetSpotifyList();
    }

    public void onClickSongsNotFound(View view) {
    }

    private void resetSpotifyList() {
    }

    /**
     * Scans the storage root only when no folders are cached, then starts one FolderScanTask per
     * folder and shows the full list at once. Each scan's callback later removes folders without
     * audio. The adapter is built after the tasks start, yet before any callback can run, because
     * onPostExecute is posted to this same main thread.
     */
    private void showFolders(Context context) {
        searchBox.getText().clear();

        folderCount = 0;
        final String rootPath = Environment.getExternalStorageDirectory().toString();
        File dir_sdcard = new File(rootPath);
        if (folders.isEmpty()) {
            scanFolderForMp3(dir_sdcard, " ");
        }
        if (folders != null && !folders.isEmpty()) {
            for (int i = 0; i < folders.size(); i++) {
                new FolderScanTask(getApplicationContext(), folders.get(i), folderScanCallback)
                        .execute(new FolderScanTask.ScanRequest(folders.get(i), audioFileFilter));
            }
            searchBox.setVisibility(View.VISIBLE);
            folderAdapter = new FileBrowserAdapter(this, folders, R.layout.item_folder_list, null);
            recyclerView.setAdapter(folderAdapter);
            noDataText.setVisibility(View.GONE);
        } else {
            searchBox.setVisibility(View.GONE);
            folderAdapter = new FileBrowserAdapter(this, folders, R.layout.item_folder_list, null);
            recyclerView.setAdapter(folderAdapter);
            noDataText.setText("No Folders");
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads playlists on the main thread only while the cached list is empty, so later visits
     * reuse it.
     */
    private void showPlaylists(Context context) {
        progressBar.setVisibility(View.VISIBLE);
        searchBox.getText().clear();
        if (allPlaylists.isEmpty()) {
            allPlaylists = PlaylistRepository.getAllPlaylists(context);
        }
        PlaylistAdapter adapter = new PlaylistAdapter(this, allPlaylists);
        if (allPlaylists != null && !allPlaylists.isEmpty()) {
            recyclerView.setAdapter(adapter);
            noDataText.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);

        } else {
            searchBox.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            noDataText.setText("No Playlists");
            noDataText.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A folder stays only when its scan returned paths and countMp3Files finds audio in it.
     * Otherwise it is removed and the list and no-data view are redrawn.
     */
    private void onFolderScanned(String[] paths, File folder) {
        if (paths.length > 0) {
            // Starts at zero and gains one term, so it equals countMp3Files for this folder.
            int counter = 0;
            counter = counter + countMp3Files(folder);
            if (counter > 0) {
                if (folders != null && !folders.isEmpty()) {
                    folderAdapter.setFiles(folders);
                    noDataText.setVisibility(View.GONE);
                    searchBox.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setText("No Folders");
                    searchBox.setVisibility(View.GONE);
                    folderAdapter.setFiles(folders);
                    noDataText.setVisibility(View.VISIBLE);
                }
            } else {

                folders.remove(folder);
                if (folders != null && !folders.isEmpty()) {
                    folderAdapter.setFiles(folders);
                    recyclerView.setAdapter(folderAdapter);
                    noDataText.setVisibility(View.GONE);
                    searchBox.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setText("No Folders");
                    searchBox.setVisibility(View.GONE);
                    folderAdapter.setFiles(folders);
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

        } else {

            folders.remove(folder);
            if (folders != null && !folders.isEmpty()) {
                folderAdapter.setFiles(folders);
                recyclerView.setAdapter(folderAdapter);
                noDataText.setVisibility(View.GONE);
                searchBox.setVisibility(View.VISIBLE);
            } else {
                noDataText.setText("No Folders");
                searchBox.setVisibility(View.GONE);
                folderAdapter.setFiles(folders);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onFolderScanned uses only whether this count is above zero. Subdirectories are logged but
     * not entered, and a folder whose direct children are all directories never adds to the
     * temporary list. listFiles returns null for a path that is not a readable directory, which
     * yields 0.
     */
    private int countMp3Files(File dir) {
        int counter = 0;
        if (dir.listFiles() != null) {
            final List<File> tempListFilesWithinList = new ArrayList<>();
            final List<File> files = Arrays.asList(dir.listFiles());
            for (int i = 0; i < files.size(); i++) {
                File file = new File(dir, files.get(i).getName());
                if (file.isDirectory()) {
                    Log.e("DirName", files.get(i).getName());
                } else {
                    final List<File> audioFiles = FileUtils.filterAudioFiles(getApplicationContext(), files);
                    if (audioFiles.size() > 0) {
                        tempListFilesWithinList.addAll(files);
                    }
                }
            }
            final List<File> audioFiles = FileUtils.filterAudioFiles(getApplicationContext(), tempListFilesWithinList);
            counter = counter + audioFiles.size();
        }
        return counter;
    }

    /**
     * Walks depth-first from dir. A folder is inserted when it directly holds a name ending in
     * .mp3, compared after lower-casing in the default locale. Children are inserted before their
     * parent, because the insert follows the loop. For example, with root/Music/a.mp3 and
     * root/Music/Live/b.MP3, Live lands at index 0 and Music at 1. folderName is used only for the
     * log.
     */
    private void scanFolderForMp3(File dir, String folderName) {
        boolean isMp3FileFound = false;
        final List<String> tempListFilesWithinList = new ArrayList<>();
        final File[] listFile;
        if (dir.listFiles() != null) {
            listFile = dir.listFiles();

            for (int i = 0; i < listFile.length; i++) {
                File file = new File(dir, listFile[i].getName());
                if (file.isDirectory()) {
                    scanFolderForMp3(file, listFile[i].getName());
                } else {
                    if (listFile[i].getName().toLowerCase(Locale.getDefault()).endsWith(".mp3")) {
                        isMp3FileFound = true;
                        tempListFilesWithinList.add(listFile[i].getName());
                    }
                }
            }
            if (isMp3FileFound) {

                folders.add(folderCount, dir);
                Log.e("Folder Name", folderName);
                folderCount++;
            }
        }
    }

    /**
     * persistSchedule also leaves through here. The queue is static and shared, so clearing it
     * empties it for every other holder too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (settingsChanged) {
            settingsChanged = false;
            PlayerController.clearQueue();
            PlayerController.saveState(savedSongs, songLimit, savedFlag);
        }
        PlayQueue.queue.clear();
    }

    private static abstract class TimedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

        public TimedAsyncTask(final Context context, final int otherTasks) {

        }
    }

}
