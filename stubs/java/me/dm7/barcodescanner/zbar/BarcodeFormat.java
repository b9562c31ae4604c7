package me.dm7.barcodescanner.zbar;

/**
 * Stand-in for the ZBar scanner (it decodes camera frames in native code; the camera is a
 * device): the format of a scanned code, by the symbol id that the caller names.
 */
public class BarcodeFormat {
    public static final BarcodeFormat NONE = new BarcodeFormat(0, "NONE");
    public static final BarcodeFormat QRCODE = new BarcodeFormat(64, "QRCODE");

    private final int id;
    private final String name;

    private BarcodeFormat(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The format of that symbol id; NONE for an id this stand-in does not know. */
    public static BarcodeFormat getFormatById(int id) {
        return id == QRCODE.id ? QRCODE : NONE;
    }

    public String getName() {
        return name;
    }
}
