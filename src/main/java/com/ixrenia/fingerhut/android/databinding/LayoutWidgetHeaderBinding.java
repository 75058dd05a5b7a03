package com.ixrenia.fingerhut.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixrenia.fingerhut.android.R;

/**
 * A view binding for R.layout.layout_widget_header
 * <p>
 * @see android.view.LayoutInflater
 * @see android.view.ViewGroup
 */
public final class LayoutWidgetHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout widgetHeaderBar;

  @NonNull
  public final ImageView widgetIcon;

  @NonNull
  public final TextView widgetLegalTitle;

  private LayoutWidgetHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout widgetHeaderBar, @NonNull ImageView widgetIcon,
      @NonNull TextView widgetLegalTitle) {
    this.rootView = rootView;
    this.widgetHeaderBar = widgetHeaderBar;
    this.widgetIcon = widgetIcon;
    this.widgetLegalTitle = widgetLegalTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate an instance of this class
   * <p>
   * Simple variant of inflated with parent = null, and attachToParent = false
   * 
   * @param inflater The layout inflater for this individual layout.
   * @return A ready to use instance of this ViewBinding.
   */
  @NonNull
  public static LayoutWidgetHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate an instance of this class.
   * 
   * @param inflater The layout inflater for this individual layout.
   * @param parent The parent ViewGroup to attach to.
   * @param attachToParent true to add to parent; false otherwise.
   * @return A ready to use instance of this ViewBinding.
   */
  @NonNull
  public static LayoutWidgetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so the returned view is the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.layout_widget_header, parent, false);
    if (attachToParent) {
      // Parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind a view hierarchy to this class with optional support using Data Binding
   * 
   * @param rootView The root View of an inflated layout; must not be {@code null}
   * @return A ready to use instance of this ViewBinding.
   */
  @NonNull
  public static LayoutWidgetHeaderBinding bind(@NonNull View rootView) {
    // The root view doubles as widgetHeaderBar, so both fields refer to the same view.
    RelativeLayout widgetHeaderBar = (RelativeLayout) rootView;

    int id;
    // Each lookup stores its id before searching, so after a break, id names the first missing
    // child.
    missingId: {
      id = R.id.widgetIcon;
      // Only descendants of rootView are searched, not the root itself.
      ImageView widgetIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetIcon == null) {
        break missingId;
      }

      id = R.id.widgetLegalTitle;
      TextView widgetLegalTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetLegalTitle == null) {
        break missingId;
      }

      return new LayoutWidgetHeaderBinding((RelativeLayout) rootView, widgetHeaderBar, widgetIcon,
          widgetLegalTitle);
    }
    // The name is package:type/entry, for example com.ixrenia.fingerhut.android:id/widgetIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
