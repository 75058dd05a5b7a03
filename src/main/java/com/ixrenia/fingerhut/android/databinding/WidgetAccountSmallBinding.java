/*
 * Binds the views of the widget_account_small layout to typed final fields, the same way as the
 * large widget binding, but with its own view set. This layout has Adv and Fetti title TextViews,
 * binds its two set containers as LinearLayouts, and has one widgetPayNow button instead of one
 * per set. The inflate overloads inflate the layout and hand the root to bind. bind looks up 22
 * children in a fixed order and either returns a complete binding or throws, naming the first id
 * it could not find.
 */
package com.ixrenia.fingerhut.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.fingerhut.android.R;

/**
 * Each field is final and non-null once built, because construction happens only after bind has
 * found every view.
 */
public final class WidgetAccountSmallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView warningIconAdv;

  @NonNull
  public final ImageView warningIconFet;

  @NonNull
  public final TextView widgetAdvAccount;

  /**
   * This container is a LinearLayout in this layout. Code shared with the large binding, where it
   * is a RelativeLayout, can rely only on the common ViewGroup type.
   */
  @NonNull
  public final LinearLayout widgetAdvContainer;

  @NonNull
  public final TextView widgetAdvDueDate;

  @NonNull
  public final RelativeLayout widgetAdvDueDateContainer;

  @NonNull
  public final TextView widgetAdvDueDatePastDue;

  @NonNull
  public final TextView widgetAdvLegal;

  @NonNull
  public final TextView widgetAdvMinDue;

  /**
   * The title fields exist only in this layout. The large binding has no widgetAdvTitle or
   * widgetFettiTitle.
   */
  @NonNull
  public final TextView widgetAdvTitle;

  @NonNull
  public final LinearLayout widgetContentContainer;

  @NonNull
  public final RelativeLayout widgetFetDueDateContainer;

  @NonNull
  public final TextView widgetFettiAccount;

  @NonNull
  public final TextView widgetFettiAvCredit;

  @NonNull
  public final LinearLayout widgetFettiContainer;

  @NonNull
  public final TextView widgetFettiDueDate;

  @NonNull
  public final TextView widgetFettiDueDatePastDue;

  @NonNull
  public final TextView widgetFettiLegal;

  @NonNull
  public final TextView widgetFettiMinDue;

  @NonNull
  public final TextView widgetFettiTitle;

  @NonNull
  public final TextView widgetFooter;

  /**
   * A single button shared by both sets. There are no per-set pay buttons here as there are in the
   * large layout.
   */
  @NonNull
  public final Button widgetPayNow;

  /**
   * Private, so instances come only from bind, which supplies arguments in the same order as they
   * are declared here.
   */
  private WidgetAccountSmallBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView warningIconAdv, @NonNull ImageView warningIconFet,
      @NonNull TextView widgetAdvAccount, @NonNull LinearLayout widgetAdvContainer,
      @NonNull TextView widgetAdvDueDate, @NonNull RelativeLayout widgetAdvDueDateContainer,
      @NonNull TextView widgetAdvDueDatePastDue, @NonNull TextView widgetAdvLegal,
      @NonNull TextView widgetAdvMinDue, @NonNull TextView widgetAdvTitle,
      @NonNull LinearLayout widgetContentContainer, @NonNull RelativeLayout widgetFetDueDateContainer,
      @NonNull TextView widgetFettiAccount, @NonNull TextView widgetFettiAvCredit,
      @NonNull LinearLayout widgetFettiContainer, @NonNull TextView widgetFettiDueDate,
      @NonNull TextView widgetFettiDueDatePastDue, @NonNull TextView widgetFettiLegal,
      @NonNull TextView widgetFettiMinDue, @NonNull TextView widgetFettiTitle,
      @NonNull TextView widgetFooter, @NonNull Button widgetPayNow) {
    this.rootView = rootView;
    this.warningIconAdv = warningIconAdv;
    this.warningIconFet = warningIconFet;
    this.widgetAdvAccount = widgetAdvAccount;
    this.widgetAdvContainer = widgetAdvContainer;
    this.widgetAdvDueDate = widgetAdvDueDate;
    this.widgetAdvDueDateContainer = widgetAdvDueDateContainer;
    this.widgetAdvDueDatePastDue = widgetAdvDueDatePastDue;
    this.widgetAdvLegal = widgetAdvLegal;
    this.widgetAdvMinDue = widgetAdvMinDue;
    this.widgetAdvTitle = widgetAdvTitle;
    this.widgetContentContainer = widgetContentContainer;
    this.widgetFetDueDateContainer = widgetFetDueDateContainer;
    this.widgetFettiAccount = widgetFettiAccount;
    this.widgetFettiAvCredit = widgetFettiAvCredit;
    this.widgetFettiContainer = widgetFettiContainer;
    this.widgetFettiDueDate = widgetFettiDueDate;
    this.widgetFettiDueDatePastDue = widgetFettiDueDatePastDue;
    this.widgetFettiLegal = widgetFettiLegal;
    this.widgetFettiMinDue = widgetFettiMinDue;
    this.widgetFettiTitle = widgetFettiTitle;
    this.widgetFooter = widgetFooter;
    this.widgetPayNow = widgetPayNow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAccountSmallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAccountSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed, so the returned view is the layout's own root and not parent. Any
    // attachment happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.widget_account_small, parent, false);
    // Requires a non-null parent when attachToParent is true. Otherwise the addView call throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view is found with ViewBindings.findChildViewById under rootView, and the order of the
   * checks decides which id is reported when more than one is missing.
   */
  @NonNull
  public static WidgetAccountSmallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before every lookup is what lets the code after the block know which view was
      // missing, without any extra state.
      id = R.id.warning_icon_adv;
      ImageView warningIconAdv = ViewBindings.findChildViewById(rootView, id);
      if (warningIconAdv == null) {
        break missingId;
      }

      id = R.id.warning_icon_fet;
      ImageView warningIconFet = ViewBindings.findChildViewById(rootView, id);
      if (warningIconFet == null) {
        break missingId;
      }

      id = R.id.widgetAdvAccount;
      TextView widgetAdvAccount = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvAccount == null) {
        break missingId;
      }

      id = R.id.widgetAdvContainer;
      LinearLayout widgetAdvContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvContainer == null) {
        break missingId;
      }

      id = R.id.widgetAdvDueDate;
      TextView widgetAdvDueDate = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvDueDate == null) {
        break missingId;
      }

      id = R.id.widgetAdvDueDateContainer;
      RelativeLayout widgetAdvDueDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvDueDateContainer == null) {
        break missingId;
      }

      id = R.id.widgetAdvDueDatePastDue;
      TextView widgetAdvDueDatePastDue = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvDueDatePastDue == null) {
        break missingId;
      }

      id = R.id.widgetAdvLegal;
      TextView widgetAdvLegal = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvLegal == null) {
        break missingId;
      }

      id = R.id.widgetAdvMinDue;
      TextView widgetAdvMinDue = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvMinDue == null) {
        break missingId;
      }

      id = R.id.widgetAdvTitle;
      TextView widgetAdvTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvTitle == null) {
        break missingId;
      }

      id = R.id.widgetContentContainer;
      LinearLayout widgetContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContentContainer == null) {
        break missingId;
      }

      id = R.id.widgetFetDueDateContainer;
      RelativeLayout widgetFetDueDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetFetDueDateContainer == null) {
        break missingId;
      }

      id = R.id.widgetFettiAccount;
      TextView widgetFettiAccount = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiAccount == null) {
        break missingId;
      }

      id = R.id.widgetFettiAvCredit;
      TextView widgetFettiAvCredit = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiAvCredit == null) {
        break missingId;
      }

      id = R.id.widgetFettiContainer;
      LinearLayout widgetFettiContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiContainer == null) {
        break missingId;
      }

      id = R.id.widgetFettiDueDate;
      TextView widgetFettiDueDate = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiDueDate == null) {
        break missingId;
      }

      id = R.id.widgetFettiDueDatePastDue;
      TextView widgetFettiDueDatePastDue = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiDueDatePastDue == null) {
        break missingId;
      }

      id = R.id.widgetFettiLegal;
      TextView widgetFettiLegal = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiLegal == null) {
        break missingId;
      }

      id = R.id.widgetFettiMinDue;
      TextView widgetFettiMinDue = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiMinDue == null) {
        break missingId;
      }

      id = R.id.widgetFettiTitle;
      TextView widgetFettiTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiTitle == null) {
        break missingId;
      }

      id = R.id.widgetFooter;
      TextView widgetFooter = ViewBindings.findChildViewById(rootView, id);
      if (widgetFooter == null) {
        break missingId;
      }

      id = R.id.widgetPayNow;
      Button widgetPayNow = ViewBindings.findChildViewById(rootView, id);
      if (widgetPayNow == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Binding a root of any other type fails
      // here with ClassCastException instead of the missing-view exception.
      return new WidgetAccountSmallBinding((LinearLayout) rootView, warningIconAdv, warningIconFet,
          widgetAdvAccount, widgetAdvContainer, widgetAdvDueDate, widgetAdvDueDateContainer,
          widgetAdvDueDatePastDue, widgetAdvLegal, widgetAdvMinDue, widgetAdvTitle,
          widgetContentContainer, widgetFetDueDateContainer, widgetFettiAccount,
          widgetFettiAvCredit, widgetFettiContainer, widgetFettiDueDate, widgetFettiDueDatePastDue,
          widgetFettiLegal, widgetFettiMinDue, widgetFettiTitle, widgetFooter, widgetPayNow);
    }
    // Reached only through a break. For example, if all views up to widgetFettiMinDue are found
    // but widgetFettiTitle is not, id holds R.id.widgetFettiTitle, and widgetFooter and
    // widgetPayNow are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails instead of returning null, so callers never see a partially bound widget.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
