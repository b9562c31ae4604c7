package lu.aldeza.camera;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class PhotoResize {

    private Context context;

    private static final String TAG = "PhotoResizer";

    public PhotoResize(Context context) {

        this.context = context;

    }

    /**
     * Function to convert bitmap to base64
     * @param bmp
     * @return  base64
     */
    public String cameraTakePictureToBase64(Bitmap bmp) {
        // convert bitmap to base 64 String
        String encodedImg = "";

        // Declared outside the try so the finally block can close it.
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            // Quality 100 keeps full JPEG quality, so the Base64 string grows with the bitmap's
            // size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            byte[] imageBytes = out.toByteArray();
            encodedImg = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e) {
            Log.e(TAG, "Exception " + e.getMessage());
            // Any failure while compressing or encoding returns null rather than an empty string.
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                Log.e(TAG, "IO exception " + ioe.getMessage());
            }
        }
        return encodedImg;
    }

    /**
     * Convert File to base64
     * @param mImageCaptureUri
     * @return base64
     */
    public String cameraSelectPictureToBase64(Uri mImageCaptureUri) {

        /* Use Android media store to access media content providers */
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor c = this.context.getContentResolver().query(
                mImageCaptureUri, projection, null, null, null);


        // A null cursor falls through to return null.
        if (c != null) {
            boolean hasRow = c.moveToFirst();
            // Reads the file path from the _data column of the first row; no row, no column or no
            // path returns null.
            int nIndex = c.getColumnIndex(projection[0]); // _data
            String filePath = hasRow && nIndex >= 0 ? c.getString(nIndex) : null; // real path
            c.close();
            if (filePath == null) {
                return null;
            }
            File f = new File(filePath);
            // The buffer is sized from the file length, cast to int.
            byte[] b = new byte[(int) f.length()];
            FileInputStream inputStream = null;


            String encodedImg = "";

            try {
                inputStream = new FileInputStream(f);
                inputStream.read(b);

                // convert file to bitmap
                Bitmap bm = BitmapFactory.decodeFile(f.getAbsolutePath());
                // A file that is no image decodes to null
                if (bm == null) {
                    return null;
                }
                // convert bitmap to base 64 String
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The decoded bitmap is re-encoded as JPEG at quality 50, so the result is not the
                // file's original bytes.
                bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                byte[] imageBytes = baos.toByteArray();
                encodedImg = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                return encodedImg;
            } catch (IOException e) {
                Log.e(TAG, "IO Exception " + e);
                // Only I/O errors are caught here.
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "IO Exception " + e);
                }
            }
        }
        return null;
    }
}
