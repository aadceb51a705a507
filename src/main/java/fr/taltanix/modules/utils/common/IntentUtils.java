package fr.taltanix.modules.utils.common;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * This class is available to get intent that are commonly used
 */
public class IntentUtils {

    /**
     * The signature of a phone number in an url
     */
    private static final String TEL = "tel:";

    /**
     * The TAG for log
     */
    private static final String TAG = IntentUtils.class.getName();

    /**
     * Constructor for helper class is restricted
     */
    private IntentUtils() {
        throw new AssertionError();
    }

    /**
     * Build an intent to perform a call
     *
     * @param context     the current context
     * @param phoneNumber the phone number to call
     * @throws ActivityNotFoundException if the call action cannot be executed
     */
    public static void performCallAction(Context context, String phoneNumber) throws ActivityNotFoundException {
        if (context == null) {
            Timber.tag(TAG).e("context cannot be null");
        } else {
            context.startActivity(IntentUtils.getCallIntent(phoneNumber));
        }
    }

    /**
     * Build an intent to open an activity and clear the application stack
     *
     * @param context the current context
     * @param cls     the activity class to start
     * @return the well formated intent
     */
    public static Intent getResetStackIntent(Context context, Class<?> cls) {
        Timber.tag(TAG).d("Reset stack before Class %s", cls.getSimpleName());
        Intent intent = new Intent(context, cls);
        // NEW_TASK with CLEAR_TASK clears the whole stack, even when the target activity is not in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Build an intent to perform a call
     *
     * @param phoneNumber the phone number to call
     * @return the well formatted intent
     */
    public static Intent getCallIntent(String phoneNumber) {
        Timber.tag(TAG).d("Call number %s", phoneNumber);
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is parsed once and turned back into a string before adding "tel:";
        // ACTION_CALL needs the CALL_PHONE permission.
        intent.setData(Uri.parse(TEL + Uri.parse(phoneNumber)));
        return intent;
    }

    /**
     * Perform an intent with an external browser to perform an url
     *
     * @param context the context to use to launch intent
     * @param url     the url to go
     */
    public static void performGoToExternalUrlAction(Context context, String url) {
        if (context == null) {
            Timber.tag(TAG).e("context cannot be null");
        } else {
            Intent intent = IntentUtils.getExternalUrlIntent(url);
            if (intent != null) {
                context.startActivity(intent);
            } else {
                Timber.tag(TAG).e("url cannot be null or empty");
            }
        }
    }

    /**
     * Build an intent which can be used to open a url
     *
     * @param url the url that will be open
     * @return the intent or null if url is null or empty
     */
    public static Intent getExternalUrlIntent(String url) {
        Intent intent = null;
        // Null or empty gives a null intent, which callers must check before startActivity.
        if (url != null && !url.isEmpty()) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
        }
        return intent;
    }

    /**
     * Determine if an application is installed
     *
     * @param context the context to perform package manager
     * @param packageName the package name to test
     * @return true if installed otherwise false
     */
    public static boolean isApplicationByPackageExists(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // Only used as an existence probe; NameNotFoundException means not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * To open an application by its url scheme
     *
     * @param context the context which can't be null
     * @param urlScheme the url scheme to open (the dedicated application)
     * @param fallbackUrl the fallback url to open the url in the web browser
     */
    public static void openApplicationByUrlSchemeIntent(Context context, String urlScheme, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlScheme));
            // Throws ActivityNotFoundException when no app handles the scheme, which triggers the
            // browser fallback.
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Timber.tag(TAG).e("Application with urlscheme %s not installed on device", urlScheme);
            // open in browser
            Intent intent = getExternalUrlIntent(fallbackUrl);
            // With no usable fallback url nothing is opened.
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Build an intent which can be used to open an application by its package name
     *
     * @param context the context which can't be null
     * @param packageName the application package name
     * @return the intent with right package name, or null if the application cannot be launched
     */
    public static Intent getOpenApplicationByPackageIntent(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for an app with no launcher activity, so null is
        // returned in that case.
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return intent;
    }

    /**
     * Build an intent which can be used to send an email
     *
     * @param recipient the recipient
     * @param subject the subject to use
     * @return the well formatted intent
     */
    public static Intent getEmailIntent(String recipient, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL must be a String array, even for a single recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // This MIME type narrows the chooser to mail clients.
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    /**
     * Open an intent for send an email
     *
     * @param context the context which can't be null
     * @param recipient the recipient
     * @param subject the subject to use
     * @param chooserTitle the title display
     * @throws ActivityNotFoundException if the email action cannot be executed
     */
    public static void openEmailIntent(Context context, String recipient, String subject, String chooserTitle) throws ActivityNotFoundException {
        if (context == null) {
            Timber.tag(TAG).e("context cannot be null");
        } else {
            context.startActivity(Intent.createChooser(getEmailIntent(recipient, subject), chooserTitle));
        }
    }

    /**
     * Get the social sharing intent
     *
     * @param context the context which can't be null
     * @param textEmailHtml the text email html text (html text format)
     * @param socialText the social text (plain text format)
     * @param emailIntent the email intent
     * @return my list of share intent to use in the chooser
     */
    public static LabeledIntent[] getSocialSharingIntents(Context context, String textEmailHtml, String socialText, Intent emailIntent) {
        List<LabeledIntent> intentList = new ArrayList<>();
        final PackageManager packageManager = context.getPackageManager();
        final Intent textSendIntent = new Intent(Intent.ACTION_SEND);
        textSendIntent.setType("text/plain");
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(textSendIntent, 0);
        for (int i = 0; i < resolveInfo.size(); i++) {
            // Repackage each supported sharing activity in a LabeledIntent
            ResolveInfo ri = resolveInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // The email app only sets the package on the caller's email intent and is not added to
            // the list.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") || packageName.contains("android.gm") || packageName.contains("com.google.android.talk") || packageName.contains("com.google.android.apps.messaging")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                if (packageName.contains("com.google.android.talk") || packageName.contains("com.google.android.apps.messaging")) {
                    intent.putExtra(Intent.EXTRA_TEXT, socialText);
                    // The type is changed after the text is set, so these messaging apps get plain
                    // text under an email MIME type.
                    intent.setType("message/rfc822");
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, socialText);
                } else {
                    // Other targets get the HTML text rendered as styled text.
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(textEmailHtml));
                }
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon));
            }
        }
        // Empty when no listed app is installed.
        return intentList.toArray(new LabeledIntent[intentList.size()]);
    }
}
