// Stand-in for Firebase In-App Messaging's clock (obfuscated name); the type only.
package com.google.firebase.inappmessaging.n0.d3;

public interface a_2 {
}
