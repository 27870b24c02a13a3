/*
 * Builds a report form about another user, whose name and id come from the intent extras "name"
 * and "id". Report reasons are loaded from the server into a single-choice list, up to four images
 * are collected into a grid through a picker, and a checkbox sets whether to pull the user black.
 * Submitting needs a chosen reason and at least one image. It then sends the text fields, a
 * signature over them and the images as multipart parts, and on success shows a dialog whose
 * button posts an EventBus event and closes.
 */
package com.welrerel.uulive.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.GridImageAdapter;
import com.welrerel.uulive.adapter.SelectReportAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.http.bean.MyBean;
import com.welrerel.uulive.http.bean.ReportReasonBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.Utils;
import com.kernel.library.eventbus.EventCenter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.maning.imagebrowserlibrary.MNImageBrowser;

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

public class ReportActivity extends BaseActivity {

    private static final String TAG = "ReportActivity";
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.tv_report)
    TextView tvReport;
    @BindView(R.id.cb_pull_black)
    CheckBox cbPullBlack;
    @BindView(R.id.rv_report)
    RecyclerView rvReport;
    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;
    private GridImageAdapter mAdapterPhoto; //图片适配器
    /**
     * Caps both the picker selection and the grid.
     */
    private int maxSelectNum = 4; //图片选择的数量
    /**
     * Passed to the photo listener and matched in onActivityResult to recognise picker results.
     */
    public static final int CHOOSE_REQUEST = 1; // 相册request
    /**
     * Handed to the grid adapter; every change here is followed by a notify call on that adapter.
     */
    private List<MyBean> mListUpload = new ArrayList<>();
    private List<ReportReasonBean> mListReport = new ArrayList<ReportReasonBean>();
    private SelectReportAdapter mAdapterReport;
    /**
     * Holds the tapped reason's id; while it is empty, submit is refused.
     */
    private String idType = "";
    /**
     * "2" means pull black (checked) and "1" means not; the default "2" matches setChecked(true)
     * in initView.
     */
    private String isCheck = "2";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_report;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(getString(R.string.report));
        setVisibleLeft(true);

        initAdapterPhoto();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
            tvName.setText(String.format("请选择举报%s的原因", getIntent().getStringExtra("name")));
        }
        cbPullBlack.setChecked(true);
        initAdapter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getReportReason();
    }

    @OnClick({R.id.cb_pull_black, R.id.tv_report})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cb_pull_black:
                // The click arrives after the toggle, so isChecked is already the new state.
                if (cbPullBlack.isChecked()) {
                    isCheck = "2";
                } else {
                    isCheck = "1";
                }
                break;
            case R.id.tv_report:
                if (idType.equalsIgnoreCase("")) {
                    showToast("请选择举报原因");
                    return;
                }
                if (mListUpload == null || mListUpload.size() == 0) {
                    showToast("请上传举报凭证");
                    return;
                }
                Log.e("是否拉黑", isCheck);
                addReport();
                break;
        }
    }

    /**
     * 添加举报
     */
    protected void addReport() {
        // Each field goes as its own text/plain part, keyed by the server's field names.
        Map<String, RequestBody> mapFormData = new HashMap<>();
        mapFormData.put("UA", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), String.valueOf(2)));
        mapFormData.put("category_id", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), idType));
        mapFormData.put("uid", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), getIntent().getStringExtra("id")));
        mapFormData.put("reasons", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), etReason.getText().toString().trim()));
        mapFormData.put("pull_black", RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), isCheck));

        // Mirrors the form fields, with UA as an int; the signature is computed from this map's
        // toString, so a field added to one map must also go into the other.
        Map<String, Object> mapBase = new HashMap<>();
        mapBase.put("UA", 2);
        mapBase.put("category_id", idType);
        mapBase.put("uid", getIntent().getStringExtra("id"));
        mapBase.put("reasons", etReason.getText().toString().trim());
        mapBase.put("pull_black", isCheck);
        // 上传图片
        List<MultipartBody.Part> parts = new ArrayList<>();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Gson gson = new Gson();
        Log.e("上传图片", gson.toJson(mListUpload) + "\n" + mapBase.toString());
        // Images are named attach[0] through attach[n-1]; for three images that gives attach[0],
        // attach[1] and attach[2].
        if (mListUpload.size() != 0) {
            for (int i = 0; i < mListUpload.size(); i++) {
                File file = new File(mListUpload.get(i).getImg_path());
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                builder.addFormDataPart("attach[" + i + "]", file.getName(), requestBody);
            }
            // The multipart body is built only so its parts list can be handed to the API call.
            parts = builder.build().parts();
        } else {
            MultipartBody.Part body = MultipartBody.Part.createFormData("", "");
            parts.add(body);
        }

        // The sign is added after it is computed, so it is not part of the signed text.
        String sign = Utils.getSign(mapBase.toString());
        RequestBody signBody = RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), sign);
        mapFormData.put("sign", signBody);
        Log.e("上传图片签名", sign);
        RetrofitManager.getInstance().getApi().addReport(mapFormData, parts)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // Only the dialog's confirm button posts EventCenter(1) and closes the
                        // screen.
                        new AlertDialog(mContext).builder().setTitle(getString(R.string.report_title)).setMsg(getString(R.string.report_msg)).setPositiveButton("确定", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBus.getDefault().post(new EventCenter(1));
                                finish();
                            }
                        }).show();
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * 获取举报原因
     */
    protected void getReportReason() {
        Map<String, Object> map = new HashMap<>();
        // The reason list request signs just the UA value.
        map.put("UA", 2);
        //签名
        String sign = Utils.getSign(map.toString());

        RetrofitManager.getInstance()
                .getApi()
                .getReportReason(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<List<ReportReasonBean>>() {
                    @Override
                    public void onSuccess(BaseHttpResult<List<ReportReasonBean>> result) {
                        if (result != null) {
                            // A null or empty result keeps whatever list is already shown.
                            if (result.getData() != null && result.getData().size() != 0) {
                                mListReport.clear();
                                mListReport.addAll(result.getData());
                                mAdapterReport.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }
                });
    }

    private void initAdapter() {
        mAdapterReport = new SelectReportAdapter(mListReport, this);
        mAdapterReport.setSelectItem(999);
        rvReport.setLayoutManager(new LinearLayoutManager(this));
        rvReport.setAdapter(mAdapterReport);
        mAdapterReport.setOnItemClickListener(new SelectReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object v) {
                // Marks the tapped row and stores its id; the full refresh redraws the row that
                // was selected before.
                mAdapterReport.setSelectItem(position);
                mAdapterReport.notifyDataSetChanged();
                idType = mListReport.get(position).getId();
            }
        });
    }

    private void initAdapterPhoto() {
        //图片
        mAdapterPhoto = new GridImageAdapter(this, Utils.initPhotoListener(this, maxSelectNum, CHOOSE_REQUEST));
        mAdapterPhoto.setList(mListUpload);
        mAdapterPhoto.setSelectMax(maxSelectNum);
        // Opens the image browser on every selected path, starting at the tapped one.
        mAdapterPhoto.setOnItemClickListener((position, v) -> {
            if (mListUpload.size() > 0) {
                ArrayList<String> mListPhoto = new ArrayList<>();
                for (MyBean bean : mListUpload) {
                    mListPhoto.add(bean.getImg_path());
                }
                MNImageBrowser.showImageBrowser(this, v, position, mListPhoto);
            }
        });
        mAdapterPhoto.setOnDeleteClickListener(new GridImageAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // After removing, the range-changed call rebinds the later cells so their
                // positions match the shortened list.
                mListUpload.remove(position);
                mAdapterPhoto.notifyItemRemoved(position);
                mAdapterPhoto.notifyItemRangeChanged(position, mListUpload.size());
            }
        });
        mAdapterPhoto.setVisible(true);
        // The grid shows four images per row.
        rvPhoto.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvPhoto.setAdapter(mAdapterPhoto);
        mAdapterPhoto.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_REQUEST) {
                // 图片选择
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    Log.e(TAG, "压缩::" + media.getCompressPath());
                    Log.e(TAG, "原图::" + media.getPath());
                    Log.e(TAG, "裁剪::" + media.getCutPath());
                    MyBean bean = new MyBean("", media.getCompressPath());
                    bean.setCurr_posi(String.valueOf(mListUpload.size() + 1));
                    bean.setChange(false);
                    mListUpload.add(bean);
                }
                mAdapterPhoto.notifyDataSetChanged();
            }
        }
    }
}
