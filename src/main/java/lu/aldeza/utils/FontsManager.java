package lu.aldeza.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;

import java.io.IOException;

public class FontsManager {

	private static final String TAG = "FontsManager";

	private Context context;

	public FontsManager(Context context) {
		this.context = context;
	}

	/**
	 * Check if font file is available.
	 * 
	 * @param fontPath
	 * @return true if the font file can be opened
	 */
	public boolean isFontFileAvailable(String fontPath) {
		// The asset is opened and closed at once only to probe that it exists. Paths are relative
		// to the "fonts/" asset folder, e.g. "a.ttf" means "fonts/a.ttf".
		Resources resources = context.getResources();

		AssetManager am = resources.getAssets();

		boolean fontFileIsAvailable = false;

		try {
			am.open("fonts/" + fontPath).close();
			fontFileIsAvailable = true;
		} catch (IOException e) {
			Log.w(TAG, "Font file " + fontPath + " cannot be open !");
			Log.w(TAG, "Default font will be used");
			fontFileIsAvailable = false;
		}

		return fontFileIsAvailable;
	}

	/**
	 * Create a typeface from a font of the asset folder.
	 * 
	 * @param destinationFont
	 * @return the typeface
	 */
	public Typeface createTypeFace(String destinationFont) {
		// There is no availability check here. createFromAsset throws on a missing file, so
		// callers should ask isFontFileAvailable first.
		return Typeface.createFromAsset(context.getAssets(), "fonts/"
				+ destinationFont);
	}
}
