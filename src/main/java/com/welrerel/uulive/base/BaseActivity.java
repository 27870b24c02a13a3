package com.welrerel.uulive.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kernel.library.eventbus.EventCenter;
import com.kernel.library.interf.IProgressDialogControl;
import com.welrerel.uulive.R;
import com.welrerel.uulive.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens: content view and view binding, title bar, navigation, toasts, the
 * progress dialog, EventBus delivery and permission results.
 *
 * onCreate runs: getBundleExtras (when the intent has extras), setContentView of
 * getContentViewLayoutId (skipped for 0), ButterKnife binding, EventBus registration (when
 * isBindEventBus), initView, initData.
 */
public abstract class BaseActivity extends AppCompatActivity implements IProgressDialogControl,
        EasyPermissions.PermissionCallbacks {

    /**
     * The activity itself.
     */
    protected Activity mContext;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Unbinder mUnbinder;
    private Dialog mProgressDialog;
    private EmptyViewHelperController mEmptyViewHelperController;

    private View mBackView;
    private TextView mTitleView;
    private TextView mRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.addActivity(this);
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        int layoutId = getContentViewLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            mUnbinder = ButterKnife.bind(this);
            findTitleBar();
        }
        if (isBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract int getContentViewLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * Receives the intent extras before the content view is set; only called when there are any.
     */
    protected void getBundleExtras(Bundle extras) {
    }

    /**
     * True registers the screen on EventBus from create to destroy; events then reach
     * onEventComing on the main thread.
     */
    protected boolean isBindEventBus() {
        return false;
    }

    protected void onEventComing(EventCenter eventCenter) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusEvent(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    /**
     * The view that the loading and empty views replace; null means the screen has none.
     */
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        dismissProgressDialog();
        mMainHandler.removeCallbacksAndMessages(null);
        AppManager.removeActivity(this);
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    // ---- title bar ----

    /**
     * The shared title bar uses back / title / tv_right; some screens have their own im_back and
     * tv_title instead.
     */
    private void findTitleBar() {
        mBackView = findViewById(R.id.back);
        if (mBackView != null) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mBackView = findViewById(R.id.im_back);
        }
        View title = findViewById(R.id.title);
        if (!(title instanceof TextView)) {
            title = findViewById(R.id.tv_title);
        }
        mTitleView = title instanceof TextView ? (TextView) title : null;
        View right = findViewById(R.id.tv_right);
        mRightView = right instanceof TextView ? (TextView) right : null;
    }

    /**
     * Writes the title bar's title; without a title bar it sets the window title.
     */
    public void setTitle(String title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Shows (and makes it finish the screen) or hides the title bar's back button.
     */
    public void setVisibleLeft(boolean visible) {
        if (mBackView == null) {
            return;
        }
        mBackView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows the title bar's right text. Its click is left to the screen (e.g. @OnClick(R.id.tv_right)).
     */
    public void setRightText(String text) {
        if (mRightView != null) {
            mRightView.setVisibility(View.VISIBLE);
            mRightView.setText(text);
        }
    }

    public void setRightText(String text, View.OnClickListener listener) {
        setRightText(text);
        if (mRightView != null) {
            mRightView.setOnClickListener(listener);
        }
    }

    // ---- navigation ----

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        finish();
    }

    public void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    // ---- messages ----

    /**
     * Safe from any thread: the toast is shown on the main thread. Empty messages are skipped.
     */
    public void showToast(final String msg) {
        Utils.showToast(this, msg);
    }

    // ---- loading / empty views ----

    private EmptyViewHelperController emptyViewController() {
        if (mEmptyViewHelperController == null) {
            View target = getLoadingTargetView();
            if (target != null) {
                mEmptyViewHelperController = new EmptyViewHelperController(target);
            }
        }
        return mEmptyViewHelperController;
    }

    public void showLoading() {
        EmptyViewHelperController controller = emptyViewController();
        if (controller != null) {
            controller.showLoading();
        }
    }

    public void showEmpty(String msg, View.OnClickListener retry) {
        EmptyViewHelperController controller = emptyViewController();
        if (controller != null) {
            controller.showEmpty(msg, retry);
        }
    }

    public void showData() {
        EmptyViewHelperController controller = emptyViewController();
        if (controller != null) {
            controller.restore();
        }
    }

    // ---- progress dialog ----

    @Override
    public void showProgressDialog() {
        showProgress(true);
    }

    public void showNonCancelableProgressDialog() {
        showProgress(false);
    }

    @Override
    public void hideProgressDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissProgressDialog();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    }

    private void showProgress(final boolean cancelable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showProgress(cancelable);
                }
            });
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.dialog_progress);
            Window window = mProgressDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // ---- window ----

    /**
     * Dims the screen while a popup shows (e.g. 0.3f), 1f restores it.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    // ---- chat ----

    /**
     * Opens the private chat with a peer. The peer's title is empty here; the chat screen loads the
     * peer's nickname itself.
     *
     * @param peerImage portrait of the peer
     * @param selfImage portrait of the user
     * @param peerRyId  IM id of the peer
     * @param peerUid   server uid of the peer
     */
    public void startChat(String peerImage, String selfImage, String peerRyId, String peerUid) {
        openPrivateChat(this, peerImage, selfImage, peerRyId, "", peerUid);
    }

    /**
     * Saves the peer's ids where the chat plugins read them, sets both users' IM info and opens the
     * private chat.
     */
    static void openPrivateChat(Context context, String peerImage, String selfImage, String peerRyId,
                                String peerName, String peerUid) {
        MyApplication.saveOtherUid(peerUid);
        MyApplication.saveRYUidOther(peerRyId);
        String name = peerName == null ? "" : peerName;
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(peerRyId, name, toUri(peerImage)));
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(MyApplication.getRYUid(), "", toUri(selfImage)));
        RongIM.getInstance().startPrivateChat(context, peerRyId, name);
    }

    private static Uri toUri(String image) {
        return TextUtils.isEmpty(image) ? null : Uri.parse(image);
    }

    // ---- permissions ----

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }
}
