// Stand-in for the Android Support Library Fragment (obfuscated name), built on android.app.Fragment.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.d_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class g_2 extends android.app.Fragment {

    // The framework's callbacks hand on to the hooks the code overrides.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Z();
    }

    @Override
    public void onPause() {
        super.onPause();
        Y();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        W();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        X();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        h(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    public void c(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public void Z() {
    }

    public void Y() {
    }

    public void W() {
    }

    public void X() {
    }

    public void h(boolean isVisibleToUser) {
    }

    public void e(Bundle outState) {
    }

    public final d_2 o() {
        return (d_2) getActivity();
    }

    public Context v() {
        return getContext();
    }

    public final Resources F() {
        return getResources();
    }

    public View K() {
        return getView();
    }

    public final Bundle t() {
        return getArguments();
    }

    public void m(Bundle args) {
        setArguments(args);
    }

    public final l A() {
        return l.of(getFragmentManager());
    }

    public final l u() {
        return l.of(getChildFragmentManager());
    }

    public final String d(int resId) {
        return getString(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void a(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
