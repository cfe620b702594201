/*
 * Shows the member's bill detail records in a sticky-header list and pages them in from the server
 * through getMonthBillDetail, called on create, on pull-to-refresh, on scrolling to the list's end
 * and on a new intent carrying CTM03. A fresh load asks for page "1" and replaces the list, while
 * a load-more asks for pageIndex and appends. The isLoading, canLoadMore and pageIndex fields are
 * shared between the listeners and the response callback: the refresh and load-more listeners skip
 * a request while one is in flight, and load-more also stops once every server row is held.
 */
package com.gallavo.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.adapter.AccountDetailAdapter;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.QueryMonthBillDetailResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

/**
 * 账单流水
 */
public class AccountActivity extends BaseActivity{

    /**
     * Request code used when opening SelectAccountActivity from the filter button.
     */
    private static final int REFRESH_ACCOUNT = 1123;

    private SwipeRefreshLayout refreshLayout;
    /**
     * Set at the start of each request and cleared in both callback branches.
     */
    private boolean isLoading = false;
    /**
     * Becomes false once the held rows equal the server's row count, which stops further load-more
     * requests.
     */
    private boolean canLoadMore = true;
    /**
     * This list is handed to the adapter, and the activity mutates it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<AccountDetail> orders = new ArrayList<AccountDetail>();
    private AccountDetailAdapter mAdapter;
    /**
     * Holds the next page for a load-more. A fresh load sends "1", resets this to 1 and increments
     * it to 2. The next load-more then sends "2" and leaves 3.
     */
    private int pageIndex = 1;
    /**
     * Row count parsed from the last successful page's paginator.
     */
    private int totalItems;
    private TextView tvErr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_account);

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("账单流水");
        TextView tvRight = (TextView) findViewById(R.id.btn_right);
        tvRight.setText("筛选");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置筛选条件
                showActivityForResult(SelectAccountActivity.class, null, REFRESH_ACCOUNT);
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        StickyListHeadersListView accountList = (StickyListHeadersListView) findViewById(R.id.lv_account_history);
        mAdapter = new AccountDetailAdapter(this);
        mAdapter.setList(orders);
        accountList.setAdapter(mAdapter);
        accountList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped record is passed to the detail screen under the key "QRCode".
                bundle.putSerializable("QRCode", orders.get(position));
                showActivity(OrderDetailActivity.class, bundle);
            }
        });

        accountList.setOnLoadingMoreLinstener(new StickyListHeadersListView.OnLoadingMoreListener() {
            @Override
            public void OnLoadingMore() {
                if (canLoadMore && !isLoading){
                    getMonthBillDetail(true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading)
                    getMonthBillDetail(false);
            }
        });

        tvErr = (TextView) findViewById(R.id.tv_err);
        // Initial fresh load; tvErr must already be found, because the callback uses it.
        getMonthBillDetail(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A restart carrying the CTM03 extra, as the push dialog in BaseActivity sends, reloads
        // from the first page.
        if (CTM03.equals(intent.getStringExtra(NEW_MESSAGE))){
            getMonthBillDetail(false);
        }
    }

    /**
     * Sends one bill-detail request and updates the list in the callback; isLoadMore selects
     * between appending the next page and replacing the list with page one.
     */
    public void getMonthBillDetail(final boolean isLoadMore) {
        isLoading = true;

        if (!isLoadMore) {
            // Only fresh loads show the blocking loading dialog.
            showDialog();
        }
        GallavoHorseApp.getInstance().getMsgBuilder()
                .buildQueryMonthBillDetailMsg(GallavoHorseApp.getInstance().getMemberNo(), !isLoadMore ?"1":(""+pageIndex),"", "","", "",  "", "0").send(new GallavoHttpCallback() {
            @Override
            public void onFailure() {
                // Every outcome clears isLoading and stops the refresh spinner, so later refresh
                // or load-more gestures can start new requests.
                isLoading = false;
                dismissDialog();
                GallavoHorseApp.showFailureTip();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(String content) {
                isLoading = false;
                dismissDialog();
                refreshLayout.setRefreshing(false);
                LogUtils.i(TAG, content);
                QueryMonthBillDetailResponseMsg rspMsg = GallavoRspMsgGenerator.generateQueryMonthBillDetailResponseMsg(content);
                if (rspMsg.success) {
                    // An empty page clears the list only on a fresh load; a load-more keeps its
                    // rows. The error text appears only if no rows remain.
                    if (rspMsg.orders_list.orders == null || rspMsg.orders_list.orders.size() == 0){
                        if (!isLoadMore) {
                            orders.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        showErrView();
                        return;
                    }
                    // A fresh load resets paging before the page is appended, so old rows never
                    // mix with page one.
                    if(!isLoadMore){
                        orders.clear();
                        pageIndex = 1;
                        canLoadMore = true;
                    }
                    orders.addAll(rspMsg.orders_list.orders);
                    // row_count arrives as a string; a non-numeric value makes parseInt throw
                    // NumberFormatException.
                    totalItems =Integer.parseInt(rspMsg.orders_list.paginator.row_count);
                    // With row_count 25 and pages of 10, 10 and 5, the list reaches 25 rows after
                    // the third page, and load-more stops.
                    if(totalItems == orders.size() ){
                        canLoadMore = false;
                    }else {
                        canLoadMore = true ;
                    }
                    pageIndex++;
                    mAdapter.notifyDataSetChanged();
                    tvErr.setVisibility(View.GONE);
                } else {
                    // A server-reported failure shows its message and leaves the list and paging
                    // untouched.
                    GallavoHorseApp.showTip(rspMsg.result_code_msg);
                }
            }
        });
    }

    /**
     * Shows the error text only while the list is empty, so a failed load-more never hides rows.
     */
    private void showErrView(){
        if (orders.size() == 0 ){
            tvErr.setVisibility(View.VISIBLE);
        }
    }
}
