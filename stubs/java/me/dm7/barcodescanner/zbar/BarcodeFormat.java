package me.dm7.barcodescanner.zbar;

/**
 * Stand-in for the ZBar scanner (it decodes camera frames in native code; the camera is a
 * device): the format of a scanned code.
 */
public class BarcodeFormat {
    private final String name;

    public BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
