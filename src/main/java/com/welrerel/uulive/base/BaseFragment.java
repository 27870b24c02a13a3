package com.welrerel.uulive.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kernel.library.eventbus.EventCenter;
import com.welrerel.uulive.im.plug.CustomerModule;
import com.welrerel.uulive.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's fragments. Once the view exists: ButterKnife binding, EventBus registration
 * (when isBindEventBus, until the view is destroyed), initView, initData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The hosting activity.
     */
    protected Activity mContext;

    /**
     * Switches getLoadingTargetView() between content, loading and empty views. Created on first
     * use; null while the fragment has no target view.
     */
    protected EmptyViewHelperController mEmptyViewHelperController;

    private Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view, savedInstanceState);
        initData(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mEmptyViewHelperController = null;
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    protected abstract int getContentViewLayoutId();

    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initData(View view, @Nullable Bundle savedInstanceState);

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
     * The view that the loading and empty views replace; null means none. Only asked once the
     * fragment's view exists.
     */
    protected View getLoadingTargetView() {
        return null;
    }

    private EmptyViewHelperController emptyViewController() {
        if (mEmptyViewHelperController == null && getView() != null) {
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

    public void showEmpty(View.OnClickListener retry) {
        EmptyViewHelperController controller = emptyViewController();
        if (controller != null) {
            controller.showEmpty("", retry);
        }
    }

    public void showData() {
        EmptyViewHelperController controller = emptyViewController();
        if (controller != null) {
            controller.restore();
        }
    }

    /**
     * Safe from any thread. Empty messages are skipped.
     */
    public void showToast(final String msg) {
        Utils.showToast(mContext, msg);
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The manager for fragments placed inside this fragment's own layout.
     */
    public FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Puts the app's chat module (gift, camera and order plugins) in place of the IM library's
     * default module. Once replaced, later calls change nothing.
     */
    public void setMyExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList == null) {
            return;
        }
        IExtensionModule defaultModule = null;
        for (IExtensionModule module : moduleList) {
            if (module instanceof DefaultExtensionModule) {
                defaultModule = module;
                break;
            }
        }
        if (defaultModule != null) {
            RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            RongExtensionManager.getInstance().registerExtensionModule(new CustomerModule());
        }
    }

    /**
     * Opens the private chat with a peer.
     *
     * @param peerImage    portrait of the peer
     * @param selfImage    portrait of the user
     * @param peerRyId     IM id of the peer
     * @param peerNickname nickname of the peer, the chat's title
     * @param peerUid      server uid of the peer
     */
    public void startChat(String peerImage, String selfImage, String peerRyId, String peerNickname, String peerUid) {
        if (mContext == null) {
            return;
        }
        BaseActivity.openPrivateChat(mContext, peerImage, selfImage, peerRyId, peerNickname, peerUid);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
