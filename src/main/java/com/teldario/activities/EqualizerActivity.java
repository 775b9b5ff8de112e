/*
 * Hosts the equalizer screen: it reads the player's current audio session id once at creation and
 * places an equalizer fragment for that session, with a white accent, into eqFrame.
 */
package com.teldario.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import app.player.PlayerController;

import com.teldario.R;
import com.teldario.equalizer.EqualizerFragment;

public class EqualizerActivity extends AppCompatActivity {
    int audioSessionId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        // The id is captured only here, so a session change while this screen is open does not
        // reach the fragment.
        this.audioSessionId = PlayerController.getAudioSessionId();
        EqualizerFragment.Builder builder = EqualizerFragment.newBuilder();
        builder.setAccentColor(getResources().getColor(R.color.white));
        builder.setAudioSessionId(this.audioSessionId);
        EqualizerFragment ftr = builder.build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.eqFrame, ftr);
        transaction.commit();
    }
}
