/*
 * Checks under Robolectric that tapping a stored ship in the main list opens a details screen with
 * the ship's fields, its picture and its draft surveys. The helpers openPicture and takePhoto run
 * in that order: the first stores a ship, registers a camera for the image-capture intent and
 * opens the details. The second clicks the picture, answers the capture request with a bitmap and
 * checks that exactly one jpg landed in the app's image_dir. The photo is then followed back into
 * the list row and through an edit of the ship.
 */
package ua.od.and.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import and.od.ua.df.R;
import ua.od.and.df.activities.AddShipActivity;
import ua.od.and.df.fragment.DimensionListFragment;
import ua.od.and.df.fragment.ShipDetailsFragment;

public class ShipDetailsTest extends Screens {

    @Test
    public void tappedShipShowsItsDetails() {
        storeShip("TAMILNADU");
        start();
        tap(list(), 0);
        assertTrue(shown() instanceof ShipDetailsFragment);
        // Each field appears on its own line, with numbers shown to two decimals, and the Draft
        // observation label comes last.
        assertEquals("TAMILNADU\nIMO: 11119991\nIndia\n2000\nLight ship: 10967.00\nSummer deadweight: 45792.00\n"
                + "BM: 30406.00\nLBP: 185.96\nThickness of keel: 0.00\nDraft observation\n", texts(shown().getView()));
    }

    /** A stored ship's details opened, with a camera on the device; the ship's picture. */
    private ImageView openPicture() {
        storeShip("TAMILNADU");
        start();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.camera";
        camera.activityInfo.name = "com.camera.Capture";
        // Registering an activity for ACTION_IMAGE_CAPTURE makes a package-manager query for that
        // intent find a camera, which is the "camera on the device" the helper promises.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        tap(list(), 0);
        return (ImageView) shown().getView().findViewById(R.id.ivShipPic);
    }

    /** The picture tapped and the camera's photo returned; the files saved. */
    private File[] takePhoto(ImageView picture, Bitmap photo) {
        picture.performClick();
        // The click must have started an activity for result; its intent is reused below so that
        // receiveResult answers that same request.
        Intent sent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.getAction());
        // The bitmap goes in the "data" extra of the result intent.
        shadowOf(main.get()).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle();
        // Exactly one non-empty .jpg must be in image_dir, so a leftover file or a second save
        // fails here.
        File[] saved = RuntimeEnvironment.getApplication().getDir("image_dir", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
        return saved;
    }

    @Test
    public void photoOfThePicturesOwnSizeIsKeptUnrecycled() {
        ImageView picture = openPicture();
        int width = picture.getWidth();
        int height = picture.getHeight();
        // The photo has exactly the view's size; for example, a 300 by 200 view gives an array of
        // 60000 zeros, all transparent pixels. The bitmap shown afterwards must not be recycled.
        takePhoto(picture, Bitmap.createBitmap(new int[width * height], width, height, Bitmap.Config.ARGB_8888));
        assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void photoTakenShowsInDetailsAndListAndOutlivesAnEdit() {
        ImageView picture = openPicture();
        // The view must already have a laid-out, non-zero size, or the photo could not be sized to
        // it.
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        File[] saved = takePhoto(picture, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Popping the back stack leaves the details screen and returns to the ship list.
        main.get().getSupportFragmentManager().popBackStackImmediate();
        // The row is built fresh from the adapter, so its image reflects the saved photo and not a
        // cached view.
        View row = list().getAdapter().getView(0, null, list());
        assertTrue(((ImageView) row.findViewById(R.id.ivShipPic)).getDrawable() instanceof BitmapDrawable);
        tap(list(), 0);
        picture = (ImageView) shown().getView().findViewById(R.id.ivShipPic);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);

        start();
        // The first context-menu item opens AddShipActivity for this ship, and only its LBP is
        // changed.
        longPress(list(), 0, R.id.menu1);
        AddShipActivity edit = next(main.get(), AddShipActivity.class);
        ((EditText) edit.findViewById(R.id.etLBP)).setText("170.4");
        edit.findViewById(R.id.btnAddShip).performClick();
        idle();
        returnToMain();
        // The photo file must survive saving the edited ship, and the details screen must still
        // show it.
        assertTrue(saved[0].exists());
        tap(list(), 0);
        picture = (ImageView) shown().getView().findViewById(R.id.ivShipPic);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void draftObservationListsTheShipsSurveys() {
        // The returned id ties the survey to the first ship only; the second ship gets none.
        long ship = storeShip("TAMILNADU");
        storeShip("ODESSA");
        long survey = storeSurvey(ship, true);
        start();
        openSurveys(0);
        assertTrue(shown() instanceof DimensionListFragment);
        ListView surveys = list();
        assertEquals(1, surveys.getAdapter().getCount());
        // A row starts with the survey id and today's date, for example "ID: 7" and then the day,
        // month and year.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        String row = row(surveys, 0);
        assertTrue(row, row.startsWith("ID: " + survey + "\n" + today));
        // The row ends with the six draft readings, fore, aft and mid on both sides, in this
        // order.
        assertTrue(row, row.endsWith("\nFore_PS: 4.14\nFore_SS: 4.09\nAft_PS: 6.81\nAft_SS: 6.8\nMid_PS: 5.54\nMid_SS: 5.38\n"));

        // The first pop leaves the survey list and the second leaves the details, back to the ship
        // list.
        main.get().getSupportFragmentManager().popBackStackImmediate();
        main.get().getSupportFragmentManager().popBackStackImmediate();
        openSurveys(1);
        // The second ship has no surveys, so the survey list holds only the chosen ship's surveys.
        assertEquals(0, list().getAdapter().getCount());
    }
}
