package me.dm7.barcodescanner.zbar;

public final class R {
    public static final class attr {
        public static final int borderAlpha = 0x7f020039;
        public static final int borderColor = 0x7f02003a;
        public static final int borderLength = 0x7f02003b;
        public static final int borderWidth = 0x7f02003c;
        public static final int cornerRadius = 0x7f020066;
        public static final int finderOffset = 0x7f02007a;
        public static final int laserColor = 0x7f020096;
        public static final int laserEnabled = 0x7f020097;
        public static final int maskColor = 0x7f0200a6;
        public static final int roundedCorner = 0x7f0200c2;
        public static final int shouldScaleToFill = 0x7f0200ca;
        public static final int squaredFinder = 0x7f0200d4;
    }

    public static final class color {
        public static final int viewfinder_border = 0x7f040075;
        public static final int viewfinder_laser = 0x7f040076;
        public static final int viewfinder_mask = 0x7f040077;
    }

    public static final class integer {
        public static final int viewfinder_border_length = 0x7f080006;
        public static final int viewfinder_border_width = 0x7f080007;
    }

    public static final class styleable {
        public static final int[] BarcodeScannerView = {
            0x7f020039, 0x7f02003a, 0x7f02003b, 0x7f02003c, 0x7f020066,
            0x7f02007a, 0x7f020096, 0x7f020097, 0x7f0200a6, 0x7f0200c2,
            0x7f0200ca, 0x7f0200d4 };
        public static final int BarcodeScannerView_borderAlpha = 0;
        public static final int BarcodeScannerView_borderColor = 1;
        public static final int BarcodeScannerView_borderLength = 2;
        public static final int BarcodeScannerView_borderWidth = 3;
        public static final int BarcodeScannerView_cornerRadius = 4;
        public static final int BarcodeScannerView_finderOffset = 5;
        public static final int BarcodeScannerView_laserColor = 6;
        public static final int BarcodeScannerView_laserEnabled = 7;
        public static final int BarcodeScannerView_maskColor = 8;
        public static final int BarcodeScannerView_roundedCorner = 9;
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        public static final int BarcodeScannerView_squaredFinder = 11;
    }
}
