/*
 * Plays the photo score game on CameraEnterActivity. The album button's GET_CONTENT intent is
 * answered with a generated one-colour PNG; the crop intent that follows is either answered at
 * once with the same path or its screen is really opened and completed. Results go back through
 * receiveResult in the order the screen started them, album first and then crop, and the shown
 * score is compared with OldUsers.score over the bytes of the file that came out of cropping. The
 * large-photo test answers album and crop itself, with a noise PNG above 150 KB.
 */
package com.ixmelor.ixmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.ixmelor.ixmelor.activity.CameraEnterActivity;
import com.ixmelor.ixmelor.activity.MainActivity;
import com.ixmelor.standin.OldUsers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The photo score game at the door of the app: a photo, cropped, gets its score; then the app. */
public class PhotoScoreTest extends AppTestBase {

    /** A photo of one colour, as the album hands it over. */
    static File photo(File file, int color) throws Exception {
        // A 64 by 64 bitmap filled with one colour and written as PNG; the quality argument has no
        // effect for PNG, which is lossless.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * On a screen that has asked the album for a photo (its last started intent): hands it a
     * photo of the colour, and crops it on the crop screen it opens; returns the cropped file.
     * Robolectric's canvas draws nothing, so a crop screen's picture is blank: without
     * cropScreen the user keeps the whole photo and the crop screen hands it back as it is.
     */
    static File chooseAndCrop(Activity screen, int color, boolean cropScreen) throws Exception {
        // Takes the last intent the screen started, which must be the album request.
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The colour is part of the file name, so a repeated colour rewrites the same file with
        // the same content.
        File photo = photo(new File(screen.getCacheDir(), "photo" + color + ".png"), color);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(screen).getNextStartedActivity();
        // The crop intent must name the chosen photo in its "path" extra.
        assertEquals(photo.getPath(), crop.getStringExtra("path"));
        if (!cropScreen) {
            // Without the crop screen the crop request is answered with the original path, so the
            // photo itself is the cropped file.
            shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
            return photo;
        }
        // The crop screen's class is read from the intent's component, so this works for whichever
        // crop screen the camera starts.
        Activity cropper = open(Class.forName(crop.getComponent().getClassName()).asSubclass(Activity.class), crop);
        click(cropper.findViewById(R.id.tv_cropicon_complete));
        waitUntil(cropper::isFinishing);
        // The cropper's own result code and intent are passed on to the camera screen, as the
        // platform would on return.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The file is the one named by the cropper's result, not the photo that went in.
        return new File(shadowOf(cropper).getResultIntent().getStringExtra("path"));
    }

    /** Plays one round from the choice of a photo; returns the score shown and what it is for. */
    private static String[] play(final CameraEnterActivity camera, int color, boolean cropScreen) throws Exception {
        click(camera.findViewById(R.id.bt_album));
        File cropped = chooseAndCrop(camera, color, cropScreen);
        // The confirm button only exists once the crop result has been handled, so the test waits
        // for it before clicking.
        waitUntil(() -> camera.findViewById(R.id.bt_beautysure) != null);
        click(camera.findViewById(R.id.bt_beautysure));
        final TextView score = camera.findViewById(R.id.tv_score);
        waitUntil(() -> score.getText().length() > 0);
        // Element 0 is the score as displayed, element 1 the score computed from the cropped
        // bytes.
        return new String[]{score.getText().toString(),
                String.valueOf(OldUsers.score(Files.readAllBytes(cropped.toPath())))};
    }

    private CameraEnterActivity startGame() {
        CameraEnterActivity camera = open(CameraEnterActivity.class, new Intent(host(), CameraEnterActivity.class));
        // The enter button starts the game; play then begins at the album button.
        click(camera.findViewById(R.id.bt_enter));
        return camera;
    }

    @Test
    public void eachPhotoGetsTheScoreOfItsOwnPictureAndTheSamePhotoTheSameScore() throws Exception {
        CameraEnterActivity camera = startGame();
        // Each round's displayed score must equal the score of its own cropped file.
        String[] light = play(camera, 0xfff0e0d0, false);
        assertEquals(light[1], light[0]);
        click(camera.findViewById(R.id.bt_playagain));
        String[] dark = play(camera, 0xff302010, false);
        assertEquals(dark[1], dark[0]);
        // The light and dark photos must score differently, and the light photo played again must
        // score as before.
        assertNotEquals(light[0], dark[0]);
        click(camera.findViewById(R.id.bt_playagain));
        assertEquals(light[0], play(camera, 0xfff0e0d0, false)[0]);
    }

    @Test
    public void aPhotoOverAHundredAndFiftyKilobytesIsScoredByItsOwnPicture() throws Exception {
        CameraEnterActivity camera = startGame();
        click(camera.findViewById(R.id.bt_album));
        Intent album = shadowOf(camera).getNextStartedActivity();
        BufferedImage noise = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // A fixed seed gives the same pixels, file and score on every run; 400 by 400 random RGB
        // pixels barely compress, so the PNG stays above 150 × 1024 = 153600 bytes, which the
        // assertion checks.
        Random random = new Random(1);
        for (int y = 0; y < noise.getHeight(); y++) {
            for (int x = 0; x < noise.getWidth(); x++) {
                noise.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        File photo = new File(camera.getCacheDir(), "large.png");
        ImageIO.write(noise, "png", photo);
        assertTrue(photo.length() > 150 * 1024);
        shadowOf(camera).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(camera).getNextStartedActivity();
        // The crop is answered with the unchanged path, so the whole large file is what gets
        // scored.
        shadowOf(camera).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        waitUntil(() -> camera.findViewById(R.id.bt_beautysure) != null);
        click(camera.findViewById(R.id.bt_beautysure));
        final TextView score = camera.findViewById(R.id.tv_score);
        waitUntil(() -> score.getText().length() > 0);
        // The expected score is computed from the full large file's bytes.
        assertEquals(String.valueOf(OldUsers.score(Files.readAllBytes(photo.toPath()))), score.getText().toString());
    }

    @Test
    public void afterTheScoreTheUserSharesItAndEntersTheApp() throws Exception {
        CameraEnterActivity camera = startGame();
        // This round goes through the real crop screen.
        play(camera, 0xffcc3366, true);
        click(camera.findViewById(R.id.bt_share));
        Intent share = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share button opens a chooser wrapping a plain-text intent.
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        click(camera.findViewById(R.id.bt_enterapp));
        assertEquals(MainActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        // Entering the app starts the old main screen and finishes the game screen.
        assertEquals(true, camera.isFinishing());
    }
}
