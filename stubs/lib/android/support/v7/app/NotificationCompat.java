/*
 * Stand-in for the support library's android.support.v7.app.NotificationCompat, which appcompat-v7 28.0.0 no longer
 * holds: every member the app uses (Builder, BigTextStyle, PRIORITY_*) is inherited from support-compat's class.
 */
package android.support.v7.app;

public class NotificationCompat extends android.support.v4.app.NotificationCompat {
}
