/*
 * Base fragment that requires its host activity to be a HostActivity. It registers itself as that
 * activity's FragmentListener from onViewCreated and unregisters in onDestroyView, so it receives
 * callbacks only while its view exists. The callback methods are empty, so subclasses override
 * only the ones they need.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.listener.FragmentListener;

import com.teldario.activities.base.HostActivity;

public class BaseFragment extends Fragment implements FragmentListener {
    private HostActivity listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host of any other type is reported as a RuntimeException naming that host's class.
            this.listener = (HostActivity) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.getClass().getSimpleName() + " must be an instance of " + HostActivity.class.getSimpleName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onDestroyView runs before onDetach clears the reference, so listener is still set here.
        this.listener.removeFragmentListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listener.addFragmentListener(this);
    }

    @Override
    public void onServiceConnected() {

    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onQueueChanged() {

    }

    @Override
    public void onMetaChanged() {

    }

    @Override
    public void onPlayStateChanged() {

    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onMediaStoreChanged() {

    }
}
