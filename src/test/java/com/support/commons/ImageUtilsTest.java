/*
 * Robolectric tests of ImageUtils, each run against a fresh Activity. They cover loading from a
 * file, the assets, a URL and a view, then rotating, flipping and resizing, and asking the gallery
 * for an image. Each failing call checked here returns null and leaves its reason in the static
 * ImageUtils.message. The PNG bytes come from the JVM's ImageIO.
 */
package com.support.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ImageUtils utils = new ImageUtils(activity);

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        // Joins both sizes into one string so a failure shows width and height together.
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private static void assertFails(String message, Bitmap bitmap) {
        assertNull(bitmap);
        assertEquals(message, ImageUtils.message);
    }

    @Test
    public void loadsFromFileAndAssetsOrSaysWhereNothingWasFound() throws Exception {
        File file = new File(activity.getFilesDir(), "photo.png");
        Files.write(file.toPath(), png(20, 10));
        assertSize(20, 10, utils.getImageFromSDCard(file.getPath()));
        // Makes Robolectric return null for data it can't decode, so the missing path fails as it
        // should.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertFails("Image not found at /no/photo.png", utils.getImageFromSDCard("/no/photo.png"));

        // A leading slash is accepted, and the asset reads as 256x256. The failure message gives
        // the path without that slash.
        assertSize(256, 256, utils.getImageFromAssets("/Glass/glass1.png"));
        assertFails("File not found at Glass/none.png", utils.getImageFromAssets("/Glass/none.png"));
    }

    @Test
    public void loadsFromAUrlOnlyOffTheMainThreadAndClosesItsConnection() throws Exception {
        byte[] body = png(30, 15);
        // Backlog of 1 on the loopback address, at a free port the system picks.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The url has no scheme, and the load below still succeeds.
        String url = "127.0.0.1:" + server.getLocalPort() + "/photo.png";
        ExecutorService background = Executors.newSingleThreadExecutor();
        Callable<Bitmap> load = () -> utils.getImageFromURL(url);
        // Called on the test's own thread, which Robolectric treats as the main thread, the load
        // is refused with this message.
        assertFails("This operation can't be performed on main thread. Try on background thread.",
                utils.getImageFromURL(url));
        Future<Bitmap> loaded = background.submit(load);
        // accept waits for the connection from the background load.
        try (Socket socket = server.accept()) {
            OutputStream out = socket.getOutputStream();
            // A minimal HTTP reply whose Content-Length tells the client where the body ends.
            out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
            out.write(body);
            assertSize(30, 15, loaded.get());
            // Past the request, the next read ends only when the app has closed the connection.
            socket.setSoTimeout(2000);
            // Reads to end of stream; if the connection is left open, the 2 s timeout makes read
            // throw and the test fail.
            while (socket.getInputStream().read() != -1) {
            }
        } finally {
            server.close();
        }
        // With the server closed, the same load reaches nothing and returns null.
        assertNull(background.submit(load).get());
        assertEquals("Unreachable url. Please check internet conncetion.", ImageUtils.message);
        background.shutdown();
    }

    @Test
    public void takesAViewsPicture() {
        View view = new View(activity);
        view.layout(0, 0, 30, 20);
        // A view laid out at 30x20 gives a 30x20 picture.
        assertSize(30, 20, utils.getImageFromView(view));
        assertFails("Error in generating the image from view", utils.getImageFromView(null));
    }

    /** Robolectric's bitmaps keep no pixels of a transform, but record its matrix. */
    private static void assertMade(String transform, int width, int height, Bitmap bitmap) {
        assertSize(width, height, bitmap);
        // The description is also the assertion message, so a failure shows the transform that was
        // recorded.
        assertTrue(shadowOf(bitmap).getDescription(), shadowOf(bitmap).getDescription().contains(transform));
    }

    @Test
    public void rotatesFlipsAndResizes() {
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // A quarter turn swaps width and height, so 200x100 becomes 100x200; counterclockwise
        // records a negative angle.
        assertMade("post=[rotate 90.0]", 100, 200, utils.rotateImage(source, ImageUtils.ROTATE_CLOCKWISE, 90));
        assertMade("post=[rotate -90.0]", 100, 200, utils.rotateImage(source, ImageUtils.ROTATE_COUNTERCLOCKWISE, 90));
        assertFails("Rotate type must be either ROTATE_CLOCKWISE or ROTATE_COUNTERCLOCKWISE",
                utils.rotateImage(source, ImageUtils.FLIP_VERTICAL, 90));

        // Flips keep the size: vertical scales y by -1 and horizontal scales x by -1.
        assertMade("pre=[scale 1.0 -1.0]", 200, 100, utils.flipImage(source, ImageUtils.FLIP_VERTICAL));
        assertMade("pre=[scale -1.0 1.0]", 200, 100, utils.flipImage(source, ImageUtils.FLIP_HORIZONTAL));
        // flipImage refuses a rotate constant.
        assertFails("Rotate type must be either FLIP_VERTICAL or FLIP_HORIZONTAL.",
                utils.flipImage(source, ImageUtils.ROTATE_CLOCKWISE));

        // Resizing ignores the aspect ratio, so 200x100 becomes exactly 50x40.
        assertSize(50, 40, utils.resizeImage(source, 50, 40));
        assertFails("Source bitmap is null.", utils.rotateImage(null, ImageUtils.ROTATE_CLOCKWISE, 90));
        assertFails("Source bitmap is null.", utils.flipImage(null, ImageUtils.FLIP_VERTICAL));
        // A null source fails the same way in all three transforms.
        assertFails("Source bitmap is null.", utils.resizeImage(null, 50, 40));
    }

    @Test
    public void asksTheGalleryForAnImage() {
        utils.getImageFromGallery(5);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is passed through unchanged to the started chooser.
        assertEquals(5, chooser.requestCode);
        // The started intent is a chooser that wraps the GET_CONTENT request in EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }
}
