package com.teldario.fragments.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.teldario.R;
import com.teldario.TestHost;
import com.teldario.activities.MainActivity;

import app.player.PlayerController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerScreensTest {
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickRow(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void explore() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Amber Road", "Ana Reyes", "Daybreak", 20);
        TestHost.addSong("Blue Harbour", "Ana Reyes", "Daybreak", 20);
        TestHost.addSong("Cold Stream", "Bo Lindqvist", "Harbour", 20);
        MainActivity main = TestHost.launch();
        find(main.getWindow().getDecorView(), "All Songs").performClick();
        ((View) find(main.getWindow().getDecorView(), "All Songs").getParent()).performClick();
        TestHost.idle(500);
        List<String> texts = new ArrayList<>();
        TestHost.visibleTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + texts);
        clickRow(find(main.getWindow().getDecorView(), "Blue Harbour"));
        TestHost.idle(1000);
        texts.clear();
        TestHost.visibleTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Playing: " + PlayerController.isPlaying() + " " + PlayerController.getCurrentSong().title + " Screen: " + texts);
        android.widget.ImageView pp = main.findViewById(R.id.mini_player_play_pause_button);
        java.lang.reflect.Field f = pp.getDrawable().getClass().getDeclaredField("progress"); f.setAccessible(true);
        java.lang.reflect.Field fa = pp.getDrawable().getClass().getDeclaredField("animator"); fa.setAccessible(true);
        android.animation.ValueAnimator va = (android.animation.ValueAnimator) fa.get(pp.getDrawable());
        System.out.println("progress " + f.get(pp.getDrawable()) + " " + va + (va == null ? "" : " running " + va.isRunning() + " started " + va.isStarted() + " " + va.getAnimatedValue()));
        android.animation.ValueAnimator mine = android.animation.ValueAnimator.ofFloat(0f, 1f); mine.setDuration(250); mine.start();
        System.out.println("scale " + android.animation.ValueAnimator.getDurationScale() + " choreo paused " + org.robolectric.shadows.ShadowChoreographer.isPaused() + " delay " + org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
        long t0 = android.os.SystemClock.uptimeMillis();
        final int[] frames = {0};
        android.view.Choreographer.getInstance().postFrameCallback(new android.view.Choreographer.FrameCallback() { public void doFrame(long n) { frames[0]++; if (frames[0] < 5) android.view.Choreographer.getInstance().postFrameCallback(this);} });
        TestHost.idle(100);
        System.out.println("frames " + frames[0]);
        TestHost.idle(1000);
        System.out.println("mine " + mine.getAnimatedValue() + " " + mine.isRunning() + " clock " + (android.os.SystemClock.uptimeMillis() - t0));
        System.out.println("progress " + f.get(pp.getDrawable()) + " " + va + (va == null ? "" : " running " + va.isRunning() + " started " + va.isStarted() + " " + va.getAnimatedValue()));
        ((ViewGroup) main.findViewById(R.id.mini_player_fragment_container)).getChildAt(0).performClick();
        TestHost.idle(1000);
        texts.clear();
        TestHost.visibleTexts(main.getWindow().getDecorView(), texts);
        System.out.println("Expanded Screen: " + texts);
        TestHost.screenshot(main, new File("/tmp/h14/expanded.png"));
    }
}
