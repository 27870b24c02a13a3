/*
 * Connects the tv_right view to OrderListReceiptActivity.onViewClicked. The constructor looks up
 * the view under the given root, or under the window's decor view, and attaches a debouncing
 * listener; unbind clears that listener and both references, and may run only once.
 */
package com.welrerel.uulive.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welrerel.uulive.R;

public class OrderListReceiptActivity_ViewBinding implements Unbinder {
  private OrderListReceiptActivity target;

  private View tvRightView;

  @UiThread
  public OrderListReceiptActivity_ViewBinding(OrderListReceiptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderListReceiptActivity_ViewBinding(final OrderListReceiptActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if tv_right is not in the hierarchy, and the message names the bound
    // method.
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
