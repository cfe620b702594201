/*
 * Lets the user filter the account's bill records by date range, QR code, settlement channel and
 * transaction status, then shows the matching records in a paged list on the same screen. The QR
 * code list is fetched first, and checkbox clicks keep counters that say how many boxes in each
 * group are selected. Submitting checks the filters, turns them into comma-joined code strings,
 * and starts a shrink animation on the filter panel. When that animation ends, paging is reset and
 * the first page is requested; scrolling to the end asks for later pages. Tapping the month label
 * replays the animations the other way to bring the filter panel back.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.adapter.AccountDetailAdapter;
import com.gallavo.horse.adapter.ChooseQRCodeAdapter;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.beans.QRCodeInfo;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetQRCodeListResponseMsg;
import com.gallavo.horse.comm.response.QueryMonthBillDetailResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.dialog.DataPickDialog;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;
import com.gallavo.horse.widget.MyListView;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectAccountActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {
    private LinearLayout llSelect;
    private ScrollView svSelect;
    private RelativeLayout llAccount;
    /**
     * Current month without zero padding (1 to 12) and current year, set in onCreate and read by
     * initDateData to build the picker's choices.
     */
    private String month;
    private String year;
    /**
     * The two date labels hold the chosen range as text; submit validates it, and it is copied
     * into startTime and endTime only when a new query starts.
     */
    private TextView tvEndTime;
    private TextView tvStartTime;
    // 时间选择器
    private DataPickDialog dateSelectDialog;
    /**
     * Parallel picker data: dataRight.get(i) lists the months of the year at dataLeft.get(i),
     * newest first, with no zero padding.
     */
    private ArrayList<String> dataLeft;
    private ArrayList<ArrayList<String>> dataRight;
    /**
     * The label the date picker writes into, set by onClick just before the dialog opens, so a
     * single dialog and listener serve both dates.
     */
    private TextView tvCurrTime;

    /**
     * Turns a picker choice into year-month-day text, padding the month and the day to two digits.
     * position is the zero-based day, so position 8 gives day "09", position 9 gives "10", and a
     * month of "3" becomes "03".
     */
    private DataPickDialog.DatePickWheelSelectListener listener = new DataPickDialog.DatePickWheelSelectListener() {
        @Override
        public void selected(int indexLeft, int indexRight, int position) {
            String year = dataLeft.get(indexLeft);
            String month = dataRight.get(indexLeft).get(indexRight);
            if (month.length() == 1) {
                month = "0" + month;
            }
            // The day is position + 1, so positions below 9 (days 1 to 9) need the leading zero.
            if (position < 9)
                tvCurrTime.setText(year + "-" + month + "-0" + (position + 1));
            else
                tvCurrTime.setText(year + "-" + month + "-" + (position + 1));
        }
    };
    private TextView cbTypeAll;
    private TextView cbAll;
    private ChooseQRCodeAdapter mAdapter;
    private ArrayList<QRCodeInfo> codeList;
    /**
     * Count of QR codes whose isChecked is true; when it equals codeList.size() every code is
     * chosen and the "all" box is selected.
     */
    private int checkedSize = 0;
    /**
     * Count of selected settlement channel boxes, out of 3; submit refuses to search at 0. It
     * starts at 3 because onCreate selects all three boxes.
     */
    private int clearTypeSize = 3;
    private TextView cbTypeT1;
    private TextView cbTypeD0;
    private TextView cbTypeMinsheng;
    private TextView cbStatusAll;
    private TextView cbStatusSuccess;
    private TextView cbStatusClear;
    private TextView cbStatusWait;
    private TextView cbStatusFail;
    /**
     * Count of selected status boxes, out of 4, kept in step with the boxes by selectStatusType
     * and selectAllType.
     */
    private int statusSize = 4;
    /**
     * Filter values sent with every page request; they are fixed at submit or when the shrink
     * animation ends, so later checkbox changes do not affect pages still loading.
     */
    private String startTime = "";
    private String endTime = "";
    private String qrCodes = "";
    private String clearType = "";
    private String statusType = "";
    private AccountDetailAdapter accountAdapter;
    /**
     * Rows shown in the result list; each page is appended here and it is cleared before a new
     * query.
     */
    private ArrayList<AccountDetail> orders = new ArrayList<>();
    private TextView tvMonth;
    private Animation monthBigAnimation;
    private Animation selectBigAnimation;
    private TextView tvTotalAmount;
    private TextView tvTotalCount;
    private TextView tvTotalFee;
    /**
     * Paging state: pageIndex is the next page to ask for, canLoadMore turns false once all rows
     * are loaded, and isLoading blocks a second request while one is in flight.
     */
    private int pageIndex = 1;
    private TextView tvErr;
    private boolean canLoadMore = true;
    private int totalItems;
    private Animation selectSmallAnimation;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        // The month and year are read before initDateData, which parses them to build the picker
        // lists.
        Calendar mCalendar = Calendar.getInstance();
        month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
        year = String.valueOf(mCalendar.get(Calendar.YEAR));
        initDateData();
        ((TextView) findViewById(R.id.tv_title)).setText("筛选账单");
        ImageView btnLeft = (ImageView) findViewById(R.id.btn_left);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        this.findViewById(R.id.ll_start_time).setOnClickListener(this);
        this.findViewById(R.id.ll_end_time).setOnClickListener(this);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        // Default range is the whole current month: day set to the minimum (1), then to the actual
        // maximum, so February or a 30-day month end on the right day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
        tvStartTime.setText(Utils.calendar2YMD(c).trim());
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        tvEndTime.setText(Utils.calendar2YMD(c).trim());
        cbTypeAll = (TextView) findViewById(R.id.cb_all_type);
        cbTypeT1 = (TextView) findViewById(R.id.cb_type_t1);
        cbTypeD0 = (TextView) findViewById(R.id.cb_type_d0);
        cbTypeMinsheng = (TextView) findViewById(R.id.cb_type_minsheng);
        // Every channel and status box starts selected, matching the starting values 3 and 4 of
        // clearTypeSize and statusSize.
        cbTypeAll.setSelected(true);
        cbTypeT1.setSelected(true);
        cbTypeD0.setSelected(true);
        cbTypeMinsheng.setSelected(true);
        cbTypeAll.setOnClickListener(this);
        cbTypeT1.setOnClickListener(this);
        cbTypeD0.setOnClickListener(this);
        cbTypeMinsheng.setOnClickListener(this);

        cbStatusAll = (TextView) findViewById(R.id.cb_all_status);
        cbStatusSuccess = (TextView) findViewById(R.id.cb_status_success);
        cbStatusClear = (TextView) findViewById(R.id.cb_status_clear);
        cbStatusWait = (TextView) findViewById(R.id.cb_status_wait);
        cbStatusFail = (TextView) findViewById(R.id.cb_status_fail);
        cbStatusAll.setSelected(true);
        cbStatusSuccess.setSelected(true);
        cbStatusClear.setSelected(true);
        cbStatusWait.setSelected(true);
        cbStatusFail.setSelected(true);
        cbStatusAll.setOnClickListener(this);
        cbStatusSuccess.setOnClickListener(this);
        cbStatusClear.setOnClickListener(this);
        cbStatusWait.setOnClickListener(this);
        cbStatusFail.setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        MyListView lvQRCode = (MyListView) findViewById(R.id.lv_qr_code);
        mAdapter = new ChooseQRCodeAdapter(this);
        lvQRCode.setAdapter(mAdapter);
        // Flips one code's check and moves checkedSize with it. The "all" box is selected only
        // when the count reaches the full list size, and it is cleared on any uncheck.
        lvQRCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                codeList.get(position).isChecked = !codeList.get(position).isChecked;
                if (codeList.get(position).isChecked) {
                    checkedSize++;
                    if (checkedSize == codeList.size()) {
                        cbAll.setSelected(true);
                    }
                } else {
                    checkedSize--;
                    cbAll.setSelected(false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        cbAll = (TextView) findViewById(R.id.cb_all);
        cbAll.setSelected(true);
        cbAll.setOnClickListener(this);
        // initAccountView must run before initQRCode, because the QR code callback scrolls
        // svSelect, which initAccountView looks up.
        initAccountView();
        initQRCode();
    }

    /**
     * Fetches this member's QR codes and loads them into the adapter. On success checkedSize is
     * set to the list size, which counts them all as chosen, in line with the "all" box selected
     * in onCreate. On failure codeList is left unset.
     */
    private void initQRCode() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetQRCodeListMsg(GallavoHorseApp.getInstance().getMemberNo())
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String s) {
                        dismissDialog();
                        LogUtils.i(TAG, s);
                        GetQRCodeListResponseMsg msg = GallavoRspMsgGenerator.generateGetQRCodeListResponseMsg(s);
                        if (msg.success) {
                            codeList = msg.code_list;
                            mAdapter.setList(codeList);
                            checkedSize = codeList.size();
                            svSelect.fullScroll(View.FOCUS_UP);
                        } else {
                            GallavoHorseApp.showTip(msg.result_code_msg);
                        }
                    }
                });
    }

    /**
     * Builds the dialog once, on first use, and reuses it afterwards; the listener writes into
     * whichever label tvCurrTime points at.
     */
    private void showChooseDateDialog() {
        if (dateSelectDialog == null) {
            dateSelectDialog = new DataPickDialog(this, listener);
            dateSelectDialog.setData("查询时间", dataLeft, dataRight);
            dateSelectDialog.setNeedRefreshRightItem(true);
        }
        dateSelectDialog.show();
    }

    /**
     * Fills the picker with the six most recent months, this month included. For month 8 it offers
     * 8 down to 3 in one year. For month 3 it offers 3, 2, 1 in the current year and 12, 11, 10 in
     * the previous one, so the two lists always add up to six.
     */
    private void initDateData() {
        dataLeft = new ArrayList<>();
        dataRight = new ArrayList<>();
        int currMonth = Integer.parseInt(month);
        int currYear = Integer.parseInt(year);
        if (currMonth >= 6) {
            dataLeft.add(currYear + "");
            ArrayList<String> currYearList = new ArrayList<>();
            for (int i = 0; i < 6; i++) {
                currYearList.add((currMonth - i) + "");
            }
            dataRight.add(currYearList);
        } else {
            dataLeft.add(currYear + "");
            dataLeft.add((currYear - 1) + "");
            ArrayList<String> currYearList = new ArrayList<>();
            for (int i = 0; i < currMonth; i++) {
                currYearList.add((currMonth - i) + "");
            }
            ArrayList<String> preYearList = new ArrayList<>();
            // 6 - currMonth months come from the previous year, counting down from 12.
            for (int i = 0; i < 6 - currMonth; i++) {
                preYearList.add((12 - i) + "");
            }
            dataRight.add(currYearList);
            dataRight.add(preYearList);
        }
    }


    /**
     * Joins the codes of the selected status boxes with commas, in the fixed order success, clear,
     * wait, fail. With all four selected the result is "2,3,1,4"; with none it is the empty
     * string.
     */
    private String getStatus() {
        String status = "";
        if (cbStatusSuccess.isSelected()) {
            status += "2,";
        }
        if (cbStatusClear.isSelected()) {
            status += "3,";
        }
        if (cbStatusWait.isSelected()) {
            status += "1,";
        }
        if (cbStatusFail.isSelected()) {
            status += "4,";
        }
        // The trailing comma is cut only when something was added, because the empty string has no
        // last character to cut.
        if (!TextUtils.isEmpty(status)) {
            status = status.substring(0, status.length() - 1);
        }
        return status;
    }

    /**
     * Same idea for settlement channels: the D0, T1 and third boxes add "1", "2" and "3" in that
     * order, so all selected gives "1,2,3".
     */
    private String getClearType() {
        String type = "";
        if (cbTypeD0.isSelected()) {
            type += "1,";
        }
        if (cbTypeT1.isSelected()) {
            type += "2,";
        }
        if (cbTypeMinsheng.isSelected()) {
            type += "3,";
        }
        if (!TextUtils.isEmpty(type)) {
            type = type.substring(0, type.length() - 1);
        }
        return type;
    }

    /**
     * Returns the empty string when every code is checked, so no QR code filter is sent. Otherwise
     * it joins the qrcode_no of the checked codes, for example "A,C" when two of three are
     * checked.
     */
    private String getQRCodes() {
        String qrCode = "";
        if (checkedSize != codeList.size()) {
            for (QRCodeInfo codeInfo:codeList) {
                if (codeInfo.isChecked) {
                    qrCode += codeInfo.qrcode_no + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(qrCode)) {
            qrCode = qrCode.substring(0, qrCode.length() - 1);
        }
        return qrCode;
    }

    /**
     * Checks are made in order: both dates present, start not after end, and at least one QR code,
     * status and channel. The first one that fails shows its tip and stops. The request itself is
     * not sent here; it starts when the shrink animation ends.
     */
    private void submit() {
        if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
            GallavoHorseApp.showTip("请选择开始时间");
            return;
        }
        if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
            GallavoHorseApp.showTip("请选择结束时间");
            return;
        }
        // With the year-month-day text the picker writes, removing the dashes leaves an
        // eight-digit number whose numeric order is the same as calendar order.
        int start = Integer.parseInt(tvStartTime.getText().toString().replaceAll("-", ""));
        int end = Integer.parseInt(tvEndTime.getText().toString().replaceAll("-", ""));
        if (start > end) {
            GallavoHorseApp.showTip("结束时间必须在开始时间之后");
            return;
        }
        if (checkedSize == 0) {
            GallavoHorseApp.showTip("请选择二维码");
            return;
        }
        if (statusSize == 0) {
            GallavoHorseApp.showTip("请选择结交易状态");
            return;
        }
        if (clearTypeSize == 0) {
            GallavoHorseApp.showTip("请选择结算通道");
            return;
        }
        // The result panel is made visible before the filter panel shrinks, so it is already
        // behind the animation.
        llAccount.setVisibility(View.VISIBLE);
        qrCodes = getQRCodes();
        clearType = getClearType();
        statusType = getStatus();
        // The animation is loaded once, and this activity is set as its listener so that
        // onAnimationEnd can tell it apart by reference.
        if (selectSmallAnimation == null) {
            selectSmallAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_small_account);
            selectSmallAnimation.setAnimationListener(this);
        }
        llSelect.startAnimation(selectSmallAnimation);
    }

    @Override
    public void onClick(View v) {
        // Date rows point tvCurrTime at their label before the shared dialog opens; checkbox ids
        // go to the group handlers by category.
        switch (v.getId()) {
            case R.id.ll_start_time:
                tvCurrTime = tvStartTime;
                showChooseDateDialog();
                break;
            case R.id.ll_end_time:
                tvCurrTime = tvEndTime;
                showChooseDateDialog();
                break;
            case R.id.btnSubmit:
                submit();
                break;
            case R.id.cb_all:
                selectAllQRCode();
                break;
            case R.id.cb_all_type:
            case R.id.cb_all_status:
                selectAllType((TextView) v);
                break;
            case R.id.cb_type_d0:
            case R.id.cb_type_t1:
            case R.id.cb_type_minsheng:
                selectClearType((TextView) v);
                break;
            case R.id.cb_status_success:
            case R.id.cb_status_clear:
            case R.id.cb_status_wait:
            case R.id.cb_status_fail:
                selectStatusType((TextView) v);
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Toggles a whole group through its "all" box: every box in the group takes the new state, and
     * the group's counter is set to 0 or to its full size (4 statuses, 3 channels).
     */
    private void selectAllType(TextView v) {
        if (v == cbStatusAll) {
            if (cbStatusAll.isSelected()) {
                cbStatusAll.setSelected(false);
                cbStatusSuccess.setSelected(false);
                cbStatusClear.setSelected(false);
                cbStatusWait.setSelected(false);
                cbStatusFail.setSelected(false);
                statusSize = 0;
            } else {
                cbStatusAll.setSelected(true);
                cbStatusSuccess.setSelected(true);
                cbStatusClear.setSelected(true);
                cbStatusWait.setSelected(true);
                cbStatusFail.setSelected(true);
                statusSize = 4;
            }
        } else if (v == cbTypeAll) {
            if (cbTypeAll.isSelected()) {
                cbTypeAll.setSelected(false);
                cbTypeD0.setSelected(false);
                cbTypeT1.setSelected(false);
                cbTypeMinsheng.setSelected(false);
                clearTypeSize = 0;
            } else {
                cbTypeAll.setSelected(true);
                cbTypeD0.setSelected(true);
                cbTypeT1.setSelected(true);
                cbTypeMinsheng.setSelected(true);
                clearTypeSize = 3;
            }
        }
    }

    /**
     * The "all" box is flipped first, and its new state decides the direction. Items are rewritten
     * only when the count disagrees with that state, so the list is not redrawn for nothing.
     */
    private void selectAllQRCode() {
        cbAll.setSelected(!cbAll.isSelected());
        if (cbAll.isSelected()) {
            if (checkedSize != codeList.size()) {
                checkedSize = codeList.size();
                for (QRCodeInfo codeInfo:codeList) {
                    codeInfo.isChecked = true;
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (checkedSize == codeList.size()) {
                checkedSize = 0;
                for (QRCodeInfo codeInfo:codeList) {
                    codeInfo.isChecked = false;
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Moves statusSize with the box state; any deselect clears the "all" box, and it comes back
     * once the count reaches 4 again.
     */
    private void selectStatusType(TextView tv) {
        if (tv.isSelected()) {
            statusSize--;
            tv.setSelected(false);
            cbStatusAll.setSelected(false);
        } else {
            statusSize++;
            tv.setSelected(true);
            if (statusSize == 4) {
                cbStatusAll.setSelected(true);
            }
        }
    }

    /**
     * Does the same for channels, with 3 as the full count.
     */
    private void selectClearType(TextView tv) {
        if (tv.isSelected()) {
            clearTypeSize--;
            tv.setSelected(false);
            cbTypeAll.setSelected(false);
        } else {
            clearTypeSize++;
            tv.setSelected(true);
            if (clearTypeSize == 3) {
                cbTypeAll.setSelected(true);
            }
        }
    }

    /**
     * Sets up the result panel: the summary labels, the paged record list and the month label that
     * leads back to the filters.
     */
    private void initAccountView() {
        svSelect = (ScrollView) findViewById(R.id.sv_select);
        llSelect = (LinearLayout) findViewById(R.id.ll_select);
        llAccount = (RelativeLayout) findViewById(R.id.ll_account);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        tvTotalCount = (TextView) findViewById(R.id.tv_total_count);
        tvTotalFee = (TextView) findViewById(R.id.tv_total_fee);
        StickyListHeadersListView accountList = (StickyListHeadersListView) findViewById(R.id.lv_account_history);
        accountList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        accountAdapter = new AccountDetailAdapter(this);
        accountAdapter.setList(orders);
        accountList.setAdapter(accountAdapter);
        // Opens the detail screen with the order at the tapped position, stored in the bundle
        // under the key "QRCode".
        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("QRCode", orders.get(position));
                showActivity(OrderDetailActivity.class, bundle);
            }
        });
        accountList.setOnLoadingMoreLinstener(new StickyListHeadersListView.OnLoadingMoreListener() {
            @Override
            public void OnLoadingMore() {
                // Asks for the next page only when more rows remain and no request is in flight,
                // so quick scrolling does not fetch the same page twice.
                if (canLoadMore && !isLoading) {
                    getMonthBillDetail(true);
                }
            }
        });
        // These local month and year values hide the fields of the same names and are used only
        // for the label's starting text.
        Calendar mCalendar = Calendar.getInstance();
        String month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(mCalendar.get(Calendar.YEAR));

        tvMonth = (TextView) findViewById(R.id.tv_month);
        // Tapping the label grows it; when that animation ends, onAnimationEnd grows the filter
        // panel back into view.
        tvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (monthBigAnimation == null) {
                    monthBigAnimation = AnimationUtils.loadAnimation(SelectAccountActivity.this, R.anim.scale_big_month);
                    monthBigAnimation.setAnimationListener(SelectAccountActivity.this);
                }
                tvMonth.startAnimation(monthBigAnimation);
                tvMonth.bringToFront();
                tvMonth.requestLayout();
                llAccount.invalidate();
            }
        });
        tvMonth.setText(year + "-" + month);
        tvErr = (TextView) findViewById(R.id.tv_err);
    }

    /**
     * Requests the page at pageIndex using the saved filter strings. Only a first-page request
     * shows the blocking dialog. Both callbacks clear isLoading, so a failed page can be asked for
     * again.
     */
    private void getMonthBillDetail(boolean isLoadMore) {
        // isLoading is set before sending so that the load-more listener ignores scroll events
        // until the reply comes.
        isLoading = true;
        if (!isLoadMore) {
            showDialog();
        }
        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildQueryMonthBillDetailMsg(GallavoHorseApp.getInstance().getMemberNo(), pageIndex + "", startTime, endTime,
                        qrCodes, clearType, statusType, "1")
                .send(new GallavoHttpCallback() {
                    @Override
                    public void onFailure() {
                        isLoading = false;
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                    }

                    @Override
                    public void onSuccess(String s) {
                        isLoading = false;
                        dismissDialog();
                        LogUtils.i(TAG, s);
                        QueryMonthBillDetailResponseMsg msg = GallavoRspMsgGenerator.generateQueryMonthBillDetailResponseMsg(s);
                        if (msg.success) {
                            // The summary is updated on every successful page, but only when the
                            // reply contains one.
                            if (msg.order_summary != null) {
                                tvTotalAmount.setText(msg.order_summary.sum_trade_amount);
                                tvTotalCount.setText(getString(R.string.total_count, String.valueOf(msg.order_summary.trade_count)));
                                tvTotalFee.setText(getString(R.string.total_fee, msg.order_summary.sum_fee));
                            }
                            // An empty page leaves the existing rows and paging state as they are
                            // and only shows a tip.
                            if (msg.orders_list.orders==null||msg.orders_list.orders.size() == 0) {
                                GallavoHorseApp.showTip("未查询到相应数据");
                            } else {
                                orders.addAll(msg.orders_list.orders);
                                // Loading stops once the rows held equal row_count: with row_count
                                // 25, canLoadMore turns false when orders reaches 25 rows.
                                totalItems = Integer.parseInt(msg.orders_list.paginator.row_count);
                                if (totalItems == orders.size()) {
                                    canLoadMore = false;
                                } else {
                                    canLoadMore = true;
                                }
                                // pageIndex is the next page number to request, starting at 1. It
                                // only advances when a page brings rows, so an empty reply leaves
                                // it and canLoadMore unchanged.
                                pageIndex++;
                                accountAdapter.notifyDataSetChanged();
                                tvErr.setVisibility(View.GONE);
                            }
                        } else {
                            GallavoHorseApp.showTip(msg.result_code_msg);
                        }
                    }
                });
    }

    /**
     * Shows the error view only when no rows are loaded at all.
     */
    private void showErrView() {
        if (orders.size() == 0) {
            tvErr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Required by Animation.AnimationListener; nothing happens at start.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Runs the next step of each transition. After the month label grows, the filter panel grows
     * in. After the filter panel grows, the result panel is hidden and the filters scroll to the
     * top. After the filter panel shrinks, it is hidden, the month label shrinks to show the
     * range, and the first page is loaded.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == monthBigAnimation) {
            if (selectBigAnimation == null) {
                selectBigAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_big_account);
                selectBigAnimation.setAnimationListener(this);
            }
            llSelect.startAnimation(selectBigAnimation);
            llSelect.setVisibility(View.VISIBLE);
        } else if (animation == selectBigAnimation) {
            llAccount.setVisibility(View.GONE);
            svSelect.fullScroll(View.FOCUS_UP);
        } else if (animation == selectSmallAnimation) {
            llSelect.setVisibility(View.GONE);
            tvMonth.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_small_month));
            tvMonth.bringToFront();
            tvMonth.requestLayout();
            llAccount.invalidate();
            // The label shows the range as start, the separator "至", then end.
            tvMonth.setText(tvStartTime.getText().toString() + "至" + tvEndTime.getText().toString());
            pageIndex = 1;
            canLoadMore = true;
            startTime = tvStartTime.getText().toString();
            endTime = tvEndTime.getText().toString();
            orders.clear();
            // Reset paging, copy the chosen dates and clear the old rows before this call, because
            // the request reads pageIndex, startTime and endTime and appends into orders.
            getMonthBillDetail(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
