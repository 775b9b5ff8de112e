// Stand-in for RxJava 2's Flowable (obfuscated name); it hands on to io.reactivex.Flowable.
package f.d;

import io.reactivex.Flowable;
import org.reactivestreams.Subscriber;

public class f_2<T> extends Flowable<T> {
    private final Flowable<T> source;

    f_2(Flowable<T> source) {
        this.source = source;
    }

    /** create: a flowable whose subscribers are fed by the given on-subscribe. */
    public static <T> f_2<T> a(h_2<T> onSubscribe, a_2 strategy) {
        return new f_2<>(Flowable.create(onSubscribe, strategy.strategy));
    }

    /** publish: one shared subscription, started by connect. */
    public final f.d.w.a_2<T> b() {
        return new f.d.w.a_2<>(source.publish());
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(subscriber);
    }
}
