/*
 * Lists scheduled alarms and lets the user add, play, edit or delete them. The add button and the
 * Edit option write an Alarm into an Intent and start ScheduleActivity through MainActivity, with
 * request code 200 or 300 respectively, keeping that alarm in the static currentAlarm. A row's
 * delete request opens an options dialog. Play looks up the alarm's song ids in SongListDatabase
 * and plays those songs, while Delete asks for confirmation, then removes the row and its stored
 * songs and cancels the notification with the alarm's id. updateEmptyState switches between the
 * list and the no-data text after each change.
 */
package app.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.teldario.R;
import com.teldario.activities.MainActivity;
import com.teldario.activities.ScheduleActivity;
import com.teldario.alarmservice.Alarm;

import app.lists.AlarmAdapter;
import app.db.SongListDatabase;
import app.repository.SongRepository;
import app.player.PlayerController;

import java.util.ArrayList;

public class ScheduleFragment extends Fragment implements MainActivity.BackHandler, AlarmAdapter.AlarmDeleteListener {

    /**
     * Static, so it can be read outside this fragment. It is set when an add or edit starts and
     * reset to null each time the views are built.
     */
    public static Alarm currentAlarm;

    View rootView;

    private RecyclerView recyclerView;
    private TextView noDataText;
    private AlarmAdapter adapter;
    /**
     * Created in onViewCreated before initViews. showDeleteDialog relies on it when removing an
     * alarm's songs.
     */
    private SongListDatabase scheduleStore;

    public ScheduleFragment() {
    }

    private void initViews() {
        noDataText = rootView.findViewById(R.id.tv_no_data);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(o(), LinearLayoutManager.VERTICAL, false));
        Button btnAdd = rootView.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(o(), ScheduleActivity.class);
                // A new Alarm is created and written into the intent before the activity is
                // launched.
                currentAlarm = new Alarm(o());
                currentAlarm.writeToIntent(i);
                if (o() != null) {
                    ((MainActivity) o()).startActivityForResult(i, 200);
                }
            }
        });
        // Passing this fragment as the listener routes the adapter's delete requests to
        // onDeleteRequested.
        adapter = new AlarmAdapter(o(), this);
        recyclerView.setAdapter(adapter);
        currentAlarm = null;
        updateEmptyState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // clearAlarms runs on every resume, and the empty-state check then uses the adapter's
            // resulting item count.
            adapter.clearAlarms();
        }

        updateEmptyState();
    }

    public void showItemOptions(final int position) {
        // The click handler compares against these same literal labels, so renaming one here means
        // changing the matching branch too.
        final CharSequence[] options = {"Play", "Edit", "Delete"};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(o(), R.style.MyAlertDialogStyle));
        dialogBuilder.setTitle("Choose option");
        dialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The alarm is fetched by position at click time. A null alarm or a negative id
                // ignores the choice.
                currentAlarm = adapter.getAlarm(position);
                if (currentAlarm != null && currentAlarm.getAlarmId() >= 0) {
                    if (options[which].equals("Play")) {
                        ArrayList<Integer> songIdList = new SongListDatabase(o()).getSongIds("" + currentAlarm.getAlarmId());
                        if (!songIdList.isEmpty()) {
                            // List.toString gives "[3, 7, 12]", and stripping the brackets leaves
                            // "3, 7, 12", the comma-separated id string passed to getSongsByIds.
                            String searchString = songIdList.toString().replace("[", "").replace("]", "");
                            if (o() != null) {
                                PlayerController.play(SongRepository.getSongsByIds(o(), searchString), 0, true);
                            }
                        }
                    } else if (options[which].equals("Edit")) {
                        Intent intent = new Intent(o(), ScheduleActivity.class);
                        currentAlarm.writeToIntent(intent);
                        if (o() != null) {
                            ((MainActivity) o()).startActivityForResult(intent, 300);
                        }
                    } else if (options[which].equals("Delete")) {
                        // The long id is narrowed to int, which is also the id used to cancel the
                        // notification on deletion.
                        showDeleteDialog(position, (int) currentAlarm.getAlarmId());
                    }
                }

            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Detaching and reattaching whenever the page becomes visible rebuilds the view, which
            // runs onViewCreated and initViews again and so reloads the list.
            // commitAllowingStateLoss lets this commit go ahead even after the state has been
            // saved.
            if (A() != null) {
                FragmentTransaction sft = A().beginTransaction();
                sft.detach(ScheduleFragment.this);
                sft.attach(ScheduleFragment.this);
                sft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    public void updateEmptyState() {
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter is set again each time the list has items.
            recyclerView.setAdapter(adapter);
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scheduleStore = new SongListDatabase(o());
        initViews();
    }

    @Override
    public void onDeleteRequested(int position) {
        showItemOptions(position);
    }

    private void showDeleteDialog(final int position, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(o(), R.style.MyAlertDialogStyle));
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.are_you_sure_you_want_to_delete));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The row, the stored songs and the notification are removed in that order. The
                // same id keys the songs as a string and identifies the notification as an int.
                adapter.removeAlarm(position);
                scheduleStore.removeAlarmSongs("" + id);
                if (o() != null) {
                    NotificationManager nm = (NotificationManager) o().getSystemService(
                            Context.NOTIFICATION_SERVICE);
                    nm.cancel(id);
                }

                updateEmptyState();
            }
        });

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean handleBack() {
        return false;
    }
}
