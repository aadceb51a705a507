package fr.taltanix.modules.utils.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import timber.log.Timber;

/**
 * This class is available to show dialog with differents configurations
 */
public abstract class DialogUtils {

    /**
     * Use the Google doc viewer for open document by url in an external browser
     */
    private static final String GOOGLE_DOC_VIEWER = "https://docs.google.com/gview?embedded=true&url=";

    /**
     * Dialog cancel message field
     */
    private static final String DIALOG_CANCEL_MESSAGE = "Annuler";

    /**
     * Dialog exit message field
     */
    private static final String DIALOG_EXIT_MESSAGE = "Vous allez quitter l’application. Voulez-vous continuer ?";

    /**
     * Dialog Open application message field
     */
    private static final String DIALOG_OPEN_APPLICATION_MESSAGE = "L'application %s souhaite ouvrir l'application %s.";

    /**
     * Dialog generic error message field
     */
    private static final String DIALOG_GENERIC_ERROR_MESSAGE = "Une erreur est survenu, cliquez sur OK pour réessayer.";

    /**
     * Dialog network error message field
     */
    private static final String DIALOG_NETWORK_ERROR_MESSAGE = "L’application %s nécessite un accès réseau pour se connecter.";

    /**
     * Dialog ok message field
     */
    private static final String DIALOG_OK_MESSAGE = "Ok";

    /**
     * Dialog valid message field
     */
    private static final String DIALOG_VALIDATE_MESSAGE = "Valider";

    /**
     * Dialog open message field
     */
    private static final String DIALOG_OPEN_MESSAGE = "Ouvrir";

    /**
     * Dialog retry message field
     */
    private static final String DIALOG_RETRY_MESSAGE = "Réessayer";

    /**
     * The TAG for log
     */
    private static final String TAG = DialogUtils.class.getName();

    /**
     * Get the app name for dialog appName which can't be null
     *
     * @return the app name
     */
    protected abstract String getAppName();

    /**
     * Get the viewer google used for {@link DialogUtils#goToExternalUrlAlertDialog(Context, int, String)}
     *
     * @return the google doc viewer to use
     */
    protected String getGoogleDocViewer() {
        return GOOGLE_DOC_VIEWER;
    }

    /**
     * Get the default cancel message
     *
     * @return the default cancel message
     */
    protected String getAlertDialogCancelMessage() {
        return DIALOG_CANCEL_MESSAGE;
    }

    /**
     * Get the default exit message
     *
     * @return the default exit message
     */
    protected String getAlertDialogExitMessage() {
        return DIALOG_EXIT_MESSAGE;
    }

    /**
     * Get the default open message
     *
     * @return the default open message
     */
    protected String getAlertDialogOpenMessage() {
        return DIALOG_OPEN_MESSAGE;
    }

    /**
     * Get the default open application message for
     * {@link DialogUtils#openApplicationAlertDialog(Context, int, String, String)}
     *
     * @param applicationName the application to open
     * @return the default open message
     */
    protected String getAlertDialogOpenApplication(String applicationName) {
        // The first %s gets this app's name and the second gets the target application's name.
        return String.format(DIALOG_OPEN_APPLICATION_MESSAGE, getAppName(), applicationName);
    }

    /**
     * Get the default generic error message
     *
     * @return the default generic error message
     */
    protected String getAlertDialogGenericError() {
        return DIALOG_GENERIC_ERROR_MESSAGE;
    }

    /**
     * Get the default network error message
     *
     * @return the default network error message
     */
    protected String getAlertDialogNetworkError() {
        // Holds one %s that callers fill with getAppName via String.format; an override must keep
        // exactly that placeholder.
        return DIALOG_NETWORK_ERROR_MESSAGE;
    }

    /**
     * Get the default valid message
     *
     * @return the default valid message
     */
    protected String getAlertDialogValidateMessage() {
        return DIALOG_VALIDATE_MESSAGE;
    }

    /**
     * Get the default ok message
     *
     * @return the default ok message
     */
    protected String getAlertDialogOk() {
        return DIALOG_OK_MESSAGE;
    }

    /**
     * Get the default retry message
     *
     * @return the default retry message
     */
    protected String getAlertDialogRetry() {
        return DIALOG_RETRY_MESSAGE;
    }

    /**
     * Show a single choice alert dialog
     *
     * @param context         the current context
     * @param themeResId      the theme id to use
     * @param message         the message to display which can't be null
     * @param cancelable      true if dialog is cancelable otherwise false
     * @param validButtonText the button text which can't be null
     * @param onClick         the callback to be executed if the action button is pressed
     * @return the AlertDialog displayed or null if context is null
     */
    public AlertDialog showSingleChoiceAlertDialog(Context context, int themeResId, String message, boolean cancelable, String validButtonText, DialogInterface.OnClickListener onClick) {
        // Logs before the null check, so getAppName is called even when no dialog is shown.
        Timber.tag(TAG).d("Using message %s with title %s and action button %s", message, getAppName(), validButtonText);
        AlertDialog alertDialog = null;
        // A null context only logs and returns null, so callers must handle a null dialog.
        if (context == null) {
            Timber.tag(TAG).e("Trying to show dialog when activity is not running");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);
            builder.setTitle(getAppName())
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(validButtonText, onClick);
            alertDialog = builder.create();
            alertDialog.show();
        }
        return alertDialog;
    }

    /**
     * Show the go to external url alert dialog
     *
     * @param context    the context
     * @param themeResId the theme id to use
     * @param url        the url to which to go
     * @return the AlertDialog displayed or null if context is null
     */
    public AlertDialog goToExternalUrlAlertDialog(final Context context, int themeResId, final String url) {
        // The negative listener is null, so cancel only closes the dialog.
        return showYesNoAlertDialog(context, themeResId, getAlertDialogExitMessage(), getAlertDialogValidateMessage(), getAlertDialogCancelMessage(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Timber.d("Using url %s", url);
                try {
                    if (url != null) {
                        String urlToUse = "";
                        // PDF links, with or without a trailing slash, are prefixed with the
                        // document viewer so a browser can show them.
                        if (url.endsWith(".pdf") || url.endsWith(".pdf/")) {
                            urlToUse += getGoogleDocViewer();
                        }
                        urlToUse += url;
                        // An empty url gives a null intent, and startActivity then throws; the
                        // catch only logs it.
                        context.startActivity(IntentUtils.getExternalUrlIntent(urlToUse));
                    }
                } catch (Exception exception) {
                    // Any failure, including a missing browser, is logged and the dialog just
                    // closes.
                    Timber.tag(TAG).e(exception, "Error when constructing url");
                }
            }

        }, null);
    }

    /**
     * Open a second application from app
     *
     * @param context         the context
     * @param themeResId      the theme id to use
     * @param applicationName the application name which you want to open
     * @param packageName     the application package name which you want to open
     * @return an AlertDialog
     */
    public AlertDialog openApplicationAlertDialog(final Context context, final int themeResId, final String applicationName, final String packageName) {
        return showYesNoAlertDialog(context, themeResId, getAlertDialogOpenApplication(applicationName), getAlertDialogOpenMessage(),
                getAlertDialogCancelMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getOpenApplicationByPackageIntent returns null when the package has no
                        // launch intent; nothing is started then.
                        Intent intent = IntentUtils.getOpenApplicationByPackageIntent(context, packageName);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Explicit dismiss; a null listener would close the dialog too.
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Open generic alerting message
     *
     * @param context  the context
     * @param onClick  the callback to be executed if the ok button is pressed
     * @param themeRes the theme id for application
     * @return the alert created
     */
    public AlertDialog retryOnErrorAlertDialog(final Context context, int themeRes, DialogInterface.OnClickListener onClick) {
        return showSingleChoiceAlertDialog(context, themeRes, getAlertDialogGenericError(), true, getAlertDialogOk(), onClick);
    }

    /**
     * Open generic alerting message
     *
     * @param context        the context
     * @param onClick        the callback to be executed if the retry button is pressed
     * @param onClickNegatif the callback to be executed if the cancel button is pressed
     * @param themeRes       the theme id for application
     * @return the alert created
     */
    public AlertDialog retryOnErrorAlertDialog(final Context context, int themeRes, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onClickNegatif) {
        // The positive button says Ok while the message asks to retry.
        return showYesNoAlertDialog(context, themeRes, getAlertDialogGenericError(), getAlertDialogOk(), getAlertDialogCancelMessage(), onClick, onClickNegatif);
    }

    /**
     * Open network alerting message
     *
     * @param context  the context
     * @param onClick  the callback to be executed if the retry button is pressed
     * @param themeRes the theme id for application
     * @return the alert created
     */
    public AlertDialog retryOnErrorNetworkAlertDialog(final Context context, int themeRes, DialogInterface.OnClickListener onClick) {
        // The network message gets the app name before display.
        return showSingleChoiceAlertDialog(context, themeRes, String.format(getAlertDialogNetworkError(), getAppName()), true, getAlertDialogRetry(), onClick);
    }

    /**
     * Open network alerting message
     *
     * @param context        the context
     * @param onClick        the callback to be executed if the retry button is pressed
     * @param onClickNegatif the callback to be executed if the cancel button is pressed
     * @param themeRes       the theme id for application
     * @return the alert created
     */
    public AlertDialog retryOnErrorNetworkAlertDialog(final Context context, int themeRes, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onClickNegatif) {
        return showYesNoAlertDialog(context, themeRes, String.format(getAlertDialogNetworkError(), getAppName()), getAlertDialogRetry(), getAlertDialogCancelMessage(), onClick, onClickNegatif);
    }

    /**
     * Show a yes/no alert dialog
     *
     * @param context           the current context
     * @param message           the message to display which can't be null
     * @param validButtonText   the valid button text which can't be null
     * @param cancelButtonText  the cancel button text which can't be null
     * @param onClick           the callback to be executed if the action button is pressed or null if no action is required
     * @param onClickNegatif    the callback t be executed if the cancel button is pressed or null if no action is required
     * @param themeRes          the theme id for application
     * @return the AlertDialog displayed
     */
    public AlertDialog showYesNoAlertDialog(Context context, int themeRes, String message, String validButtonText, String cancelButtonText, DialogInterface.OnClickListener onClick, DialogInterface.OnClickListener onClickNegatif) {
        Timber.tag(TAG).d("Using message %s with title %s and action button %s and %s", message, getAppName(), validButtonText, cancelButtonText);
        AlertDialog alertDialog = null;
        if (context == null) {
            Timber.tag(TAG).e("Trying to show dialog when activity is not running");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, themeRes);
            builder.setTitle(getAppName())
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(validButtonText, onClick)
                    .setNegativeButton(cancelButtonText, onClickNegatif);
            alertDialog = builder.create();
            alertDialog.show();
        }
        return alertDialog;
    }
}
