// Stand-in for javax.inject.Provider (obfuscated name); it hands on to the served interface.
package g.a;

public interface a_2<T> extends javax.inject.Provider<T> {
}
