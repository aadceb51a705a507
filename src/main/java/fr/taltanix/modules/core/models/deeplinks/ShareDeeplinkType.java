/*
 * Turns the share deeplink into a chooser Intent for recommending the app. getDeeplink records the
 * parent activity and builds a BaseConfiguration from it, then getRestrictedSharingIntents
 * composes an HTML and a plain-text message from the app name and the catalog's two store paths.
 * The chooser's target is an email-type intent with the HTML body, and a scan of installed
 * text/plain send targets adds explicit, labelled intents for packages matching a short list of
 * name substrings. The parent and configuration fields are shared state, so getDeeplink must run
 * before the other methods.
 */
package fr.taltanix.modules.core.models.deeplinks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;

import fr.taltanix.modules.core.common.BaseConfiguration;
import fr.taltanix.modules.core.enums.ServicesEnum;
import fr.taltanix.modules.core.technical.types.DeeplinkType;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareDeeplinkType extends AbstractServiceDeeplinkType implements DeeplinkType<Object> {
    private static final String TAG = ShareDeeplinkType.class.getName();

    /**
     * Set by every getDeeplink call, even to null; read later for resources and the package
     * manager.
     */
    private Activity parent = null;
    /**
     * Built from the parent in getDeeplink and used only for the app name in the message text.
     */
    private BaseConfiguration baseConfiguration = null;

    @Override
    public Intent getDeeplink(Activity parent) {
        // Stored before the null check, so a null parent clears any earlier value and the method
        // returns null without building anything.
        this.parent = parent;
        if (parent != null) {
            baseConfiguration = new BaseConfiguration(parent);
            return getRestrictedSharingIntents();
        }
        return null;
    }

    /**
     * Expects getDeeplink to have set parent and baseConfiguration beforehand.
     */
    public Intent getRestrictedSharingIntents() {
        // An absent store path becomes an empty string, so the message is still built, only with
        // an empty link.
        String storeAndroid = (catalog.getStoreAndroidPath().isPresent()) ? catalog.getStoreAndroidPath().get() : "";
        String storeIOS = (catalog.getStoreIosPath().isPresent()) ? catalog.getStoreIosPath().get() : "";
        String htmlText = "";
        String plainText = "";

        // Formatting sharing message
        try {
            htmlText = "<p>Je te recommande l'application " + baseConfiguration.getAppName()
                    + " qui te permettra de jouer directement sur mobile ou sur tablette.<br>"
                    + "Pour les terminaux Android, cette application est disponible depuis le site jeux.example ou via le lien ci-dessous :<br> "
                    + "<a href=" + storeAndroid + "/>"
                    + storeAndroid
                    + "</a><br>"
                    + "<br>Pour iPhone et iPad, cette application est disponible depuis l'App Store :<br><a href="
                    + storeIOS
                    + "/>"
                    + storeIOS
                    + "</a></p>";

            plainText = "Je te recommande l'application " + baseConfiguration.getAppName() + " qui te permettra de jouer directement sur mobile ou sur tablette. "
                    + "Pour les terminaux Android, cette application est disponible depuis le site jeux.example ou via le lien ci-dessous : "
                    + storeAndroid
                    + ". "
                    + "Pour iPhone et iPad, cette application est disponible depuis l'App Store : "
                    + storeIOS
                    + ".";
        } catch (Exception e) {
            // On any failure while building the text, both bodies stay empty strings and the
            // chooser is still created.
            Timber.tag(TAG).e(e, "Could not create intent for sharing application");
        }

        // Get email intent
        Intent emailIntent = getEmailIntent(htmlText);
        // The chooser title is the SHARE entry's string resource, and the email intent is its main
        // target.
        Intent shareIntent = Intent.createChooser(emailIntent, parent.getResources()
                .getString(ServicesEnum.SHARE.getTitle()));
        // Adds the labelled per-app intents to the chooser alongside the targets resolved for the
        // email intent.
        shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                getSocialSharingIntents(htmlText, plainText, emailIntent));
        return shareIntent;
    }

    /**
     * message/rfc822 narrows matching to apps that handle email, and Html.fromHtml turns the
     * markup into styled text so links and breaks are kept as spans rather than raw tags.
     */
    private Intent getEmailIntent(String htmlBody) {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
        emailIntent.setType("message/rfc822");
        return emailIntent;
    }

    /**
     * Finds every activity accepting a text/plain ACTION_SEND and keeps only those whose package
     * name contains one of the listed substrings, giving each an explicit intent with a body
     * suited to it.
     */
    private LabeledIntent[] getSocialSharingIntents(String htmlBody, String plainTextBody, Intent emailIntent) {

        PackageManager pm = parent.getPackageManager();

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // Flags 0 applies no extra filtering; if nothing matches, the list is empty and an empty
        // array is returned.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Matching is by substring in this order: com.android.email only sets the email
            // intent's package and adds no entry, while com.google.android.gm contains android.gm
            // and gets an HTML entry.
            if (packageName.contains("android.email")) {
                // Set email package name for intent
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook")
                    || packageName.contains("android.gm")
                    || packageName.contains("com.google.android.talk")
                    || packageName.contains("com.google.android.apps.messaging")) {
                // If supported social app available (Twitter, Facebook, Google Mail, Hangout, Messages)

                // Create and set labeled intent
                Intent intent = new Intent();
                // The explicit component makes the chooser entry open that exact activity.
                ComponentName comp = new ComponentName(packageName, ri.activityInfo.name);
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // Use plain text for SMS, Hangout, and Facebook. Use html otherwise
                if (packageName.contains("com.google.android.talk") || packageName.contains("com.google.android.apps.messaging")) {
                    intent.putExtra(Intent.EXTRA_TEXT, plainTextBody);
                    // Replaces the text/plain type set above for these two package matches.
                    intent.setType("message/rfc822");
                } else if (packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, plainTextBody);
                } else {
                    // Send html for all others
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
                }

                // packageName is the package the ri.icon resource is loaded from, and the app's
                // loaded label is the entry text.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }
        // Converted to an array because EXTRA_INITIAL_INTENTS takes a Parcelable array.
        return intentList.toArray(new LabeledIntent[intentList.size()]);
    }
}
