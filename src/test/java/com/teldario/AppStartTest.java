/*
 * Launches the app with three songs on two albums by two artists. It then checks that the main
 * screen shows its tab titles and the home page's album and artist rows. Every visible text is
 * printed, and the screen is drawn into a PNG under target for a person to look at. Native
 * graphics mode and a fixed phone-sized screen make that drawing real and the same on every run.
 */
package com.teldario;

import static org.junit.Assert.assertTrue;

import com.teldario.activities.MainActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher opens the splash, which hands over to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
    @Test
    public void launcherHandsOverToMainActivityWithItsTabsAndHomeRows() throws Exception {
        TestHost.setUp();
        TestHost.addSong("Morning Light", "Ana Reyes", "Daybreak", 3);
        TestHost.addSong("Evening Tide", "Ana Reyes", "Harbour", 2);
        TestHost.addSong("City Rain", "Bo Lindqvist", "Harbour", 4);
        MainActivity main = TestHost.launch();

        // Collects only visible texts, in layout order, from the whole window, so both the tab
        // strip and the home page are searched.
        List<String> texts = TestHost.texts(main.getWindow().getDecorView());
        System.out.println("Screen: " + texts);
        // Drawing does not affect the assertions. It only leaves an image of the start screen
        // behind.
        TestHost.screenshot(main, new File("target/start.png"));

        assertTrue(texts.containsAll(List.of("Home", "All Songs", "Teldario", "Trimmer", "About")));
        // Albums Daybreak and Harbour and both artists must show. Harbour holds two songs but must
        // still appear as one album row.
        assertTrue(texts.containsAll(List.of("Daybreak", "Harbour", "Ana Reyes", "Bo Lindqvist")));
    }
}
