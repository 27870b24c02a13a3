/*
 * Binds the activity's list field to the lv view, found in the window's decor view or in a given
 * root, and clears it on unbind. A second unbind throws IllegalStateException because the first
 * drops the target reference.
 */
package com.welrerel.uulive.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welrerel.uulive.R;

public class CashSetActivity_ViewBinding implements Unbinder {
  private CashSetActivity target;

  @UiThread
  public CashSetActivity_ViewBinding(CashSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CashSetActivity_ViewBinding(CashSetActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
