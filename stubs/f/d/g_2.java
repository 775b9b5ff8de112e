// Stand-in for RxJava 2's FlowableEmitter (obfuscated name); it hands on to io.reactivex.
package f.d;

import io.reactivex.FlowableEmitter;

public final class g_2<T> {
    private final FlowableEmitter<T> emitter;

    g_2(FlowableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /** onNext: hands the value to the subscribers. */
    public void b(T value) {
        emitter.onNext(value);
    }
}
