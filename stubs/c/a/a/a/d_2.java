// Stand-in for the Google data transport Transformer (obfuscated name).
package c.a.a.a;

public interface d_2<T, U> {
    /** apply: turns a payload into what the transport sends. */
    U a(T value);
}
