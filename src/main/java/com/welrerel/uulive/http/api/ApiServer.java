/*
 * Declares the app's Retrofit HTTP interface: every method is a POST to a relative path under
 * Api/v1, resolved against the base URL of the Retrofit instance that implements it. Most methods
 * are form-encoded and take the request parameters as a map plus a separate sign value. The rest
 * are multipart uploads that pair file parts with a map of RequestBody fields. Each call returns
 * an RxJava Observable of BaseHttpResult, typed with a bean where a payload is declared and raw
 * otherwise. Nothing is sent until the Observable is subscribed, and each new subscription sends
 * the request again.
 */
package com.welrerel.uulive.http.api;

import com.welrerel.uulive.http.bean.AuthResultBean;
import com.welrerel.uulive.http.bean.BankBean;
import com.welrerel.uulive.http.bean.CashDetailBean;
import com.welrerel.uulive.http.bean.CashListBean;
import com.welrerel.uulive.http.bean.ConfigBean;
import com.welrerel.uulive.http.bean.FindBean;
import com.welrerel.uulive.http.bean.Gift1v1Bean;
import com.welrerel.uulive.http.bean.GiftBean;
import com.welrerel.uulive.http.bean.HomeDataBannerBean;
import com.welrerel.uulive.http.bean.HomeDataBean;
import com.welrerel.uulive.http.bean.HomeDataTypeBean;
import com.welrerel.uulive.http.bean.LevelBean;
import com.welrerel.uulive.http.bean.LoveBean;
import com.welrerel.uulive.http.bean.MemberBean;
import com.welrerel.uulive.http.bean.MemberUserCenterBean;
import com.welrerel.uulive.http.bean.MessageBean;
import com.welrerel.uulive.http.bean.MessageSystemBean;
import com.welrerel.uulive.http.bean.MoneyBean;
import com.welrerel.uulive.http.bean.MyAddressBean;
import com.welrerel.uulive.http.bean.MyVisitedBean;
import com.welrerel.uulive.http.bean.MyWalletBean;
import com.welrerel.uulive.http.bean.MyWalletListBean;
import com.welrerel.uulive.http.bean.OrderBean;
import com.welrerel.uulive.http.bean.OrderDetailBean;
import com.welrerel.uulive.http.bean.OrderIdBean;
import com.welrerel.uulive.http.bean.PersonalBean;
import com.welrerel.uulive.http.bean.QualificationBean;
import com.welrerel.uulive.http.bean.QualificationMyBean;
import com.welrerel.uulive.http.bean.QuickMsgBean;
import com.welrerel.uulive.http.bean.RechargeBean;
import com.welrerel.uulive.http.bean.RechargePayBean;
import com.welrerel.uulive.http.bean.ReportReasonBean;
import com.welrerel.uulive.http.bean.RyUserInfoBean;
import com.welrerel.uulive.http.bean.SelectOptionBean;
import com.welrerel.uulive.http.bean.Skill1V1Bean;
import com.welrerel.uulive.http.bean.UserDataBean;
import com.welrerel.uulive.http.bean.UserDataDetailBean;
import com.welrerel.uulive.http.bean.WebViewBean;
import com.welrerel.uulive.http.bean.WorkTypeBean;
import com.welrerel.uulive.http.wrap.BaseHttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * In the form-encoded methods, Retrofit writes each map entry as a field named by its key, with
 * the value turned into text, then adds sign as one more field named sign; a map that holds its
 * own sign key produces that field twice. A null map or a null value inside it makes Retrofit
 * throw when the request is built, while a null sign is just left out of the body. In the
 * multipart methods the map values are already RequestBody objects, and each one becomes a part
 * named by its key.
 */
public interface ApiServer {

    /**
     * 发送验证码
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/sendSMSCode")
    Observable<BaseHttpResult> sendCode(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 用户登录
     *
     * @param map
     * @return
     */

    @FormUrlEncoded
    @POST("Api/v1/index/register")
    Observable<BaseHttpResult<UserDataBean>> goLogin(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取个人信息
     *
     * @param UA
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/editUinfo")
    Observable<BaseHttpResult<UserDataDetailBean>> getUserInfo(@Field("UA") String UA, @Field("sign") String sign);

    /**
     * 完善用户信息
     *
     * @param file
     * @param map
     * @return
     */
    @Multipart
    @POST("Api/v1/user/complateUserInfo")
    Observable<BaseHttpResult> goCompleteUserInfo(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> map, @Part("sign") RequestBody sign);

    /**
     * 编辑用户信息
     *
     * @param file
     * @param map
     * @param sign
     * @return
     */
    @Multipart
    @POST("Api/v1/user/saveUserEditData")
    Observable<BaseHttpResult> changeUserInfo(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> map, @Part("sign") RequestBody sign);

    /**
     * 删除用户图片
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/delMyImageAttach")
    Observable<BaseHttpResult> deleteImage(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 更换用户图片
     *
     * @param map
     * @param file
     * @param sign
     * @return
     */
    @Multipart
    @POST("Api/v1/user/updateMyPictureData")
    Observable<BaseHttpResult> changeImage(@Part List<MultipartBody.Part> file, @PartMap Map<String, RequestBody> map, @Part("sign") String sign);

    /**
     * 文件上传
     *
     * @param file
     * @param file2
     * @param map
     * @return
     */
    @Multipart
    @POST("Api/v1/user/saveRealnameCheckData")
    Observable<BaseHttpResult> uploadIDCardInfo(@Part MultipartBody.Part file, @Part MultipartBody.Part file2, @Part MultipartBody.Part file3, @PartMap Map<String, RequestBody> map, @Part("sign") RequestBody sign);

    /**
     * 用户主页配置信息
     *
     * @param UA
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/userCenter")
    Observable<BaseHttpResult<UserDataBean>> getMineUserInfo(@Field("UA") String UA, @Field("sign") String sign);

    /**
     * 我的收藏
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/userLoveList")
    Observable<BaseHttpResult<List<LoveBean>>> getLoveList(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 修改收藏状态
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/addUserLove")
    Observable<BaseHttpResult> changeLoveUser(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 我的足迹信息
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/visited")
    Observable<BaseHttpResult<MyVisitedBean>> getMyVisited(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 我的钱包
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/myWallet")
    Observable<BaseHttpResult<MyWalletBean>> getMyWallet(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 提交意见反馈
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/addSugges")
    Observable<BaseHttpResult> goFeedBack(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 首页数据
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/appIndex")
    Observable<BaseHttpResult<HomeDataBean>> getHomeData(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 首页分类
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/uuCategorys")
    Observable<BaseHttpResult<HomeDataTypeBean>> getHomeDataType(@FieldMap Map<String, Object> map, @Field("sign") String sign);


    /**
     * 首页轮播图
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/getAppIndexBanners")
    Observable<BaseHttpResult<HomeDataBannerBean>> getHomeDataBanner(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取专属定制选项
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/getSelectOptions")
    Observable<BaseHttpResult<List<SelectOptionBean>>> getSelectOptions(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 充值套餐项
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/packages")
    Observable<BaseHttpResult<RechargeBean>> getRecharge(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 金币充值
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/goldRecharge")
    Observable<BaseHttpResult<RechargePayBean>> getRechargePay(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 订单支付
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/orderPay")
    Observable<BaseHttpResult<RechargePayBean>> getRechargePay2(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 我的钱包流水明细
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/flowDetails")
    Observable<BaseHttpResult<List<MyWalletListBean>>> getMyWalletList(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 我的地址列表
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/addressList")
    Observable<BaseHttpResult<List<MyAddressBean>>> getMyAddress(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 保存地址信息
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/addressSave")
    Observable<BaseHttpResult> saveAddress(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 删除地址信息
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/addressDel")
    Observable<BaseHttpResult> deleteAddress(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取职业类型
     *
     * @param UA
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/uuOccupationCategorys")
    Observable<BaseHttpResult<List<WorkTypeBean>>> getWorkType(@Field("UA") String UA, @Field("sign") String sign);

    /**
     * 个人主页
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/personalHomePage")
    Observable<BaseHttpResult<PersonalBean>> getPersonalHomePage(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取技能信息
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/aboutUserSkill")
    Observable<BaseHttpResult<Skill1V1Bean>> getAboutSkill(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 开启或关闭接单
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/closeOrOpeningOrder")
    Observable<BaseHttpResult> changeOrderState(@FieldMap Map<String, Object> map, @Field("sign") String sign);


    /**
     * 接单中心
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/userCenter")
    Observable<BaseHttpResult<MemberUserCenterBean>> getMemberUserCenter(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取消息公告列表
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/msgList")
    Observable<BaseHttpResult<List<MessageSystemBean>>> getMessageSystem(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取消息信息
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/message")
    Observable<BaseHttpResult<MessageBean>> getMessage(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 上传当前所在城市
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/setUserCurrLocationCity")
    Observable<BaseHttpResult> uploadCity(@FieldMap Map<String, Object> map, @Field("sign") String sign);


    /**
     * 赠送礼物列表
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/gifts")
    Observable<BaseHttpResult<List<GiftBean>>> getGiftList(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 赠送礼物列表
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/giftGivings")
    Observable<BaseHttpResult<Gift1v1Bean>> getGiftList1V1(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 赠送礼物
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/giftGivingToUser")
    Observable<BaseHttpResult> giveGift(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * Posts the map and sign to member/getUserRyImg and reads the payload as a RyUserInfoBean, so
     * the caller gets a typed result instead of the raw BaseHttpResult that the write-only methods
     * here return. The lookup key it uses is whatever the caller puts in map, because the method
     * declares no dedicated parameter for it. Disposing the subscription before the reply arrives
     * cancels the underlying call, so no result is delivered.
     */
    @FormUrlEncoded
    @POST("Api/v1/member/getUserRyImg")
    Observable<BaseHttpResult<RyUserInfoBean>> getRYUserInfo(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取配置信息
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/configuration")
    Observable<BaseHttpResult<ConfigBean>> getConfig(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取支付宝实名认证订单id
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/addCheckAliAccountOrder")
    Observable<BaseHttpResult<OrderIdBean>> getRealNameAuth(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取支付宝实名认证链接
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/alipayUserInitialize")
    Observable<BaseHttpResult<OrderIdBean>> getRealNameAuthLink(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取支付宝实名认证结果
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/alipayAccountCheckNotifyPage")
    Observable<BaseHttpResult<AuthResultBean>> getRealNameAuthResult(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取魅力金额
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/getAmountByUserInpCharm")
    Observable<BaseHttpResult<MoneyBean>> getMoney(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 魅力兑换金币
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/charmToGold")
    Observable<BaseHttpResult> chargeGlod(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取银行列表
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/getBankList")
    Observable<BaseHttpResult<List<BankBean>>> getBank(@FieldMap Map<String, Object> map, @Field("sign") String sign);


    /**
     * 提现
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/applyForCash")
    Observable<BaseHttpResult> cashApply(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 用户添加提现账户
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/addUserWithdrawalChannel")
    Observable<BaseHttpResult> addPayType(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 用户提现账户
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/cashAccountList")
    Observable<BaseHttpResult<List<CashListBean>>> getCashAccountList(@FieldMap Map<String, Object> map, @Field("sign") String sign);


    /**
     * 提现页面
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/userCashPage")
    Observable<BaseHttpResult<CashDetailBean>> getCashDetail(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取支付账户详情
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/cashAccountInfo")
    Observable<BaseHttpResult<CashListBean>> getPayDetail(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 删除提现账户
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/delCashAccountById")
    Observable<BaseHttpResult> cashDelete(@FieldMap Map<String, Object> map, @Field("sign") String sign);


    /**
     * Creates a game order by posting map and sign to user/createUserGameOrder. The result is a
     * raw BaseHttpResult, so any data in the response is not read into a declared bean. In this
     * interface the typed views of an order come from getOrderList and getOrderDetail, and paying
     * for an order goes through getRechargePay2, which posts to user/orderPay and returns a
     * RechargePayBean. Every detail of the order, such as what is ordered and from whom, has to be
     * placed in map, since there are no other parameters.
     */
    @FormUrlEncoded
    @POST("Api/v1/user/createUserGameOrder")
    Observable<BaseHttpResult> toOrder(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * Fetches the user's order records from user/orderRecordList as a list of OrderBean. Any
     * filter or paging values have to travel in map, because the method declares no other
     * parameters. The list payload is typed, unlike the result of toOrder, so this is where newly
     * created orders can be read back in a structured form.
     */
    @FormUrlEncoded
    @POST("Api/v1/user/orderRecordList")
    Observable<BaseHttpResult<List<OrderBean>>> getOrderList(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * Fetches a single order from user/gameOrderInfo and reads it as an OrderDetailBean, a
     * different type from the OrderBean items that getOrderList returns. The order is picked only
     * by what the caller puts in map, so the identifier taken from a list item has to be copied
     * into the map under the key the server expects.
     */
    @FormUrlEncoded
    @POST("Api/v1/user/gameOrderInfo")
    Observable<BaseHttpResult<OrderDetailBean>> getOrderDetail(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * Posts to user/changeGameOrderState to move a game order to another state; both the order and
     * the target state are carried in map. Do not mix it up with changeOrderState, which posts to
     * user/closeOrOpeningOrder and switches order taking on or off. The reply is a raw
     * BaseHttpResult, so the updated order is not returned as a bean. A screen that shows the
     * order reads it again through getOrderDetail or getOrderList.
     */
    @FormUrlEncoded
    @POST("Api/v1/user/changeGameOrderState")
    Observable<BaseHttpResult> changeOrder(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 认证声明
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/qualificationCertification")
    Observable<BaseHttpResult<QualificationBean>> getQualification(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取个人认证信息
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/myQualificationInfo")
    Observable<BaseHttpResult<QualificationMyBean>> getQualificationDetail(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 获取我的认证列表
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/myQualifications")
    Observable<BaseHttpResult<List<QualificationMyBean>>> getQualificationMy(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 个人认证
     *
     * @param map
     * @param file
     * @return
     */
    @Multipart
    @POST("Api/v1/user/editMyQualification")
    Observable<BaseHttpResult> setQualification(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    /**
     * 设置认证状态
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/setMyQualificationState")
    Observable<BaseHttpResult> setQualificationState(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 快速响应
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/quickDisaster")
    Observable<BaseHttpResult<QuickMsgBean>> getQuickMsg(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 举报原因
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/index/reportCategorys")
    Observable<BaseHttpResult<List<ReportReasonBean>>> getReportReason(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 我的等级
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/myRechargeLevelPage")
    Observable<BaseHttpResult<LevelBean>> getMyLevel(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * vip会员页面
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/MemberPaymentPage")
    Observable<BaseHttpResult<MemberBean>> getMember(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * vip会员购买
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/PurchaseMember")
    Observable<BaseHttpResult<RechargePayBean>> getMemberPay(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 上传消息已读
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/readMessageById")
    Observable<BaseHttpResult> readMsg(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 领取首充奖励
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/receiveAwards")
    Observable<BaseHttpResult> getFirstRecharge(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 抽奖
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/member/userLuckDraw")
    Observable<BaseHttpResult> luckDraw(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 抽取口罩
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/kn95sale/sign")
    Observable<BaseHttpResult> makeKN95(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 购买口罩
     *
     * @param map
     * @param sign
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/kn95sale/buyKf94")
    Observable<BaseHttpResult<WebViewBean>> buyKN95(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * Loads the discovery page from index/foundPage and reads the payload as a FindBean. It sits
     * beside the other index endpoints, appIndex, uuCategorys and getAppIndexBanners, each of
     * which returns its own bean type, so the data for one page is split over several independent
     * calls. A screen that needs all of them subscribes to each Observable on its own.
     */
    @FormUrlEncoded
    @POST("Api/v1/index/foundPage")
    Observable<BaseHttpResult<FindBean>> getFind(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 退出登录
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/logout")
    Observable<BaseHttpResult> appLogout(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * 移除黑名单用户
     *
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("Api/v1/user/delBalckUser")
    Observable<BaseHttpResult> loveDelete(@FieldMap Map<String, Object> map, @Field("sign") String sign);

    /**
     * Sends a report as a multipart request to user/report. Each map entry becomes a text part
     * named by its key, and each element of part is added as its own part. Unlike the other
     * uploads that carry a signature, this one takes no separate sign argument, so any field the
     * server needs beyond the files has to be put into map. The reason choices offered to the user
     * come from getReportReason. If both the map and the list are empty, there are no parts to
     * send, and OkHttp throws when it builds the multipart body.
     */
    @Multipart
    @POST("Api/v1/user/report")
    Observable<BaseHttpResult> addReport(@PartMap Map<String, RequestBody> map, @Part List<MultipartBody.Part> part);
}
