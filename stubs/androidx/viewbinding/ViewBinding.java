// Stand-in for androidx.viewbinding.ViewBinding (the view binding runtime that the Android Gradle
// plugin brings with generated bindings). No version of androidx.viewbinding is served here, so
// this declares what the generated classes in databinding/ use: getRoot().
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A generated binding for one layout: it gives the layout's root view. */
public interface ViewBinding {
  @NonNull
  View getRoot();
}
