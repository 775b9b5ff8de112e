/*
 * Shows a floating control window over other apps, built from the chat_head layout, with close,
 * previous, play/pause, next and volume up/down buttons, a volume bar, and dragging by its root
 * view. Everything is set up in onCreate, and only on M or later with overlay permission granted;
 * otherwise the service runs with no window. Playback buttons act on PlaybackHolder.musicService
 * when it is non-null, and volume buttons adjust the audio manager and then redraw the bar from
 * the music stream. The play button, view and bar are kept in public statics reachable from other
 * classes; onDestroy removes the window and the volume observer.
 */
package com.teldario.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.teldario.R;
import com.teldario.activities.MainActivity;
import com.teldario.alarmservice.VolumeObserver;
import com.teldario.service.notification.PlaybackHolder;

public class ChatHeadService extends Service {

    /**
     * Set only on the overlay path and read by the volume buttons.
     */
    private AudioManager mAudioManager;
    /**
     * Non-null only on the overlay path; onDestroy uses it to decide whether there is a window to
     * remove.
     */
    private WindowManager windowManager;
    /**
     * Its icon shows the state this window last set: pause while playing, the play arrow after
     * pausing.
     */
    public static ImageView playPauseButton;
    public static android.view.View chatHeadView;
    /**
     * Registered for changes under Settings.System and unregistered in onDestroy.
     */
    VolumeObserver settingsObserver;
    /**
     * Ranges from 0 to the music stream's maximum volume; progress is the current music volume.
     */
    public static ProgressBar volumeBar;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate() {
        super.onCreate();
        // Below M, and on M or later without overlay permission, nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                settingsObserver = new VolumeObserver(this, new Handler());
                // notifyForDescendants is true, so every setting under the system table reaches
                // the observer.
                this.getApplicationContext().getContentResolver()
                        .registerContentObserver(
                                android.provider.Settings.System.CONTENT_URI,
                                true, settingsObserver);

                //Inflate the chat head layout we created
                chatHeadView = LayoutInflater.from(this).inflate(R.layout.chat_head, null);

                //Add the view to the window.
                int LAYOUT_FLAG;
                // TYPE_APPLICATION_OVERLAY is required from O on; older versions use TYPE_PHONE.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
                }

                // Wraps its content and is not focusable, so it never takes key input from the app
                // underneath; the translucent format lets it blend over that app.
                final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(

                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                //Specify the chat head position
                layoutParams.gravity = Gravity.CENTER | Gravity.CENTER_VERTICAL;
                // With centered gravity the x and y values are offsets from the center, so the
                // window starts 20 px off the horizontal center.
                layoutParams.x = 20;
                layoutParams.y = 0;

                windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                windowManager.addView(chatHeadView, layoutParams);
                mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

                volumeBar = (ProgressBar) chatHeadView.findViewById(R.id.vertical_progressbar);
                // The bar's range and level come from the music stream, the same stream the plus
                // and minus buttons read back.
                volumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                volumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));


                ImageView close_btn = (ImageView) chatHeadView.findViewById(R.id.close_btn);
                close_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //close the service and remove the chat heads
                        MusicService.stopRequested = true;
                        // Stopping this service runs onDestroy, which removes the window.
                        stopService(new Intent(getApplicationContext(), ChatHeadService.class));

                    }
                });

                final LinearLayout root = (LinearLayout) chatHeadView.findViewById(R.id.root);
                ImageView actionNext = (ImageView) chatHeadView.findViewById(R.id.action_next);
                ImageView actionPrev = (ImageView) chatHeadView.findViewById(R.id.action_prev);
                playPauseButton = (ImageView) chatHeadView.findViewById(R.id.action_play_pause);
                ImageView actionPlus = (ImageView) chatHeadView.findViewById(R.id.action_plus);
                ImageView actionMinus = (ImageView) chatHeadView.findViewById(R.id.action_minus);

                playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);


                actionPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // adjustVolume changes the stream the system picks as most relevant and
                        // plays a feedback sound; the bar then rereads the music stream level.
                        mAudioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
                        volumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                    }
                });

                actionMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAudioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                        volumeBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                    }
                });

                playPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The service reference is read on each click, so the button does nothing
                        // while no music service is held.
                        MusicService musicSrv = PlaybackHolder.musicService;
                        if (musicSrv != null) {
                            final int idRes;
                            // Toggles playback and sets the icon to the action the next tap takes:
                            // after pausing, the play arrow is shown.
                            if (musicSrv.isPlaying()) {
                                musicSrv.pause();
                                idRes = R.drawable.ic_play_arrow_white_24dp;
                            } else {
                                musicSrv.play();
                                idRes = R.drawable.ic_pause_white_24dp;
                            }
                            playPauseButton.setImageResource(idRes);
                        }
                    }
                });
                actionNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicService musicSrv = PlaybackHolder.musicService;
                        if (musicSrv != null) {
                            // The pause icon is shown after a skip whatever the state was before.
                            musicSrv.skipToNext(true);
                            playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                        }

                    }
                });
                actionPrev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MusicService musicSrv = PlaybackHolder.musicService;
                        if (musicSrv != null) {
                            // Same as next: the pause icon is shown after a skip backward.
                            musicSrv.skipToPrevious(true);
                            playPauseButton.setImageResource(R.drawable.ic_pause_white_24dp);
                        }

                    }
                });

                //Drag and move chat head using user's touch action.
                root.setOnTouchListener(new View.OnTouchListener() {
                    private int lastAction;
                    // Window position and raw touch point recorded on ACTION_DOWN; each move is
                    // applied relative to these, not to the previous move.
                    private int startX;
                    private int startY;
                    private float startRawX;
                    private float startRawY;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true for ACTION_DOWN is what makes the later move and up
                        // events arrive here.
                        switch (event.getAction()) {

                            case MotionEvent.ACTION_DOWN:
                                //remember the initial position.
                                startX = layoutParams.x;
                                startY = layoutParams.y;

                                //get the touch location
                                startRawX = event.getRawX();
                                startRawY = event.getRawY();

                                lastAction = event.getAction();
                                return true;

                            case MotionEvent.ACTION_UP:

                                //As we implemented on touch listener with ACTION_MOVE,
                                //we have to check if the previous action was ACTION_DOWN
                                //to identify if the user clicked the view or not.
                                if (lastAction == MotionEvent.ACTION_DOWN) {
                                    Intent intent = new Intent(ChatHeadService.this, MainActivity.class);

                                    // NEW_TASK is needed to start an activity from a service;
                                    // CLEAR_TOP reuses an existing MainActivity by clearing
                                    // activities above it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                                lastAction = event.getAction();
                                return true;

                            case MotionEvent.ACTION_MOVE:

                                //Calculate the X and Y coordinates of the view.
                                layoutParams.x = startX + (int) (event.getRawX() - startRawX);
                                layoutParams.y = startY + (int) (event.getRawY() - startRawY);


                                //Update the layout with new X & Y coordinate
                                windowManager.updateViewLayout(chatHeadView, layoutParams);
                                lastAction = event.getAction();
                                return true;
                        }
                        // Other actions, such as cancel, are not consumed.
                        return false;
                    }
                });
            }
        }
    }

  @Override
  public void onDestroy() {
      super.onDestroy();
      if (windowManager != null) {
          // Only runs when the window was added, since windowManager is set only on that path.
          windowManager.removeView(chatHeadView);
      }
      if (settingsObserver != null){
          // Stops the observer from receiving settings changes once the service is gone.
          this.getApplicationContext().getContentResolver().unregisterContentObserver(settingsObserver);
      }


  }
}
