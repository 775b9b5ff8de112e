// Stand-in for RxJava 2's BackpressureStrategy (obfuscated name); it hands on to io.reactivex.
package f.d;

import io.reactivex.BackpressureStrategy;

public enum a_2 {
    BUFFER(BackpressureStrategy.BUFFER);

    final BackpressureStrategy strategy;

    a_2(BackpressureStrategy strategy) {
        this.strategy = strategy;
    }
}
