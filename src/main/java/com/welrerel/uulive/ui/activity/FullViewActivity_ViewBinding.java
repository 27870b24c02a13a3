/*
 * Binds FullViewActivity's vpBanner field to the ConvenientBanner with id vp_banner, and unbind
 * nulls both that field and the stored target.
 */
package com.welrerel.uulive.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.welrerel.uulive.R;

public class FullViewActivity_ViewBinding implements Unbinder {
  private FullViewActivity target;

  @UiThread
  public FullViewActivity_ViewBinding(FullViewActivity target) {
    // The window's decor view is the lookup root, so the search covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FullViewActivity_ViewBinding(FullViewActivity target, View source) {
    this.target = target;

    target.vpBanner = Utils.findRequiredViewAsType(source, R.id.vp_banner, "field 'vpBanner'", ConvenientBanner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullViewActivity target = this.target;
    // A second unbind call throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpBanner = null;
  }
}
