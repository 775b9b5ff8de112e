/*
 * Gives all three SeekBar.OnSeekBarChangeListener callbacks empty bodies, so a subclass overrides
 * only the one it needs, such as onProgressChanged.
 */
package app.core.adapter;

import android.widget.SeekBar;

/**
 * A SeekBar listener that does nothing until a subclass overrides what it needs.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
