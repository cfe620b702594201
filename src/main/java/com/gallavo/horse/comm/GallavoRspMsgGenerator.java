/*
 * Unwraps server JSON replies in which a top-level key names the operation, such as
 * merchant_member_store_login_response. Gson fills this class as an envelope: each private field's
 * @SerializedName matches one such key, and keys with no matching field are skipped. Every static
 * method parses the full text into a fresh instance and returns just one field, so the caller must
 * choose the method that matches the reply's key; under any other key the result is null. No state
 * carries over between calls, because each call builds its own Gson and its own envelope.
 */
package com.gallavo.horse.comm;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.gallavo.horse.comm.response.AddWithdrawCardResponseMsg;
import com.gallavo.horse.comm.response.ClientUpdateCheckRspMsg;
import com.gallavo.horse.comm.response.CreateOrderResponseMsg;
import com.gallavo.horse.comm.response.GetAdvertsResponseMsg;
import com.gallavo.horse.comm.response.GetAdvsResponseMsg;
import com.gallavo.horse.comm.response.GetQRCodeInfoResponseMsg;
import com.gallavo.horse.comm.response.GetQRCodeListResponseMsg;
import com.gallavo.horse.comm.response.GetRegisterCodeResponseMsg;
import com.gallavo.horse.comm.response.GetUserInfoResponseMsg;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.response.LoginResponseMsg;
import com.gallavo.horse.comm.response.PayTypeResponseMsg;
import com.gallavo.horse.comm.response.PushMessage;
import com.gallavo.horse.comm.response.QueryMonthBillDetailResponseMsg;
import com.gallavo.horse.comm.response.SDKPayResponseMsg;
import com.gallavo.horse.comm.response.SearchBranchBankResponseMsg;

/**
 * Instances exist only as Gson parse targets, built through the implicit no-argument constructor;
 * nothing else creates or keeps them.
 */
public class GallavoRspMsgGenerator {
    /**
     * Gson skips static fields by default, so TAG takes no part in parsing and no reply key can
     * map to it.
     */
    public static final String TAG = "GallavoRspMsgGenerator";

    /**
     * Three keys (login, register and oauth get) decode to LoginResponseMsg but fill separate
     * fields. For example, a register reply leaves loginResponseMsg null and sets only
     * registerResponseMsg.
     */
    @SerializedName("merchant_member_store_login_response")
    private LoginResponseMsg loginResponseMsg;

    @SerializedName("merchant_member_store_register_response")
    private LoginResponseMsg registerResponseMsg;

    @SerializedName("gallavo_user_oauth_get_response")
    private LoginResponseMsg refreshResponseMsg;

    /**
     * Keys decoded as the base GallavoResponseMsg keep only the fields that type declares; Gson
     * drops any extra members in the nested object.
     */
    @SerializedName("merchant_store_info_fullfill_response")
    private GallavoResponseMsg uploadStoreInfoResponseMsg;

    @SerializedName("merchant_store_picture_fullfill_response")
    private GallavoResponseMsg uploadStorePicResponseMsg;

    @SerializedName("gallavo_user_loginpassword_update_response")
    private GallavoResponseMsg updateLoginPwdResponseMsg;

    @SerializedName("gallavo_trade_order_pay_response")
    private GallavoResponseMsg payResponseMsg;

    @SerializedName("gallavo_smartpos_member_getActivationCode_response")
    private GetRegisterCodeResponseMsg getRegisterCodeResponseMsg;

    @SerializedName("gallavo_smartpos_member_realNameVerify_response")
    private GallavoResponseMsg realNameVerifyResponseMsg;

    @SerializedName("gallavo_util_bank_branch_get_response")
    private SearchBranchBankResponseMsg searchBranchBankResponseMsg;

    @SerializedName("gallavo_user_bankbind_update_response")
    private AddWithdrawCardResponseMsg addWithdrawCardResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_register_cmbc_response")
    private GallavoResponseMsg bindCMBCResposen;

    @SerializedName("gallavo_trade_order_create_response")
    private CreateOrderResponseMsg createOrderResponseMsg;

    /**
     * Shares GetQRCodeListResponseMsg with the bind reply held in getGetQRCodeBindResponseMsg, but
     * each key fills only its own field.
     */
    @SerializedName("cn_gallavo_merchant_mcode_code_list_response")
    private GetQRCodeListResponseMsg getGetQRCodeListResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_mcodeOrder_response")
    private QueryMonthBillDetailResponseMsg queryMonthBillDetailResponseMsg;

    /**
     * The refresh_state key lands in getUserInfoResponseMsg, and generateGetUserInfoResponseMsg is
     * the method that reads it.
     */
    @SerializedName("cn_gallavo_merchant_mcode_refresh_state_response")
    private GetUserInfoResponseMsg getUserInfoResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_code_validate_response")
    private GetQRCodeInfoResponseMsg getQRCodeInfoResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_bind_code_response")
    private GetQRCodeListResponseMsg getGetQRCodeBindResponseMsg;

    /**
     * The queryMemberRate reply is held as PayTypeResponseMsg. The updateMemberClearType reply
     * below lands in setPayTypeResponseMsg as a base message.
     */
    @SerializedName("cn_gallavo_merchant_mcode_queryMemberRate_response")
    private PayTypeResponseMsg queryPayTypeResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_updateMemberClearType_response")
    private GallavoResponseMsg setPayTypeResponseMsg;

    /**
     * Unlike the other keys, this one has no _response suffix. A push payload must carry exactly
     * gallavo_push_message for generatePushMessage to return non-null.
     */
    @SerializedName("gallavo_push_message")
    private PushMessage pushMessage;

    @SerializedName("gallavo_trade_sdk_call_response")
    private SDKPayResponseMsg sdkPayResponseMsg;

    @SerializedName("gallavo_user_paypassword_update_response")
    private GallavoResponseMsg updatePayPwdResponseMsg;

    @SerializedName("gallavo_trade_sdk_sync_response")
    private GallavoResponseMsg sdkSyncResponseMsg;

    @SerializedName("gallavo_terminal_client_update_check_response")
    private ClientUpdateCheckRspMsg clientUpdateCheckRspMsg;

    @SerializedName("gallavo_user_password_forgot_smscode_get_response")
    private GallavoResponseMsg getForgetCodeResponseMsg;

    @SerializedName("gallavo_user_password_forgot_smscode_verify_response")
    private GallavoResponseMsg checkForgetCodeResponseMsg;

    @SerializedName("gallavo_user_password_forgot_reset_response")
    private GallavoResponseMsg resetPwdResponseMsg;

    @SerializedName("cn_gallavo_merchant_mcode_advert_findAdvertList_response")
    private GetAdvertsResponseMsg getAdvertsResposeMsg;

    @SerializedName("cn_gallavo_termmng_queryAdvpicByAppKey_response")
    private GetAdvsResponseMsg getAdvsResponseMsg;

    /**
     * Every method below follows the same pattern: a new Gson parses the whole reply into a fresh
     * envelope, and the method returns one field. For
     * {"gallavo_terminal_client_update_check_response":{...}} the nested object becomes
     * clientUpdateCheckRspMsg. Text under any other key returns null.
     */
    public static ClientUpdateCheckRspMsg generateClientUpdateCheckRspMsg(String response) {
        Gson gson = new Gson();
        // Malformed text, or a top-level value that is not an object, makes fromJson throw
        // JsonSyntaxException. Gson returns null for null or empty input, and the field read on
        // the next line then throws NullPointerException, so the argument must be non-empty JSON
        // object text.
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.clientUpdateCheckRspMsg;
    }

    /**
     * Reads only merchant_member_store_login_response. A register or oauth reply passed here
     * yields null even though it shares the LoginResponseMsg type.
     */
    public static LoginResponseMsg generateLoginRspMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.loginResponseMsg;
    }

    /**
     * The three forgot-password methods each read their own key: smscode_get here, smscode_verify
     * and reset below. Passing one step's reply to another step's method returns null.
     */
    public static GallavoResponseMsg generateGetForgetCodeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getForgetCodeResponseMsg;
    }

    public static GallavoResponseMsg generateCheckForgetCodeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.checkForgetCodeResponseMsg;
    }

    public static GallavoResponseMsg generateResetPwdResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.resetPwdResponseMsg;
    }

    /**
     * Reads gallavo_smartpos_member_realNameVerify_response. Note the camel-case segment in the
     * key, which must match the reply exactly.
     */
    public static GallavoResponseMsg generateRealNameVerifyResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.realNameVerifyResponseMsg;
    }

    /**
     * Reads gallavo_util_bank_branch_get_response into the branch search result type.
     */
    public static SearchBranchBankResponseMsg generateSearchBranchBankResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.searchBranchBankResponseMsg;
    }

    /**
     * The reply key is gallavo_user_bankbind_update_response, although the field and method speak
     * of a withdraw card.
     */
    public static AddWithdrawCardResponseMsg generateAddWithdrawCardResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.addWithdrawCardResponseMsg;
    }

    /**
     * Store info and store picture replies use separate fullfill keys, info here and picture in
     * the next method, and both decode as the base type.
     */
    public static GallavoResponseMsg generateUploadStoreInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.uploadStoreInfoResponseMsg;
    }

    public static GallavoResponseMsg generateUploadStorePicResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.uploadStorePicResponseMsg;
    }

    /**
     * Reads the login-password key, gallavo_user_loginpassword_update_response. Pay-password
     * replies need generatePayPwdResponseMsg.
     */
    public static GallavoResponseMsg generateUpdateLoginPwdResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.updateLoginPwdResponseMsg;
    }

    /**
     * The method name omits "update", but it reads gallavo_user_paypassword_update_response.
     */
    public static GallavoResponseMsg generatePayPwdResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.updatePayPwdResponseMsg;
    }

    /**
     * Returns PayTypeResponseMsg from the queryMemberRate key.
     */
    public static PayTypeResponseMsg generateQueryPayTypeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.queryPayTypeResponseMsg;
    }

    /**
     * Reads the updateMemberClearType key as a base message with no pay-type fields.
     */
    public static GallavoResponseMsg generateSetPayTypeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.setPayTypeResponseMsg;
    }


    /**
     * The mcodeOrder key fills queryMonthBillDetailResponseMsg.
     */
    public static QueryMonthBillDetailResponseMsg generateQueryMonthBillDetailResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.queryMonthBillDetailResponseMsg;
    }

    /**
     * The key read here is cn_gallavo_merchant_mcode_refresh_state_response.
     */
    public static GetUserInfoResponseMsg generateGetUserInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getUserInfoResponseMsg;
    }

    /**
     * The code_validate key decodes to GetQRCodeInfoResponseMsg.
     */
    public static GetQRCodeInfoResponseMsg generateGetQRCodeInfoResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getQRCodeInfoResponseMsg;
    }

    /**
     * Reads cn_gallavo_merchant_mcode_code_list_response. A bind reply passed here returns null.
     */
    public static GetQRCodeListResponseMsg generateGetQRCodeListResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getGetQRCodeListResponseMsg;
    }

    /**
     * Reads cn_gallavo_merchant_mcode_bind_code_response. A code-list reply passed here returns
     * null, even though the return type matches generateGetQRCodeListResponseMsg.
     */
    public static GetQRCodeListResponseMsg generateGetQRCodeBindResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getGetQRCodeBindResponseMsg;
    }

    /**
     * Reads cn_gallavo_merchant_mcode_register_cmbc_response as a plain GallavoResponseMsg, with no
     * reply-specific fields.
     */
    public static GallavoResponseMsg generateBindCMBCResposen(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.bindCMBCResposen;
    }

    /**
     * Returns null unless the text has the gallavo_push_message key at top level.
     */
    public static PushMessage generatePushMessage(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.pushMessage;
    }

    /**
     * Order creation uses gallavo_trade_order_create_response with its own type. The later pay
     * step is read by generatePayResponseMsg as a base message.
     */
    public static CreateOrderResponseMsg generateCreateOrderResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.createOrderResponseMsg;
    }

    /**
     * Reads gallavo_trade_sdk_call_response into SDKPayResponseMsg. Sync replies use a different
     * key and need generateSyncSdkPayResponseMsg.
     */
    public static SDKPayResponseMsg generateAliPayMessage(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.sdkPayResponseMsg;
    }

    /**
     * The getActivationCode key decodes to GetRegisterCodeResponseMsg.
     */
    public static GetRegisterCodeResponseMsg generateGetRegisterCodeResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getRegisterCodeResponseMsg;
    }

    /**
     * Reads merchant_member_store_register_response into the same LoginResponseMsg type that login
     * uses.
     */
    public static LoginResponseMsg generateRegisterResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.registerResponseMsg;
    }


    /**
     * Adverts come under two keys with two types: this method reads
     * cn_gallavo_termmng_queryAdvpicByAppKey_response. Replies under
     * cn_gallavo_merchant_mcode_advert_findAdvertList_response need generateGetAdvertsResposeMsg
     * instead.
     */
    public static GetAdvsResponseMsg generateGetAdvsResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getAdvsResponseMsg;
    }

    /**
     * Reads cn_gallavo_merchant_mcode_advert_findAdvertList_response into GetAdvertsResponseMsg.
     */
    public static GetAdvertsResponseMsg generateGetAdvertsResposeMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.getAdvertsResposeMsg;
    }

    /**
     * Reads gallavo_trade_sdk_sync_response. The result is a plain GallavoResponseMsg, unlike the
     * SDKPayResponseMsg from the call reply.
     */
    public static GallavoResponseMsg generateSyncSdkPayResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.sdkSyncResponseMsg;
    }


    /**
     * Reads gallavo_user_oauth_get_response. A login reply passed here returns null despite the
     * shared LoginResponseMsg type.
     */
    public static LoginResponseMsg generateRefreshResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.refreshResponseMsg;
    }

    /**
     * Reads gallavo_trade_order_pay_response. A create-order reply passed here yields null.
     */
    public static GallavoResponseMsg generatePayResponseMsg(String response) {
        Gson gson = new Gson();
        GallavoRspMsgGenerator generator = gson.fromJson(response, GallavoRspMsgGenerator.class);
        return generator.payResponseMsg;
    }


}
