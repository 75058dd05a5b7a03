/*
 * Binds the views of the widget_account_large layout to typed final fields, so callers can reach
 * them without looking each one up. Both inflate overloads inflate the layout and pass its root to
 * bind, and a caller may also pass an already inflated root to bind directly. bind looks up 23
 * child views by id in a fixed order and builds the binding only when every one is found. The
 * views form two parallel sets, prefixed Adv and Fetti (Fet for one icon and one due-date
 * container), plus a shared content container and footer.
 */
package com.ixrenia.fingerhut.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
 * Every view reference is final and set once by the private constructor, so a binding keeps
 * pointing at the view tree it was built from.
 */
public final class WidgetAccountLargeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it as a LinearLayout rather than a
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two warning icons are separate ImageViews, one per set, beside the text fields of that
   * set.
   */
  @NonNull
  public final ImageView warningIconAdv;

  @NonNull
  public final ImageView warningIconFet;

  @NonNull
  public final TextView widgetAdvAccount;

  @NonNull
  public final RelativeLayout widgetAdvContainer;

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
   * In this layout each set has its own pay button, unlike widget_account_small, which binds a
   * single widgetPayNow.
   */
  @NonNull
  public final Button widgetAdvPayNow;

  @NonNull
  public final FrameLayout widgetAdvVertLine;

  @NonNull
  public final LinearLayout widgetContentContainer;

  @NonNull
  public final RelativeLayout widgetFetDueDateContainer;

  @NonNull
  public final TextView widgetFettiAccount;

  /**
   * widgetFettiAvCredit has no Adv counterpart, so code that fills both sets in parallel must
   * handle this field separately.
   */
  @NonNull
  public final TextView widgetFettiAvCredit;

  @NonNull
  public final RelativeLayout widgetFettiContainer;

  @NonNull
  public final TextView widgetFettiDueDate;

  @NonNull
  public final TextView widgetFettiDueDatePastDue;

  @NonNull
  public final TextView widgetFettiLegal;

  @NonNull
  public final TextView widgetFettiMinDue;

  @NonNull
  public final Button widgetFettiPayNow;

  @NonNull
  public final FrameLayout widgetFettiVertLine;

  @NonNull
  public final TextView widgetFooter;

  private WidgetAccountLargeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView warningIconAdv, @NonNull ImageView warningIconFet,
      @NonNull TextView widgetAdvAccount, @NonNull RelativeLayout widgetAdvContainer,
      @NonNull TextView widgetAdvDueDate, @NonNull RelativeLayout widgetAdvDueDateContainer,
      @NonNull TextView widgetAdvDueDatePastDue, @NonNull TextView widgetAdvLegal,
      @NonNull TextView widgetAdvMinDue, @NonNull Button widgetAdvPayNow,
      @NonNull FrameLayout widgetAdvVertLine, @NonNull LinearLayout widgetContentContainer,
      @NonNull RelativeLayout widgetFetDueDateContainer, @NonNull TextView widgetFettiAccount,
      @NonNull TextView widgetFettiAvCredit, @NonNull RelativeLayout widgetFettiContainer,
      @NonNull TextView widgetFettiDueDate, @NonNull TextView widgetFettiDueDatePastDue,
      @NonNull TextView widgetFettiLegal, @NonNull TextView widgetFettiMinDue,
      @NonNull Button widgetFettiPayNow, @NonNull FrameLayout widgetFettiVertLine,
      @NonNull TextView widgetFooter) {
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
    this.widgetAdvPayNow = widgetAdvPayNow;
    this.widgetAdvVertLine = widgetAdvVertLine;
    this.widgetContentContainer = widgetContentContainer;
    this.widgetFetDueDateContainer = widgetFetDueDateContainer;
    this.widgetFettiAccount = widgetFettiAccount;
    this.widgetFettiAvCredit = widgetFettiAvCredit;
    this.widgetFettiContainer = widgetFettiContainer;
    this.widgetFettiDueDate = widgetFettiDueDate;
    this.widgetFettiDueDatePastDue = widgetFettiDueDatePastDue;
    this.widgetFettiLegal = widgetFettiLegal;
    this.widgetFettiMinDue = widgetFettiMinDue;
    this.widgetFettiPayNow = widgetFettiPayNow;
    this.widgetFettiVertLine = widgetFettiVertLine;
    this.widgetFooter = widgetFooter;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers need no cast
   * to use layout-specific methods.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAccountLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent from which to build layout params for the root,
    // so the root keeps only what the layout itself declares.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAccountLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so that inflate returns the layout's own root. With true,
    // LayoutInflater returns the parent instead, which bind could not use. Passing parent still
    // lets the inflater create matching layout params.
    View root = inflater.inflate(R.layout.widget_account_large, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly and a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound after any attachment, so the binding is the same whether or not the root
    // was added to parent.
    return bind(root);
  }

  /**
   * Searches below rootView through ViewBindings.findChildViewById, checking the ids in the order
   * written. When several views are missing, only the first in that order is reported.
   */
  @NonNull
  public static WidgetAccountLargeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it naming exactly the view that
      // failed. The later fatal message depends on this ordering.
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
      RelativeLayout widgetAdvContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.widgetAdvPayNow;
      Button widgetAdvPayNow = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvPayNow == null) {
        break missingId;
      }

      id = R.id.widgetAdvVertLine;
      FrameLayout widgetAdvVertLine = ViewBindings.findChildViewById(rootView, id);
      if (widgetAdvVertLine == null) {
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
      RelativeLayout widgetFettiContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.widgetFettiPayNow;
      Button widgetFettiPayNow = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiPayNow == null) {
        break missingId;
      }

      id = R.id.widgetFettiVertLine;
      FrameLayout widgetFettiVertLine = ViewBindings.findChildViewById(rootView, id);
      if (widgetFettiVertLine == null) {
        break missingId;
      }

      id = R.id.widgetFooter;
      TextView widgetFooter = ViewBindings.findChildViewById(rootView, id);
      if (widgetFooter == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout. A root of another type throws
      // ClassCastException here even if all 23 children were found.
      return new WidgetAccountLargeBinding((LinearLayout) rootView, warningIconAdv, warningIconFet,
          widgetAdvAccount, widgetAdvContainer, widgetAdvDueDate, widgetAdvDueDateContainer,
          widgetAdvDueDatePastDue, widgetAdvLegal, widgetAdvMinDue, widgetAdvPayNow,
          widgetAdvVertLine, widgetContentContainer, widgetFetDueDateContainer, widgetFettiAccount,
          widgetFettiAvCredit, widgetFettiContainer, widgetFettiDueDate, widgetFettiDueDatePastDue,
          widgetFettiLegal, widgetFettiMinDue, widgetFettiPayNow, widgetFettiVertLine,
          widgetFooter);
    }
    // Reached only through a break. For example, if warning_icon_adv and warning_icon_fet are
    // present but widgetAdvAccount is absent, id still holds R.id.widgetAdvAccount, and
    // getResourceName yields a name of the form package:id/widgetAdvAccount.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with any field
    // unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
