/*
 * Builds the b2 instance by asking the proto storage client for a byte[] entry under the fixed
 * string "731", read through t0's pass-through cast. That relay is wrapped with u0 and the other
 * arguments are passed on unchanged.
 */
package com.google.firebase.inappmessaging.n0.c3.b;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inappmessaging.n0.b2;

public class v0 {
    static b2 a(FirebaseApp app, c.a.a.a.f_2 protoStorageClient, com.google.firebase.analytics.a.a_2 analyticsEventsManager, FirebaseInstanceId firebaseInstanceId, com.google.firebase.inappmessaging.n0.d3.a_2 dataCollectionHelper, com.google.firebase.inappmessaging.n0.p storageClient) {
        c.a.a.a.e_2 relay = protoStorageClient.a("731", byte[].class, t0.a());
        return new b2(u0.a(relay), analyticsEventsManager, app, firebaseInstanceId, dataCollectionHelper, storageClient);
    }
}
