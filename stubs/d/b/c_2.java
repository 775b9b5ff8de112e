// Stand-in for Dagger's Factory (obfuscated name); it hands on to dagger.internal.Factory.
package d.b;

public interface c_2<T> extends dagger.internal.Factory<T> {
}
