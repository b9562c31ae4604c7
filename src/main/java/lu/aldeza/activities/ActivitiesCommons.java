/*
 * Shared intent action strings; the scheme view action is the platform's standard view action.
 */
package lu.aldeza.activities;

import android.content.Intent;

public class ActivitiesCommons
{
    public static final String ACTION_NFC_TO_SCHEME = "hotcity.intent.action.NFC_TO_SCHEME";
    public static final String ACTION_SCHEME_VIEW = Intent.ACTION_VIEW;
}
