package me.dm7.barcodescanner.zbar;

/**
 * Stand-in for the ZBar scanner (it decodes camera frames in native code; the camera is a
 * device): one scanned code, its contents and format.
 */
public class Result {
    private final String contents;
    private final BarcodeFormat barcodeFormat;

    public Result(String contents, BarcodeFormat barcodeFormat) {
        this.contents = contents;
        this.barcodeFormat = barcodeFormat;
    }

    public String getContents() {
        return contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }
}
