package com.braveno.app.io.api;

import com.braveno.app.io.entities.AddBankCard;
import com.braveno.app.io.entities.Asset;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.BankCardInfo;
import com.braveno.app.io.entities.BankCardList;
import com.braveno.app.io.entities.CheckBankCardNoResponse;
import com.braveno.app.io.entities.LoanModels;
import com.braveno.app.io.entities.MessageList;
import com.braveno.app.io.entities.PaymentToken;
import com.braveno.app.io.entities.QrCode;
import com.braveno.app.io.entities.RealNameStatus;
import com.braveno.app.io.entities.Response;
import com.braveno.app.io.entities.TradeResult;
import com.braveno.app.io.entities.Transactions;
import com.braveno.app.io.entities.UpdateIdCardInfoResponse;
import com.braveno.app.io.entities.UserInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The logged-in user's account: passwords, identity, bank cards, balance and trades.
 * Passwords are sent as typed, except the login password at login (see AuthApi).
 */
public interface AccountApi {

    /**
     * 重置登录密码: {mobile, password, validCode}
     */
    @POST("uc/v1/resetLoginPwd.json")
    Call<Response> resetLoginPassword(@Body Map<String, String> params);

    /**
     * 修改登录密码: {oldPassword, newPassword}
     */
    @POST("uc/v1/changeLoginPwd.json")
    Call<Response> changeLoginPassword(@Body Map<String, String> params);

    /**
     * 设置支付密码: {payPassword, validCode}
     */
    @POST("uc/v1/setPayPwd.json")
    Call<Response> setPayPassword(@Body Map<String, String> params);

    /**
     * 修改手机号: {mobile, validCode}
     */
    @POST("uc/v1/changeMobile.json")
    Call<Response> changeMobile(@Body Map<String, String> params);

    /**
     * 修改头像/性别: {avatar} | {gender}
     */
    @POST("uc/v1/updateUserInfo.json")
    Call<UserInfo> updateUserInfo(@Body Map<String, String> params);

    /**
     * 校验身份(与已实名信息比对): {realName, idCardNo}
     */
    @POST("uc/v1/verifyIdentity.json")
    Call<Response> verifyIdentity(@Body Map<String, String> params);

    /**
     * 实名认证: {realName, idCardNo}; isMatch 0 when it differs from the verified identity
     */
    @POST("uc/v1/realName.json")
    Call<RealNameStatus> submitRealName(@Body Map<String, String> params);

    /**
     * 高级实名: {realName, cardNo (身份证号), mobile, validCode, from}
     */
    @POST("uc/v1/advanceRealName.json")
    Call<RealNameStatus> advanceRealName(@Body Map<String, String> params);

    /**
     * 实名状态
     */
    @GET("uc/v1/realNameStatus.json")
    Call<RealNameStatus> getRealNameStatus();

    /**
     * 提交身份证信息
     */
    @POST("uc/v1/submitIdCardInfo.json")
    Call<UpdateIdCardInfoResponse> submitIdCardInfo(@Body Map<String, String> params);

    /**
     * 校验银行卡号: {cardNo, appId, serviceType}
     */
    @POST("account/v1/checkBankCardNo.json")
    Call<CheckBankCardNoResponse> checkBankCardNo(@Body HashMap<String, String> params);

    /**
     * 添加银行卡
     */
    @POST("account/v1/addBankCard.json")
    Call<AddBankCard> addBankCard(@Body HashMap<String, Object> params);

    /**
     * 信用卡绑定: {cardNo, validDate, cvv2}
     */
    @POST("account/v1/bindBankCard.json")
    Call<BankCardInfo> bindBankCard(@Body Map<String, String> params);

    /**
     * 银行卡列表
     */
    @GET("account/v1/bankCards.json")
    Call<BankCardList> getBankCards();

    /**
     * 银行卡详情: {cardId}
     */
    @POST("account/v1/bankCardDetail.json")
    Call<BankCardInfo> getBankCardDetail(@Body Map<String, String> params);

    /**
     * 查询银行卡: {cardId} | {cardNo}
     */
    @POST("account/v1/queryBankCard.json")
    Call<BankCardInfo> queryBankCard(@Body Map<String, String> params);

    /**
     * 设置默认银行卡: {cardId, isDefault}
     */
    @POST("account/v1/updateBankCard.json")
    Call<Response> updateBankCard(@Body Map<String, String> params);

    /**
     * 删除银行卡: {cardId, payPassword}
     */
    @POST("account/v1/deleteBankCard.json")
    Call<Response> deleteBankCard(@Body Map<String, String> params);

    /**
     * 余额
     */
    @GET("account/v1/balance.json")
    Call<Balance> getBalance();

    /**
     * 资产总览
     */
    @GET("account/v1/asset.json")
    Call<Asset> getAsset();

    /**
     * 消息列表: {type, pageNo, pageSize}
     */
    @POST("account/v1/messages.json")
    Call<MessageList> getMessages(@Body Map<String, String> params);

    /**
     * 交易记录: {userId, messageType, jumpNo, pageSize}
     */
    @POST("account/v1/transactions.json")
    Call<Transactions> getTransactions(@Body Map<String, String> params);

    /**
     * 交易令牌与支付方式: {serviceCode, serviceType, checkFee, amount, orderNo}
     */
    @POST("trade/v1/token.json")
    Call<PaymentToken> getPaymentToken(@Body Map<String, Object> params);

    /**
     * 支付: {token, channelCode, cardId, amount, payPassword, workKey}
     */
    @POST("trade/v1/pay.json")
    Call<TradeResult> pay(@Body Map<String, Object> params);

    /**
     * 充值: {amount, cardId, payPassword}
     */
    @POST("trade/v1/deposit.json")
    Call<Balance> deposit(@Body Map<String, String> params);

    /**
     * 提现: {amount, cardId, payPassword}
     */
    @POST("trade/v1/withdraw.json")
    Call<Balance> withdraw(@Body Map<String, String> params);

    /**
     * 分期方案: {productNo, loanAmount}
     */
    @POST("trade/v1/loanQuery.json")
    Call<LoanModels> queryLoan(@Body Map<String, Object> params);

    /**
     * 分期支付: {token, channelCode, subAccountNo, repaytype, periods, amount, payPassword, workKey}
     */
    @POST("trade/v1/loanPay.json")
    Call<TradeResult> loanPay(@Body Map<String, Object> params);

    /**
     * 付款码
     */
    @POST("trade/v1/qrCode.json")
    Call<QrCode> getQrCode();

    /**
     * 付款码出错上报: {code}
     */
    @POST("trade/v1/codeError.json")
    Call<Response> reportCodeError(@Body Map<String, String> params);

    /**
     * 付款码订单查询: {qrCodeMark} | {orderNo}
     */
    @POST("trade/v1/query.json")
    Call<QrCode> queryPayment(@Body Map<String, Object> params);
}
