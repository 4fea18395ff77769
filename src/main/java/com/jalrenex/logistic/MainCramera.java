/*
 * Starts the camera app from onCreate with the stockno and item extras of the launching intent,
 * then turns the bitmap that comes back into a quality-90 JPEG file named after the item. Every
 * result ends with finish, whether the shot was taken, cancelled or could not be saved, so the
 * calling screen always gets control back.
 */
package com.jalrenex.logistic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

// Asks the device's camera app for a picture of one product line and keeps it in Pictures/<stockno>/,
// where the delivery confirm (MainActivity.SaveConfirm) uploads it
public class MainCramera extends AppCompatActivity {
    static final int REQUEST_IMAGE_CAPTURE = 1;
    public String gstockno, gitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before the capture starts because the save path is built from them;
        // a missing extra becomes the text null in that path.
        gstockno = getIntent().getStringExtra("stockno");
        gitem = getIntent().getStringExtra("item");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null) {
            // The capture intent names no output location, so the picture comes back as a bitmap
            // in the result's data extra.
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures/" + gstockno);
            // The result of mkdirs is not checked: an existing folder is fine, and a folder that
            // could not be made shows up as the exception caught below.
            folder.mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(new File(folder, gitem + ".jpg"));
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "ไม่สามารถจัดเก็บได้ กรุณาลองใหม่ ...", Toast.LENGTH_SHORT).show();
            }
        }
        // Reached on success, cancel, empty result and failed save alike.
        finish();
    }
}
