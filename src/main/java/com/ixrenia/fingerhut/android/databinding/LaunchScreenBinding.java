package com.ixrenia.fingerhut.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.ixrenia.fingerhut.android.R;

/**
 * A view binding for R.layout.launch_screen
 * <p>
 * @see android.view.LayoutInflater
 * @see android.view.ViewGroup
 */
public final class LaunchScreenBinding implements ViewBinding {
  @NonNull
  private final AppCompatImageView rootView;

  private LaunchScreenBinding(@NonNull AppCompatImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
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
  public static LaunchScreenBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static LaunchScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so the returned view is the layout root rather than
    // the parent.
    View root = inflater.inflate(R.layout.launch_screen, parent, false);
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
  public static LaunchScreenBinding bind(@NonNull View rootView) {
    // The check runs at runtime because @NonNull is not enforced there.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root is itself the image view, so no child lookups are needed; any other root
    // type fails this cast.
    return new LaunchScreenBinding((AppCompatImageView) rootView);
  }
}
