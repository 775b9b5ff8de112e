// Stand-in for the Firebase events Subscriber (obfuscated name); the type only.
package com.google.firebase.f;

public interface d_2 {
}
