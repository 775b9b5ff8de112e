// Stand-in for the Firebase analytics connector (obfuscated name); the type only.
package com.google.firebase.analytics.a;

public interface a_2 {
}
