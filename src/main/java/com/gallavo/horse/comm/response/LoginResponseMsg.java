/*
 * Holds the fields of a login reply in four inner groups: identity and bank-card verification
 * status, the store, the member with balances and bank card, and the access token. Every value is
 * a public String field.
 */
package com.gallavo.horse.comm.response;

public class LoginResponseMsg extends GallavoResponseMsg {
    // 认证信息
    public Authenticate authenticate;

    // 门店信息
    public Store store;

    // 用户信息
    public Member member;

    public Token token;



    /**
     * Non-static inner class, so each instance belongs to an enclosing LoginResponseMsg.
     */
    public class Token {
        public String access_token; // 令牌编号
        public String token_type;
        public String expires_in; // 有效期
    }

    public class Authenticate {
        // 对私认证
        public String status;
        public String status_msg;

        // 银行卡绑定认证
        public String bank_state;
        public String bank_state_msg;
    }

    public class Store {
        // 门店
        public String store_no; // 门店编号
        public String store_name; // 门店名称
        public String auth_flag; // 门店状态
        public String store_address; // 门店地址
    }

    public class Member {
        // 用户信息
        public String member_no; // 会员编号
        public String member_name; // 用户姓名
        public String phone; // 用户手机号
        // 提现相关
        public String amount; // 已结算余额
        public String lock_amount; // 待结算金额
        public String to_cash_amount; // 已提交金额（待提现）
        public String bank; // 银行名称
        public String bank_name; // 总行名称
        public String card_no; // 银行卡号
        public String card_num;
    }
}
