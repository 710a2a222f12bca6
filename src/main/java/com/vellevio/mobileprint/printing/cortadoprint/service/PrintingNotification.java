/*
 * Builds and posts status notifications for a print job. The pending notification is only built
 * and returned here, while success and failure notifications are posted directly through
 * NotificationManagerCompat, each under its own fixed ID. Because the IDs are fixed, a new success
 * replaces the previous success, and the same holds for failures. cancelPrintingNotification
 * removes all three IDs together, so whatever posts the pending notification must use
 * PRINTING_NOTIFICATION_ID_PENDING for that cancel to remove it.
 */
package com.vellevio.mobileprint.printing.cortadoprint.service;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.vellevio.mobileprint.R;

public class PrintingNotification {

    /**
     * Public because the pending notification is posted outside this class, yet
     * cancelPrintingNotification cancels it by this ID.
     */
    public static final int PRINTING_NOTIFICATION_ID_PENDING = 441812;
    /**
     * One ID per outcome, so repeated results of the same kind replace each other instead of
     * stacking.
     */
    private final int PRINTING_NOTIFICATION_ID_SUCCESS = 441813;
    private final int PRINTING_NOTIFICATION_ID_FAILURE = 441814;
    private Context mContext;

    public PrintingNotification(Context c) {
        mContext = c;
    }

    /**
     * Returns the notification without posting it; the printer name is formatted into the pending
     * string resource and the file name becomes the title.
     */
    public Notification buildShowPrintingNotification(String fileName, String printerName) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        builder.setSmallIcon(R.drawable.icon_status_bar);
        builder.setContentTitle(fileName);
        builder.setContentText(mContext.getString(R.string.prt_printing_notification_pending, printerName));
        builder.setStyle(new NotificationCompat.BigTextStyle());
        // Max and progress of 0 with indeterminate set show a moving bar rather than a percentage,
        // since the job's progress is not tracked.
        builder.setProgress(0, 0, true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        return builder.build();
    }


    public void showSuccessPrintingNotification(String fileName, String printerName) {
        doneFinishPrintingNotification(fileName,
                mContext.getString(R.string.prt_printing_notification_success, printerName),
                PRINTING_NOTIFICATION_ID_SUCCESS);
    }

    public void showFailurePrintingNotification(String fileName, String printerName) {


        doneFinishPrintingNotification(fileName,
                mContext.getString(R.string.prt_printing_notification_failure, printerName),
                PRINTING_NOTIFICATION_ID_FAILURE);
    }

    /**
     * The printer argument is not used; the caller supplies the full content text.
     */
    public void showFailurePrintingNotification(String title, String printer, String content) {
        doneFinishPrintingNotification(title, content, PRINTING_NOTIFICATION_ID_FAILURE);
    }

    /**
     * Posts right away under the given ID, replacing any notification already shown with that ID;
     * auto-cancel removes it when tapped, and it has no progress bar.
     */
    private void doneFinishPrintingNotification(String title, String text, int notificationId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        builder.setSmallIcon(R.drawable.icon_status_bar);
        builder.setStyle(new NotificationCompat.BigTextStyle());
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);


        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        notificationManagerCompat.notify(notificationId, builder.build());
    }

    /**
     * Cancelling an ID that is not currently shown has no effect, so this is valid at any stage of
     * a job.
     */
    public void cancelPrintingNotification() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        notificationManagerCompat.cancel(PRINTING_NOTIFICATION_ID_PENDING);
        notificationManagerCompat.cancel(PRINTING_NOTIFICATION_ID_SUCCESS);
        notificationManagerCompat.cancel(PRINTING_NOTIFICATION_ID_FAILURE);
    }
}
