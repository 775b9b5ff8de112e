/*
 * Settings screen with four rows: about us, contact us, rate us and share app. In onViewCreated
 * each row gets a click listener that calls one PlaylistDialogs helper, passing it the result of
 * o().
 */
package app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.playlist.dialogs.PlaylistDialogs;

import com.teldario.R;
import com.teldario.activities.MainActivity;

public class SettingsFragment extends Fragment implements MainActivity.BackHandler {
    View rootView;

    @Override
    public void onResume() {
        // Only the superclass behaviour runs here.
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        return rootView;
    }

    RelativeLayout aboutUsLayout;
    RelativeLayout contactUsLayout;
    RelativeLayout rateUsLayout;
    RelativeLayout shareAppLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows are looked up in the view returned by onCreateView, so fragment_settings must
        // contain all four ids. A missing id makes the setOnClickListener call below throw
        // NullPointerException.
        aboutUsLayout = view.findViewById(R.id.rl_about_us);
        contactUsLayout = view.findViewById(R.id.rl_contact_us);
        rateUsLayout = view.findViewById(R.id.rl_rate_us);
        shareAppLayout = view.findViewById(R.id.rl_share_app);
        // o() is evaluated when the row is clicked, not when the listener is set, and the same
        // holds for the three listeners below.
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistDialogs.openCompanyPage(o());
            }
        });

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistDialogs.openContactPage(o());
            }
        });

        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistDialogs.openAppPage(o());
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistDialogs.shareApp(o());
            }
        });
    }

    @Override
    public boolean handleBack() {
        return false;
    }
}
