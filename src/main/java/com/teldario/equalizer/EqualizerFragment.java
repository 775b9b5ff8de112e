/*
 * Builds an equalizer screen for one audio session. The Builder stores accent colour and session
 * id as arguments; onCreateView opens an Equalizer on that session, enables it and inflates one
 * tinted row per band with its centre frequency and a slider; onDestroyView releases it. Each view
 * creation opens a fresh Equalizer, so every onCreateView is paired with one release.
 */
package com.teldario.equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teldario.R;

/**
 * Shows one slider per band of an equalizer on the given audio session; moving a slider sets that
 * band's level.
 */
public class EqualizerFragment extends Fragment {
    private static final String ARG_ACCENT_COLOR = "accent_color";
    private static final String ARG_AUDIO_SESSION_ID = "audio_session_id";

    private Equalizer equalizer;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_equalizer, container, false);
        LinearLayout bands = rootView.findViewById(R.id.eq_bands);
        int accentColor = getArguments().getInt(ARG_ACCENT_COLOR);
        ColorStateList accent = ColorStateList.valueOf(accentColor);

        // Priority 0 is passed along with the session id taken from the arguments.
        equalizer = new Equalizer(0, getArguments().getInt(ARG_AUDIO_SESSION_ID));
        equalizer.setEnabled(true);
        // Each slider runs from the lowest level (progress 0) to the highest, in millibels.
        short[] range = equalizer.getBandLevelRange();
        final short minLevel = range[0];
        short[] levels = equalizer.getProperties().bandLevels;
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            View row = inflater.inflate(R.layout.item_equalizer_band, bands, false);
            TextView frequency = row.findViewById(R.id.band_frequency);
            SeekBar seekBar = row.findViewById(R.id.band_level);
            frequency.setText(formatFrequency(equalizer.getCenterFreq(band)));
            frequency.setTextColor(accentColor);
            seekBar.setProgressTintList(accent);
            seekBar.setThumbTintList(accent);
            // Progress is the level minus the minimum: with a range of -1500 to 1500 mB the slider
            // maximum is 3000, and a level of -300 shows as progress 1200.
            seekBar.setMax(range[1] - range[0]);
            // The starting progress is set before the listener is attached, so it does not write a
            // level back to the equalizer.
            seekBar.setProgress(levels[band] - minLevel);
            // Copied into a final local so the anonymous listener captures this row's band.
            final short bandIndex = band;
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Every change, whether by the user or by code, is written; progress 1200 with
                    // a minimum of -1500 sets -300 mB.
                    equalizer.setBandLevel(bandIndex, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(row);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        equalizer.release();
        equalizer = null;
    }

    /** The band's centre frequency, given in milliHertz, as "60 Hz" or "3.6 kHz". */
    private String formatFrequency(int milliHertz) {
        // Whole hertz by integer division: 60000 mHz gives 60 for the Hz text, and 3600000 gives
        // 3600, passed on as 3.6f for the kHz text.
        int hertz = milliHertz / 1000;
        if (hertz < 1000) {
            return getResources().getString(R.string.eq_hz, hertz);
        }
        return getResources().getString(R.string.eq_khz, hertz / 1000f);
    }

    public static class Builder {
        private int accentColor;
        private int audioSessionId;

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setAudioSessionId(int audioSessionId) {
            this.audioSessionId = audioSessionId;
            return this;
        }

        public EqualizerFragment build() {
            // The settings travel as arguments, so a fragment recreated by the system keeps them.
            Bundle args = new Bundle();
            args.putInt(ARG_ACCENT_COLOR, accentColor);
            args.putInt(ARG_AUDIO_SESSION_ID, audioSessionId);
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
