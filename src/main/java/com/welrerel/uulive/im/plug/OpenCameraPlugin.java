/*
 * Adds a camera button to a RongIM chat extension bar. The click stores the conversation and
 * activity, then opens the camera through PictureSelector for one image. onActivityResult picks up
 * the result under the same request code and logs the path of the first item. The result list is
 * kept in selectListHead.
 */
package com.welrerel.uulive.im.plug;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.welrerel.uulive.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开相机
 */

public class OpenCameraPlugin implements IPluginModule {
    private List<LocalMedia> selectListHead = new ArrayList<>();
    private FragmentActivity mContext;
    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rc_ext_plugin_image_camera);
    }

    @Override
    public String obtainTitle(Context context) {
        return "";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        conversationType = extension.getConversationType();
        targetId = extension.getTargetId();
        // PictureSelector needs the hosting activity to launch the camera.
        mContext = currentFragment.getActivity();
        //相机
        PictureSelector.create(mContext)
                .openCamera(PictureMimeType.ofImage())
                .forResult(909);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 909:
                // 图片选择结果回调
                selectListHead = PictureSelector.obtainMultipleResult(data);
                // Guards against a null or empty result, such as when the camera is left without
                // taking a photo.
                if (selectListHead != null && !selectListHead.isEmpty()) {
                    Log.e("选择头像", selectListHead.get(0).getPath());
                }
                break;
            default:
                break;
        }
    }
}
