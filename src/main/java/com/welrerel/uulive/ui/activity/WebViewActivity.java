/*
 * Hosts one WebView page whose URL and title come from the launch extras, and lets pages served
 * from the API host call native code through a JavaScript object named handlerJsRoute. Bridge
 * methods parse the page's JSON into beans. They then open another instance of this activity,
 * start login or recharge screens, share through ShareSDK, save images, or send signed Retrofit
 * requests whose results are written back into the page by loading javascript: URLs. A recharge
 * popup is built before its data is fetched, and the package and pay type chosen in it feed a
 * two-step order request that can end in an Alipay payment on a worker thread, whose result
 * returns through a main-thread Handler. Nested buy pages hand a new URL back through
 * onActivityResult, and an event-bus event reloads the current URL.
 */
package com.welrerel.uulive.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.welrerel.uulive.R;
import com.welrerel.uulive.adapter.RechargeAdapter;
import com.welrerel.uulive.adapter.SelectPayTypeAdapter;
import com.welrerel.uulive.base.BaseActivity;
import com.welrerel.uulive.base.MyApplication;
import com.welrerel.uulive.http.bean.FirstRechargeBean;
import com.welrerel.uulive.http.bean.KN95BuySureBean;
import com.welrerel.uulive.http.bean.PayTypeBean;
import com.welrerel.uulive.http.bean.RechargeBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.bean.WebViewBean;
import com.welrerel.uulive.http.bean.WebViewNumBean;
import com.welrerel.uulive.http.bean.WebViewShareBean;
import com.welrerel.uulive.http.bean.WebViewShareWechatBean;
import com.welrerel.uulive.http.utils.ScheduleTransformer;
import com.welrerel.uulive.http.wrap.BaseHttpResult;
import com.welrerel.uulive.http.wrap.BaseObserver;
import com.welrerel.uulive.http.wrap.RetrofitManager;
import com.welrerel.uulive.pay.alipay.utils.PayResult;
import com.welrerel.uulive.util.AlertDialog;
import com.welrerel.uulive.util.Utils;
import com.welrerel.uulive.util.WebUtils;
import com.kernel.library.eventbus.EventCenter;
import com.kernel.library.utils.AbGsonUtils;

import io.reactivex.schedulers.Schedulers;
import io.rong.imageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.web_view)
    WebView webView;
    /**
     * Title from the launch extras; bridge calls that require login forward it, under the plain
     * key "title", to the login screen.
     */
    private String title;
    /**
     * Current page URL: set from the extras, replaced on each page navigation in
     * shouldOverrideUrlLoading and by onActivityResult, so a login redirect forwards the most
     * recently navigated link rather than the launch one.
     */
    private String url;
    @BindView(R.id.ll_layout)
    LinearLayout llLayout;

    /**
     * Key used for launch extras, for bundles passed to nested instances of this activity, and for
     * the result intent that buyKN95 returns.
     */
    public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    /**
     * Result code that buyKN95 sets on success; onActivityResult reloads only when it sees this
     * code together with BUY_KN95_REQUEST.
     */
    private static int BUY_KN95_RESULT = 2;
    /**
     * Request code that both buyKf94 and goToLuckDraw use when they open a child page for a
     * result.
     */
    private static int BUY_KN95_REQUEST = 1;
    /**
     * Read from the "type" extra; when it is 1, leaving this page restarts MainActivity in a
     * cleared task instead of just finishing.
     */
    private int typeActivity = 0;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key leaves the field null. initData then skips loading, and isOwnPage returns
        // false, so no bridge is attached.
        title = (String) extras.get(BUNDLE_KEY_TITLE);
        url = (String) extras.get(BUNDLE_KEY_URL);

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        Utils.setStatusBarWhite(mContext);
        setTitle(title);
        // Defaults to 0 when the launching intent carries no "type" extra.
        typeActivity = getIntent().getIntExtra("type", 0);
        /**
         * webView基本设置
         */
        WebUtils.initWeb(webView);
        /**
         * javaScript交互, 只开放给本应用服务器的页面
         */
        if (isOwnPage(url)) {
            // Attached only when the launch URL starts with the current API host. The page sees it
            // as window.handlerJsRoute and can call only the methods marked @JavascriptInterface.
            webView.addJavascriptInterface(new NativeJsBridge(this), "handlerJsRoute");
        }
        // The chrome client only inspects page titles; the progress override just calls super.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Any one of these markers in the title is enough. For example, the title "Error
                // 500" matches two markers but still triggers a single blank load.
                if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("网页无法打开")) {
                    view.loadUrl("about:blank");
                }
                Log.i("webview加载结束", title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                /**
                 * 证书校验失败时取消请求
                 */
                handler.cancel();
                // handler.cancel() aborts the load for every certificate error, so the page stays
                // unloaded and only the error text is logged.
                Log.e("webview加载出错", error.toString());

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This WebResourceRequest overload is invoked by WebView on API 24 and later. On
                // older systems the URL field and the bridge stay as initView left them.
                url = request.getUrl().toString();
                Log.e("webview加载URL", url);
                // Re-checks each navigation target, so the bridge is present while the page is on
                // the API host and removed once it leaves.
                if (isOwnPage(url)) {
                    view.addJavascriptInterface(new NativeJsBridge(WebViewActivity.this), "handlerJsRoute");
                } else {
                    view.removeJavascriptInterface("handlerJsRoute");
                }
                // The base implementation returns false, so the WebView loads the link itself
                // rather than handing it to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    /**
     * 页面是否来自本应用的服务器(接口所在的地址)
     */
    private static boolean isOwnPage(String link) {
        // A plain prefix test against RetrofitManager.currentHost(): the host string followed by
        // any path passes. A null link fails before the host is read.
        return link != null && link.startsWith(RetrofitManager.currentHost());
    }

    /**
     * @param shareData 分享数据
     * @param plat      分享的平台
     */
    private void ShareSdk(WebViewShareWechatBean.ShareDataBean shareData, String plat) {
        // Builds webpage-type share parameters from the page's title, desc, image and link_url,
        // then shares them to the platform whose name handlerJsShare passes in.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareData.getTitle());
        sp.setText(shareData.getDesc());
        sp.setImageUrl(shareData.getImage());
        sp.setUrl(shareData.getLink_url());
        /*分享类型*/
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // plat is either Wechat.NAME or WechatMoments.NAME, as chosen by handlerJsShare.
        Platform platform = ShareSDK.getPlatform(plat);
        // Only errors are acted on, and only by logging the throwable and action code; completion
        // and cancel are ignored.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("分享失败", throwable.toString() + "\n" + i);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // Sharing runs asynchronously; the outcome arrives only through the listener above.
        platform.share(sp);
    }

    /**
     * base64转为bitmap
     *
     * @param base64Data
     * @return
     */
    public Bitmap base64ToPicture(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not a decodable image, and savePictureToAlbum treats
        // that null as nothing to save.
        byte[] bytes = android.util.Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * 把bitmap保存到本地相册
     * ExternalStoragePublicDirectory--外部公共存储（Environment）
     *
     * @param context
     * @param bitmap
     */
    public void savePictureToAlbum(Context context, Bitmap bitmap) {
        // A null bitmap, such as one from an undecodable image, returns silently without any
        // toast.
        if (bitmap == null) {//如果bmp为空，直接返回
            return;
        }
        //保存图片至本地路径
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
        //通知刷新媒体库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + context.getResources().getString(R.string.app_name))));
        // This success toast follows the scanner broadcast in the same call.
        showToast("图片保存成功");
    }


    /**
     * 保存url
     *
     * @param imgPath
     */
    private void saveImage(String imgPath) {
        // Utils.returnBitMap turns imgPath into a bitmap. A null result skips saving and shows the
        // "nothing to save yet" toast at the end.
        Bitmap saveImage = Utils.returnBitMap(imgPath);
        if (saveImage != null) {
            int endIndex = imgPath.lastIndexOf("/");
            // The file name keeps its leading slash. For example, ".../img/a.png" gives "/a.png",
            // which is why the toast below can join the directory and name directly.
            String fileName = imgPath.substring(endIndex, imgPath.length());
            // 获取SDCard指定目录
            String sdCardDir;
            // FROYO is API 8, the level where getExternalStoragePublicDirectory first exists.
            // Older systems fall back to the image loader's own cache directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + mContext.getResources().getString(R.string.app_name);
            } else {
                sdCardDir = StorageUtils.getOwnCacheDirectory(mContext, "uuLive/image/userSaveImage").getPath();
            }
            // Utils.saveFile returns null on failure, which selects the failure toast.
            File file = Utils.saveFile(saveImage, fileName, sdCardDir);
            if (file != null) {
                //保存成功
                showToast(String.format("%s%s%s", "图片保存到", sdCardDir, fileName));
                // The scanner broadcast names just the saved file, so the gallery indexes it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                //通知刷新图库
                intent.setData(uri);
                mContext.sendBroadcast(intent);
            } else {
                showToast("图片保存失败");
            }
        } else {
            showToast("暂无可保存内容,请稍后再试!");
        }

    }

    /**
     * 制作KN95(ua)
     * 结果回掉到H5
     */
    private void makeKN95() {
        Map<String, Object> map = new HashMap<>();
        // Every request in this class carries "UA" set to 2 alongside its own parameters.
        map.put("UA", 2);
        // The sign is computed from map.toString(), so the map must not change after this line.
        // For example, {UA=2} is the exact text signed here.
        String sign = Utils.getSign(map.toString());
        // Work is subscribed on a new thread, and the shared ScheduleTransformer switch is applied
        // before the observer receives results.
        RetrofitManager.getInstance().getApi().makeKN95(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                        }
                        Gson gson = new Gson();
                        // Gson turns a null result into the text "null", so the page's
                        // signKn95Callback still runs with that value.
                        signKn95Callback(gson.toJson(result));

                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        // This path only shows a toast. The page gets a callback only from
                        // onSuccess or onError.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onError(BaseHttpResult result, Throwable e) {
                        super.onError(result, e);
                        Gson gson = new Gson();
                        // Failures are serialized with the same Gson call, so the page handles
                        // success and error through one function.
                        signKn95Callback(gson.toJson(result));
                    }
                });

    }

    /**
     * 购买KN95（ua,num, consignee_name, consignee_tel, consignee_address）
     * 成功之后返回结果给上一页
     */
    private void buyKN95(String num, String consignee_name, String consignee_tel, String consignee_address) {
        // Parameters come straight from the page's confirm-purchase JSON via sureBuyKf94.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("num", num);
        map.put("consignee_name", consignee_name);
        map.put("consignee_tel", consignee_tel);
        map.put("consignee_address", consignee_address);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().buyKN95(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<WebViewBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<WebViewBean> result) {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                            // The result is returned only when the response includes both a load
                            // URL and a title. Otherwise the page stays open after the message
                            // toast.
                            if (result.getData() == null || TextUtils.isEmpty(result.getData().getLoad_url()) || TextUtils.isEmpty(result.getData().getTitle())) {
                                return;
                            }
                            WebViewBean bean = result.getData();
                            Intent intent = new Intent();
                            intent.putExtra(BUNDLE_KEY_URL, bean.getLoad_url());
                            intent.putExtra(BUNDLE_KEY_TITLE, bean.getTitle());
                            // Goes back to the parent that opened this page through buyKf94 or
                            // goToLuckDraw, whose onActivityResult loads this URL and title.
                            setResult(BUY_KN95_RESULT, intent);
                            finish();

                        }


                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        }
                    }
                });

    }

    /**
     * 幸运扭蛋机
     * 扭一扭
     */
    private void luckDraw(String num) {
        // num is the count taken from the page's goLuckyDraw JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("num", num);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().luckDraw(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        // bean2Json serializes the whole response wrapper for the page's
                        // luckyDrawCallback.
                        luckyDrawCallback(AbGsonUtils.bean2Json(result));

                    }

                    // Left empty, so failures reach the page only through onError below.
                    @Override
                    public void onErrorMessage(String msg) {


                    }

                    @Override
                    public void onError(BaseHttpResult result, Throwable e) {
                        super.onError(result, e);
                        // The page is told about the failure before the dialog appears.
                        luckyDrawCallback(AbGsonUtils.bean2Json(result));
                        // Only this response code opens the dialog, whose text reports too few U
                        // coins; other failure codes only reach the page.
                        if (result != null && result.getCode() == 2024) {
                            new AlertDialog(mContext).builder().
                                    setTitle("抱歉，您的U币不足，请及时充值哦～")
                                    .setNegativeButton("放弃大奖", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).setPositiveButton("立即充值", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup must be built first, because getRecharge's success
                                    // handler writes into the text views and adapters that
                                    // showPopWindowRecharge creates. The popup only appears once
                                    // that data arrives.
                                    showPopWindowRecharge();
                                    getRecharge();

                                }
                            }).show();
                        }
                    }
                });


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Also serves as the reload path from onEventComing, which passes a null bundle; the url
        // field may by then hold a navigated or returned link.
        if (!TextUtils.isEmpty(url)) {
            Log.e("webView数据加载url", url);
            webView.loadUrl(url);

        }


    }

    /**
     * 充值 领取奖励
     */
    private void getFirstRecharge(int recharge_log_id, final int idBtn) {
        // recharge_log_id and the button index both come from the page's handlerJsReceiveAwards
        // JSON.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("recharge_log_id", recharge_log_id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getFirstRecharge(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(BaseHttpResult result) {
                        if (result != null) {
                            if (!TextUtils.isEmpty(result.getMsg())) {
                                showToast(result.getMsg());
                            }
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", result.getCode());
                        // Echoes the page's button index so the page knows which button to update,
                        // as in {"code":1,"button_index":2}.
                        map.put("button_index", idBtn);
                        jsBtn(AbGsonUtils.bean2Json(map));


                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onError(BaseHttpResult result, Throwable e) {
                        super.onError(result, e);
                        // A null wrapper sends no button update to the page.
                        if (result == null) {
                            return;
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", result.getCode());
                        map.put("button_index", idBtn);
                        jsBtn(AbGsonUtils.bean2Json(map));
                    }
                });

    }

    /**
     * 安卓回调JS 设置按钮状态
     *
     * @param json 包含code和button_index
     */
    public void jsBtn(String json) {
        // The JSON travels inside single quotes, so the page function receives it as a string
        // argument and must parse it itself.
        webView.loadUrl("javascript:callBackSetButtonState('" + json + "')");
        Log.e("回传数据", json);
    }


    /**
     * 制作KN95 回传数据
     */
    public void signKn95Callback(String json) {
        // Called from both branches of makeKN95 with the serialized response wrapper.
        webView.loadUrl("javascript:signKn95Callback('" + json + "')");
        Log.e("KN95回传数据", json);
    }

    /**
     * 幸运扭蛋回传数据
     *
     * @param json
     */
    public void luckyDrawCallback(String json) {
        // The full javascript: URL is logged so the exact text sent to the page can be checked.
        webView.loadUrl("javascript:luckyDrawCallback('" + json + "')");
        Log.e("扭一扭回传数据", "javascript:luckyDrawCallback('" + json + "')");

    }

    /**
     * Popup state: the lists persist for the activity's lifetime, while the views and adapters are
     * replaced each time showPopWindowRecharge runs.
     */
    private RechargeAdapter mAdapterRecharge;
    private List<RechargeBean.UListBean> mListRecharge = new ArrayList<>();
    private SelectPayTypeAdapter mAdapterPayType;
    private PopupWindow popupWindowRecharge;
    private View contentViewRecharge;
    private TextView tv_recharge, tv_remark1, tv_remark2, tv_u;
    /**
     * ID of the selected recharge package; it stays empty until getRecharge fills the list or the
     * user taps an item.
     */
    private String idGold = "";

    /**
     * The toolbar back icon follows the same exit path as the system back key.
     */
    @OnClick(R.id.im_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.im_back) {
            initBack();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event is consumed. Back always leaves the activity through initBack
        // and never steps back through WebView history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.e("系统返回", typeActivity + "");
            initBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initBack() {
        // CLEAR_TASK together with NEW_TASK empties the current task before MainActivity starts,
        // so finish() only closes this instance.
        if (typeActivity == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }


    /**
     * 查看充值内容
     */
    private void getRecharge() {
        // Loads recharge packages, pay types and balance text into the popup built by
        // showPopWindowRecharge, then shows it.
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRecharge(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargeBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargeBean> result) {
                        if (result != null) {
                            if (result.getData() != null) {
                                if (result.getData().getU_list() != null && result.getData().getU_list().size() != 0) {
                                    mListRecharge.clear();
                                    mListRecharge.addAll(result.getData().getU_list());
                                    // Pre-selects the first package to match the adapter's initial
                                    // selection of 0. With money "30", the button reads "支付30元".
                                    idGold = mListRecharge.get(0).getId();
                                    tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(0).getMoney()) ? "支付" + mListRecharge.get(0).getMoney() + "元" : "");
                                }
                                if (result.getData().getPay_type() != null && result.getData().getPay_type().size() != 0) {
                                    mListPayType.clear();
                                    mListPayType.addAll(result.getData().getPay_type());
                                    // Pre-selects the first pay type, stored as its pay_id string.
                                    // getRechargePay2 compares this string against "2".
                                    idPayType = String.valueOf(mListPayType.get(0).getPay_id());
                                }
                                tv_u.setText(!TextUtils.isEmpty(result.getData().getU_gold()) ? result.getData().getU_gold() : "");
                                tv_remark1.setText(!TextUtils.isEmpty(result.getData().getU_title()) ? result.getData().getU_title() : "");
                                tv_remark2.setText(!TextUtils.isEmpty(result.getData().getU_desc()) ? result.getData().getU_desc() : "");
                                // The popup appears anchored to the bottom of the screen, and only
                                // when the response carries data.
                                popupWindowRecharge.showAtLocation(contentViewRecharge, Gravity.BOTTOM, 0, 0);
                                // Both adapters wrap the same list objects that were just cleared
                                // and refilled, so notifying them redraws the new items.
                                mAdapterRecharge.notifyDataSetChanged();
                                mAdapterPayType.notifyDataSetChanged();

                            }
                        }


                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Shared by the pay-type adapter and the selection logic; replaced in place by getRecharge.
     */
    private List<PayTypeBean> mListPayType = new ArrayList<>();

    /**
     * 显示充值悬浮框
     */
    private void showPopWindowRecharge() {
        // The view is inflated again on every call, so any earlier popup's views are no longer the
        // ones getRecharge fills.
        contentViewRecharge = LayoutInflater.from(mContext).inflate(
                R.layout.pop_rechare, null);

        // 设置PopupWindow的View
        popupWindowRecharge = new PopupWindow(contentViewRecharge,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindowRecharge.setFocusable(true);// 可聚焦
        // A non-null background lets touches outside the popup dismiss it, even on older
        // platforms.
        popupWindowRecharge.setBackgroundDrawable(new BitmapDrawable());

        // 设置外部可点击
        popupWindowRecharge.setOutsideTouchable(true);
        // 设置可触摸
        popupWindowRecharge.setTouchable(true);
        RecyclerView rv_gold = (RecyclerView) contentViewRecharge.findViewById(R.id.rv_gold);
        RecyclerView rv_pay_type = (RecyclerView) contentViewRecharge.findViewById(R.id.rv_pay_type);
        tv_recharge = (TextView) contentViewRecharge.findViewById(R.id.tv_recharge);
        tv_remark1 = (TextView) contentViewRecharge.findViewById(R.id.tv_remark1);
        tv_remark2 = (TextView) contentViewRecharge.findViewById(R.id.tv_remark2);
        tv_u = (TextView) contentViewRecharge.findViewById(R.id.tv_u);

        // 关闭消失时屏幕恢复亮度
        popupWindowRecharge.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whenever the popup closes, window alpha is restored to full.
                setBackgroundAlpha(1.0f);
            }
        });
        mAdapterRecharge = new RechargeAdapter(mListRecharge, mContext);
        // Starts with item 0 highlighted, matching the idGold that getRecharge chooses.
        mAdapterRecharge.setSelectItem(0);
        mAdapterRecharge.setOnItemClickListener(new RechargeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                mAdapterRecharge.setSelectItem(position);
                mAdapterRecharge.notifyDataSetChanged();
                // Tapping position 1 makes idGold that item's ID and relabels the button with its
                // price.
                idGold = mListRecharge.get(position).getId();
                tv_recharge.setText(!TextUtils.isEmpty(mListRecharge.get(position).getMoney()) ? "支付" + mListRecharge.get(position).getMoney() + "元" : "");
                Log.e("点击位置", position + "");
            }
        });
        // Packages appear in a three-column grid, and pay types in a vertical list below.
        rv_gold.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_gold.setAdapter(mAdapterRecharge);

        mAdapterPayType = new SelectPayTypeAdapter(mListPayType, mContext);
        mAdapterPayType.setSelectItem(0);
        mAdapterPayType.setOnItemClickListener(new SelectPayTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                mAdapterPayType.setSelectItem(position);
                mAdapterPayType.notifyDataSetChanged();
                // Stores the chosen pay_id as a string, so getRechargePay2's check against "2"
                // follows this tap.
                idPayType = String.valueOf(mListPayType.get(position).getPay_id());
                Log.e("支付类型点击位置", position + "");
            }
        });
        rv_pay_type.setLayoutManager(new LinearLayoutManager(mContext));
        rv_pay_type.setAdapter(mAdapterPayType);


        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order request starts before the popup closes; it reads idGold and idPayType
                // at this moment.
                getRechargePay();
                popupWindowRecharge.dismiss();
            }
        });


    }

    /**
     * Pay type ID in string form; empty until getRecharge fills it or the user taps a pay type.
     */
    private String idPayType = "";

    /**
     * 充值
     */
    private void getRechargePay() {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        // Both IDs are the ones last selected in the popup, or empty strings if nothing was
        // loaded.
        map.put("package_id", idGold);
        map.put("pay_id", idPayType);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result != null) {
                            if (result.getData() == null || TextUtils.isEmpty(result.getData().getOrder_id())) {

                                // A missing order ID ends the flow with the server message, or an
                                // empty toast if there is none.
                                Toast.makeText(mContext, !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : "", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Second step: the order ID is exchanged for a payment order string.
                            getRechargePay2(result.getData().getOrder_id());
                        }


                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * 充值
     */
    private void getRechargePay2(String order_id) {
        Map<String, Object> map = new HashMap<>();
        map.put("UA", 2);
        map.put("order_id", order_id);
        String sign = Utils.getSign(map.toString());
        RetrofitManager.getInstance().getApi().getRechargePay2(map, sign)
                .subscribeOn(Schedulers.newThread())
                .compose(ScheduleTransformer.switchSchedulers())
                .subscribe(new BaseObserver<RechargePayBean>() {
                    @Override
                    public void onSuccess(BaseHttpResult<RechargePayBean> result) {
                        if (result != null) {
                            if (result.getData() == null || TextUtils.isEmpty(result.getData().getOrderString())) {
                                return;
                            }
                            final String orderMsg = result.getData().getOrderString();
                            // Only pay type "2" proceeds to Alipay. For any other type, the order
                            // string is fetched and then not used further here.
                            if (idPayType.equalsIgnoreCase("2")) {
                                //支付宝支付
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // payV2 blocks until the payment UI returns, so it runs on
                                        // a separate thread and hands the raw result map to
                                        // mHandler.
                                        PayTask alipay = new PayTask(WebViewActivity.this);
                                        Map<String, String> result = alipay.payV2(orderMsg, true);

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            }


                        }


                    }

                    @Override
                    public void onErrorMessage(String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });


    }

    /**
     * Message code that tells mHandler the payload is an Alipay result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // resultStatus picks the toast below; resultInfo is only logged.
                    String resultStatus = payResult.getResultStatus();
                    Log.e("支付宝支付结果", resultInfo + "\n" + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(mContext, "支付已取消", Toast.LENGTH_SHORT).show();


                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(mContext, "正在处理中", Toast.LENGTH_SHORT).show();

                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status, including a null one, since TextUtils.equals tolerates
                        // null, ends here.
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. The result code is set only by a child's successful buyKN95,
        // which always supplies the URL and title extras.
        if (requestCode == BUY_KN95_REQUEST && resultCode == BUY_KN95_RESULT) {
            Log.e("重新加载预约页面", "===");
            url = data.getStringExtra(BUNDLE_KEY_URL);
            // The url field is updated first, so later login redirects and event reloads use the
            // returned link.
            webView.loadUrl(url);
            setTitle(data.getStringExtra(BUNDLE_KEY_TITLE));

        }


    }

    @Override
    protected boolean isBindEventBus() {
        // Registers this activity for event-bus delivery, which is what makes onEventComing fire.
        return true;
    }

    /*收到事件36时重新加载页面
     * */
    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        if (eventCenter.getEventCode() == 36) {
            // Reloads whatever the url field holds at that moment, not necessarily the launch URL.
            initData(null);
        }

    }

    /**
     * 定义一个暴露给JS调用的接口的内部类  android 4.2必须使用@JavascriptInterface
     */
    public class NativeJsBridge {
        Context mContext;

        NativeJsBridge(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void handlerJsShare(String string) {
            /**
             * H5调用安卓 分享
             * @param string 分享类型和share_data（title, desc, image, link_url）
             */

            Log.e("分享", string);
            if (!TextUtils.isEmpty(string)) {
                // The share bean carries a shareType and a share_data block; a missing block skips
                // sharing.
                WebViewShareWechatBean webViewShareWechatBean = AbGsonUtils.json2Bean(string, WebViewShareWechatBean.class);
                if (webViewShareWechatBean.getShare_data() != null) {
                    // Types 1 and 2 share to a WeChat chat, and any other value goes to Moments;
                    // for example, type 3 goes to Moments.
                    if (webViewShareWechatBean.getShareType() == 1 || webViewShareWechatBean.getShareType() == 2) {
                        ShareSdk(webViewShareWechatBean.getShare_data(), Wechat.NAME);
                    } else {
                        ShareSdk(webViewShareWechatBean.getShare_data(), WechatMoments.NAME);
                    }

                }
            }

        }

        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void handlerJsMoreInvite(String string) {
            /**
             * 查看更多
             * @param string
             * {
             *     "title": "活动页面title",
             *     "more_link": "跳转到的活动url"
             * }
             */
            Log.e("查看更多", string);
            if (!TextUtils.isEmpty(string)) {
                // Opens a new instance of this activity on more_link, titled from the same JSON.
                FirstRechargeBean firstRechargeBean = AbGsonUtils.json2Bean(string, FirstRechargeBean.class);
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_KEY_URL, firstRechargeBean.getMore_link());
                bundle.putString(BUNDLE_KEY_TITLE, firstRechargeBean.getTitle());
                readyGo(WebViewActivity.class, bundle);

            }
        }

        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void goToRecharge(String string) {
            /**
             * 去充值
             */
            Log.e("去充值", string);
            // The argument is only logged; the recharge screen opens with no extras.
            readyGo(RechargeActivity.class);
        }

        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void handlerJsReceiveAwards(String string) {
            /**
             * 领取奖励
             */
            Log.e("领取奖励", string);
            if (!TextUtils.isEmpty(string)) {
                FirstRechargeBean firstRechargeBean = AbGsonUtils.json2Bean(string, FirstRechargeBean.class);
                // Passes the log ID and button index through so the result can reach
                // callBackSetButtonState.
                getFirstRecharge(firstRechargeBean.getRecharge_log_id(), firstRechargeBean.getButton_index());

            }

        }

        /**
         * @param json 预约购买口罩
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void signKn95(String json) {
            Log.e("口罩预约", "===");
            // Logged-in users start the request at once. Others go to login with the current url
            // and title under the plain keys "url" and "title".
            if (MyApplication.checkLogin()) {
                makeKN95();

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                readyGo(LoginTwoActivity.class, bundle);
            }


        }

        /**
         * @param json 幸运币商城
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void goToLuckyMall(String json) {
            Log.e("幸运币商城url", json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // Opens a new instance of this activity on link_path, titled from the same JSON.
            WebViewBean webViewBean = AbGsonUtils.json2Bean(json, WebViewBean.class);
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_URL, webViewBean.getLink_path());
            bundle.putString(BUNDLE_KEY_TITLE, webViewBean.getTitle());
            readyGo(WebViewActivity.class, bundle);
        }

        /**
         * @param json 幸运扭蛋机，扭一扭
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void goLuckyDraw(String json) {
            Log.e("幸运扭蛋机，扭一扭", json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            WebViewNumBean webViewNumBean = AbGsonUtils.json2Bean(json, WebViewNumBean.class);
            // The count is forwarded as a string to luckDraw, which sends it as "num".
            String num = webViewNumBean.getNum();
            luckDraw(num);

        }

        /**
         * @param json 幸运扭蛋机，查看更多
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void moreLuckyDrawLog(String json) {
            Log.e("幸运扭蛋机，查看更多", json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            // Same link_path and title hand-off as goToLuckyMall, opening a new instance of this
            // activity.
            WebViewBean webViewBean = AbGsonUtils.json2Bean(json, WebViewBean.class);
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_URL, webViewBean.getLink_path());
            bundle.putString(BUNDLE_KEY_TITLE, webViewBean.getTitle());
            readyGo(WebViewActivity.class, bundle);
        }

        /**
         * @param json 口罩-分享给朋友帮忙
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void shareTofriend(String json) {
            Log.e("口罩-分享", json);
            // Login is checked before the JSON. A logged-out user is sent to login even when the
            // JSON is empty.
            if (MyApplication.checkLogin()) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                WebViewBean webViewBean = AbGsonUtils.json2Bean(json, WebViewBean.class);
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_KEY_URL, webViewBean.getLink_path());
                bundle.putString(BUNDLE_KEY_TITLE, webViewBean.getTitle());
                readyGo(WebViewActivity.class, bundle);

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                readyGo(LoginTwoActivity.class, bundle);

            }

        }

        /**
         * @param json 口罩 - 去购买
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void buyKf94(String json) {
            Log.e("口罩-去购买", json);
            if (MyApplication.checkLogin()) {
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                WebViewBean webViewBean = AbGsonUtils.json2Bean(json, WebViewBean.class);
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_KEY_URL, webViewBean.getLink_path());
                bundle.putString(BUNDLE_KEY_TITLE, webViewBean.getTitle());
                // Opened for a result, so a successful purchase in the child page reloads this
                // page with the URL the child returns.
                readyGoForResult(WebViewActivity.class, BUY_KN95_REQUEST, bundle);

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                readyGo(LoginTwoActivity.class, bundle);

            }

        }

        /**
         * @param json 口罩-确认购买
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void sureBuyKf94(String json) {
            Log.e("口罩-确认购买", json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            KN95BuySureBean kn95BuySureBean = AbGsonUtils.json2Bean(json, KN95BuySureBean.class);
            // Each field is passed through unchanged to buyKN95, which signs and sends it.
            buyKN95(kn95BuySureBean.getNum(), kn95BuySureBean.getConsignee_name(), kn95BuySureBean.getConsignee_tel(), kn95BuySureBean.getConsignee_address());

        }

        /**
         * @param json 扭蛋机查看更多返回
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void backBeforePage(String json) {
            Log.e("扭蛋机查看更多返回", json);
            // Closes this page without setting a result, so onActivityResult in the parent does
            // not reload.
            finish();

        }


        /**
         * @param json 幸运币商城，查看更多
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void goToLuckDraw(String json) {
            Log.e("幸运币商城-查看更多", json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            WebViewBean webViewBean = AbGsonUtils.json2Bean(json, WebViewBean.class);
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLE_KEY_URL, webViewBean.getLink_path());
            bundle.putString(BUNDLE_KEY_TITLE, webViewBean.getTitle());
            // Reuses BUY_KN95_REQUEST, so a child that finishes through buyKN95 also makes this
            // page reload.
            readyGoForResult(WebViewActivity.class, BUY_KN95_REQUEST, bundle);

        }

        /**
         * @param json 口罩
         */
        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void shareFriendToHelp(String json) {
            Log.e("口罩分享数据", json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            WebViewShareBean shareBean = AbGsonUtils.json2Bean(json, WebViewShareBean.class);
            // Type 1 copies link_path to the clipboard, type 2 saves the base64 image, and any
            // other type does nothing.
            switch (shareBean.getType()) {
                case 1:
                    /**
                     * 分享链接 型
                     */
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData mClipData = ClipData.newPlainText("Label", shareBean.getLink_path());
                    // Replaces the clipboard's primary clip with link_path as plain text.
                    cm.setPrimaryClip(mClipData);
                    showToast("复制成功");
                    break;
                case 2:
                    /**
                     * 长按图片，保存到本地
                     */
                    savePictureToAlbum(WebViewActivity.this, base64ToPicture(shareBean.getBase64_img()));
                    break;
                default:
                    break;
            }

        }


    }


}
