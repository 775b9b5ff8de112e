// Stand-in for the Google data transport Transport (obfuscated name).
package c.a.a.a;

public interface e_2<T> {
    /** send */
    void a(b_2<T> event);
}
