// Stand-in for Picasso's RequestCreator (obfuscated name): the placeholder shows first, then the decoded image.
package c.e.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.InputStream;

public class x {
    private final t picasso;
    private final Uri uri;
    private final int resourceId;
    private int placeholderId;
    private boolean fit;

    x(t picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    /** placeholder: shown until the image is loaded, and kept when loading fails. */
    public x a(int placeholderResId) {
        placeholderId = placeholderResId;
        return this;
    }

    /** fit: the image is scaled to the view's size once the view has one. */
    public x a() {
        fit = true;
        return this;
    }

    /** into */
    public void a(ImageView target) {
        if (placeholderId != 0) {
            target.setImageResource(placeholderId);
        }
        if (uri == null) {
            if (resourceId != 0) {
                target.setImageResource(resourceId);
            }
            return;
        }
        Bitmap bitmap = null;
        try (InputStream in = picasso.context.getContentResolver().openInputStream(uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // No image behind the Uri: the placeholder stays.
        }
        if (bitmap == null) {
            return;
        }
        if (fit && target.getWidth() > 0 && target.getHeight() > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, target.getWidth(), target.getHeight(), true);
        }
        target.setImageBitmap(bitmap);
    }
}
