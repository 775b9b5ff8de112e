// Stand-in for Firebase's FirebaseInstanceId; the type only.
package com.google.firebase.iid;

public class FirebaseInstanceId {
}
