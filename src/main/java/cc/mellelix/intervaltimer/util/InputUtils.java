package cc.mellelix.intervaltimer.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents to other apps: the app's store listing, a mail app and an e-mail to an address. Each one
 * is started only when something on the device handles it.
 */
public class InputUtils {
    private static final String PACKAGE = "cc.mellelix.intervaltimer";

    /** The app's page in the store app. */
    public static Uri playStoreUri() {
        return Uri.parse("market://details?id=" + PACKAGE);
    }

    /** Where a user rates the app: its store listing. */
    public static Uri rateTarget() {
        return playStoreUri();
    }

    public static boolean canResolve(Context context, Intent intent) {
        return context != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    private static Intent mailApp() {
        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Whether a mail app can be opened. */
    public static boolean isAvailable(Context context) {
        return canResolve(context, mailApp());
    }

    /** Opens a mail app, when there is one. */
    public static void open(Context context) {
        Intent intent = mailApp();
        if (canResolve(context, intent)) {
            context.startActivity(intent);
        }
    }

    /** Opens the address in the app that handles it, when there is one. */
    public static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (canResolve(context, intent)) {
            context.startActivity(intent);
        }
    }

    /** Starts an e-mail to the address; false when no app takes it. */
    public static boolean sendEmail(Activity activity, String address, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (!canResolve(activity, intent)) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
