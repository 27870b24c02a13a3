/*
 * Collects an avatar, nickname, gender and birthday, submits them in one multipart request, and on
 * success opens MainActivity as the only task. Tapping the head image checks storage and camera
 * permissions before opening a single-image gallery with cropping. The crop comes back through
 * onActivityResult into selectList, which both the next-button checks and the upload read. The
 * birthday text is written only by the date picker built in initView, and sex is set only by the
 * two radio clicks. The next button checks avatar, nickname, gender and birthday in that order,
 * stops at the first gap with a toast, and otherwise calls goCompleteUserInfo.
 */
package com.welrerel.uulive.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 完善用户信息
 */

public class PerfectInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "PerfectInfoActivity";
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.tv_upload_head)
    TextView tvUploadHead;
    @BindView(R.id.et_nick)
    EditText etNick;
    @BindView(R.id.rb_nan)
    RadioButton rbNan;
    @BindView(R.id.rb_nv)
    RadioButton rbNv;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_next)
    TextView tvNext;

    private TimePickerView pvCustomTime;
    /**
     * Stays 0 until a radio button is tapped; the next-button check blocks submission while it is
     * 0, so this screen only ever sends 1 or 2.
     */
    private int sex = 0; //0（默认）：未知 1：男 2：女
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * Starts empty rather than null, so the first next-button check sees size 0. Each picker
     * result replaces it whole, and it is handed back to the picker so a reopened gallery shows
     * the earlier pick.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private ArrayList<File> fileList;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_perfect_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setVisibleLeft(true);

        // The picker must exist before any birthday tap, because the click handler calls show() on
        // it directly.
        initTimePicker();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.iv_head, R.id.tv_next, R.id.tv_birthday, R.id.rb_nan, R.id.rb_nv,
            R.id.tv_upload_head})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                choicePhotoWrapper();
                break;
            case R.id.rb_nan:
                sex = 1;
                break;
            case R.id.rb_nv:
                sex = 2;
                break;
            case R.id.tv_birthday:
                pvCustomTime.show();
                break;
            case R.id.tv_next:
                // Both branches show the same toast; an empty list is the normal state before any
                // photo has been picked.
                if (selectList == null) {
                    showToast("请先上传头像哦～");
                    return;
                } else if (selectList != null && selectList.size() == 0) {
                    showToast("请先上传头像哦～");
                    return;
                }

                // Only emptiness of the raw text is checked here; trimming happens later, when the
                // request fields are built.
                if (TextUtils.isEmpty(etNick.getText().toString())) {
                    showToast("填一个好听的昵称可以让你更受欢迎哦～");
                    return;
                }
                if (sex == 0) {
                    showToast("尚未选择性别，一旦选择不可修改，请谨慎选择");
                    return;
                }
                // The only code here that writes this text is onTimeSelect, which runs from the
                // picker's confirm button.
                if (TextUtils.isEmpty(tvBirthday.getText().toString())) {
                    showToast("选择生日后就可以进入UU世界啦～");
                    return;
                }
                goCompleteUserInfo(selectList);
                break;
            default:
                break;
        }
    }


    /**
     * The annotation marks this method for EasyPermissions to run again when request code 1 is
     * granted, so a tap that first triggers the permission prompt can still end with the gallery
     * opening.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        // Storage and camera must both be granted; holding only one is handled the same as holding
        // neither.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initSelectPhoto();
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照"
                    , REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回调
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainMultipleResult(data);
            Log.e("选择图片", selectList.get(0).getPath());
            // The preview loads the cropped file path, the same path goCompleteUserInfo uploads,
            // so the image shown matches the image sent.
            Glide.with(this).load(selectList.get(0).getCutPath()).into(ivHead);


        }
    }

    /**
     * Opens the gallery for exactly one image, with the camera button, cropping and compression
     * on, and seeded with the current selectList. The result arrives in onActivityResult under
     * PictureConfig.CHOOSE_REQUEST.
     */
    private void initSelectPhoto() {
        // 进入相册
        PictureSelector.create(PerfectInfoActivity.this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(3, 4)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectList)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(false) // 预览图片时是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }


    /**
     * 提交完善的用户信息（头像、昵称、性别、生日）
     *
     * @param selectList 选择图片的 地址集合
     */
    private void goCompleteUserInfo(List<LocalMedia> selectList) {
        //从路径中赚成file
        File file = new File(selectList.get(0).getCutPath());
        //创建RequestBody，将File转为RequestBody
        RequestBody requestBodyPhoto = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //使用MultipartBody.Part.createFormData，创建对应的文件体Part
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), requestBodyPhoto);


        // Text fields go as a map of parts keyed by field name. Every value is turned into a
        // string, so UA 2 and gender 1 are sent as the texts "2" and "1".
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("UA", RequestBody.create(MediaType.parse("text/plain"), 2 + ""));
        requestBodyMap.put("nickname", RequestBody.create(MediaType.parse("text/plain"), etNick.getText().toString().trim()));
        requestBodyMap.put("gender", RequestBody.create(MediaType.parse("text/plain"), sex + ""));
        requestBodyMap.put("birthday", RequestBody.create(MediaType.parse("text/plain"), tvBirthday.getText().toString().trim()));

        // The signature input is the toString of a map of the same field values, as for the other
        // requests. The image part is not in it, so it never feeds the signature.
        Map<String, Object> mapBase = new HashMap<>();
        // These values mirror the text parts but keep UA and gender as integers; their toString
        // forms are the same digits, so the signed text and the sent parts carry the same values.
        mapBase.put("UA", 2);
        mapBase.put("nickname", etNick.getText().toString().trim());
        mapBase.put("gender", sex);
        mapBase.put("birthday", tvBirthday.getText().toString().trim());
        String sign = Utils.getSign(mapBase.toString());
        RequestBody signBody = RequestBody.create(MediaType.parse("text/plain"), sign);

        // 图片使用 MultipartBody.Part类型，其他的使用RequestBody类型
        Observable<BaseHttpResult> objectObservable = RetrofitManager.getInstance().getApi().goCompleteUserInfo(part, requestBodyMap, signBody);
        // subscribeOn puts the network call on a new thread; the transformer composed after it
        // sets the thread for the callbacks below, which show toasts and start an activity.
        objectObservable.subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        showToast(result.getMsg());
                        // NEW_TASK together with CLEAR_TASK removes this screen and everything
                        // under it, so pressing back in MainActivity cannot return to the form.
                        Intent intent = new Intent(mContext, com.welrerel.uulive.ui.activity.MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }


                    @Override
                    public void onErrorMessage(String msg) {
                        // On failure the form keeps what was entered, so the user can press next
                        // again.
                        showToast(msg);
                    }
                });
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo-picker request is handled. A denial just shows a toast, and because the
        // avatar stays unset the next button keeps blocking.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_PHOTO_PICKER:
                showToast("您拒绝了「图片选择」所需要的相关权限!");
                break;
            default:
                break;
        }
    }

    private void initTimePicker() {
        //控制时间范围的
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based: 0 is January and the 11 below is December. The wheels
        // therefore open on 1998-01-01 and allow dates from 1900-01-01 through 2000-12-31, and
        // getInstance keeps the current time of day in each date.
        selectedDate.set(1998, 0, 1); // 首次 显示界面时 里面的 时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2000, 11, 31);//结束时间
        pvCustomTime = new TimePickerBuilder(PerfectInfoActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The text produced by Utils.getTime is what both the next-button check and the
                // request's birthday field read.
                tvBirthday.setText(Utils.getTime(date));

            }
        })
                .setDividerColor(getResources().getColor(R.color.color_66))
                .setLineSpacingMultiplier(1.6f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义dialog控件
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel date to the
                                // OnTimeSelectListener above, which fills tvBirthday. Cancel skips
                                // that step, so the earlier birthday text stays as it was.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();


    }

}
