// Stand-in for the Android Support Library NotificationCompat; its Builder is built on Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static class Builder extends Notification.Builder {

        /**
         * Only this channel form is offered; the support library's builder also has a constructor
         * taking just the context.
         */
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public Builder setContentTitle(CharSequence title) {
            super.setContentTitle(title);
            return this;
        }

        @Override
        public Builder setContentText(CharSequence text) {
            super.setContentText(text);
            return this;
        }
    }
}
