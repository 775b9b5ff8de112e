// Stand-in for the Android Support Library NotificationCompat (obfuscated name); its builder d_2 is built on Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class y {

    public static class d_2 extends Notification.Builder {

        public d_2(Context context, String channelId) {
            super(context, channelId);
        }

        public d_2 c(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public d_2 b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public Notification a() {
            return build();
        }
    }
}
