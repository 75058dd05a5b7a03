/*
 * Binds the widget_account_no_data layout, a LinearLayout root holding a content container, a
 * description, a footer and a sign-in button, to final fields. The inflate overloads inflate the
 * layout and delegate to bind, which finds the four children in order and throws on the first that
 * is missing.
 */
package com.ixrenia.fingerhut.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.fingerhut.android.R;

public final class WidgetAccountNoDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout widgetContentContainer;

  @NonNull
  public final TextView widgetDescription;

  @NonNull
  public final TextView widgetFooter;

  @NonNull
  public final Button widgetSignIn;

  /**
   * Private, so bind is the only way in, and it calls this only once all four lookups have
   * succeeded.
   */
  private WidgetAccountNoDataBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout widgetContentContainer, @NonNull TextView widgetDescription,
      @NonNull TextView widgetFooter, @NonNull Button widgetSignIn) {
    this.rootView = rootView;
    this.widgetContentContainer = widgetContentContainer;
    this.widgetDescription = widgetDescription;
    this.widgetFooter = widgetFooter;
    this.widgetSignIn = widgetSignIn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetAccountNoDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetAccountNoDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent. The
    // explicit addView then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_account_no_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetAccountNoDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If widgetContentContainer and widgetDescription are found but widgetFooter is not, the break
    // leaves id at R.id.widgetFooter and widgetSignIn is never looked up.
    missingId: {
      id = R.id.widgetContentContainer;
      LinearLayout widgetContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (widgetContentContainer == null) {
        break missingId;
      }

      id = R.id.widgetDescription;
      TextView widgetDescription = ViewBindings.findChildViewById(rootView, id);
      if (widgetDescription == null) {
        break missingId;
      }

      id = R.id.widgetFooter;
      TextView widgetFooter = ViewBindings.findChildViewById(rootView, id);
      if (widgetFooter == null) {
        break missingId;
      }

      id = R.id.widgetSignIn;
      Button widgetSignIn = ViewBindings.findChildViewById(rootView, id);
      if (widgetSignIn == null) {
        break missingId;
      }

      return new WidgetAccountNoDataBinding((LinearLayout) rootView, widgetContentContainer,
          widgetDescription, widgetFooter, widgetSignIn);
    }
    // Turns the failing integer id into its resource name so the exception text names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
