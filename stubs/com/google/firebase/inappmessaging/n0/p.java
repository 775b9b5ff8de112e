// Stand-in for Firebase In-App Messaging's developer listener manager (obfuscated name); the type only.
package com.google.firebase.inappmessaging.n0;

public class p {
}
