/*
 * Builds request messages for a remote service. Each build method constructs one GallavoMsg
 * subclass, and that subclass's constructor fills the inherited params map with a "method" name
 * and the call's fields. The builder creates one OkHttpClient and passes it to every message it
 * builds, so all messages from one builder share the same timeouts. Some messages take the member
 * number, store number, member name or status values from the GallavoHorseApp singleton when they
 * are constructed, not from arguments. Two messages encrypt a field with AESUtil before storing
 * it; the others store their arguments as given.
 */
package com.gallavo.horse.comm;

import android.text.TextUtils;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.comm.msg.ClientUpdateCheckMsg;
import com.gallavo.horse.comm.msg.CreateOrderMsg;
import com.gallavo.horse.comm.msg.LoginMsg;
import com.gallavo.horse.comm.msg.SDKPayMsg;
import com.gallavo.horse.comm.msg.SDKPaySyncMsg;
import com.gallavo.horse.utils.AESUtil;
import com.gallavo.horse.utils.Utils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GallavoMsgBuilder {
    /**
     * Shared by every message this builder creates; it is set once in the constructor and never
     * replaced afterwards.
     */
    private OkHttpClient client;

    public GallavoMsgBuilder(){
        // Derives a configured client from a default one, with 20-second connect and read
        // timeouts, so a server that does not answer fails the call after that wait instead of
        // blocking with the library defaults.
        client = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public GallavoMsg buildClientUpdateCheckMsg(){
        return new ClientUpdateCheckMsg(client);
    }

    /**
     * The member number and password are handed to LoginMsg unchanged; this class does no encoding
     * for login.
     */
    public GallavoMsg buildLoginMsg(String member_no, String password) {
        return new LoginMsg(client, member_no, password);
    }

    public GallavoMsg buildGetForgetPwdCodeMsg(String phone){
        return new GetForgetPwdCodeMsg(client, phone);
    }

    public GallavoMsg buildCheckForgetCode(String code, String phone) {
        return new CheckForgetCode(client, code, phone);
    }

    public GallavoMsg buildResetPwdMsg(String code, String phone, String pwd) {
        return new ResetPwdMsg(client, code, phone, pwd);
    }

    /**
     * Arguments are forwarded in the same order they are received. The back-side ID pair puts the
     * name before the image, while the head and front-side pairs put the image first, so mixing up
     * argument positions silently swaps data.
     */
    public GallavoMsg buildRealNameVerifyMsg(String memberId, String head_img, String head_img_name, String id_img, String id_img_name,
                                            String id_no, String member_name, String id_back_img_name, String id_back_img) {
        return new RealNameVerifyMsg(client, memberId, head_img, head_img_name, id_img, id_img_name, id_no,  member_name, id_back_img_name, id_back_img);
    }

    /**
     * Bank and province codes arrive as ints and are turned into strings inside
     * SearchBranchBankMsg, while the city code is already a string.
     */
    public GallavoMsg buildSearchBranchBankMsg(int bankCode, int provinceCode, String cityCode, String keyWord){
        return new SearchBranchBankMsg(client, bankCode, provinceCode, cityCode, keyWord);
    }

    public GallavoMsg buildAddWithdrawCardMsg(String card_no, String name, String member_no, String outlet_name, String bankImgName, String bankImg, String bankImgBackName, String bankImgBack) {
        return new AddWithdrawCardMsg(client, card_no, name, member_no, outlet_name, bankImgName, bankImg, bankImgBackName, bankImgBack);
    }

    public GallavoMsg buildUploadStoreInfoMsg(String store_alias, String contact_phone, String store_address, String store_name, String business_license, String gross_turnover, String store_acreage, String store_management, String store_group, String store_addr_area, String store_addr_code) {
        return new UploadStoreInfoMsg(client, store_alias, contact_phone, store_address, store_name, business_license, gross_turnover, store_acreage, store_management, store_group, store_addr_area, store_addr_code);
    }

    public GallavoMsg buildUploadStorePhotoMsg(String picture_title, String pic_type, String img_data) {
        return new UploadStorePhotoMsg(client, picture_title, pic_type, img_data);
    }

    public GallavoMsg buildUpdateLoginPwdMsg(boolean isLogin, String memberId, String newPwd, String oldPwd) {
        return new UpdateLoginPwdMsg(client, isLogin, memberId, newPwd, oldPwd);
    }

    public GallavoMsg buildQueryMemberRateMsg() {
        return new QueryMemberRateMsg(client);
    }

    public GallavoMsg buildSetClearTypeMsg(String clearType) {
        return new SetClearTypeMsg(client, clearType);
    }

    /**
     * Turns optional start and end dates into a full timestamp range before building the query.
     * When both dates are empty, the default window runs from the first day five months back to
     * the last day of the current month, which spans six calendar months.
     */
    public GallavoMsg buildQueryMonthBillDetailMsg(String memberId, String page, String startTime, String endTime, String codes, String clear_types, String order_status, String summary_type) {
        String gmtStart, gmtEnd;
        // If the start is empty or null, the calendar moves back five months and then to day 1.
        // For example, on 31 July, add() clamps the day to the end of February, and set() then
        // moves it to 1 February.
        if (TextUtils.isEmpty(startTime)){
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -5);
            c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
            gmtStart = Utils.calendar2YMD(c) + "00:00:00";
        }else {
            // A caller-supplied start is taken as a date, and the first second of that day is
            // appended.
            gmtStart = startTime + " 00:00:00";
        }

        // If the end is empty or null, getActualMaximum gives the real length of the current
        // month: 30 for April, and 28 or 29 for February depending on the year.
        if (TextUtils.isEmpty(endTime)) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            gmtEnd = Utils.calendar2YMD(c) + "23:59:59";
        }else {
            // A caller-supplied end gets the last second of its day, so the whole end day falls
            // inside the range.
            gmtEnd = endTime + " 23:59:59";
        }
        return new QueryMonthDetailBill(client, memberId, page, gmtStart, gmtEnd, codes, clear_types, order_status, summary_type);
    }

    public GallavoMsg buildGetUserInfoMsg() {
        return new GetUserInfoMsg(client);
    }

    public GallavoMsg buildGetQRCodeInfoMsg(String memberNo, String code) {
        return new GetQRCodeInfoMsg(client, memberNo, code);
    }

    public GallavoMsg buildGetQRCodeListMsg(String memberNo) {
        return new GetQRCodeListMsg(client, memberNo);
    }

    public GallavoMsg buildQRCodeBindMsg(String memberNo, String qrcode_str, String qrcode_name) {
        return new QRCodeBindMsg(client, memberNo, qrcode_str, qrcode_name);
    }

    public GallavoMsg buildMinshengBindMsg(String alipay_bus_code, String alipay_bus_name, String card_bank, String card_holder, String card_no, String licence_valid_thru, String member_no, String wechat_bus_code, String wechat_bus_name) {
        return new MinshengBindMsg(client, alipay_bus_code, alipay_bus_name, card_bank, card_holder, card_no, licence_valid_thru, member_no, wechat_bus_code, wechat_bus_name);
    }

    /**
     * Follows the same pattern as the build methods despite its name. The client id is sent
     * together with the member number read from the app.
     */
    public GallavoMsg pushClientId(String clientId) {
        return new PushClientId(client, clientId);
    }

    /**
     * Returns the concrete message type instead of GallavoMsg, so callers can reach members
     * specific to SDKPayMsg; the next two builders do the same.
     */
    public SDKPayMsg buildSDKPayMsg(String pay_channel, String pay_detail_json, String trade_no) {
        return new SDKPayMsg(client, pay_channel, pay_detail_json, trade_no);
    }

    public SDKPaySyncMsg buildSDKPaySyncMsg(String r_json, String trade_no, String pay_channel) {
        return new SDKPaySyncMsg(client, r_json, trade_no, pay_channel);
    }

    public CreateOrderMsg buildCreateOrderMsg(String amount, String biz_code, String ext_order_no, String summary, String memberNo) {
        return new CreateOrderMsg(client, amount, biz_code, ext_order_no, summary, memberNo);
    }

    public GallavoMsg buildGetRegisterCodeMsg(String phone) {
        return new GetRegisterCode(client, phone);
    }

    public GallavoMsg buildRegisterMsg(String login_pwd, String phone, String code) {
        return new RegisterMsg(client, login_pwd, phone, code);
    }

    public GallavoMsg buildGetAdsMsg() {
        return new GetAdvsMsg(client);
    }

    public GallavoMsg buildGetAdvertsMsg(String storeNo) {
        return new GetAdvertsMsg(client, storeNo);
    }

    public GallavoMsg buildRefreshUserInfoMsg() {
        return new RefreshUserInfoMsg(client);
    }

    public GallavoMsg buildCreateWithdrawMsg(String amount, String bizCode, String summary, String memberNo, String bankName, String cardNo, String memberName) {
        return new CreateWithdrawMsg(client, amount, bizCode, summary, memberNo, bankName, cardNo, memberName);
    }

    /**
     * The payment password is passed through unchanged and ends up inside pay_detail_json.
     */
    public GallavoMsg buildMemberPayOrderMsg(String tradeNo, String coordinates, String memberNo, String payPwd) {
        return new MemberPayOrderMsg(client, tradeNo, coordinates, memberNo, payPwd);
    }

    /**
     * Package-private, unlike the other nested messages, so other code in this package can name
     * the type.
     */
    class MemberPayOrderMsg extends GallavoMsg {
        /**
         * Instance field initializers run after super(client) returns and before the constructor
         * body. This is why method is already set when it is put into params, and the same holds
         * for every nested class below that declares a method field.
         */
        private String method = "gallavo.trade.order.pay";
        private MemberPayOrderMsg(OkHttpClient client, String tradeNo, String coordinates, String memberNo, String payPwd) {
            super(client);
            params.put("method", method);
            // The channel is fixed. The member's identity and payment password travel in
            // pay_detail_json instead of separate keys.
            params.put("pay_channel", "PAY_MEMBER");
            params.put("trade_no", tradeNo);
            params.put("coordinates", coordinates);
            // Fixed terminal values, identical to those in CreateWithdrawMsg.
            params.put("term_id", "T0000000");
            params.put("term_mac", "000000000000000000000000000000000000");
            // Builds single-quoted JSON-like text by concatenation. For example, member M1 with
            // password 123 gives {'memberNo':'M1','paymentPwd':'123'}.
            params.put("pay_detail_json", "{'memberNo':'" + memberNo + "','paymentPwd':'" + payPwd + "'}");
        }
    }

    private class CreateWithdrawMsg extends GallavoMsg {
        private String method = "gallavo.trade.order.create";
        /**
         * Withdrawal details come from arguments. The amount and biz code are sent as given, with
         * no checks or formatting here.
         */
        private CreateWithdrawMsg(OkHttpClient client, String amount, String bizCode, String summary,
                                 String memberNo, String bankName, String cardNo, String memberName) {
            super(client);
            params.put("method", method);
            params.put("amount", amount);
            params.put("biz_code", bizCode);
            params.put("summary", summary);
            params.put("term_id", "T0000000");
            params.put("term_mac", "000000000000000000000000000000000000");
            // The member name is sent as cardHolder. For example, member M1, bank B, card 6222,
            // name Li gives {'memberNo':'M1','bankName':'B','cardNo':'6222','cardHolder':'Li'}.
            params.put("order_detail_json", "{'memberNo':'" + memberNo + "','bankName':'" + bankName + "','cardNo':'" + cardNo + "','cardHolder':'" + memberName + "'}");
        }
    }

    private class RefreshUserInfoMsg extends GallavoMsg {
        private RefreshUserInfoMsg(OkHttpClient client) {
            super(client);
            // Sends only the method; no member field is added here.
            params.put("method", "gallavo.user.oauth.get");
        }
    }

    private class GetAdvertsMsg extends GallavoMsg {
        private GetAdvertsMsg(OkHttpClient client, String storeNo) {
            super(client);
            params.put("method", "cn.gallavo.merchant.mcode.advert.findAdvertList");
            // This key is camelCase, unlike the snake_case keys in most other messages.
            params.put("storeNo", storeNo);
        }
    }

    private class GetAdvsMsg extends GallavoMsg {
        private GetAdvsMsg(OkHttpClient client) {
            super(client);
            params.put("method", "cn.gallavo.termmng.queryAdvpicByAppKey");
            // The app key is a fixed constant, the same one PushClientId sends.
            params.put("appkey", "APP_KEY_PLACEHOLDER");
        }
    }

    private class RegisterMsg extends GallavoMsg {
        private String method = "merchant.member.store.register";
        private RegisterMsg(OkHttpClient client, String login_pwd, String phone, String code) {
            super(client);
            params.put("method", method);
            // If encryption throws, the stack trace is printed and no password entry is added. The
            // message is still built, with only method, phone and code.
            try {
                params.put("password", AESUtil.encrypt(login_pwd, "AES_KEY_PLACEHOLDER"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("phone", phone);
            params.put("code", code);
        }
    }

    private class GetRegisterCode extends GallavoMsg {
        private String method = "gallavo.smartpos.member.getActivationCode";
        private GetRegisterCode(OkHttpClient client, String phone) {
            super(client);
            params.put("method", method);
            params.put("phone", phone);
        }
    }

    private class PushClientId extends GallavoMsg {
        /**
         * A static field is allowed in this inner class because it is a compile-time constant.
         */
        static final String method = "gallavo.msg.cid.bind";
        private PushClientId(OkHttpClient client, String clientId) {
            super(client);
            params.put("method", method);
            params.put("cid", clientId);
            params.put("app_key", "APP_KEY_PLACEHOLDER");
            // The member number is read once, at construction. A message built before the app's
            // member number changes keeps the value it read.
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
        }
    }

    private class MinshengBindMsg extends GallavoMsg {
        private String method = "cn.gallavo.merchant.mcode.register.cmbc";

        private MinshengBindMsg(OkHttpClient client, String alipay_bus_code, String alipay_bus_name, String card_bank, String card_holder, String card_no, String licence_valid_thru, String member_no, String wechat_bus_code, String wechat_bus_name) {
            super(client);
            params.put("method", method);
            // Every value comes from an argument; nothing is read from the app singleton.
            params.put("member_no", member_no);
            params.put("alipay_bus_code", alipay_bus_code);
            params.put("alipay_bus_name", alipay_bus_name);
            params.put("wechat_bus_code", wechat_bus_code);
            params.put("wechat_bus_name", wechat_bus_name);
            params.put("card_bank", card_bank);
            params.put("card_holder", card_holder);
            params.put("card_no", card_no);
            params.put("licence_valid_thru", licence_valid_thru);
        }
    }

    private class QRCodeBindMsg extends GallavoMsg {
        private String method = "cn.gallavo.merchant.mcode.bind.code";

        private QRCodeBindMsg(OkHttpClient client, String memberNo, String qrcode_str, String qrcode_name) {
            super(client);
            params.put("method", method);
            params.put("member_no", memberNo);
            params.put("qrcode_str", qrcode_str);
            params.put("qrcode_name", qrcode_name);
        }
    }

    private class GetQRCodeListMsg extends GallavoMsg {
        private String method = "cn.gallavo.merchant.mcode.code.list";

        private GetQRCodeListMsg(OkHttpClient client, String memberNo) {
            super(client);
            params.put("method", method);
            params.put("member_no", memberNo);
        }
    }

    private class GetQRCodeInfoMsg extends GallavoMsg {
        private String method = "cn.gallavo.merchant.mcode.code.validate";

        private GetQRCodeInfoMsg(OkHttpClient client, String memberNo, String code) {
            super(client);
            params.put("method", method);
            // The code to validate is sent together with the owning member number.
            params.put("code", code);
            params.put("member_no", memberNo);
        }
    }

    private class GetUserInfoMsg extends GallavoMsg {
        private String method = "cn.gallavo.merchant.mcode.refresh.state";

        private GetUserInfoMsg(OkHttpClient client) {
            super(client);
            params.put("method", method);
        }
    }

    private class QueryMonthDetailBill extends GallavoMsg {
        /**
         * Handles paged order queries built by buildQueryMonthBillDetailMsg, which has already
         * expanded the dates into full timestamps.
         */
        private String method = "cn.gallavo.merchant.mcode.mcodeOrder";

        private QueryMonthDetailBill(OkHttpClient client, String memberId, String page, String gmt_start, String gmt_end, String codes, String clear_types, String order_status, String summary_type) {
            super(client);
            params.put("method", method);
            // Page size is fixed at 20, and the caller only picks which page to fetch, through
            // page_index.
            params.put("page_size", "20");
            // Always sent as "0"; callers have no way to change it.
            params.put("add_or_sub", "0");
            params.put("login_user_id", memberId);
            params.put("page_index", page);
            params.put("end_time", gmt_end);
            params.put("begin_time", gmt_start);
            params.put("code_nos", codes);
            params.put("clear_types", clear_types);
            params.put("order_status", order_status);
            params.put("summary_type", summary_type);
        }
    }

    private class SetClearTypeMsg extends GallavoMsg {
        private SetClearTypeMsg(OkHttpClient client, String clearType) {
            super(client);
            params.put("method", "cn.gallavo.merchant.mcode.updateMemberClearType");
            // The member number comes from the app singleton, and the clearType argument is stored
            // under the client_type key.
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
            params.put("client_type", clearType);
        }
    }

    private class QueryMemberRateMsg extends GallavoMsg {
        private QueryMemberRateMsg(OkHttpClient client) {
            super(client);
            params.put("method", "cn.gallavo.merchant.mcode.queryMemberRate");
            // The member number is read from the app at construction, so this message takes no
            // arguments beyond the client.
            params.put("member_no", GallavoHorseApp.getInstance().getMemberNo());
        }
    }

    private class UpdateLoginPwdMsg extends GallavoMsg {
        private UpdateLoginPwdMsg(OkHttpClient client, boolean isLogin, String member_id, String newPwd, String oldPwd) {
            super(client);
            String method;
            // One flag chooses both the method name and the key pair. True sends new_login_pwd and
            // old_login_pwd; false sends new_pay_pwd and old_pay_pwd. login_id and method are
            // added in both cases.
            if (isLogin) {
                method = "gallavo.user.loginpassword.update";
                params.put("new_login_pwd", newPwd);
                params.put("old_login_pwd", oldPwd);
            } else {
                method = "gallavo.user.paypassword.update";
                params.put("new_pay_pwd", newPwd);
                params.put("old_pay_pwd", oldPwd);
            }
            params.put("method", method);
            params.put("login_id", member_id);
        }
    }

    private class UploadStorePhotoMsg extends GallavoMsg {
        private String method = "merchant.store.picture.fullfill";
        private UploadStorePhotoMsg(OkHttpClient client, String picture_title, String pic_type, String img_data) {
            super(client);
            params.put("method", method);
            // The store number comes from the app at construction. The image data is stored under
            // the "image" key exactly as passed in.
            params.put("store_no", GallavoHorseApp.getInstance().getStoreNo());
            params.put("image", img_data);
            params.put("picture_title", picture_title);
            params.put("type", pic_type);
        }
    }

    private class UploadStoreInfoMsg extends GallavoMsg {
        private String method = "merchant.store.info.fullfill";

        /**
         * store_no and contact_name come from the app singleton, and cash_gather is fixed at "1".
         * All the other fields come from arguments.
         */
        UploadStoreInfoMsg(OkHttpClient client, String store_alias, String contact_phone, String store_address, String store_name, String business_license, String gross_turnover, String store_acreage, String store_management, String store_group, String store_addr_area, String store_addr_code) {
            super(client);
            params.put("method", method);
            params.put("store_alias", store_alias);
            params.put("contact_phone", contact_phone);
            params.put("store_address", store_address);
            params.put("store_name", store_name);
            params.put("business_license", business_license);
            params.put("gross_turnover", gross_turnover);
            params.put("store_acreage", store_acreage);
            params.put("store_management", store_group);
            params.put("store_group", store_management);
            params.put("cash_gather", "1");
            params.put("store_no", GallavoHorseApp.getInstance().getStoreNo());
            params.put("contact_name", GallavoHorseApp.getInstance().getMemberName());
            params.put("store_addr_area", store_addr_area);
            params.put("store_addr_code", store_addr_code);
        }
    }

    private class AddWithdrawCardMsg extends GallavoMsg {
        private String method = "gallavo.user.bankbind.update";
        AddWithdrawCardMsg(OkHttpClient client, String card_no, String name, String member_no, String outlet_name, String bankImgName, String bankImg, String bankImgBackName, String bankImgBack) {
            super(client);
            params.put("method", method);
            params.put("card_no", card_no);
            params.put("card_holder", name);
            // The member number is sent as login_id, and outlet_name as bank_name.
            params.put("login_id", member_no);
            params.put("bank_name", outlet_name);
            // Authentication and bank-card status are read from the app at construction, not
            // passed by the caller.
            params.put("auth_status", GallavoHorseApp.getInstance().getMemberStatus());
            params.put("bank_status", GallavoHorseApp.getInstance().getBankCardStatus());
            // Front and back image names use different key styles: bankImgName and
            // bank_back_img_name.
            params.put("bankImgName", bankImgName);
            params.put("bank_back_img_name", bankImgBackName);
            params.put("bankImg", bankImg);
            params.put("bank_back_img", bankImgBack);
        }
    }

    private class SearchBranchBankMsg extends GallavoMsg {
        private String method = "gallavo.util.bank.branch.get";
        SearchBranchBankMsg(OkHttpClient client, int bankCode, int provinceCode, String cityCode, String keyWord) {
            super(client);
            params.put("method", method);
            // Appending "" converts the int to its decimal string, so 102 becomes "102".
            params.put("bank_code", bankCode + "");
            params.put("province_code", provinceCode + "");
            params.put("city_code", cityCode);
            params.put("keyword", keyWord);
            // Only the first page of up to 50 branches is requested. A search with more matches
            // returns just those 50.
            params.put("page", "1");
            params.put("page_size", "50");
        }
    }

    private class RealNameVerifyMsg extends GallavoMsg {
        private String method = "gallavo.smartpos.member.realNameVerify";
        RealNameVerifyMsg(OkHttpClient client, String memberId, String head_img, String head_img_name, String id_img, String id_img_name, String id_no, String member_name, String id_back_img_name, String id_back_img) {
            super(client);
            params.put("method", method);
            params.put("head_img", head_img);
            // The key is head_image_name, even though the argument is head_img_name.
            params.put("head_image_name", head_img_name);
            params.put("id_img", id_img);
            params.put("id_img_name", id_img_name);
            params.put("id_back_img", id_back_img);
            params.put("id_back_img_name", id_back_img_name);
            // As in RegisterMsg, if encryption throws, the trace is printed and id_no is left out,
            // while the other fields are still sent.
            try {
                params.put("id_no", AESUtil.encrypt(id_no, "AES_KEY_PLACEHOLDER"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("member_name", member_name);
            params.put("login_id", memberId);
        }
    }

    private class ResetPwdMsg extends GallavoMsg {
        private String method = "gallavo.user.password.forgot.reset";
        ResetPwdMsg(OkHttpClient client, String code, String phone, String pwd) {
            super(client);
            params.put("method", method);
            params.put("code", code);
            // The phone number is sent under member_id, the same key CheckForgetCode and
            // GetForgetPwdCodeMsg use. Callers walking through the forgot-password messages should
            // pass the same phone each time.
            params.put("member_id", phone);
            // The new password is stored as passed, with no AESUtil call in this class.
            params.put("password", pwd);
        }
    }

    private class CheckForgetCode extends GallavoMsg {
        private String method = "gallavo.user.password.forgot.smscode.verify";
        CheckForgetCode(OkHttpClient client, String code, String phone) {
            super(client);
            params.put("method", method);
            // The SMS code is sent with the phone, under the same keys ResetPwdMsg uses for code
            // and member_id.
            params.put("code", code);
            params.put("member_id", phone);
        }
    }

    private class GetForgetPwdCodeMsg extends GallavoMsg {
        private String method = "gallavo.user.password.forgot.smscode.get";

        GetForgetPwdCodeMsg(OkHttpClient client, String phone) {
            super(client);
            params.put("method", method);
            // Sends only the phone, under member_id, along with the method.
            params.put("member_id", phone);
        }
    }
}
