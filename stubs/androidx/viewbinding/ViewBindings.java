// Stand-in for androidx.viewbinding.ViewBindings (the view binding runtime that the Android Gradle
// plugin brings with generated bindings). No version of androidx.viewbinding is served here, so
// this holds the one member the generated classes in databinding/ call: findChildViewById.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ViewBindings {
  private ViewBindings() {
  }

  /**
   * Finds the first descendant of rootView (not rootView itself) that has the id, depth first.
   * Returns null when rootView is not a ViewGroup or no descendant has it.
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(@NonNull View rootView, @IdRes int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    final ViewGroup group = (ViewGroup) rootView;
    final int count = group.getChildCount();
    for (int i = 0; i < count; i++) {
      final View found = group.getChildAt(i).findViewById(id);
      if (found != null) {
        return (T) found;
      }
    }
    return null;
  }
}
