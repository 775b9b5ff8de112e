// Stand-in for the Google data transport TransportFactory (obfuscated name).
package c.a.a.a;

public interface f_2 {
    /** getTransport: the transport with this name for payloads of this type. */
    <T> e_2<T> a(String name, Class<T> payloadType, d_2<T, byte[]> transformer);
}
