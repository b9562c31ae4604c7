package lu.aldeza.web;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import lu.aldeza.activities.HcActivity;
import lu.aldeza.activities.SimpleScannerActivity;
import lu.aldeza.common.intent.CameraIntent;
import lu.aldeza.common.intent.ContactIntent;
import lu.aldeza.common.intent.EmailIntent;
import lu.aldeza.common.intent.EventIntent;
import lu.aldeza.common.intent.QrCodeIntent;
import lu.aldeza.common.intent.SmsIntent;
import lu.aldeza.common.intent.TelIntent;
import lu.aldeza.configuration.CityAppConfiguration;
import lu.aldeza.configuration.DeviceConfigurationManager;
import lu.aldeza.nfc.impl.NfcServiceImpl;
import lu.aldeza.push.impl.PushServiceImpl;
import lu.aldeza.service.push.PushService;
import lu.quarenia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge exposed to page JavaScript. Every method casts the view to HcWebView, and most cast the
 * context to HcActivity or Activity, so the constructor must receive those types or calls fail
 * with ClassCastException. The success and error callback names are kept in one slot on the view,
 * so each call replaces the callbacks of any earlier call still waiting for a result.
 */
public class HcWebViewInterface {

    private static final String TAG = "HcWebViewInterface";
    private static final String FILENAME = "photo_temp.jpeg";
    private static final String PHOTOS = "photos";
    private static final String AUTHORITY = "lu.quarenia.provider";

    /**
     * Application context.
     */
    private Context context;

    /**
     * Web View on which methods are called.
     */
    private WebView view;

    /**
     * Constructor.
     * @param context Application context.
     * @param view Application web view.
     */
    public HcWebViewInterface(Context context, WebView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * A connection error occurred, call the reload method.
     */
    @JavascriptInterface
    public void okErrorConnectionAction() {
        Log.d(TAG, "Reload view");
        ((HcWebView) view).refresh();
    }

    /**
     * Register to the location services based on user location authorization.
     * @param authorization Can be Yes or No, if Yes, then start listening user location.
     */
    @JavascriptInterface
    public void registerAppForGeolocation(String authorization) {
        Log.i(TAG, "Is UpdatePosition method implement ? " + authorization);
        // Only "yes", in any case, starts listening. Any other value, including null, changes
        // nothing and does not stop an active listener.
        if ("YES".equalsIgnoreCase(authorization)) {
            ((HcActivity) context).startListeningLocation();
            ((HcWebView) view).setLocalized(true);
        }
    }

    /**
     * Call the Qr code module.
     * @param successCallback js method to call on success
     * @param errorCallback js method to call on error
     */
    @JavascriptInterface
    public void qrCode(String successCallback, String errorCallback) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        Intent scannerIntent = new Intent(context, SimpleScannerActivity.class).putExtra(SimpleScannerActivity.SCAN_MODES,
                new int[]{64});//QRCode

        ((HcActivity) context).startActivityForResult(scannerIntent, QrCodeIntent.REQ_CODE.getCode());
    }

    /**
     * Call the Phone embedded camera to select or take a picture.
     * @param successCallback js method to call on success
     * @param errorCallback js method to call on error
     */
    @JavascriptInterface
    public void camera(String successCallback, String errorCallback) {
        // Set callbacks
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        // Items are matched by their label text, so the three labels must differ.
        final CharSequence[] actions = {context.getResources().getString(R.string.camera_action_take_photo), context.getResources().getString(R.string.camera_action_select_gallery), context.getResources().getString(R.string.cancel)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Use camera app to take a picture
                if (actions[item].equals(context.getResources().getString(R.string.camera_action_take_photo))) {
                    // If no camera app resolves, nothing is launched and no callback is called.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a Camera activity to handle the intent
                    if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {

                        // Request camera permission if not granted yet
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // After a permission request the dialog closes without starting the
                            // camera, and the user has to pick the action again once permission is
                            // granted. All requests here use request code 1.
                            ActivityCompat.requestPermissions((HcActivity) context, new String[]{Manifest.permission.CAMERA}, 1);
                            dialog.dismiss();
                        } else {
                            ((HcActivity) context).startActivityForResult(takePictureIntent, CameraIntent.REQ_CODE_PIC_TAKE.getCode());
                        }
                    }
                } else if (actions[item].equals(context.getResources().getString(R.string.camera_action_select_gallery))) {
                    // Use intent to select file from gallery
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // Write and read permissions are requested one at a time, each needing another
                    // pick before the gallery opens.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(((HcActivity) context), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        dialog.dismiss();
                    } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(((HcActivity) context), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        dialog.dismiss();
                    } else {
                        ((HcActivity) context).startActivityForResult(photoPickerIntent, CameraIntent.REQ_CODE_PIC_SELECT.getCode());
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The page calls on the JavaScript bridge thread; the dialog is shown on the UI thread
        ((HcWebView) view).post(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Check whether an installed application can handle the given scheme.
     *
     * @param successCallback called with "YES" when the scheme can be opened
     * @param errorCallback called with the error code as a string and the error message
     * @param url JSON object containing the scheme to check
     */
    @JavascriptInterface
    public void canOpenScheme(String successCallback, String errorCallback, String url) {

        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        try {
            // A missing "scheme" key makes getString throw JSONException, which is reported as a
            // scheme error.
            JSONObject json = new JSONObject(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("scheme")));
            String packageName = null;
            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);

            // Any match counts. The loop leaves the last package name, and an empty result keeps
            // it null, so the error callback gets "NO".
            if (info != null && info.size() > 0) {
                for (ResolveInfo resInfo : info) {
                    packageName = resInfo.activityInfo.applicationInfo.packageName;
                    Log.d(TAG, packageName);
                }
            }
            if (packageName != null && packageName.length() > 0) {
                ((HcWebView) view).callSuccessCallbackMethod("YES");
            } else {
                ((HcWebView) view).callErrorCallbackMethod("500", "NO");
            }
        } catch (JSONException je) {
            // The JSON passed in parameter is wrong.
            ((HcWebView) view).callErrorCallbackMethod("500", "Error with the scheme passed in parameter.");
        }
    }


    /**
     * Open the given scheme if an installed application can handle it.
     *
     * @param successCallback js method to call on success
     * @param errorCallback js method to call on error
     * @param url JSON object containing the scheme to open
     */
    @JavascriptInterface
    public void openScheme(String successCallback, String errorCallback, String url) {

        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);
        // ActivityNotFoundException is caught before the generic Exception because it is a
        // subclass. Swapped, the generic branch would take it and report a scheme error instead of
        // "NO".
        try {
            JSONObject json = new JSONObject(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(json.getString("scheme")));
            String packageName = null;
            List<ResolveInfo> info = context.getPackageManager().queryIntentActivities(intent, 0);

            if (info != null && info.size() > 0) {
                for (ResolveInfo resInfo : info) {
                    packageName = resInfo.activityInfo.applicationInfo.packageName;
                    Log.d(TAG, packageName);
                }
            }

            // When no activity handles the scheme, nothing is started and neither callback is
            // called.
            if (packageName != null && packageName.length() > 0) {
                // getPackageInfo throws NameNotFoundException if the package is no longer
                // installed, and that falls into the generic catch.
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                Uri uri = Uri.parse(json.getString("scheme"));
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(uri);
                ((Activity) context).startActivity(myIntent);
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ((HcWebView) view).callErrorCallbackMethod("500", "NO");
        } catch (Exception ex) {
            // The JSON passed in parameter is wrong.
            ((HcWebView) view).callErrorCallbackMethod("500", "Error with the scheme passed in parameter.");
        }
    }


    /**
     * Open a section of the system settings.
     *
     * @param successCallback js method to call on success
     * @param errorCallback js method to call on error
     * @param prefs JSON object containing the settings section to open
     */
    @JavascriptInterface
    public void openPrefs(final String successCallback, final String errorCallback, String prefs) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);
        // Same catch order as openScheme. Unknown sections start nothing and call no callback, and
        // an ActivityNotFoundException is only logged.
        try {
            JSONObject json = new JSONObject(prefs);
            String section = json.getString("prefs");
            // Section names are compared case-insensitively.
            if ("settings".equals(section.toLowerCase())) {
                ((Activity) context).startActivityForResult(new Intent(android.provider.Settings.ACTION_SETTINGS), 0);
            } else if ("gps".equals(section.toLowerCase())) {
                ((Activity) context).startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            } else if ("bluetooth".equals(section.toLowerCase())) {
                ((Activity) context).startActivityForResult(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS), 0);
            } else if ("wifi".equals(section.toLowerCase())) {
                ((Activity) context).startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 0);
            } else if ("notification".equals(section.toLowerCase())) {
                Intent localIntent = new Intent();
                localIntent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // EXTRA_APP_PACKAGE is the documented extra for this action; the raw app_package
                // and app_uid extras carry the same app alongside it.
                localIntent.putExtra("app_package", context.getPackageName());
                localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
                localIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                ((Activity) context).startActivityForResult(localIntent, 0);
            }
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        } catch (Exception ex) {
            // The JSON passed in parameter is wrong.
            ((HcWebView) view).callErrorCallbackMethod("500", "Error with the scheme passed in parameter.");
        }
    }


    /**
     * Call a phone number.
     *
     * @param successCallback callback called when on success with the message as a string.
     * @param errorCallback callback called in case of error with the error message as a string.
     * @param params list of parameters
     */
    @JavascriptInterface
    public void tel(String successCallback, String errorCallback, String params) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        try {
            JSONObject jObject = new JSONObject(params);
            Intent phoneIntent = new Intent(Intent.ACTION_VIEW);
            // phoneNumber must be a JSON string: a number makes the cast throw ClassCastException,
            // which neither catch handles. ACTION_VIEW on a tel URI opens the dialer rather than
            // placing the call.
            phoneIntent.setData(Uri.parse("tel://" + ((String) jObject.get("phoneNumber")).toLowerCase(Locale.getDefault())));
            ((Activity) context).startActivityForResult(phoneIntent, TelIntent.REQ_CODE.getCode());
        } catch (JSONException e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        } catch (ActivityNotFoundException e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot call phone number");
        }
    }


    /**
     * @param successCallback callback called when on success with the message as a string.
     * @param errorCallback callback called in case of error with the error message as a string.
     * @param params list of parameters
     */
    @JavascriptInterface
    public void sms(String successCallback, String errorCallback, String params) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        try {
            JSONObject jObject = new JSONObject(params);
            String to = jObject.getString("to");
            String message = jObject.getString("message");
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" + to));
            // %20 and '+' both become spaces, e.g. "Hi+there%20now" gives "Hi there now", so a
            // literal '+' cannot be sent.
            intent.putExtra("sms_body", message.replace("%20", " ").replace("+", " "));
            intent.putExtra("exit_on_sent", true);
            ((Activity) context).startActivityForResult(intent, SmsIntent.REQ_CODE.getCode());
        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to convert String to JSON Object", e);
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        } catch (ActivityNotFoundException e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot send sms");
        }
    }


    /**
     * @param successCallback callback called when on success with the message as a string.
     * @param errorCallback callback called in case of error with the error message as a string.
     * @param params list of parameters
     */
    @JavascriptInterface
    public void email(String successCallback, String errorCallback, String params) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        try {
            final JSONObject jObject = new JSONObject(params);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            // message/rfc822 limits the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            // The recipient is added only when non-empty, while cc and cci are added whenever
            // present, even if empty.
            if (jObject.has("to") && jObject.getString("to") != null && jObject.getString("to").length() > 0) {
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{jObject.getString("to")});
            }

            if (jObject.has("cc")) {
                emailIntent.putExtra(Intent.EXTRA_CC, new String[]{jObject.getString("cc")});
            }

            if (jObject.has("cci")) {
                // cci maps to the BCC field.
                emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{jObject.getString("cci")});
            }

            if (jObject.has("subject")) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, jObject.getString("subject"));
            }

            if (jObject.has("body")) {
                // Spaces become '+' first so the final pass can map every '+' back to a space. The
                // U+0026 and U+003D markers are replaced in between, while their own '+' is still
                // intact. For example "x U+0026 y" becomes "x+U+0026+y", then "x+&+y", then "x &
                // y". A literal '+' in the body ends up as a space.
                String body = jObject.getString("body").replaceAll(" ", "+");
                if (body.contains("U+0026")) {
                    body = body.replace("U+0026", "&");
                }
                if (body.contains("U+003D")) {
                    body = body.replace("U+003D", "=");
                }
                emailIntent.putExtra(Intent.EXTRA_TEXT, body.replace("%20", " ").replace("+", " "));
            }

            Log.d(TAG, "Starting email intent...");
            ((Activity) context).startActivityForResult(emailIntent, EmailIntent.REQ_CODE.getCode());

        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to convert String to JSON Object", e);
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        } catch (ActivityNotFoundException e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot send email");
        }
    }


    /**
     * Call people app in order to create a contact with the with the given information.
     *
     * @param successCallback callback called when on success with the message as a string.
     * @param errorCallback callback called in case of error with the error message as a string.
     * @param params list of parameters
     */
    @JavascriptInterface
    public void addContact(String successCallback, String errorCallback, String params) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        try {
            final JSONObject jObject = new JSONObject(params);
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            // Extra read by the contacts app to return here once the contact is saved.
            intent.putExtra("finishActivityOnSaveCompleted", true);

            // Full name
            StringBuilder fullName = new StringBuilder();
            // The name is "first last". With only firstname a trailing space remains, and with
            // neither the NAME extra is an empty string.
            if (jObject.has("firstname")) {
                fullName.append(jObject.getString("firstname"))
                        .append(" ");
            }
            if (jObject.has("lastname")) {
                fullName.append(jObject.getString("lastname"));
            }
            intent.putExtra(ContactsContract.Intents.Insert.NAME, fullName.toString());

            if (jObject.has("title")) {
                intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, jObject.getString("title"));
            }

            if (jObject.has("email")) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, jObject.getString("email"));
            }

            if (jObject.has("mobilePhone")) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, jObject.getString("mobilePhone"));
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            }

            if (jObject.has("workPhone")) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, jObject.getString("workPhone"));
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            }

            if (jObject.has("fax")) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, jObject.getString("fax"));
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            }

            if (jObject.has("organization")) {
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, jObject.getString("organization"));
            }

            if (jObject.has("url")) {
                // The url is placed in the notes field.
                intent.putExtra(ContactsContract.Intents.Insert.NOTES, jObject.getString("url"));
            }

            // Address
            StringBuilder fullAddress = new StringBuilder();
            // Parts are joined in the order street, zip, city, country, each but country followed
            // by a space. POSTAL is always set, and is empty when no part is present.
            if (jObject.has("streetAddress")) {
                fullAddress.append(jObject.getString("streetAddress")).append(" ");
            }
            if (jObject.has("zip")) {
                fullAddress.append(jObject.getString("zip")).append(" ");
            }
            if (jObject.has("city")) {
                fullAddress.append(jObject.getString("city")).append(" ");
            }
            if (jObject.has("country")) {
                fullAddress.append(jObject.getString("country"));
            }
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, fullAddress.toString());

            ((Activity) context).startActivityForResult(intent, ContactIntent.REQ_CODE.getCode());

        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to convert String to JSON Object", e);
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        } catch (ActivityNotFoundException e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot add contact");
        }
    }


    /**
     * @param successCallback callback called when on success with the message as a string.
     * @param errorCallback callback called in case of error with the error message as a string.
     * @param params list of parameters
     */
    @JavascriptInterface
    public void addEvent(String successCallback, String errorCallback, String params) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        try {
            JSONObject jObject = new JSONObject(params);
            // Dates are 12 digits, year to minute, read in the device's default time zone. Parsing
            // is lenient by default, so out-of-range fields roll over instead of failing.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());

            Intent intent = new Intent(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");

            if (jObject.has("title")) {
                intent.putExtra(CalendarContract.Events.TITLE, jObject.getString("title"));
            }

            if (jObject.has("startDate")) {
                // getTime gives epoch milliseconds, the unit the calendar begin and end extras
                // expect.
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, formatter.parse(jObject.getString("startDate")).getTime());
            }

            if (jObject.has("endDate")) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, formatter.parse(jObject.getString("endDate")).getTime());
            }

            if (jObject.has("location")) {
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION, jObject.getString("location"));
            }

            ((Activity) context).startActivityForResult(intent, EventIntent.REQ_CODE.getCode());

        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to convert String to JSON Object", e);
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        } catch (ParseException pe) {
            Log.e(TAG, "Error while trying to parse date", pe);
            ((HcWebView) view).callErrorCallbackMethod("500", "Error while trying to parse date");
        } catch (ActivityNotFoundException e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot add event");
        }
    }

    /**
     * Start a specific service in the application native module.
     *
     * @param successCallback js method to call on success
     * @param errorCallback js method to call on error
     * @param params Parameters in JSON Object format containing the following informations: serviceIdentifier, action
     *               and param.
     */
    @JavascriptInterface
    public void redirect(String successCallback, String errorCallback, String params) {
        ((HcWebView) view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) view).setErrorCallbackMethod(errorCallback);

        // Bridge methods run off the UI thread, so the redirect on the view is posted to it.
        try {
            JSONObject jObject = new JSONObject(params);
            // Missing keys become empty strings rather than failing.
            final String service = jObject.has("serviceIdentifier") ? jObject.getString("serviceIdentifier") : "";
            final String action = jObject.has("action") ? jObject.getString("action") : "";
            final String extra = jObject.has("param") ? jObject.getString("param") : "";
            ((HcWebView) view).post(new Runnable() {
                @Override
                public void run() {
                    ((HcWebView) view).redirect(service, action, extra);
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to convert String to JSON Object", e);
            ((HcWebView) view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        }
    }

    @JavascriptInterface
    public void updateCanGoBack(String canGoBackPosted) {
        try {
            JSONObject json = new JSONObject(canGoBackPosted);
            // The value is forwarded as a string, unconverted. A missing key or bad JSON is only
            // logged.
            String canGoBackParam = json.getString("canGoBack");
            Log.d(TAG, "New canGoBack value: " + canGoBackParam);
            ((HcWebView) this.view).setCanGoBack(canGoBackParam);
        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to convert String to JSON Object", e);
        }
    }

    /*----------------------------------------*/
    /*------------NOTIFICATIONS---------------*/
    /*----------------------------------------*/

    /**
     * Add a notification at a scheduled date
     *
     * @param successCallback js method to call sucess callback
     * @param errorCallback   js method to call error callback
     * @param params          Parameters in JSON Object format containing the following informations: id (optional),
     *                        date, title and the message text
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @JavascriptInterface
    public void addLocalNotification(String successCallback, String errorCallback, String params) {
        ((HcWebView) this.view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) this.view).setErrorCallbackMethod(errorCallback);
        Log.d(TAG, "Add Local notification - " + params);

        PushService pushService = new PushServiceImpl((HcActivity) context);

        try {
            // Same preferences file as the web storage methods.
            final SharedPreferences preferences = context.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
            final JSONObject jOptions = new JSONObject(params);
            // date, title and text are all required; identifier is optional.
            if (jOptions.has("date") && jOptions.has("title") && jOptions.has("text")) {
                // Without an identifier the id is drawn from 3000 to 3500 inclusive, because the
                // upper bound of nextInt is exclusive. A supplied identifier must be an integer,
                // or getInt throws JSONException and a parsing error is reported.
                int id = ThreadLocalRandom.current().nextInt(3000, 3501);
                if (jOptions.has("identifier")) {
                    id = jOptions.getInt("identifier");
                }
                // Add in preferences
                final JSONObject obj = new JSONObject();
                obj.put("title", jOptions.getString("title"));
                obj.put("message", jOptions.getString("text"));
                // The stored entry is keyed by id, e.g. id 3120 gives
                // "cityAppStorageLocalNotification3120". Scheduling again with the same id
                // replaces the stored title and message.
                final String preferenceName = "cityAppStorageLocalNotification" + id;
                final SharedPreferences.Editor editor = preferences.edit();
                editor.putString(preferenceName, obj.toString());
                // commit writes synchronously, so the title and message are persisted before the
                // notification is scheduled below.
                editor.commit();
                String date = jOptions.getString("date");
                // The date must carry milliseconds and a zone offset to match this pattern, or
                // ParseException goes to the error callback. The title and message are already
                // stored by then, so a failed parse leaves the entry in preferences.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ");
                pushService.addLocalNotification(sdf.parse(date), id);
            } else {
                ((HcWebView) this.view).callErrorCallbackMethod("500", "Schedule date, title and message is required.");
            }
        } catch (JSONException ex) {
            ((HcWebView) this.view).callErrorCallbackMethod("500", "Error parsing option." + ex.getMessage());
        } catch (ParseException pex) {
            ((HcWebView) this.view).callErrorCallbackMethod("500", "Error parsing date." + pex.getMessage());
        }
    }


    /**
     * Remove a notification with a specific identifier
     *
     * @param successCallback js method to call sucess callback
     * @param errorCallback   js method to call error callback
     * @param identifier      notification identifier to delete
     */
    @JavascriptInterface
    public void removeLocalNotification(String successCallback, String errorCallback, String identifier) {
        ((HcWebView) this.view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) this.view).setErrorCallbackMethod(errorCallback);
        Log.d(TAG, "Remove Local notification - " + identifier);

        PushService pushService = new PushServiceImpl((HcActivity) context);
        // identifier must be a plain decimal integer; otherwise Integer.valueOf throws
        // NumberFormatException, which is not caught here.
        pushService.removeLocalNotification(Integer.valueOf(identifier));
    }

    /**
     * Print a notification with a specific identifier
     *
     * @param successCallback js method to call sucess callback
     * @param errorCallback   js method to call error callback
     * @param identifier      notification identifier to print
     */
    @JavascriptInterface
    public void printLocalNotification(String successCallback, String errorCallback, String identifier) {
        ((HcWebView) this.view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) this.view).setErrorCallbackMethod(errorCallback);
        Log.d(TAG, "Print Local notification - " + identifier);

        PushService pushService = new PushServiceImpl((HcActivity) context);
        // Same integer rule as removeLocalNotification.
        pushService.printLocalNotification(Integer.valueOf(identifier));
    }


    /*----------------------------------------*/
    /*---------------STORAGE------------------*/
    /*----------------------------------------*/

    /**
     * Push an element in web storage.
     * In Android the storage is persisted in preferences in order to keep the data when the user stop the application.
     *
     * @param successCallback callback called when on success with the message as a string.
     * @param errorCallback callback called in case of error with the error message as a string.
     * @param params Parameters in JSON Object format containing the following informations: key and value.
     */
    @JavascriptInterface
    public void storagePush(String successCallback, String errorCallback, String params) {
        ((HcWebView) this.view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) this.view).setErrorCallbackMethod(errorCallback);
        Log.d(TAG, "Storage - push element : " + params);

        try {
            JSONObject jsonParams = new JSONObject(params);
            String key = jsonParams.getString("key");
            String value = jsonParams.getString("value");

            final SharedPreferences preferences = context.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = preferences.edit();
            // Keys are namespaced with the view's storage prefix, and storageRemove looks them up
            // with the same prefix. commit is synchronous and its result picks the callback.
            editor.putString(((HcWebView) this.view).getStoragePrefix() + key, value);
            boolean ok = editor.commit();

            if (ok) {
                ((HcWebView) this.view).callSuccessCallbackMethod("Data saved with key= " + key);
            } else {
                // Callback error
                ((HcWebView) this.view).callErrorCallbackMethod("500", "Error when trying to save data for the key: " + key);
            }

        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to parse json : " + params, e);
            ((HcWebView) this.view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        }
    }

    /**
     * Remove en element in the web storage.
     *
     * @param successCallback callback called when on success with the message as a string.
     * @param errorCallback callback called in case of error with the error message as a string.
     * @param key Parameter in JSON Object format containing the information to know which element to delete.
     */
    @JavascriptInterface
    public void storageRemove(String successCallback, String errorCallback, String key) {
        ((HcWebView) this.view).setSuccessCallbackMethod(successCallback);
        ((HcWebView) this.view).setErrorCallbackMethod(errorCallback);
        Log.d(TAG, "Storage - remove element : " + key);

        try {
            JSONObject jsonParams = new JSONObject(key);
            // The parameter is replaced by the extracted key, so on a JSON error the log shows the
            // raw input.
            key = jsonParams.getString("keyToRemove");
            SharedPreferences preferences = context.getSharedPreferences(DeviceConfigurationManager.buildAppPreference(), Context.MODE_PRIVATE);
            String value = preferences.getString(((HcWebView) this.view).getStoragePrefix() + key, null);
            // A stored empty string counts as missing: it is reported as not found and stays in
            // preferences.
            if (value == null || value.isEmpty()) {
                Log.e(TAG, "Key " + key + " not found");
                ((HcWebView) this.view).callErrorCallbackMethod("500", "Key " + key + " not found");
            } else {
                final SharedPreferences.Editor editor = preferences.edit();
                editor.remove(((HcWebView) this.view).getStoragePrefix() + key);
                // apply writes asynchronously, so success is reported before the removal reaches
                // disk.
                editor.apply();
                ((HcWebView) this.view).callSuccessCallbackMethod("Data removed with key= " + key);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error while trying to parse json : " + key, e);
            ((HcWebView) this.view).callErrorCallbackMethod("500", "Cannot parse JSON object");
        }
    }

    // --------------------------
    // -- Settings
    // --------------------------

    /**
     * Get the nfc status.
     *
     * @return status of nfc
     */
    @JavascriptInterface
    public boolean getNfcStatus() {
        Log.d(TAG, "Get nfc status");
        NfcServiceImpl nfcService = new NfcServiceImpl((HcActivity) context);
        ((HcWebView) this.view).callSimpleJavascriptMethod("javascript: window.cityapp.setNfcStatus(" + nfcService.isNfcEnabled() + ");");
        // isNfcEnabled is read twice, so the value pushed to the page and the value returned come
        // from separate reads.
        return nfcService.isNfcEnabled();
    }

    /**
     * Get the bluetooth status.
     *
     * @return status of bluetooth
     */
    @JavascriptInterface
    public boolean getBluetoothStatus() {
        boolean val;

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which is reported as false.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            val = false;
        } else {
            val = true;
        }
        ((HcWebView) this.view).callSimpleJavascriptMethod("window.cityapp.setBluetoothStatus(" + val + ");");

        return val;
    }

    /**
     * Get the gps status.
     *
     * @return status of gps
     */
    @JavascriptInterface
    public boolean getGpsStatus() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        CityAppConfiguration.getSharedInstance().setGpsStatus(manager.isProviderEnabled(LocationManager.GPS_PROVIDER));

        // The provider state is read again here, separately from the value stored in the
        // configuration above.
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Log.d(TAG, "Get gps status " + enabled);
        ((HcWebView) this.view).callSimpleJavascriptMethod("window.cityapp.setGpsStatus(" + enabled + ");");

        return enabled;
    }

    /**
     * Get the push status.
     *
     * @return status of push
     */
    @JavascriptInterface
    public boolean getPushStatus() {
        Log.d(TAG, "Get push status");
        PushService pushService = new PushServiceImpl((HcActivity) context);
        ((HcWebView) this.view).callSimpleJavascriptMethod("window.cityapp.setPushStatus(" + pushService.isPushEnabled() + ");");
        return pushService.isPushEnabled();
    }

    /**
     * Get the storage information.
     *
     * @return storage information
     */
    @JavascriptInterface
    public String getStorage() {
        Log.d(TAG, "Storage - get element");
        String storageBase64 = "";
        try {
            String jsonStorage = ((HcWebView) view).getStorage().toString();
            Log.d(TAG, "Json " + jsonStorage);
            jsonStorage = jsonStorage.isEmpty() ? "" : jsonStorage;
            // NO_WRAP emits no line breaks, which keeps the value usable inside a quoted
            // JavaScript string like the one logged below; e.g. "{}" encodes to "e30=". On any
            // failure the error callback is called and an empty string is returned.
            storageBase64 = Base64.encodeToString(jsonStorage.getBytes("UTF-8"), Base64.NO_WRAP);
            Log.d(TAG, ("window.cityapp.setStorage('" + storageBase64 + "')").trim());
        } catch (Exception e) {
            ((HcWebView) view).callErrorCallbackMethod("500", "Error when trying to serialize storage object");
        }

        return storageBase64;
    }

    /**
     * Refresh gps position.
     */
    @JavascriptInterface
    public void refreshGpsPosition() {
        Log.d(TAG, "refresh gps position");
        // Without a manager, location listening is started from scratch. With one, it resumes and
        // pushes the best last known fix immediately, if there is one.
        if (((HcActivity) context).geolocationManager != null) {
            ((HcActivity) context).geolocationManager.resumeGeolocation();
            if (((HcActivity) context).geolocationManager.getBestLastKnownLocation() != null) {
                ((HcActivity) context).onLocationChanged(((HcActivity) context).geolocationManager.getBestLastKnownLocation());
            }
        } else {
            ((HcActivity) context).startListeningLocation();
        }
    }
}
