/*
 * Edits the profile returned by getUserInfo: nickname, avatar, birthday with its derived
 * constellation, height, job, hometown, signature, and a grid of up to four photos that can be
 * added, deleted and reordered by drag. At startup it requests the profile and a two-level job
 * list from the server, and it parses a bundled province, city and area file on a background
 * thread to fill the pickers. saveInfo sends the form fields in one signed multipart request. The
 * grid's own save button sends photo changes separately through changeImage. Grid state lives in
 * shared lists: mListUpload is what the grid shows, mListUploadNotChanged is the last loaded or
 * saved copy, and mListDelete collects server ids of removed photos; isChange records form edits
 * so the back button can prompt.
 */
package com.welrerel.uulive.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.GridImageAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.api.Configs;
import com.welrerel.uulive.http.bean.JsonBean;
import com.welrerel.uulive.http.bean.MyBean;
import com.welrerel.uulive.http.bean.UserDataDetailBean;
import com.welrerel.uulive.http.bean.WorkTypeBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.ConstellationUtil;
import com.welrerel.uulive.util.GetJsonDataUtil;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.widget.img.RoundImageView;
import com.kernel.library.eventbus.EventCenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.maning.imagebrowserlibrary.MNImageBrowser;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class InfoEditActivity extends BaseActivity {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_my_info)
    TextView tvMyInfo;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;
    @BindView(R.id.tv_info_base)
    TextView tvInfoBase;
    @BindView(R.id.tv_real_name_authentication)
    TextView tvRealNameAuthentication;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_date_of_birth)
    TextView tvDateOfBirth;
    @BindView(R.id.tv_height)
    TextView tvHeight;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_hometown)
    TextView tvHometown;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.et_sign)
    EditText etSign;
    @BindView(R.id.tv_edit_head)
    TextView tvEditHead;
    @BindView(R.id.iv_head)
    RoundImageView ivHead;
    @BindView(R.id.et_nick)
    EditText etNickName;
    @BindView(R.id.im_back)
    ImageButton imBack;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Result of the last avatar pick. It is passed back to the avatar picker as its preselection,
     * so the earlier choice shows as selected.
     */
    private List<LocalMedia> selectListHead = new ArrayList<>();
    /**
     * Result of the most recent grid pick, replaced on each pick. Its entries are copied into
     * mListUpload as MyBean items.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * The adapter is given mListUpload itself, so every change to that list must be followed by a
     * notify call on this adapter.
     */
    private GridImageAdapter adapter;
    /**
     * Options for the height picker, rebuilt on each open as 201 entries from 100cm to 300cm.
     */
    private List<String> mListHeight = new ArrayList<>();
    /**
     * Cap on grid photos. The add picker is limited to this number minus the current count, so
     * with 3 photos shown at most 1 more can be picked.
     */
    private int maxSelectNum = 4;
    /**
     * Birthday picker, built once in initTimePicker. Its custom finish and cancel buttons call
     * back into this field.
     */
    private TimePickerView pvCustomTime;
    private static final String TAG = "InfoEditActivity";
    /**
     * Profile from the last successful getUserInfo, and null until then. This is why every change
     * check tests it before comparing.
     */
    private UserDataDetailBean data = null;
    /**
     * First-level job names. Index i here lines up with index i in options2ItemsWork and
     * mListWorkChildrenPosition.
     */
    private List<String> mListWork = new ArrayList<>();
    /**
     * Second-level job names for each first-level job, shown by the job picker.
     */
    private List<List<String>> options2ItemsWork = new ArrayList<>();
    /**
     * Second-level job beans in the same order as options2ItemsWork, so the picker's two indexes
     * give the id to send.
     */
    List<List<WorkTypeBean.ChildrenBean>> mListWorkChildrenPosition = new ArrayList<>();
    /**
     * Occupation id sent on save. It stays empty until it is loaded from the profile or picked.
     */
    private String idJob="";
    /**
     * Provinces parsed from province.json. initJsonData replaces this list on its background
     * thread.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * City names for each province, index-aligned with options1Items.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * Area names for each city of each province. A city with no areas holds one empty string, so
     * the three levels keep the same shape.
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Hometown parts sent on save. They are set from the loaded profile and overwritten by the
     * hometown picker.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * Gender code from the profile. A value of "2" selects the female default avatar, and any
     * other value selects the male one.
     */
    private String sex= "";

    //显现授权框请求code
    public static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER_HEAD = 1;
    /**
     * Worker thread for parsing province.json. It is non-null after the first start, which keeps a
     * second MSG_LOAD_DATA from starting another parse.
     */
    private Thread thread;
    /**
     * Handler message codes. Only MSG_LOAD_DATA is acted on; the other two are posted by the parse
     * step and removed in onDestroy.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;
    //上传图片URL List
    private List<String> mListHeadUpload = new ArrayList<>();
    /**
     * Photos currently in the grid, in display order. Each MyBean holds either a server id or an
     * empty id for a new local file, plus a 1-based curr_posi.
     */
    private List<MyBean> mListUpload = new ArrayList<>();
    /**
     * Snapshot of the grid as last loaded or saved. Cancel restores from it and the grid save
     * compares against it.
     */
    private List<MyBean> mListUploadNotChanged = new ArrayList<>();
    /**
     * Server ids of photos removed since the last grid save, sent as del_ids.
     */
    private List<Integer> mListDelete = new ArrayList<>();
    /**
     * New local files taken from setNew for the current grid save and uploaded as attach parts.
     */
    private List<MyBean> mListChange = new ArrayList<>();
    /**
     * Symmetric difference between the current and the saved grid, built in the grid save click.
     */
    private Set<MyBean> setNew = new HashSet<>();
    /**
     * Set sent as drag_ids, built in the grid save click from the change flags of the walked
     * items.
     */
    private Set<MyBean> setId = new HashSet<>();
    /**
     * Becomes true once a form field or the avatar differs from the loaded profile. Only the back
     * button reads it, and nothing here sets it back to false.
     */
    private boolean isChange=false;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_info_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused field visible above the keyboard by shifting the window
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.info_edit));
        // The adapter and the time picker are set up here because the response handlers and the
        // birthday click use them.
        initAdapter();
        initTimePicker();
        // Starts the province data parse through the handler, which creates the worker thread only
        // once.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

        // A nickname edit counts as a change only when the loaded profile has a non-empty
        // nickname. Typing the original name back does not clear isChange.
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("修改昵称",s.toString());
                if(data!=null&&data.getUser_data()!=null&&!TextUtils.isEmpty(data.getUser_data().getNickname())){
                    // The comparison ignores case, so changing only letter case is not flagged.
                    if(!s.toString().equalsIgnoreCase(data.getUser_data().getNickname())){
                        isChange=true;
                    }
                }

            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both requests run asynchronously and independently. The job picker shows whatever
        // mListWork holds when it opens.
        getUserInfo();
        getWorkType();
    }

    /**
     * One click handler for the header buttons, the grid edit buttons and each form row,
     * dispatched by view id.
     */
    @OnClick({R.id.tv_cancel, R.id.im_back, R.id.tv_save, R.id.tv_sex, R.id.tv_date_of_birth,
            R.id.tv_edit, R.id.tv_height, R.id.tv_job, R.id.tv_hometown, R.id.tv_constellation,
            R.id.tv_real_name_authentication, R.id.tv_edit_head, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                // With unsaved edits the user is asked whether to save. The save path closes the
                // screen only after the server accepts the change.
                if(isChange){
                    new AlertDialog(mContext).builder().setTitle("当前资料有修改，是否保存修改内容")
                            .setNegativeButton("放弃", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .setPositiveButton("保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    saveInfo();
                                }
                            }).show();
                }else{
                    finish();
                }

                break;
            case R.id.tv_right:
                // Saves the form directly, without a prompt.
                saveInfo();
                break;
            case R.id.tv_cancel:
                // Leaves grid edit mode and restores the last saved photo list, dropping adds,
                // deletes and reorders made since then.
                adapter.setVisible(false);
                mListUpload.clear();
                mListUpload.addAll(mListUploadNotChanged);
                mListDelete.clear();
                tvEdit.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                tvSave.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // Only the grid is reset here. Avatar and form edits made earlier still count for
                // the back-button prompt.
                break;
            case R.id.tv_save:
                // Gson is used here only to log the two sets.
                Gson gson = new Gson();
                // Builds two sets from the larger of the current list and the server list, then
                // walks the smaller one. Membership follows MyBean's equals and hashCode. setNew
                // ends as the symmetric difference: with server [A,B] and current [A,B,C], setNew
                // starts {A,B,C} and loses A and B, leaving {C}. Both sets are emptied first, so
                // nothing from an earlier save in this activity stays in them.
                setId.clear();
                setNew.clear();
                // When both lists are the same size, the saved list fills both sets and the
                // current list is the one walked.
                setId.addAll(mListUpload.size() > mListUploadNotChanged.size() ? mListUpload : mListUploadNotChanged);
                setNew.addAll(mListUpload.size() > mListUploadNotChanged.size() ? mListUpload : mListUploadNotChanged);
                List<MyBean> mList = new ArrayList<>(mListUpload.size() > mListUploadNotChanged.size() ? mListUploadNotChanged : mListUpload);
                //取对称差集
                for (int j = 0; j < mList.size(); j++) {
                    if (setNew.contains(mList.get(j))) {
                        setNew.remove(mList.get(j));
                    } else {
                        setNew.add(mList.get(j));
                    }
                    // Walked items with the change flag off are dropped from setId, and flagged
                    // ones are added. setId therefore ends as the larger list minus its unflagged
                    // walked items, plus the flagged ones.
                    if (!mList.get(j).isChange()) {
                        setId.remove(mList.get(j));
                    } else {
                        setId.add(mList.get(j));
                    }
                }
                Log.e("上传图片列表",gson.toJson(setNew)+"\n"+gson.toJson(setId));
                // changeImage reads setNew, setId and mListDelete, so they must be built before
                // this call.
                changeImage();
                break;
            case R.id.tv_sex:
                // Gender is shown but cannot be edited on this screen.
                showToast("不可修改");
                break;
            case R.id.tv_date_of_birth:
                // The picker built in initTimePicker is reused for every open.
                pvCustomTime.show();
                break;
            case R.id.tv_edit:
                // Enters grid edit mode. It turns on the adapter's visible flag and swaps the edit
                // button for cancel and save.
                adapter.setVisible(true);
                tvEdit.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            // Rebuilds the 100 to 300 cm list and opens the height picker.
            case R.id.tv_height:
                //身高
                showHeight();

                break;
            case R.id.tv_job:
                //职业
                initShowWorkType();
                break;
            case R.id.tv_hometown:
                //家乡地址
                showPickerView();
                break;
            case R.id.tv_edit_head:
                // Storage and camera permissions are checked first, and the avatar picker opens
                // only when both are held.
                choicePhotoWrapperHead();
                break;
            case R.id.tv_constellation:
                showToast("不可修改");
                break;
            // Routes by verification state. "Y" does nothing, "N" goes to one of the verification
            // screens, and a missing state does nothing.
            case R.id.tv_real_name_authentication:
                if (data != null && data.getBasic_data() != null && data.getBasic_data().getData() != null
                        && !TextUtils.isEmpty(data.getBasic_data().getData().getAuthenticated())) {
                    switch (data.getBasic_data().getData().getAuthenticated()) {
                        case "N":
                            // Check type 1 uses the name verification screen. Any other type
                            // chooses an ID-card screen from the stored check status.
                            if (Configs.REAL_NAME_TYPE == 1) {
                                readyGo(RealNameAuthenticationActivity.class);
                            } else {
                                if(Configs.CHECK_DATA!=null){
                                    // Status "0" or "2" opens the in-progress screen, and an empty
                                    // status or "1" opens the ID-card screen. Any other status
                                    // does nothing.
                                    switch (Configs.CHECK_DATA.getStatus()){
                                        case "":
                                            Log.e("状态","status空");
                                            readyGo(RealNameAuthIDCardActivity.class);
                                            break;
                                        case "0":
                                            readyGo(RealNameAuthIDCardIngActivity.class);
                                            break;
                                        case "1":
                                            readyGo(RealNameAuthIDCardActivity.class);
                                            break;
                                        case "2":
                                            readyGo(RealNameAuthIDCardIngActivity.class);
                                            break;
                                    }
                                }else{
                                    // Without stored check data the ID-card screen opens.
                                    readyGo(RealNameAuthIDCardActivity.class);
                                    Log.e("状态","bean空");
                                }
                            }
                            break;
                        case "Y":

                            break;
                    }
                }
                break;
        }
    }

    private void saveInfo() {
        // Blocks saving when the nickname is empty or only whitespace; otherwise it sends the
        // form.
        if(TextUtils.isEmpty(etNickName.getText().toString().trim())){
            showToast("请输入昵称");
            return;
        }
        changeUserInfo();
    }

    //个人信息保存 调族接口
    private void changeUserInfo() {
        // Placeholder part with an empty name and an empty value.
        MultipartBody.Part imagePart = MultipartBody.Part.createFormData("", "");
        // Only the path at index 0 is sent. Each avatar pick replaces what mListHeadUpload held.
        // Without a pick, the empty default part above is sent.
        if (mListHeadUpload != null && mListHeadUpload.size() != 0) {
            File fileImage = new File(mListHeadUpload.get(0));
            RequestBody rqImage = RequestBody.create(MediaType.parse("multipart/form-data"), fileImage);
            imagePart = MultipartBody.Part.createFormData("image", fileImage.getName(), rqImage);
        }
        // Text fields are sent as plain-text parts. An empty height, birthday or signature is sent
        // as an empty string.
        Map<String, RequestBody> map = new HashMap<>();
        // UA is the constant 2 in every request this screen sends.
        map.put("UA", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(2)));
        map.put("nickname", RequestBody.create(MediaType.parse("text/plain"), etNickName.getText().toString().trim()));
        map.put("height", RequestBody.create(MediaType.parse("text/plain"),
                !TextUtils.isEmpty(tvHeight.getText().toString().trim())?tvHeight.getText().toString().trim():""));
        map.put("birthday", RequestBody.create(MediaType.parse("text/plain"),
                !TextUtils.isEmpty(tvDateOfBirth.getText().toString().trim()) ? tvDateOfBirth.getText().toString() : ""));
        map.put("occupation", RequestBody.create(MediaType.parse("text/plain"), idJob));
        map.put("family_province", RequestBody.create(MediaType.parse("text/plain"), province));
        map.put("family_city", RequestBody.create(MediaType.parse("text/plain"), city));
        map.put("family_area", RequestBody.create(MediaType.parse("text/plain"), area));
        map.put("signature", RequestBody.create(MediaType.parse("text/plain"),
                !TextUtils.isEmpty(etSign.getText().toString().trim()) ? etSign.getText().toString() : ""));

        // The signature covers the same field values, in a map of their own as for the other
        // requests.
        Map<String, Object> mapBase = new HashMap<>();
        mapBase.put("UA", 2);
        mapBase.put("nickname", etNickName.getText().toString().trim());
        mapBase.put("height", !TextUtils.isEmpty(tvHeight.getText().toString().trim())?tvHeight.getText().toString().trim():"");
        mapBase.put("birthday", !TextUtils.isEmpty(tvDateOfBirth.getText().toString().trim()) ? tvDateOfBirth.getText().toString() : "");
        mapBase.put("occupation", idJob);
        mapBase.put("family_province", province);
        mapBase.put("family_city", city);
        mapBase.put("family_area", area);
        mapBase.put("signature", !TextUtils.isEmpty(etSign.getText().toString().trim()) ? etSign.getText().toString() : "");

        // On success it posts event code 1 through EventBus and closes the screen. On failure the
        // screen stays open and the message is shown.
        RetrofitManager.getInstance().getApi()
                .changeUserInfo(imagePart, map, RequestBody.create(MediaType.parse("text/plain"), Utils.getSign(mapBase.toString()))).subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        showToast(result.getMsg());
                        EventBus.getDefault().post(new EventCenter(1));
                        finish();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });

    }

    //获取个人资料信息
    private void getUserInfo() {
        // The signature here covers only the UA value.
        String sign = Utils.getSign(String.valueOf(2));
        RetrofitManager.getInstance().getApi()
                .getUserInfo(String.valueOf(2), sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<UserDataDetailBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<UserDataDetailBean> result) {
                        if (result != null && result.getData() != null) {
                            data = result.getData();
                            // Verification type and check data are stored in Configs, where the
                            // verification click handler reads them.
                            Configs.REAL_NAME_TYPE = data.getRealname_check_type();
                            if (data.getCheck_data() != null) {
                                Configs.CHECK_DATA = data.getCheck_data();
                                // Type "1" is set on the shared check data on every load that has
                                // it.
                                Configs.CHECK_DATA.setType("1");
                            }
                            if (data.getPictures() != null) {
                                // A reload replaces the pictures held from the previous load.
                                mListUpload.clear();
                                mListUploadNotChanged.clear();
                                if(!TextUtils.isEmpty(data.getPictures().getProgress())){
                                    // The progress text is added in full-width parentheses after
                                    // the section title.
                                    tvCount.setText(String.format("%s（%s）", getString(R.string.image), data.getPictures().getProgress()));
                                }
                                // Pictures get 1-based positions in server order. The same bean
                                // objects go into both lists, so a later change to a bean's
                                // position or flag shows in the saved snapshot too.
                                if(data.getPictures().getData()!=null&&data.getPictures().getData().size()!=0){
                                    for (int i = 0; i < data.getPictures().getData().size(); i++) {
                                        UserDataDetailBean.PicturesBean.DataBean dataBean = data.getPictures().getData().get(i);
                                        MyBean myBean = new MyBean(dataBean.getImg_id(), dataBean.getImg_path());
                                        myBean.setCurr_posi(String.valueOf(i+1));
                                        mListUpload.add(myBean);
                                        mListUploadNotChanged.add(myBean);
                                    }
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // With no pictures, the cancel and save buttons show in place
                                    // of the edit button.
                                    tvEdit.setVisibility(View.GONE);
                                    tvCancel.setVisibility(View.VISIBLE);
                                    tvSave.setVisibility(View.VISIBLE);
                                }
                            }
                            if (data.getBasic_data() != null) {
                                if (!TextUtils.isEmpty(data.getBasic_data().getProgress())) {
                                    tvInfoBase.setText(String.format("%s（%s）", getString(R.string.info_base), data.getBasic_data().getProgress()));
                                }
                                if (data.getBasic_data().getData() != null) {
                                    UserDataDetailBean.BasicDataBean.DataBeanX basicData = data.getBasic_data().getData();
                                    if (!TextUtils.isEmpty(basicData.getBirthday())) {
                                        tvDateOfBirth.setText(basicData.getBirthday());
                                    }
                                    if(!TextUtils.isEmpty(basicData.getGender())){
                                        sex=basicData.getGender();
                                        // Gender codes other than "1" and "2" leave the gender
                                        // text unchanged.
                                        switch (basicData.getGender()) {
                                            case "1":
                                                tvSex.setText("男");
                                                break;
                                            case "2":
                                                tvSex.setText("女");
                                                break;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(basicData.getHeight())) {
                                        tvHeight.setText(basicData.getHeight());
                                    }
                                    if (!TextUtils.isEmpty(basicData.getAuthenticated())) {
                                        // States other than "N" and "Y" leave the verification
                                        // text unchanged.
                                        switch (basicData.getAuthenticated()) {
                                            case "N":
                                                tvRealNameAuthentication.setText("未认证");
                                                break;
                                            case "Y":
                                                tvRealNameAuthentication.setText("已认证");
                                                break;
                                        }
                                    }
                                }
                            }
                            if (data.getInformation_data() != null) {
                                if (!TextUtils.isEmpty(data.getInformation_data().getProgress())) {
                                    tvMyInfo.setText(String.format("%s（%s）", getString(R.string.my_info), data.getInformation_data().getProgress()));
                                }
                                if (data.getInformation_data().getData() != null) {
                                    UserDataDetailBean.InformationDataBean.DataBeanXX infoData = data.getInformation_data().getData();
                                    // The occupation id is taken only when a name is present, so
                                    // otherwise idJob keeps its earlier value.
                                    if (!TextUtils.isEmpty(infoData.getOccupation_name())) {
                                        tvJob.setText(infoData.getOccupation_name());
                                        idJob = infoData.getOccupation();
                                    }
                                    if (!TextUtils.isEmpty(infoData.getOnstellation())) {
                                        tvConstellation.setText(infoData.getOnstellation());
                                    }
                                    // The hometown shows the non-empty parts joined by spaces; for
                                    // example, province P and city C give "P C". A missing part
                                    // keeps its earlier value in province, city or area.
                                    StringBuilder hometown = new StringBuilder();
                                    if (!TextUtils.isEmpty(infoData.getFamily_province())) {
                                        hometown.append(infoData.getFamily_province());
                                        province=infoData.getFamily_province();
                                    }
                                    if (!TextUtils.isEmpty(infoData.getFamily_city())) {
                                        hometown.append(" ").append(infoData.getFamily_city());
                                        city=infoData.getFamily_city();
                                    }
                                    if (!TextUtils.isEmpty(infoData.getFamily_area())) {
                                        hometown.append(" ").append(infoData.getFamily_area());
                                        area=infoData.getFamily_area();
                                    }
                                    tvHometown.setText(hometown);
                                    if (!TextUtils.isEmpty(infoData.getSignature())) {
                                        etSign.setText(infoData.getSignature());
                                    }
                                }
                            }
                        }
                        // This runs even when the result check above failed, in which case data
                        // may still hold an earlier load.
                        if (data != null && data.getUser_data() != null) {
                            etNickName.setText(data.getUser_data().getNickname());
                            // Avatar loads skip both the disk and the memory cache and are cropped
                            // to a circle. When the URL is empty or fails to load, gender selects
                            // the default image.
                            RequestOptions mRequestOptions = RequestOptions.circleCropTransform()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .error(sex.equalsIgnoreCase("2")?R.mipmap.ic_head_nv:R.mipmap.ic_head_nan);
                            Glide.with(InfoEditActivity.this)
                                    .load(!TextUtils.isEmpty(data.getUser_data().getImage())?data.getUser_data().getImage(): sex.equalsIgnoreCase("2")?R.mipmap.ic_head_nv:R.mipmap.ic_head_nan)
                                    .apply(mRequestOptions)
                                    .into(ivHead);
                        }

                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                        // Refreshes the grid so it draws whatever mListUpload holds.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Wires up the grid: the adapter shares mListUpload, a tap opens a full-screen browser, the
     * delete button removes an item, and a long press starts a manual drag.
     */
    public void initAdapter() {
        //照片
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        adapter.setList(mListUpload);
        adapter.setSelectMax(maxSelectNum);
        // The browser gets every path in grid order and starts at the tapped position.
        adapter.setOnItemClickListener((position, v) -> {
            if (mListUpload.size() > 0) {
                ArrayList<String> mListPhoto=new ArrayList<>();
                for (MyBean myBean: mListUpload) {
                    mListPhoto.add(myBean.getImg_path());
                }
                MNImageBrowser.showImageBrowser(this, v, position, mListPhoto);
            }
        });
        adapter.setOnDeleteClickListener(new GridImageAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                Log.e("删除位置", position + "\n" + mListUpload.size());
                // Items with a server id are recorded in mListDelete, with the id parsed as an
                // integer, before they are removed. New local items are only removed.
                if (!TextUtils.isEmpty(mListUpload.get(position).getImg_id())) {
                    mListDelete.add(Integer.valueOf(mListUpload.get(position).getImg_id()));
                    mListUpload.remove(position);
                    //刷新之后，item数据源的改变
                    adapter.notifyItemRemoved(position);
                    // Rebinding from the removed position onward refreshes the items that shifted
                    // left.
                    adapter.notifyItemRangeChanged(position, mListUpload.size());
                } else {
                    mListUpload.remove(position);
                    //刷新之后，item数据源的改变
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, mListUpload.size());
                }

            }
        });
        // Four columns, the same count as maxSelectNum.
        rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvPhoto.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The drag helper is attached here, but drags start only from the long-press listener
        // below, because the helper's own long-press drag is turned off.
        helper.attachToRecyclerView(rvPhoto);
        rvPhoto.addOnItemTouchListener(new OnRecyclerItemClickListener(rvPhoto) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                Log.e("啦啦啦", vh.itemView.getTag() + "");
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                Log.e("mListUpload长度", mListUpload.size() + "");

                // The add tile, tagged "add", is never dragged. This check needs a non-null tag on
                // every item.
                if (!vh.itemView.getTag().equals("add")) {
                    helper.startDrag(vh);
                }
            }
        });
    }

    /**
     * Opens the multi-select gallery for the grid. Results come back to onActivityResult under
     * this class's CHOOSE_REQUEST.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            PictureSelector.create(InfoEditActivity.this)
                    .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_default_style)//主题样式(不设置为默认样式)
                    .maxSelectNum(maxSelectNum - mListUpload.size())// 最大图片选择数量：剩余的空位
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .isCamera(true)// 是否显示拍照按钮
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .withAspectRatio(3, 4)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                    .hideBottomControls(false)// 是否隐藏uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .openClickSound(false)// 是否开启点击声音
                    .forResult(CHOOSE_REQUEST);//结果回调onActivityResult code
        }
    };

    //上传后排列后更变的图片
    private void changeImage() {
        // Sends deletions, flagged items and new files in one signed multipart request.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("UA", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(2)));
        Gson gson = new Gson();
        // del_ids is a JSON array of integers, for example [12,15]. drag_ids is the JSON of
        // setId's beans in the set's iteration order.
        map.put("del_ids", RequestBody.create(MediaType.parse("text/plain"), gson.toJson(mListDelete)));
        map.put("drag_ids", RequestBody.create(MediaType.parse("text/plain"), gson.toJson(setId)));
        Map<String, Object> mapBase = new HashMap<>();
        mapBase.put("UA", 2);
        mapBase.put("del_ids", gson.toJson(mListDelete));
        mapBase.put("drag_ids", gson.toJson(setId));
        List<MultipartBody.Part> parts = new ArrayList<>();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        mListChange.clear();
        // Only entries whose path does not contain "http" are treated as local files to upload.
        for (MyBean image : setNew) {
            if(!image.getImg_path().contains("http")){
                mListChange.add(image);
            }
        }
        Log.e("上传图片",gson.toJson(mListChange));
        Log.e("删除Id",gson.toJson(mListDelete));
        //创建文件
        if (mListChange.size() != 0) {
            // Each file gets its own indexed field, attach[0], attach[1] and so on, in setNew's
            // iteration order.
            for (int i = 0; i < mListChange.size(); i++) {
                File file = new File(mListChange.get(i).getImg_path());
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                //这个名字对应后台接收图片的名称.
                builder.addFormDataPart("attach[" + i + "]", file.getName(), requestFile);//file.getName()为文件名字
                // parts is read again from the builder after each file, so after the loop it holds
                // every added part.
                parts = builder.build().parts();
            }
        } else {
            // With nothing to upload, one empty placeholder part is sent.
            MultipartBody.Part imagePart = MultipartBody.Part.createFormData("", "");
            parts.add(imagePart);
        }

        // The signature covers only the text field values, kept in mapBase, not the file parts.
        String sign = Utils.getSign(mapBase.toString());
        RetrofitManager.getInstance().getApi()
                .changeImage(parts, map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver(this) {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        showToast(result.getMsg());
                        // The saved grid is what the next save compares with, and its deletions
                        // are done.
                        mListUploadNotChanged.clear();
                        mListUploadNotChanged.addAll(mListUpload);
                        mListDelete.clear();
                        // Leaves edit mode, as cancel does, but keeps the saved grid.
                        tvEdit.setVisibility(View.VISIBLE);
                        tvCancel.setVisibility(View.GONE);
                        tvSave.setVisibility(View.GONE);
                        adapter.setVisible(false);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    //获取工作类型
    private void getWorkType() {
        // Signed the same way as getUserInfo, over the UA value only.
        String sign = Utils.getSign(String.valueOf(2));
        RetrofitManager.getInstance().getApi()
                .getWorkType(String.valueOf(2), sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<WorkTypeBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<WorkTypeBean>> result) {
                        // An empty or failed response keeps the previous lists, which are empty
                        // before the first load.
                        if (result != null && result.getData() != null && result.getData().size() != 0) {
                            mListWork.clear();
                            options2ItemsWork.clear();
                            mListWorkChildrenPosition.clear();
                            for (int i = 0; i < result.getData().size(); i++) {
                                mListWork.add(result.getData().get(i).getName());
                                List<String> mListWorkChildren = new ArrayList<>();
                                List<WorkTypeBean.ChildrenBean> mListWorkChildrenPosition1 = new ArrayList<>();
                                // Each first-level entry must have a non-null children list.
                                for (int j = 0; j < result.getData().get(i).getChildren().size(); j++) {
                                    mListWorkChildren.add(result.getData().get(i).getChildren().get(j).getName());
                                    mListWorkChildrenPosition1.add(result.getData().get(i).getChildren().get(j));
                                }
                                options2ItemsWork.add(mListWorkChildren);
                                mListWorkChildrenPosition.add(mListWorkChildrenPosition1);
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    //展示工作类型选择弹框
    private void initShowWorkType() {
        //条件选择弹框
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvJob.setText(String.format("%s %s", mListWork.get(options1),options2ItemsWork.get(options1).get(options2)));
                // The same two indexes pick the id from mListWorkChildrenPosition, which is why
                // the three job lists must stay aligned.
                idJob = mListWorkChildrenPosition.get(options1).get(options2).getId();
                Log.e("所选职业id", idJob);
                // A change is marked only when the profile had an occupation. Picking a job when
                // none was stored leaves isChange as it was.
                if(data!=null&&data.getInformation_data()!=null&&data.getInformation_data().getData()!=null
                        &&!TextUtils.isEmpty(data.getInformation_data().getData().getOccupation())){
                    if(!idJob.equalsIgnoreCase(data.getInformation_data().getData().getOccupation())){
                        isChange=true;
                    }
                }
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setCancelColor(getResources().getColor(R.color.color_66))
                .setSubmitColor(getResources().getColor(R.color.color_ff5))
                .build();
        //两级选择器
        pvOptions.setPicker(mListWork, options2ItemsWork);
        pvOptions.show();
    }

    //生日和星座
    private void initTimePicker() {
        // The picker opens at 1995-01-01 and allows 1960-01-01 through 2001-12-31. Calendar months
        // are zero-based, so 0 is January and 11 is December.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(1995, 0, 1);

        Calendar startDate = Calendar.getInstance();
        startDate.set(1960, 0, 1);

        Calendar endDate = Calendar.getInstance();
        endDate.set(2001, 11, 31);

        pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The constellation is derived from the same formatted date string, so it changes
                // together with the birthday.
                tvDateOfBirth.setText(Utils.getTime(date));
                tvConstellation.setText(ConstellationUtil.date2Constellation(Utils.getTime(date)));
                // A change is flagged only when a stored birthday exists and the new text differs
                // from it.
                if(data!=null&&data.getBasic_data()!=null&&data.getBasic_data().getData()!=null
                        &&!TextUtils.isEmpty(data.getBasic_data().getData().getBirthday())){
                    if(!tvDateOfBirth.getText().toString().equalsIgnoreCase(data.getBasic_data().getData().getBirthday())){
                        isChange=true;
                    }
                }
            }
        }).setDividerColor(ContextCompat.getColor(mContext, R.color.color_66))
                .setLineSpacingMultiplier(1.6f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                .isCenterLabel(false)
                .build();
    }

    //启动头像的选择器
    private void initSelectPhotoHead() {
        // Single-pick gallery for the avatar that preselects the last pick. Its result returns
        // under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式(不设置为默认样式)
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(3, 4)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectListHead)// 是否传入已选图片
                .previewEggs(false)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    //选择头像权限请求码
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER_HEAD)
    private void choicePhotoWrapperHead() {
        // AfterPermissionGranted calls this method again with the same request code once the
        // permissions are granted, and that call opens the picker.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            //调用选择头像的选择器初始化操作
            initSelectPhotoHead();
        } else {
            //没有权限
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    REQUEST_CODE_PERMISSION_PHOTO_PICKER_HEAD, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia media : selectList) {
                        Log.e(TAG, "压缩::" + media.getCompressPath());
                        Log.e(TAG, "原图::" + media.getPath());
                        Log.e(TAG, "裁剪::" + media.getCutPath());
                        // A new grid item has an empty id, the compressed path, the next 1-based
                        // position and the change flag off.
                        MyBean myBean=new MyBean("",media.getCompressPath());
                        myBean.setCurr_posi(String.valueOf(mListUpload.size()+1));
                        myBean.setChange(false);
                        mListUpload.add(myBean);
                    }
                    adapter.notifyDataSetChanged();
                    // The count shows the current total; for example, picking one photo onto two
                    // gives 3.
                    tvCount.setText(String.format("形象照（%s/4）", mListUpload.size()));
                    break;
                // initSelectPhotoHead asks with PictureConfig.CHOOSE_REQUEST (188), kept apart from
                // this screen's own CHOOSE_REQUEST, which is 2.
                case PictureConfig.CHOOSE_REQUEST:
                    //头像选择结果回调
                    selectListHead = PictureSelector.obtainMultipleResult(data);
                    // Only the first pick is used, since this picker allows one.
                    Log.e("选择头像", selectListHead.get(0).getCompressPath());
                    Glide.with(this).load(selectListHead.get(0).getCompressPath()).into(ivHead);
                    // Avatar picks only preview locally here. The latest one is uploaded by
                    // changeUserInfo on save.
                    mListHeadUpload.clear();
                    mListHeadUpload.add(selectListHead.get(0).getCompressPath());
                    isChange=true;

                    break;
            }
        }
    }

    //设置身高
    private void showHeight() {
        // Clearing first keeps repeated opens at 201 entries.
        mListHeight.clear();
        for (int i = 100; i <= 300; i++) {
            mListHeight.add(i + "cm");
        }

        //条件选择弹框
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvHeight.setText(mListHeight.get(options1));
                // A change is flagged only when a stored height exists and the new text differs
                // from it.
                if(data!=null&&data.getBasic_data()!=null&&data.getBasic_data().getData()!=null
                        &&!TextUtils.isEmpty(data.getBasic_data().getData().getHeight())){
                    if(!tvHeight.getText().toString().trim().equalsIgnoreCase(data.getBasic_data().getData().getHeight())){
                        isChange=true;
                    }
                }
            }
        })
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setSelectOptions(65)
                .setCancelColor(getResources().getColor(R.color.color_66))
                .setSubmitColor(getResources().getColor(R.color.color_ff5))
                .build();
        // Index 65 is preselected, which is 165cm because index 0 is 100cm.
        pvOptions.setPicker(mListHeight);
        pvOptions.show();
    }

    //设置城市
    private void showPickerView() {// 弹出选择器
        // The three hometown lists come from initJsonData and must be filled before this picker
        // can offer choices.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + " " + options2Items.get(options1).get(options2)
                        + " " + options3Items.get(options1).get(options2).get(options3);
                // The indexes address the three aligned lists. An area of "" comes from a city
                // with no areas.
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                area = options3Items.get(options1).get(options2).get(options3);
                tvHometown.setText(tx);
                if(data!=null&&data.getInformation_data()!=null&&data.getInformation_data().getData()!=null
                        &&!TextUtils.isEmpty(data.getInformation_data().getData().getFamily_area())
                        &&!TextUtils.isEmpty(data.getInformation_data().getData().getFamily_city())
                        &&!TextUtils.isEmpty(data.getInformation_data().getData().getFamily_province())){
                    // The shown text is compared with the stored province, city and area joined
                    // directly. The check runs only when all three were stored.
                    if(!tvHometown.getText().toString().equalsIgnoreCase(data.getInformation_data().getData().getFamily_province()
                    +data.getInformation_data().getData().getFamily_city()+data.getInformation_data().getData().getFamily_area())){
                        isChange=true;
                    }
                }
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setCancelColor(getResources().getColor(R.color.color_66))
                .setSubmitColor(getResources().getColor(R.color.color_ff5))
                .build();

        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 子线程中解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 解析数据
     */
    private void initJsonData() {
        //获取assets目录下的json文件数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
        //用Gson 转成实体
        ArrayList<JsonBean> jsonBean = parseData(JsonData);

        // This is assigned before the nested lists are filled, so the three levels are complete
        // only after the loop ends.
        options1Items = jsonBean;

        // For province i, options2Items[i] lists its cities and options3Items[i][c] lists the
        // areas of city c.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市
                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    City_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }
        // onDestroy may have released the handler while this thread ran.
        Handler handler = mHandler;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
        }
    }

    /**
     * Parses the JSON array one entry at a time with Gson. On any error it returns the entries
     * parsed so far, which is an empty list when the text is not an array.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Read into a local so that onDestroy setting the field to null between the check and
            // the send cannot break the call.
            Handler handler = mHandler;
            if (handler != null) {
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }
        return detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages and sets the handler to null, which the parse thread checks
        // before posting.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_LOAD_DATA);
            mHandler.removeMessages(MSG_LOAD_FAILED);
            mHandler.removeMessages(MSG_LOAD_SUCCESS);
            mHandler = null;
        }
    }

    public static final int CHOOSE_REQUEST = 2;

    /**
    * 是否使用eventBus
    * @return
    */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    /**
     * 接收到分发到事件
     *
     * @param eventCenter
     */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Event code 38 reloads the profile and job types, which refills both picture lists and
        // the form fields.
        if (eventCenter.getEventCode()==38){
            initData(null);
        }
    }

    //设置拖拽功能
    private ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        //是否处理滑动事件 以及拖拽和滑动的方向 如果是列表类型的RecyclerView的只存在UP和DOWN 如果是网格类RecyclerView则还应该多有LEFT和RIGHT
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag is allowed in all four directions because grid items move across both rows and
            // columns. Swipe is turned off.
            int dragFlags;
            int swipeFlags;
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        //长按选中Item的时候开始调用 长按高亮
        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Enlarges the picked tile by 10% while it is dragged.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
            }
        }

        //手指松开的时候还原高亮
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // The scale is reset only when the RecyclerView is not in a layout pass.
            if (!recyclerView.isComputingLayout()) {
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);
            }
        }

        //只允许手动开始拖拽
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        //交换两张图片的位置并标记为已修改，涉及添加按钮时不交换
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Each step swaps the dragged item with the one it passes, renumbers both with 1-based
            // positions and sets both change flags, which feed drag_ids on save.
            int fromPos = viewHolder.getAdapterPosition();
            //得到目标的position
            int toPos = target.getAdapterPosition();
            if (!TextUtils.equals(String.valueOf(viewHolder.itemView.getTag()), "add") &&
                    !TextUtils.equals(String.valueOf(target.itemView.getTag()), "add")) {
                //更新UI
                Collections.swap(mListUpload, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

                mListUpload.get(target.getAdapterPosition()).setCurr_posi(String.valueOf(target.getAdapterPosition()+1));
                mListUpload.get(viewHolder.getAdapterPosition()).setCurr_posi(String.valueOf(viewHolder.getAdapterPosition()+1));

                mListUpload.get(target.getAdapterPosition()).setChange(true);

                mListUpload.get(viewHolder.getAdapterPosition()).setChange(true);

                Gson gson=new Gson();
                Log.e("拖拽后顺序",gson.toJson(mListUpload));
                return false;
            }
            // A move that involves the add tile skips the swap.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

    });

    /**
     * Turns raw touches on the RecyclerView into item tap and long-press callbacks through a
     * gesture detector, without consuming the events.
     */
    public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private GestureDetectorCompat mGestureDetector;
        private RecyclerView recyclerView;

        public OnRecyclerItemClickListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
            // Returning false lets the RecyclerView and its children keep handling every touch.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            mGestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // do nothing
        }

        /**
         * item点击
         *
         * @param vh
         */
        public abstract void onItemClick(RecyclerView.ViewHolder vh);

        /**
         * item长按
         *
         * @param vh
         */
        public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

        private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Finds the touched child from the tap point. Taps on empty grid space are
                // ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                    onItemClick(vh);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses on empty grid space are ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                    onItemLongClick(vh);
                }
            }
        }
    }
}
