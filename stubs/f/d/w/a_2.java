// Stand-in for RxJava 2's ConnectableFlowable (obfuscated name); it hands on to io.reactivex.
package f.d.w;

import io.reactivex.disposables.Disposable;
import io.reactivex.flowables.ConnectableFlowable;
import io.reactivex.functions.Consumer;
import org.reactivestreams.Subscriber;

public class a_2<T> extends ConnectableFlowable<T> {
    private final ConnectableFlowable<T> source;

    public a_2(ConnectableFlowable<T> source) {
        this.source = source;
    }

    /** connect: starts the shared subscription. */
    public final Disposable f() {
        return connect();
    }

    @Override
    public void connect(Consumer<? super Disposable> connection) {
        source.connect(connection);
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(subscriber);
    }
}
