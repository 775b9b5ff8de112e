/*
 * Frame fragment that inflates home_page_frame. Once its view exists, it places a new HomeFragment
 * into fragment_container using the host's support fragment manager.
 */
package app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldario.R;
import com.teldario.activities.MainActivity;

public class HomePageFragment extends Fragment implements MainActivity.BackHandler {
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_page_frame, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The transaction is skipped when the host or its fragment manager is null. Otherwise
        // every onViewCreated commits a new HomeFragment, replacing what the container held.
        if (o() != null && o().getSupportFragmentManager() != null) {
            FragmentTransaction ft = o().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, new HomeFragment());
            ft.commit();
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }
}
