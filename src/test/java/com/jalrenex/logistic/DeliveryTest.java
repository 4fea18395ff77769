/*
 * Drives MainActivity's delivery screens against the database: the job list, a job's detail and
 * product lines, the product photo, the mileage keypad dialog, the confirm with its photo uploads,
 * and the call button. Each test starts from Backend.setUp, a logged-in state in LogisLogin and
 * the three seeded jobs. It then acts through views and dialog buttons, and checks both the screen
 * and the rows that Backend.select reads back. DeviceGeocoder is installed as the Geocoder shadow,
 * so addresses are whatever a test has set.
 */
package com.jalrenex.logistic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class DeliveryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Besides the login flag and the driver's name, these preferences carry the last pinned point,
     * place name, date and time, which opening a job writes and the confirm reads.
     */
    private final SharedPreferences login = context.getSharedPreferences("LogisLogin", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        Backend.setUp();
        // fullname is the value the detail screen later shows as the driver.
        login.edit().putString("loginstatus", "Y").putString("fullname", "Somsak Driver").commit();
        Backend.addJobs();
    }

    /**
     * Returns the drawable resource that the row's Selected image was created from: ic_box for an
     * open job and ic_check_box for a delivered one.
     */
    private static int mark(ListView list, int position) {
        ImageView view = list.getAdapter().getView(position, null, list).findViewById(R.id.Selected);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static JSONObject jobD2() throws Exception {
        // D2 is the open job of TRUCK-1 that every write test acts on, so its single row is
        // returned.
        return new JSONArray(Backend.select("select * from tblmstsender where stockno = 'D2'")).getJSONObject(0);
    }

    private static void click(int button) {
        // After the click the main looper is run, so the dialog's handler and anything it posts
        // have finished before the test checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheTrucksOpenJobsWithTheirMarks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.Listitems);
        assertEquals(Backend.TRUCK, activity.Regisno.getText().toString());
        // Only two rows appear: D3 belongs to another truck.
        assertEquals(2, list.getCount());
        // The open job comes first, at position 0, even though D1 sorts before it.
        assertEquals("D2", Backend.rowText(list, 0, R.id.DoNo));
        // The stored meet date and time are shown joined as day/month/year and then the time.
        assertEquals("16/12/2026 09:30", Backend.rowText(list, 0, R.id.DateTime));
        // The name is the prefix directly followed by arname, then a space and lname.
        assertEquals("Mr.Somchai Dee", Backend.rowText(list, 0, R.id.Arname));
        assertEquals("0812345678", Backend.rowText(list, 0, R.id.Mobileno));
        // The first two address fields share one line, and the third gets its own line below.
        assertEquals("1 Road Bangrak", Backend.rowText(list, 0, R.id.Address));
        assertEquals("Bangkok 10500", Backend.rowText(list, 0, R.id.Addressii));
        assertEquals(R.drawable.ic_box, mark(list, 0));
        assertEquals("D1", Backend.rowText(list, 1, R.id.DoNo));
        // A delivered row also shows its completion date and time.
        assertEquals("16/12/2026 11:00:00", Backend.rowText(list, 1, R.id.FinisDateTime));
        assertEquals(R.drawable.ic_check_box, mark(list, 1));

        // Tapping a delivered job only shows a toast, and the same list view stays on screen, so
        // no detail was opened.
        shadowOf(list).performItemClick(1);
        assertEquals("มีการดำเนินการ จัดส่งแล้ว ...", ShadowToast.getTextOfLatestToast());
        assertEquals(list, activity.findViewById(R.id.Listitems));
    }

    @Test
    public void offAsksClearsTheLoginAndCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // cmd_off only asks at first; the activity keeps running until the positive button is
        // pressed.
        activity.cmd_off.performClick();
        assertFalse(activity.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("N", login.getString("loginstatus", ""));
        // fullname is set to an empty string rather than removed; if the key were gone, the
        // default x would come back.
        assertEquals("", login.getString("fullname", "x"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailShowsTheJobAndItsProductLines() {
        MainActivity activity = Backend.openJob("D2");
        assertEquals("D2", activity.pdDoNo.getText().toString());
        // Idcardno shows the customer code.
        assertEquals("CD2", activity.Idcardno.getText().toString());
        assertEquals("Mr.Somchai Dee", activity.pdArname.getText().toString());
        assertEquals("16/12/2026 09:30", activity.pdDateTime.getText().toString());
        assertEquals("1 Road Bangrak", activity.pdAddress.getText().toString());
        assertEquals("Bangkok 10500", activity.pdAddressii.getText().toString());
        assertEquals("0812345678", activity.pdMobileno.getText().toString());
        assertEquals(Backend.TRUCK, activity.pdRegisno.getText().toString());
        assertEquals("Somsak Driver", activity.pdUsrfullname.getText().toString());
        // Opening a job copies the customer's stored point into LogisLogin with ten decimals, so
        // 13.7563 becomes 13.7563000000.
        assertEquals("13.7563000000", login.getString("Latitude", ""));
        assertEquals("100.5018000000", login.getString("Longtitude", ""));

        ListView products = activity.findViewById(R.id.pdListitems);
        assertEquals(2, products.getCount());
        assertEquals("Helmet", Backend.rowText(products, 1, R.id.productname));
        assertEquals("2", Backend.rowText(products, 1, R.id.qty));

        // Exit goes back to the list, which still shows both rows.
        activity.cmd_pdExit.performClick();
        assertEquals(2, ((ListView) activity.findViewById(R.id.Listitems)).getCount());
    }

    @Test
    public void productPhotoIsKeptAsJpegInTheJobsFolder() throws Exception {
        MainActivity detail = Backend.openJob("D2");
        // Tapping the row at position 1 starts MainCramera, and the file is later saved as 1.jpg.
        shadowOf((ListView) detail.findViewById(R.id.pdListitems)).performItemClick(1);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainCramera.class.getName(), open.getComponent().getClassName());

        MainCramera camera = Robolectric.buildActivity(MainCramera.class, open).setup().get();
        // onCreate has already started the capture request; the test reads it back and answers it
        // with a 32 by 24 bitmap in the data extra.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, picture);

        // The path is Pictures, then the job's stockno D2, then the item. The first two bytes, FF
        // and D8, are the JPEG start-of-image marker.
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Pictures/D2/1.jpg").toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void mileageKeypadRules() {
        MainActivity activity = Backend.openJob("D2");
        activity.cmd_pdMile.performClick();
        // The minus typed after digits and the second decimal point are ignored, so these keys
        // read 12345.07.
        for (Button key : Arrays.asList(activity.Btn_1, activity.Btn_2, activity.Btn_3, activity.Btn_4, activity.Btn_5,
                activity.Btn_minus, activity.Btn_decimal, activity.Btn_0, activity.Btn_decimal, activity.Btn_7)) {
            key.performClick();
        }
        // The whole part is grouped with commas, and digits after the first point are kept.
        assertEquals("12,345.07", activity.result.getText().toString());
        activity.Btn_backspace.performClick();
        activity.Btn_backspace.performClick();
        // Three backspaces remove the 7, the 0 and the point, leaving 12345; typing 6 then gives
        // 123456, shown as 123,456.
        activity.Btn_backspace.performClick();
        activity.Btn_6.performClick();
        assertEquals("123,456", activity.result.getText().toString());
        // Btn_back clears the whole entry, not just one character.
        activity.Btn_back.performClick();
        assertEquals("", activity.result.getText().toString());
        // A minus is accepted as the first key, giving -9.
        activity.Btn_minus.performClick();
        activity.Btn_9.performClick();
        assertEquals("-9", activity.result.getText().toString());

        // The OK and not-OK boxes work as a pair: OK is checked when the dialog opens, and
        // clicking either box checks it and unchecks the other.
        assertTrue(activity.checkBoxok.isChecked());
        activity.checkBoxok.performClick();
        assertTrue(activity.checkBoxnok.isChecked());
        activity.checkBoxnok.performClick();
        assertTrue(activity.checkBoxok.isChecked());
        assertFalse(activity.checkBoxnok.isChecked());
    }

    @Test
    public void mileageIsSavedOnOkOnly() throws Exception {
        // The device's GPS point and the geocoded address are what the mileage save stores along
        // with the reading.
        Backend.deviceLocation(LocationManager.GPS_PROVIDER, 14.25, 100.5);
        DeviceGeocoder.answers("7 Highway");
        MainActivity activity = Backend.openJob("D2");

        activity.cmd_pdMile.performClick();
        activity.Btn_8.performClick();
        // The negative button throws the entry away: mileno stays empty even though 8 was typed.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", jobD2().getString("mileno"));

        activity.cmd_pdMile.performClick();
        for (Button key : Arrays.asList(activity.Btn_4, activity.Btn_5, activity.Btn_6, activity.Btn_7)) key.performClick();
        // Checking not-OK is what makes mileok N.
        activity.checkBoxnok.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        JSONObject job = jobD2();
        // The reading is stored with its grouping comma, as it was shown.
        assertEquals("4,567", job.getString("mileno"));
        assertEquals("N", job.getString("mileok"));
        assertEquals(14.25, job.getDouble("mile_latitude"), 1e-9);
        assertEquals("7 Highway", job.getString("mile_address"));
    }

    /**
     * Writes known text under the Pictures folder of job D2, so each uploaded file can be compared
     * with what was sent.
     */
    private static File photo(String name, String content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/D2/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    // The uploads run in the background: wait for their answers to reach the screen
    private static void awaitUploads(AlertDialog asked, int toasts) throws Exception {
        // Waits at most 200 rounds of 50 ms, about 10 s. It stops early once enough toasts are
        // shown or a different dialog, such as the error dialog, replaces the asked one. Each
        // round runs the main looper so that posted results reach the screen.
        for (int wait = 0; wait < 200 && ShadowToast.shownToastCount() < toasts && ShadowAlertDialog.getLatestAlertDialog() == asked; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void confirmEndsTheJobAndUploadsItsPhotos() throws Exception {
        // A marker unique to this run makes a file left over from an earlier run fail the content
        // check.
        String run = Long.toString(System.nanoTime());
        photo("0.jpg", "front " + run);
        photo("1.jpg", "back " + run);
        MainActivity activity = Backend.openJob("D2");
        // The confirm stores its end point, place and time from these keys; they are written after
        // opening the job so that they replace what opening copied there.
        login.edit().putString("Latitude", "13.1").putString("Longtitude", "100.2").putString("Localname", "Gate 2")
                .putString("Localdate", "20261216").putString("Localtime", "10:15:00").commit();
        activity.cmd_pdConfirm.performClick();
        // Kept so that awaitUploads can tell when another dialog takes its place.
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        // Counting starts here, so the three expected toasts are only those shown by the confirm
        // and its uploads.
        int shown = ShadowToast.shownToastCount();
        click(DialogInterface.BUTTON_POSITIVE);
        awaitUploads(asked, shown + 3);

        assertEquals("โอนไฟล์เรียบร้อย ..", ShadowToast.getTextOfLatestToast());
        assertEquals(shown + 3, ShadowToast.shownToastCount());
        // The upload script keeps received files under stubs/web/uploads, read here relative to
        // the working directory.
        assertEquals("front " + run, new String(Files.readAllBytes(new File("stubs/web/uploads/0.jpg").toPath())));
        assertEquals("back " + run, new String(Files.readAllBytes(new File("stubs/web/uploads/1.jpg").toPath())));
        JSONObject job = jobD2();
        assertEquals("Y", job.getString("deliverycompleted"));
        assertEquals(13.1, job.getDouble("end_latitude"), 1e-9);
        assertEquals("Gate 2", job.getString("end_address"));
        assertEquals("10:15:00", job.getString("end_time"));
        // One picture row is expected per uploaded file, ordered by item.
        JSONArray pictures = new JSONArray(Backend.select("select picturename from tbldtlsenderpic where stockno = 'D2' order by item"));
        assertEquals("0.jpg", pictures.getJSONObject(0).getString("picturename"));
        assertEquals("1.jpg", pictures.getJSONObject(1).getString("picturename"));
        assertEquals(2, pictures.length());

        ListView list = activity.findViewById(R.id.Listitems);
        assertEquals(2, list.getCount());
        // D2 is now delivered, so both rows carry the checked mark.
        assertEquals(R.drawable.ic_check_box, mark(list, 0));
        assertEquals(R.drawable.ic_check_box, mark(list, 1));
    }

    @Test
    public void failedUploadShowsTheErrorDialog() throws Exception {
        // The picture upload now points at a script that does not exist, so the upload fails.
        context.getSharedPreferences("LogisConfig", Context.MODE_PRIVATE).edit()
                .putString("dbwebpicture", Backend.WEB + "missing.php").commit();
        photo("0.jpg", "front");
        MainActivity activity = Backend.openJob("D2");
        activity.cmd_pdConfirm.performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        click(DialogInterface.BUTTON_POSITIVE);
        // Integer.MAX_VALUE toasts are never reached, so the wait ends only when a new dialog
        // appears or the time limit runs out.
        awaitUploads(asked, Integer.MAX_VALUE);
        assertEquals("Error!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void callAsksThenDialsTheCustomer() {
        // With CALL_PHONE granted, the dial goes straight out as an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity activity = Backend.openJob("D2");
        activity.Callphone.performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is taken from pdMobileno.
        assertEquals("tel:0812345678", call.getDataString());

        // reset clears the last dialog, so null afterwards means no dialog was shown.
        ShadowAlertDialog.reset();
        // With an empty number the button does nothing at all; it does not even ask.
        activity.pdMobileno.setText("");
        activity.Callphone.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
