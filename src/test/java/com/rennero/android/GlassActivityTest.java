/*
 * Robolectric tests of the glass screen. One test opens it on a real 40x30 PNG and waits for the
 * thumbnail strip to load. It checks that the first glass is highlighted and laid over the photo,
 * then that a tap on the third moves both. The other test opens it on a missing file and checks
 * the toast.
 */
package com.rennero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.commons.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GlassActivityTest {

    @After
    public void tearDown() {
        // The application initialises the image loader singleton in every test; destroying it here
        // lets the next test initialise it again.
        ImageLoader.getInstance().destroy();
    }

    private static GlassActivity open(String path) {
        return Robolectric.buildActivity(GlassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GlassActivity.class).putExtra("imagepath", path))
                .setup().get();
    }

    private static Bitmap bitmap(ImageView view) {
        // Null when the view has no drawable; otherwise the view must hold a BitmapDrawable or the
        // cast throws.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Waits, a bounded time, for Universal Image Loader to deliver each thumbnail. */
    private static ImageView[] thumbnails(Gallery strip) throws InterruptedException {
        ImageView[] images = new ImageView[strip.getChildCount()];
        // Up to 200 rounds of idling the main looper and then sleeping 20 ms, so about four
        // seconds at most, after which it returns whatever has loaded. Idling lets the steps
        // posted to the main looper run.
        for (int tries = 0; tries < 200; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            int loaded = 0;
            for (int i = 0; i < images.length; i++) {
                images[i] = (ImageView) strip.getChildAt(i).findViewById(R.id.image);
                // Counts the thumbnails that already have a drawable; the loop stops once all of
                // them do.
                loaded += images[i].getDrawable() == null ? 0 : 1;
            }
            if (loaded == images.length) {
                break;
            }
            Thread.sleep(20);
        }
        return images;
    }

    private static void assertHighlighted(GlassActivity glass, ImageView[] thumbs, int selected) {
        for (int i = 0; i < thumbs.length; i++) {
            int colour = ((ColorDrawable) thumbs[i].getBackground()).getColor();
            // Only the selected thumbnail has the highlight colour as its background; each other
            // one is transparent.
            assertEquals(i == selected ? glass.getColor(R.color.thumb_back_color) : Color.TRANSPARENT, colour);
        }
        // The glass over the photo is the one of the highlighted thumbnail's file name.
        Bitmap over = bitmap((ImageView) glass.findViewById(R.id.imgGlass));
        assertTrue(over.sameAs(new ImageUtils(glass).getImageFromAssets("Glass/" + thumbs[selected].getTag())));
        // (selected + 1) % 3 picks another of the three thumbnails, e.g. 2 gives 0, so the check
        // fails if each glass decoded to the same bitmap.
        assertFalse(over.sameAs(new ImageUtils(glass).getImageFromAssets("Glass/" + thumbs[(selected + 1) % 3].getTag())));
    }

    @Test
    public void showsThePhotoTheGlassStripAndSwitchesGlassOnTap() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        // A black 40x30 PNG written with the JVM's ImageIO, because the test runs on plain Java.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        GlassActivity glass = open(png.getPath());

        Bitmap photo = bitmap((ImageView) glass.findViewById(R.id.imgPhoto));
        assertEquals(40, photo.getWidth());
        assertEquals(30, photo.getHeight());

        Gallery strip = (Gallery) glass.findViewById(R.id.glassList);
        ImageView[] thumbs = thumbnails(strip);
        // Three thumbnails are expected from the packaged Glass_Thumb folder.
        assertEquals(3, thumbs.length);
        assertHighlighted(glass, thumbs, 0);

        // Clicks position 2 with id 2, which reaches the activity's onGlassClick.
        strip.performItemClick(strip.getChildAt(2), 2, 2);
        // Lets the adapter refresh and the layout settle before the strip is read again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertHighlighted(glass, thumbnails(strip), 2);
    }

    @Test
    public void aPathThatCannotBeReadShowsImageUtilsMessage() {
        // As on a device, a file that isn't there decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        GlassActivity glass = open("/no/such/photo.png");
        assertNull(((ImageView) glass.findViewById(R.id.imgPhoto)).getDrawable());
        // The toast carries ImageUtils.message from the failed read.
        assertEquals("Image not found at /no/such/photo.png", ShadowToast.getTextOfLatestToast());
    }
}
