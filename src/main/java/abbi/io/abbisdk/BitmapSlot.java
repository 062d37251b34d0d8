package abbi.io.abbisdk;

import android.graphics.Bitmap;

/** A place for an icon that arrives later; subclasses hear when it does. */
public class BitmapSlot {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap newBitmap) {
        bitmap = newBitmap;
    }
}
