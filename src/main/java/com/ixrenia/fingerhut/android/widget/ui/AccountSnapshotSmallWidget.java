/*
 * Renders a compact account widget from static WidgetData fields and refreshes it on update
 * broadcasts the same way as the large widget. onReceive reloads stored data and redraws every
 * instance. It then fetches fresh data with the session token and redraws again in the callback,
 * but only when EXTRA_RN_UPDATE is not set and a token exists. NotSignedIn and NonCredit get the
 * no-data layout, and FreshStart, FettiOnly and AdvOnly reuse the large layout with one section
 * shown. Only FettiAdv uses the small layout, which shows both accounts with a single pay-now
 * button.
 */
package com.ixrenia.fingerhut.android.widget.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.ixrenia.fingerhut.android.MainActivity;
import com.ixrenia.fingerhut.android.R;
import com.ixrenia.fingerhut.android.utils.LogUtils;
import com.ixrenia.fingerhut.android.widget.bridge.WidgetModule;
import com.ixrenia.fingerhut.android.widget.data.WidgetData;
import com.ixrenia.fingerhut.android.widget.data.WidgetRepository;
import com.ixrenia.fingerhut.android.widget.model.Credit;

/**
 * Implementation of App Widget functionality.
 */
public class AccountSnapshotSmallWidget extends AppWidgetProvider {
    private static final String TAG = "AccountSnapshotSmallWidget";

    /**
     * Draws one widget id; the no-data and FettiAdv branches push and return on their own, and the
     * single-account states share the footer and push after the switch.
     */
    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                                int appWidgetId) {
        LogUtils.logd(TAG, "updateAppWidget(appWidgetId=" + appWidgetId + ")");

        // The state is read once so the layout choice and the section toggles agree.
        final WidgetData.State state = WidgetData.getState();
        final Intent payNowIntent;
        final RemoteViews views;

        switch (state) {
            case NotSignedIn:
            case NonCredit:
                // Signed-out and non-credit users see the no-data layout with a message matching
                // which of the two states applies.
                final RemoteViews nothingToShowViews = new RemoteViews(context.getPackageName(), R.layout.widget_account_no_data);
                nothingToShowViews.setTextViewText(R.id.widgetDescription,
                        state == WidgetData.State.NotSignedIn
                                ? context.getString(R.string.widget_signin_required)
                                : context.getString(R.string.widget_access_required));
                // A tap opens MainActivity with the account deep link; FLAG_IMMUTABLE declares the
                // PendingIntent's mutability, which newer Android versions require.
                final PendingIntent viewPendingIntent = PendingIntent.getActivity(context, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(WidgetData.DeepLinkingConstants.myAccLink), context, MainActivity.class),
                        PendingIntent.FLAG_IMMUTABLE);
                nothingToShowViews.setOnClickPendingIntent(R.id.widgetSignIn, viewPendingIntent);
                nothingToShowViews.setTextViewText(R.id.widgetFooter, "Account information as of " + WidgetRepository.getCurrentTimeText()); // TODO: move to resources
                appWidgetManager.updateAppWidget(appWidgetId, nothingToShowViews);
                // This branch has already set its footer and pushed, so it must not reach the
                // shared code after the switch.
                return;
            case FreshStart:
            case FettiOnly:
            case AdvOnly:
                // The single-account states reuse the large layout, so only one of its two
                // sections is made visible below.
                views = new RemoteViews(context.getPackageName(), R.layout.widget_account_large);

                // Only FettiOnly fills the Fetti section here, because FettiAdv has its own branch
                // further down.
                if (state == WidgetData.State.FettiOnly) {
                    views.setViewVisibility(R.id.widgetFettiContainer, View.VISIBLE);
                    views.setTextViewText(R.id.widgetFettiAccount, "Fingerhut Fetti Account ..." + WidgetData.customer.credit.getLast4AccountNumber()); // TODO:
                    // move to resources
                    views.setTextViewText(R.id.widgetFettiMinDue, "Min Due: " + WidgetData.customer.credit.getMinDue()); // TODO: move to resources
                    setFetDueDate(views, context);
                    views.setTextViewText(R.id.widgetFettiAvCredit, "Available Credit: " + WidgetData.customer.credit.getAvailableCredit()); // TODO:
                    // move
                    // to
                    // resources
                } else {
                    // GONE removes the Fetti section from the layout for FreshStart and AdvOnly.
                    views.setViewVisibility(R.id.widgetFettiContainer, View.GONE);
                }

                // The states left here are FreshStart and AdvOnly, and both draw customer.credit
                // in the Advantage section.
                if (state != WidgetData.State.FettiOnly) {
                    views.setViewVisibility(R.id.widgetAdvContainer, View.VISIBLE);
                    // No alternate account is read in this branch, since FettiAdv never reaches
                    // it.
                    final Credit advCredit = WidgetData.customer.credit;
                    String title = "Advantage"; // TODO: move to resources
                    // FreshStart shows a FreshStart title and pays through the Fetti link.
                    if (state == WidgetData.State.FreshStart) {
                        title = "FreshStart"; // TODO: move to resources
                        payNowIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(WidgetData.DeepLinkingConstants.payNowLinkFet), context, MainActivity.class);

                    } else {
                        // AdvOnly hides all three pay-now views; the intent is still built because
                        // payNowIntent is final and must be assigned on every path.
                        views.setViewVisibility(R.id.widgetPayNow, View.GONE);
                        views.setViewVisibility(R.id.widgetFettiPayNow, View.GONE);
                        views.setViewVisibility(R.id.widgetAdvPayNow, View.GONE);
                        payNowIntent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse(WidgetData.DeepLinkingConstants.payNowLinkAdv), context, MainActivity.class);
                    }

                    views.setTextViewText(R.id.widgetAdvAccount, "Fingerhut " + title + " Account ..." + advCredit.getLast4AccountNumber()); // TODO: move
                    // to resources
                    views.setTextViewText(R.id.widgetAdvMinDue, "Min Due: " + WidgetData.customer.credit.getMinDue()); // TODO: move to resources
                    // The due-date helper reads WidgetData directly, not advCredit.
                    setAdvDueDate(views, context);
                } else {
                    views.setViewVisibility(R.id.widgetAdvContainer, View.GONE);
                    // In FettiOnly the Advantage section is hidden and taps go to payNowLink
                    // rather than to either account-specific link.
                    payNowIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WidgetData.DeepLinkingConstants.payNowLink), context, MainActivity.class);
                }

                // One PendingIntent is attached to both pay-now buttons; whichever is hidden
                // simply never receives a tap.
                final PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0,
                        payNowIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.widgetFettiPayNow, clickPendingIntent);
                views.setOnClickPendingIntent(R.id.widgetAdvPayNow, clickPendingIntent);
                break;

            // FettiAdv gets the small layout with fixed titles, showing Fetti details from
            // customer.credit and Advantage details from alternateAccount.
            case FettiAdv:
                final RemoteViews viewsFetAdv = new RemoteViews(context.getPackageName(), R.layout.widget_account_small);

                viewsFetAdv.setTextViewText(R.id.widgetFettiTitle, "Fingerhut Fetti");
                viewsFetAdv.setTextViewText(R.id.widgetFettiAccount, "Account ..." + WidgetData.customer.credit.getLast4AccountNumber()); // TODO:
                // move
                // to
                // resources
                viewsFetAdv.setTextViewText(R.id.widgetFettiMinDue, "Min Due: " + WidgetData.customer.credit.getMinDue()); // TODO: move to resources
                // Shows either the normal or the past-due Fetti date views, based on
                // WidgetData.getFetIsPastDue.
                setFetDueDate(viewsFetAdv, context);
                viewsFetAdv.setTextViewText(R.id.widgetFettiAvCredit, "Available Credit: " + WidgetData.customer.credit.getAvailableCredit()); // TODO:
                // move
                // to
                // resources

                viewsFetAdv.setTextViewText(R.id.widgetAdvTitle, "Fingerhut Advantage"); // TODO:
                // move
                // to
                // resources
                viewsFetAdv.setTextViewText(R.id.widgetAdvAccount, "Account ..." + WidgetData.customer.alternateAccount.getLast4AccountNumber()); // TODO:
                // move
                // to
                // resources
                viewsFetAdv.setTextViewText(R.id.widgetAdvMinDue, "Min Due: " + WidgetData.customer.alternateAccount.getMinDue()); // TODO: move to resources
                // Shows the Advantage due date in its normal or past-due form, based on
                // WidgetData.getAdvIsPastDue.
                setAdvDueDate(viewsFetAdv, context);

                // The single widgetPayNow button in this layout opens the Fetti pay link.
                final PendingIntent clickPendingIntentFetAdv = PendingIntent.getActivity(context, 0,
                        new Intent(Intent.ACTION_VIEW, Uri.parse(WidgetData.DeepLinkingConstants.payNowLinkFet), context, MainActivity.class),
                        PendingIntent.FLAG_IMMUTABLE);
                viewsFetAdv.setOnClickPendingIntent(R.id.widgetPayNow, clickPendingIntentFetAdv);
                viewsFetAdv.setTextViewText(R.id.widgetFooter, "Account information as of " + WidgetRepository.getCurrentTimeText()); // TODO:
                // move
                // to resources
                appWidgetManager.updateAppWidget(appWidgetId, viewsFetAdv);
                // Returns early because views is never assigned on this path and the footer and
                // push are already done above.
                return;
            default:
                // A state not listed above throws instead of reaching the shared footer with views
                // unassigned.
                throw new IllegalStateException();
        }

        // The footer shows the time text from WidgetRepository so the user can see how current the
        // figures are.
        views.setTextViewText(R.id.widgetFooter, "Account information as of " + WidgetRepository.getCurrentTimeText()); // TODO: move to resources
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Looks up every widget id bound to this provider and redraws them all; it serves both the
     * immediate redraw and the fetch callback.
     */
    private void update(Context context) {
        this.onUpdate(context, AppWidgetManager.getInstance(context),
                AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context,
                        AccountSnapshotSmallWidget.class)));
    }

    /**
     * Both branches set all five Fetti views explicitly, so exactly one date view is visible
     * whatever the layout's defaults.
     */
    private static void setFetDueDate(RemoteViews views, Context context) {
        if (WidgetData.getFetIsPastDue()) {
            views.setViewVisibility(R.id.widgetFettiDueDate, View.GONE);
            views.setTextViewText(R.id.widgetFettiDueDatePastDue, WidgetData.getFetDueDate(context));
            views.setViewVisibility(R.id.widgetFettiDueDatePastDue, View.VISIBLE);
            views.setViewVisibility(R.id.warning_icon_fet, View.VISIBLE);
            views.setViewVisibility(R.id.widgetFettiLegal, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widgetFettiDueDatePastDue, View.GONE);
            views.setTextViewText(R.id.widgetFettiDueDate, WidgetData.getFetDueDate(context));
            views.setViewVisibility(R.id.widgetFettiDueDate, View.VISIBLE);
            views.setViewVisibility(R.id.warning_icon_fet, View.GONE);
            views.setViewVisibility(R.id.widgetFettiLegal, View.GONE);
        }
    }

    /**
     * Mirrors setFetDueDate for the Advantage views; in the past-due case the warning icon and
     * legal text appear beside the date.
     */
    private static void setAdvDueDate(RemoteViews views, Context context) {
        if (WidgetData.getAdvIsPastDue()) {
            views.setViewVisibility(R.id.widgetAdvDueDate, View.GONE);
            views.setTextViewText(R.id.widgetAdvDueDatePastDue, WidgetData.getAdvDueDate(context));
            views.setViewVisibility(R.id.widgetAdvDueDatePastDue, View.VISIBLE);
            views.setViewVisibility(R.id.warning_icon_adv, View.VISIBLE);
            views.setViewVisibility(R.id.widgetAdvLegal, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widgetAdvDueDatePastDue, View.GONE);
            views.setTextViewText(R.id.widgetAdvDueDate, WidgetData.getAdvDueDate(context));
            views.setViewVisibility(R.id.widgetAdvDueDate, View.VISIBLE);
            views.setViewVisibility(R.id.warning_icon_adv, View.GONE);
            views.setViewVisibility(R.id.widgetAdvLegal, View.GONE);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only update broadcasts are handled here; other actions go to the base class, which
        // dispatches the remaining widget callbacks.
        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            LogUtils.logd(TAG, "onReceive");
            // When this flag is true, the network fetch below is skipped and only the stored data
            // is redrawn.
            final boolean rnUpdate = intent.getBooleanExtra(WidgetModule.EXTRA_RN_UPDATE, false);

            // Stored data must be loaded before update so the first redraw uses it.
            WidgetRepository.readData(context);

            update(context);

            // Without a token there is nothing to fetch with; otherwise the callback redraws every
            // instance once the new data arrives.
            if (!rnUpdate && WidgetData.userSession.token != null)
                WidgetRepository.retrieveData(context, WidgetData.userSession.token, () -> update(context));
        } else
            super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is drawn independently, and an empty array draws nothing.
        LogUtils.logd(TAG, "onUpdate(count=" + appWidgetIds.length + ")");
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }
}
