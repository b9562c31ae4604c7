/*
 * Shows a ZBar camera preview and finishes with the first non-empty decoded barcode, returning it
 * to the caller as an activity result. onCreate checks for a camera and asks for the camera
 * permission if it is missing. It then reads the JavaScript callback name and optional format ids
 * from the launch intent and builds the scanner view. onResume and onPause start and stop the
 * camera around each visible period, and decoded results arrive through handleResult, which packs
 * content, format name and callback name with an OK code. A missing camera or a refused permission
 * ends through abortRequest with a KO code and an error message.
 */
package lu.aldeza.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import lu.aldeza.common.intent.ResultCodesIntent;
import lu.aldeza.common.utils.CameraUtils;
import java.util.ArrayList;
import java.util.List;

import lu.quarenia.R;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * This Activity is a simple barcode/qrcode reader.
 * Once it has decoded a Code, it returns a result to the caller (QRCODE_RESULT for code
 * SCAN_RESULT_TYPE for the scan type)
 */
public class SimpleScannerActivity extends BaseScannerActivity implements ZBarScannerView.ResultHandler
{
    public static final String QRCODE_RESULT = "QRCODE_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    public static final String ERROR_INFO = "ERROR_INFO";
    public static final String SCAN_MODES = "SCAN_MODES";

    /**
     * Request code that ties the permission callback back to the camera request made in onCreate.
     */
    private static final int ZBAR_CAMERA_PERMISSION = 1;

    private ZBarScannerView mScannerView;
    private String javascriptFunction;
    /**
     * ZBar format ids from the SCAN_MODES extra; null leaves the scanner with its default set of
     * formats.
     */
    private int[] symbols;

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);

        // Without a camera the activity finishes at once, before any layout or scanner view is
        // created.
        if (!CameraUtils.isCameraAvailable(this))
        {
            abortRequest();
            return;
        }

        // The request is asynchronous: setup continues below regardless, and a refusal is handled
        // later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ZBAR_CAMERA_PERMISSION);

        }

        // The extras bundle is used without a null check, so the launch intent must carry extras.
        Bundle extras = getIntent().getExtras();
        javascriptFunction = extras.getString(HcActivity.JAVASCRIPT_FUNCTION);
        symbols = getIntent().getIntArrayExtra(SCAN_MODES);

        setContentView(R.layout.simple_scanner_activity);

        setupToolbar();

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        mScannerView = new ZBarScannerView(this);
        // Each id is mapped through BarcodeFormat.getFormatById, and the resulting list replaces
        // the view's formats.
        if (symbols != null) {
            List<BarcodeFormat> formats = new ArrayList<>();
            for (int symbol : symbols) {
                formats.add(BarcodeFormat.getFormatById(symbol));
            }
            mScannerView.setFormats(formats);
        }
        contentFrame.addView(mScannerView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case ZBAR_CAMERA_PERMISSION:
                // An empty result array, which the platform delivers when the request is
                // interrupted, counts as a refusal just like a denial.
                if ((grantResults.length <= 0) || (grantResults[0] != PackageManager.PERMISSION_GRANTED))
                {
                    abortRequest();
                }
        }
    }

    /**
     * Finishes with a KO result whose ERROR_INFO extra holds a fixed message, for both the
     * no-camera and the permission-refused paths.
     */
    private void abortRequest()
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(ERROR_INFO, "Camera unavailable");
        setResult(ResultCodesIntent.KO.getCode(), returnIntent);
        finish();
    }

    /**
     * The result handler is attached before the camera starts, so decoded frames reach
     * handleResult.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    /**
     * Stopping the camera here releases it whenever the activity leaves the foreground.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult)
    {
        // Null results or empty contents produce no result and do not finish the activity.
        if(rawResult != null && !rawResult.getContents().isEmpty())
        {
            // Delay in milliseconds before the preview is resumed with this activity as handler.
            final int waitingTime = 2000;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mScannerView.resumeCameraPreview(SimpleScannerActivity.this);
                }
            }, waitingTime);

            // The callback name read in onCreate is passed back unchanged, so the caller can route
            // the decoded content.
            Intent returnIntent = new Intent();
            returnIntent.putExtra(QRCODE_RESULT, rawResult.getContents());
            returnIntent.putExtra(SCAN_RESULT_TYPE, rawResult.getBarcodeFormat().getName());
            returnIntent.putExtra(HcActivity.JAVASCRIPT_FUNCTION, javascriptFunction);
            setResult(ResultCodesIntent.OK.getCode(), returnIntent);
            finish();
        }
    }
}
