/*
 * Collects a real name, an ID number and three ID card photos (portrait side, emblem side and a
 * hand-held shot), then submits them all as one multipart request. initView reads the shared
 * Configs.CHECK_DATA. A status of "1" puts the screen in modify mode: it fills in the earlier
 * values and shows the earlier photos from their URLs. Tapping a photo first goes through an
 * EasyPermissions check and then opens PictureSelector. onActivityResult records the compressed
 * path of the chosen image in that photo's list. btn_ok calls uploadInfo, which builds the parts
 * from those lists and signs the text fields. On success it posts event 38 and finishes.
 */
package com.welrerel.uulive.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welrerel.uulive.R;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.api.Configs;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RealNameAuthIDCardActivity extends BaseActivity {
    @BindView(R.id.tv_upload1)
    TextView tvUpload1;
    @BindView(R.id.iv_face)//选择 身份证人像面照片
            RoundImageView ivFace;
    @BindView(R.id.tv_upload2)
    TextView tvUpload2;
    @BindView(R.id.iv_country)//选择 身份证国徽面照片
            RoundImageView ivCountry;
    @BindView(R.id.tv_upload3)
    TextView tvUpload3;
    @BindView(R.id.iv_hand)//选择 手持身份证照片
            RoundImageView ivHand;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_id_count)
    EditText etIdCount;
    /**
     * Each selectList* is passed to the picker's selectionMedia, so the picker reopens with the
     * last pick already marked. onActivityResult replaces the whole list after every successful
     * pick.
     */
    private List<LocalMedia> selectListFace = new ArrayList<>();
    /**
     * Each mListUpload* holds at most one compressed path. uploadInfo reads only index 0, and
     * btn_ok treats an empty list as "no photo chosen".
     */
    private List<String> mListUploadFace = new ArrayList<>();//身份证人像面照片
    private List<LocalMedia> selectListCountry = new ArrayList<>();
    private List<String> mListUploadCountry = new ArrayList<>();//身份证国徽面照片
    private List<LocalMedia> selectListHand = new ArrayList<>();
    private List<String> mListUploadHand = new ArrayList<>();//手持身份证照片
    /**
     * The three picker request codes must differ from each other so onActivityResult can route
     * each result to the right photo. So must the three permission request codes, so that a grant
     * opens only the picker of the photo that was tapped.
     */
    public static final int CHOOSE_REQUEST_FACE = 2;
    public static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER_HEAD = 0x01;
    public static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER_COUNTRY = 0x02;
    public static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER_HAND = 0x03;
    public static final int CHOOSE_REQUEST_COUNTRY = 3;
    public static final int CHOOSE_REQUEST_HAND = 4;
    /**
     * Besides its meaning as a mode, this value goes out as the "upload" form field and into the
     * sign. It also decides whether btn_ok checks the inputs: only 1 validates.
     */
    private int upload = 1;//0修改 1上传

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.cativity_real_name_auth_id_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.id_auth));
        // CHECK_DATA is static state set outside this screen. If it is null, has an empty status,
        // or has any status other than "1" (compared case-insensitively), the screen takes the
        // upload-mode branch.
        if (Configs.CHECK_DATA != null && !TextUtils.isEmpty(Configs.CHECK_DATA.getStatus())
                && Configs.CHECK_DATA.getStatus().equalsIgnoreCase("1")) {
            upload = 0;
            if (!TextUtils.isEmpty(Configs.CHECK_DATA.getRemark())) {
                tvRemark.setVisibility(View.VISIBLE);
                tvRemark.setText(Configs.CHECK_DATA.getRemark());
            }
            if (!TextUtils.isEmpty(Configs.CHECK_DATA.getTrue_name())) {
                etName.setText(Configs.CHECK_DATA.getTrue_name());
            }
            if (!TextUtils.isEmpty(Configs.CHECK_DATA.getId_card())) {
                etIdCount.setText(Configs.CHECK_DATA.getId_card());
            }

            // In modify mode the earlier photos are only displayed. The mListUpload lists stay
            // empty, so uploadInfo sends a placeholder part for any photo that is not picked
            // again.
            if (!TextUtils.isEmpty(Configs.CHECK_DATA.getSfz_face())) {
                Glide.with(RealNameAuthIDCardActivity.this).load(Configs.CHECK_DATA.getSfz_face()).into(ivFace);
            }

            if (!TextUtils.isEmpty(Configs.CHECK_DATA.getSfz_hold())) {
                Glide.with(RealNameAuthIDCardActivity.this).load(Configs.CHECK_DATA.getSfz_hold()).into(ivHand);
            }

            if (!TextUtils.isEmpty(Configs.CHECK_DATA.getSfz_back())) {
                Glide.with(RealNameAuthIDCardActivity.this).load(Configs.CHECK_DATA.getSfz_back()).into(ivCountry);
            }
        } else {
            upload = 1;
            // INVISIBLE, unlike GONE, keeps the remark's space in the layout, so the rest of the
            // form does not shift.
            tvRemark.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 定义监听方法
     */
    @OnClick({R.id.iv_face, R.id.im_back, R.id.iv_country, R.id.iv_hand, R.id.btn_ok})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.im_back:
                // When CHECK_DATA's type is "2", back starts MainActivity with
                // NEW_TASK|CLEAR_TASK. That clears the whole task, this screen included, instead
                // of returning to the previous screen. A null CHECK_DATA, an empty type or any
                // other type just finishes.
                if (Configs.CHECK_DATA != null && !TextUtils.isEmpty(Configs.CHECK_DATA.getType())) {
                    if (Configs.CHECK_DATA.getType().equalsIgnoreCase("2")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }else {
                        this.finish();
                    }
                } else {
                    this.finish();
                }
                break;
            case R.id.iv_face:
                choicePhotoWrapperFace();
                break;
            case R.id.iv_country:
                choicePhotoWrapperCountry();
                break;
            case R.id.iv_hand:
                choicePhotoWrapperHand();
                break;
            case R.id.btn_ok:
                // Only upload mode checks the inputs, in this order: name, ID number, portrait,
                // emblem side, hand-held. The first gap found shows a toast and stops. Modify mode
                // calls uploadInfo with no checks at all, so empty fields and unchanged photos are
                // sent as they are.
                if (upload == 1) {
                    if (TextUtils.isEmpty(etName.getText().toString())) {
                        // The EditText hint doubles as the error message, so editing a hint in the
                        // layout also changes this toast.
                        this.showToast(etName.getHint().toString());
                        return;
                    }
                    if (TextUtils.isEmpty(etIdCount.getText().toString())) {
                        this.showToast(etIdCount.getHint().toString());
                        return;
                    }
                    if (mListUploadFace == null || mListUploadFace.size() == 0) {
                        this.showToast("请选择身份证人像面");
                        return;
                    }
                    if (mListUploadCountry == null || mListUploadCountry.size() == 0) {
                        this.showToast("请选择身份证国徽面");
                        return;
                    }
                    if (mListUploadHand == null || mListUploadHand.size() == 0) {
                        this.showToast("请选择手持身份证照片");
                        return;
                    }
                    uploadInfo();
                } else {
                    uploadInfo();
                }

                break;
        }
    }

    /**
     * 选择图片
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER_HEAD)
    private void choicePhotoWrapperFace() {
        // Check for permissions
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // If either permission is missing, requestPermissions shows the rationale and asks.
        // Because of @AfterPermissionGranted, EasyPermissions runs this method again for request
        // code 0x01 once everything is granted, and the second run reaches initSelectPhotoFace.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initSelectPhotoFace();
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER_HEAD, perms);
        }
    }

    private void initSelectPhotoFace() {
        // Opens a single-image gallery that also offers the camera. compress(true) is needed
        // because onActivityResult reads getCompressPath, not the original path.
        // forResult(CHOOSE_REQUEST_FACE) is what sends the result to the portrait case.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(3, 4)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .selectionMedia(selectListFace)
                .previewEggs(false)
                .forResult(CHOOSE_REQUEST_FACE);
    }

    /**
     * 选择图片
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER_COUNTRY)
    private void choicePhotoWrapperCountry() {
        // Check for permissions
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Same permission flow as the portrait photo, but under request code 0x02, so a grant
            // reruns only this wrapper.
            initSelectPhotoCountry();
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER_COUNTRY, perms);
        }
    }

    private void initSelectPhotoCountry() {
        // The picker settings are identical to the portrait picker. Only the preselected list and
        // the request code differ, and those are what make the result land in the emblem-side
        // case.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(3, 4)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .selectionMedia(selectListCountry)
                .previewEggs(false)
                .forResult(CHOOSE_REQUEST_COUNTRY);
    }

    /**
     * 选择图片
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER_HAND)
    private void choicePhotoWrapperHand() {
        // Check for permissions
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Same permission flow again, under request code 0x03, which leads to the hand-held
            // picker.
            initSelectPhotoHand();
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER_HAND, perms);
        }
    }

    private void initSelectPhotoHand() {
        // Identical settings once more. selectListHand and CHOOSE_REQUEST_HAND tie this picker to
        // the hand-held photo.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(3, 4)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .selectionMedia(selectListHand)
                .previewEggs(false)
                .forResult(CHOOSE_REQUEST_HAND);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (any result other than RESULT_OK) leaves the previous image, selection
        // and path untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST_FACE:
                    // 图片选择结果回调
                    selectListFace = PictureSelector.obtainMultipleResult(data);
                    // Single selection gives a one-item list, and only index 0 is used. The same
                    // compressed path is logged, shown in the image view and queued for upload.
                    Log.e("选择人像面", selectListFace.get(0).getCompressPath());
                    Glide.with(this).load(selectListFace.get(0).getCompressPath()).into(ivFace);
                    // Clearing before adding keeps the list at one path, so picking again replaces
                    // the photo instead of appending a second one.
                    mListUploadFace.clear();
                    mListUploadFace.add(selectListFace.get(0).getCompressPath());
                    break;
                case CHOOSE_REQUEST_COUNTRY:
                    // 图片选择结果回调
                    selectListCountry = PictureSelector.obtainMultipleResult(data);
                    Log.e("选择国徽面", selectListCountry.get(0).getCompressPath());
                    Glide.with(this).load(selectListCountry.get(0).getCompressPath()).into(ivCountry);
                    mListUploadCountry.clear();
                    mListUploadCountry.add(selectListCountry.get(0).getCompressPath());
                    break;
                case CHOOSE_REQUEST_HAND:
                    // 图片选择结果回调
                    selectListHand = PictureSelector.obtainMultipleResult(data);
                    Log.e("选择手持", selectListHand.get(0).getCompressPath());
                    Glide.with(this).load(selectListHand.get(0).getCompressPath()).into(ivHand);
                    mListUploadHand.clear();
                    mListUploadHand.add(selectListHand.get(0).getCompressPath());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 实名认证提交数据
     */
    private void uploadInfo() {
        // Each photo part starts as a form part with an empty name and value. It is swapped for a
        // real file part only when that photo's list has a path, so the API call always gets three
        // non-null parts.
        MultipartBody.Part filePartFace = MultipartBody.Part.createFormData("", "");
        if (mListUploadFace != null && mListUploadFace.size() != 0) {
            File file = new File(mListUploadFace.get(0));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The field names are sfz_face for the portrait, sfz_back for the emblem side (see
            // 357) and sfz_hold for the hand-held photo (see 364). The part's filename is the
            // compressed file's own name.
            filePartFace = MultipartBody.Part.createFormData("sfz_face", file.getName(), requestFile);
        }

        MultipartBody.Part filePartCountry = MultipartBody.Part.createFormData("", "");
        if (mListUploadCountry != null && mListUploadCountry.size() != 0) {
            File file = new File(mListUploadCountry.get(0));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePartCountry = MultipartBody.Part.createFormData("sfz_back", file.getName(), requestFile);
        }

        MultipartBody.Part filePartHand = MultipartBody.Part.createFormData("", "");
        if (mListUploadHand != null && mListUploadHand.size() != 0) {
            File file = new File(mListUploadHand.get(0));
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            filePartHand = MultipartBody.Part.createFormData("sfz_hold", file.getName(), requestFile);
        }
        Map<String, RequestBody> mapHashParams = new HashMap<>();
        // UA is the fixed value 2, sent as text. upload is sent as "0" or "1".
        mapHashParams.put("UA", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(2)));
        mapHashParams.put("upload", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(upload)));
        mapHashParams.put("true_name", RequestBody.create(MediaType.parse("text/plain"), etName.getText().toString().trim()));
        mapHashParams.put("id_card", RequestBody.create(MediaType.parse("text/plain"), etIdCount.getText().toString().trim()));
        // mapSign repeats the text fields' values for the sign, since a RequestBody's string form
        // is not its text. A field added to mapHashParams must be added here too to be covered.
        Map<String, Object> mapSign = new HashMap<>();
        mapSign.put("UA", 2);
        mapSign.put("upload", upload);
        mapSign.put("true_name", etName.getText().toString().trim());
        mapSign.put("id_card", etIdCount.getText().toString().trim());
        // The sign is computed from HashMap.toString, for example "{upload=1, UA=2, true_name=...,
        // id_card=...}". Key order there follows hashing, not insertion, and Utils.getSign
        // receives that exact string.
        RequestBody requestSign = RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(mapSign.toString()));
        // subscribeOn moves the request onto a new thread. ScheduleTransformer.switchSchedulers is
        // composed after it, and the BaseObserver is given this activity.
        RetrofitManager.getInstance().getApi()
                .uploadIDCardInfo(filePartFace, filePartCountry, filePartHand, mapHashParams, requestSign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.<BaseHttpResult>switchSchedulers())
                .subscribe(new BaseObserver<BaseHttpResult>(RealNameAuthIDCardActivity.this) {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // The server's message is shown, then event code 38 is posted on EventBus
                        // before this screen finishes. Subscribers must match the bare number 38.
                        showToast(result.getMsg());
                        EventBus.getDefault().post(new EventCenter(38));
                        RealNameAuthIDCardActivity.this.finish();
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        // On error the screen stays open with all fields and picks kept, so the
                        // user can tap btn_ok again.
                        showToast(message);
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }
}
