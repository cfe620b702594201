/*
 * Loads the member's rate list, clearing cards and current clearing type from the server, and
 * fills the three rate texts, the two account labels and the checked marker. Row clicks either
 * send a new clearing type or open a bind or card screen. Those screens start with REFRESH, and
 * when one returns RESULT_OK, onActivityResult calls getInfo again, so the server data is reloaded
 * rather than patched locally. The two CardInfo fields link the network reply to the click
 * handlers: handlers read them, and only getInfo writes them.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.beans.CardInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GallavoResponseMsg;
import com.gallavo.horse.comm.response.PayTypeResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;

/**
 * Lets the user pick a settlement type. Clear types "1", "2" and "3" map to the normal D0 row, the
 * normal T1 row and the Minsheng row. A row can be chosen only when its card status is 2 or 4; any
 * other status sends the user to bind a card first. Until the card infos arrive, the rows do nothing.
 */
public class NormalPayTypeActivity extends BaseActivity {
    private TextView tvNormalAccount;
    private TextView tvMinshengAccount;
    private TextView tvPayTypeNormalD0;
    private TextView tvPayTypeNormalT1;
    private TextView tvPayTypeMinsheng;
    private TextView tvPayTypeInfoNormalD0;
    private TextView tvPayTypeInfoNormalT1;
    private TextView tvPayTypeInfoMinsheng;
    /**
     * Request code shared by every child screen opened here. onActivityResult treats any of them
     * returning RESULT_OK the same way: it reloads everything.
     */
    private static final int REFRESH = 1239;
    /**
     * Stays null until a successful reply carries a non-null rate list. Until then, every click
     * handler that reads it returns at once.
     */
    private CardInfo normalCardInfo;
    private CardInfo minshengCardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_pay_type);
        ((TextView) findViewById(R.id.tv_title)).setText("结算方式");
        tvPayTypeInfoNormalD0 = (TextView) findViewById(R.id.tv_normal_d0_info);
        tvPayTypeInfoNormalT1 = (TextView) findViewById(R.id.tv_normal_t1_info);
        tvPayTypeInfoMinsheng = (TextView) findViewById(R.id.tv_minsheng_info);
        tvMinshengAccount = (TextView) findViewById(R.id.tv_minsheng_account);
        tvNormalAccount = (TextView) findViewById(R.id.tv_normal_account);
        tvPayTypeNormalD0 = (TextView) findViewById(R.id.tv_normal_d0_checked);
        tvPayTypeNormalT1 = (TextView) findViewById(R.id.tv_normal_t1_checked);
        tvPayTypeMinsheng = (TextView) findViewById(R.id.tv_minsheng_checked);
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The Minsheng account row reacts only to status 1 or 3, by opening binding. Status 2 or 4
        // does nothing here; those are the statuses that make the Minsheng clearing row
        // selectable.
        findViewById(R.id.ll_minsheng_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (minshengCardInfo == null) {
                    return;
                }
                if (minshengCardInfo.statue == 1 || minshengCardInfo.statue == 3) {
                    showActivityForResult(MinShengBindActivity.class, null, REFRESH);
                }
            }
        });
        // Status 4 opens the card details screen with the current card passed as "cardInfo".
        // Status 1 or 3 opens add-card. Status 2 (the label shows review in progress) does
        // nothing.
        findViewById(R.id.ll_normal_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalCardInfo == null) {
                    return;
                }
                if (normalCardInfo.statue == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("cardInfo", normalCardInfo);
                    showActivityForResult(BankCardActivity.class, bundle, REFRESH);
                } else if (normalCardInfo.statue == 1 || normalCardInfo.statue == 3) {
                    showActivityForResult(AddWithdrawCardActivity.class, null, REFRESH);
                }

            }
        });
        // The three clearing rows share one rule. Status 2 or 4 sends the clear type ("3" here,
        // "1" and "2" below). Any other status opens the matching bind screen instead.
        findViewById(R.id.ll_pay_type_minsheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (minshengCardInfo == null) {
                    return;
                }
                if (minshengCardInfo.statue == 2 || minshengCardInfo.statue == 4) {
                    setPayType("3");
                } else {
                    showActivityForResult(MinShengBindActivity.class, null, REFRESH);
                }
            }
        });
        findViewById(R.id.ll_pay_type_normal_d0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalCardInfo == null) {
                    return;
                }
                if (normalCardInfo.statue == 2 || normalCardInfo.statue == 4) {
                    setPayType("1");
                } else {
                    showActivityForResult(AddWithdrawCardActivity.class, null, REFRESH);
                }
            }
        });
        findViewById(R.id.ll_pay_type_normal_t1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalCardInfo == null) {
                    return;
                }
                if (normalCardInfo.statue == 2 || normalCardInfo.statue == 4) {
                    setPayType("2");
                } else {
                    showActivityForResult(AddWithdrawCardActivity.class, null, REFRESH);
                }
            }
        });
        // Called after all listeners are attached. The handlers are safe to fire before the reply
        // because of their null checks.
        getInfo();
    }

    /**
     * The progress dialog is dismissed in both callbacks, so each call needs exactly one reply.
     * The success path replaces the card infos and texts, and resets the checked row.
     */
    private void getInfo() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildQueryMemberRateMsg().
                send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String responseInfo) {
                        dismissDialog();
                        LogUtils.i(TAG, responseInfo);
                        PayTypeResponseMsg payTypeResponseMsg =
                                GallavoRspMsgGenerator.generateQueryPayTypeResponseMsg(responseInfo);
                        // The card infos and rate texts are updated only when mcode_rate_list is
                        // non-null. refreshStatus runs for any successful reply, so the checked
                        // row can change while the cards stay null.
                        if (payTypeResponseMsg.success) {
                            String normalD0Info = "";
                            String normalT1Info = "";
                            String minshengInfo = "";
                            if (payTypeResponseMsg.mcode_rate_list != null) {
                                for (PayTypeResponseMsg.McodeRate mcodeRate : payTypeResponseMsg.mcode_rate_list) {
                                    // Entries are routed by biz_clear, and values other than "1",
                                    // "2" or "3" are dropped. For example, an entry with biz_clear
                                    // "2", biz_name "A" and rate "0.5" appends "*A, 费率0.5\n" to
                                    // the T1 text.
                                    if (mcodeRate.biz_clear.equals("1")) {
                                        normalD0Info += "*" + mcodeRate.biz_name + ", 费率" + mcodeRate.rate + "\n";
                                    } else if (mcodeRate.biz_clear.equals("2")) {
                                        normalT1Info += "*" + mcodeRate.biz_name + ", 费率" + mcodeRate.rate + "\n";
                                    } else if (mcodeRate.biz_clear.equals("3")) {
                                        minshengInfo += "*" + mcodeRate.biz_name + ", 费率" + mcodeRate.rate + "\n";
                                    }
                                }
                                // Each rate line already ends in a newline, so the extra "\n"
                                // leaves a blank line between the rates and the memo.
                                if (payTypeResponseMsg.speed_memo != null) {
                                    normalD0Info += "\n*" + payTypeResponseMsg.speed_memo;
                                }
                                if (payTypeResponseMsg.payee_memo != null) {
                                    normalT1Info += "\n*" + payTypeResponseMsg.payee_memo;
                                }
                                if (payTypeResponseMsg.cmbc_memo != null) {
                                    minshengInfo += "\n*" + payTypeResponseMsg.cmbc_memo;
                                }
                                tvPayTypeInfoNormalD0.setText(normalD0Info);
                                tvPayTypeInfoNormalT1.setText(normalT1Info);
                                tvPayTypeInfoMinsheng.setText(minshengInfo);
                                // Assigning these turns on the click handlers. Any later reload
                                // overwrites them.
                                normalCardInfo = payTypeResponseMsg.gallavo_clear_card;
                                minshengCardInfo = payTypeResponseMsg.cmbc_clear_card;
                                setText(tvNormalAccount, normalCardInfo);
                                setText(tvMinshengAccount, minshengCardInfo);
                            }
                            refreshStatus(payTypeResponseMsg.clear_type);
                        } else {
                            GallavoHorseApp.showTip(payTypeResponseMsg.result_code_msg);
                        }
                    }
                });
    }

    /**
     * Only statuses 2, 3 and 4 write the label. For any other status, such as 1, the layout's
     * existing text stays.
     */
    private void setText(TextView tv, CardInfo cardInfo) {
        switch (cardInfo.statue) {
            case 2:
                tv.setText("账户认证审核中");
                break;
            case 3:
                tv.setText("认证失败");
                break;
            case 4:
                // show only the first six and last four digits of the card number
                String cardNo = cardInfo.cardNo;
                // Keeps the first six and last four characters, for example "6222001234567890"
                // becomes "622200******7890". cardNo must have at least six characters, or
                // substring throws.
                cardNo = cardNo.substring(0, 6) + "******" +
                        cardNo.substring(cardNo.length() - 4, cardNo.length());
                tv.setText(cardNo);
                break;
        }
    }

    /**
     * All three marks are cleared first, so at most one row is selected. A clear type other than
     * "1", "2" or "3" leaves none selected.
     */
    private void refreshStatus(String clearType) {
        tvPayTypeNormalD0.setSelected(false);
        tvPayTypeNormalT1.setSelected(false);
        tvPayTypeMinsheng.setSelected(false);
        switch (clearType) {
            case "1":
                tvPayTypeNormalD0.setSelected(true);
                break;
            case "2":
                tvPayTypeNormalT1.setSelected(true);
                break;
            case "3":
                tvPayTypeMinsheng.setSelected(true);
                break;
        }
    }

    /**
     * clearType is final because the callback uses it to mark the row after the server accepts the
     * change.
     */
    private void setPayType(final String clearType) {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildSetClearTypeMsg(clearType).
                send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String responseInfo) {
                        dismissDialog();
                        LogUtils.i(TAG, responseInfo);
                        GallavoResponseMsg payTypeResponseMsg =
                                GallavoRspMsgGenerator.generateSetPayTypeResponseMsg(responseInfo);
                        if (payTypeResponseMsg.success) {
                            GallavoHorseApp.showTip("设置成功");
                            // On success only the local checkmark moves; no reload is made. The
                            // rate texts and cards are unchanged.
                            refreshStatus(clearType);
                        } else {
                            showGallavoDialog("设置失败," + payTypeResponseMsg.result_code_msg, "确认");
                        }
                        // RESULT_OK is set after any parsed reply, accepted or rejected, so the
                        // caller sees a result whenever a response arrives. A network failure does
                        // not set it.
                        setResult(RESULT_OK);
                    }
                });

    }

    /**
     * Only REFRESH with RESULT_OK triggers a reload; cancelled child screens leave the current
     * data as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH && resultCode == RESULT_OK) {
            getInfo();
        }
    }
}
