// Stand-in for RxJava 2's FlowableOnSubscribe (obfuscated name); it hands on to io.reactivex.
package f.d;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public interface h_2<T> extends FlowableOnSubscribe<T> {
    /** Called for each subscriber with the emitter that feeds it. */
    void a(g_2<T> emitter) throws Exception;

    @Override
    default void subscribe(FlowableEmitter<T> emitter) throws Exception {
        a(new g_2<>(emitter));
    }
}
