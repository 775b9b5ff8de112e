// Stand-in for the Google data transport Event (obfuscated name).
package c.a.a.a;

public final class b_2<T> {
    private final T payload;

    private b_2(T payload) {
        this.payload = payload;
    }

    /** ofData: an event carrying the payload. */
    public static <T> b_2<T> a(T payload) {
        return new b_2<>(payload);
    }
}
