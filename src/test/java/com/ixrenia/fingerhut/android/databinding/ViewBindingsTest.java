/*
 * Inflates each generated view binding under the app theme and checks at least one view per
 * layout. A renamed id, a changed view type or changed button text in a layout therefore fails
 * here.
 */
package com.ixrenia.fingerhut.android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import com.ixrenia.fingerhut.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {

  /** Each binding inflates its layout; bind() throws unless every bound id has its view type. */
  @Test
  public void eachBindingInflatesItsLayoutAndBindsEveryView() {
    // The AppTheme wrapper lets theme attributes in the layouts resolve during inflation.
    LayoutInflater inflater = LayoutInflater.from(
        new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    assertNotNull(LaunchScreenBinding.inflate(inflater).getRoot().getDrawable());

    LayoutWidgetHeaderBinding header = LayoutWidgetHeaderBinding.inflate(inflater);
    // The header layout's root is the very view that is bound as widgetHeaderBar.
    assertSame(header.getRoot(), header.widgetHeaderBar);
    assertNotNull(header.widgetIcon.getDrawable());

    WidgetAccountLargeBinding large = WidgetAccountLargeBinding.inflate(inflater);
    assertEquals("Pay Now", large.widgetFettiPayNow.getText().toString());
    // Each widget layout must contain the header bar id, checked here and for the small and
    // no-data layouts below.
    assertNotNull(large.getRoot().findViewById(R.id.widgetHeaderBar));

    WidgetAccountSmallBinding small = WidgetAccountSmallBinding.inflate(inflater);
    assertEquals("Pay Now", small.widgetPayNow.getText().toString());
    assertNotNull(small.getRoot().findViewById(R.id.widgetHeaderBar));

    WidgetAccountNoDataBinding noData = WidgetAccountNoDataBinding.inflate(inflater);
    assertEquals("Sign In", noData.widgetSignIn.getText().toString());
    assertNotNull(noData.getRoot().findViewById(R.id.widgetHeaderBar));
  }
}
