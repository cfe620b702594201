/*
 * Shows the member's bill entries in a sticky-header list that pages through the server's results.
 * onCreateView wires a filter button that opens SelectAccountActivity for a result, a tap that
 * opens OrderDetailActivity with the tapped entry, pull-to-refresh and scroll-end load-more, then
 * starts the first refresh. Every path goes through getMonthBillDetail. Its callback edits the
 * orders list shared with the adapter and updates pageIndex, canLoadMore and isLoading, the flags
 * the listeners check before asking for more.
 */
package com.gallavo.horse.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.activity.OrderDetailActivity;
import com.gallavo.horse.activity.SelectAccountActivity;
import com.gallavo.horse.adapter.AccountDetailAdapter;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.QueryMonthBillDetailResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;

public class AccountFragment extends BaseFragment {

    private static final int REFRESH_ACCOUNT = 1123;

    private TextView tvErr;

    private SwipeRefreshLayout refreshLayout;

    private AccountDetailAdapter mAdapter;

    /**
     * Set when a request starts and cleared in both callbacks. The refresh and load-more listeners
     * skip their request while it is set, so they don't start a second one.
     */
    private boolean isLoading = false;

    private boolean canLoadMore = true; // 是否可以加载更多

    /**
     * The adapter holds this same list instance, so rows change by clearing or adding here and
     * then calling notifyDataSetChanged. Assigning a new list would leave the adapter showing the
     * old one.
     */
    private ArrayList<AccountDetail> orders = new ArrayList<>();

    /**
     * Next page for load-more. A successful refresh resets it to 1 and then increments it, so the
     * first load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * The server's row_count from the last non-empty page. Load-more stops once orders holds that
     * many rows.
     */
    private int totalItems; // Total count of orders

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("账单流水");

        final TextView tvRight = (TextView) view.findViewById(R.id.btn_right);
        tvRight.setText("筛选");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivityForResult(SelectAccountActivity.class, null, REFRESH_ACCOUNT);
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        StickyListHeadersListView accountList = (StickyListHeadersListView) view.findViewById(R.id.lv_account_history);

        mAdapter = new AccountDetailAdapter(getActivity());
        mAdapter.setList(orders);
        accountList.setAdapter(mAdapter);
        accountList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // The key "QRCode" must match what OrderDetailActivity reads.
                bundle.putSerializable("QRCode", orders.get(position));
                showActivity(OrderDetailActivity.class, bundle);
            }
        });

        accountList.setOnLoadingMoreLinstener(new StickyListHeadersListView.OnLoadingMoreListener() {
            @Override
            public void OnLoadingMore() {
                // Scrolling to the end only fetches when more rows remain and no request is
                // running.
                if (canLoadMore && !isLoading) {
                    getMonthBillDetail(true);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull during a running request starts nothing; that request's callback still
                // stops the spinner.
                if (!isLoading) {
                    getMonthBillDetail(false);
                }
            }
        });

        tvErr = (TextView) view.findViewById(R.id.tv_err);

        getMonthBillDetail(false);
        return view;
    }

    /**
     * Fetches one page of bill entries: false reloads from page 1 and replaces the list, true
     * appends page pageIndex. The result is applied in the callback, so the list, pageIndex and
     * canLoadMore only change when the reply arrives.
     */
    public void getMonthBillDetail(final boolean isLoadMore) {
        isLoading = true;

        // Only a refresh shows the blocking dialog; a load-more runs without one.
        if (!isLoadMore) {
            showDialog();
        }
        // A refresh always asks for page 1. Load-more asks for pageIndex, e.g. page 3 after two
        // pages have been shown.
        GallavoHorseApp.getInstance().getMsgBuilder().buildQueryMonthBillDetailMsg(GallavoHorseApp.getInstance().getMemberNo(), !isLoadMore ? "1" : "" + pageIndex, "", "", "", "", "", "0").send(
                new GallavoHttpCallback() {

                    @Override
                    public void onFailure() {
                        // On failure pageIndex and canLoadMore stay as they were, so the next
                        // load-more asks for the same page again.
                        isLoading = false;
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(String result) {

                        isLoading = false;
                        dismissDialog();
                        refreshLayout.setRefreshing(false);
                        LogUtils.i(TAG, result);

                        QueryMonthBillDetailResponseMsg orderMsg = GallavoRspMsgGenerator.generateQueryMonthBillDetailResponseMsg(result);
                        // A reply whose success flag is false leaves the list untouched and only
                        // shows the server's message.
                        if (orderMsg.success) {
                            // An empty load-more changes nothing. An empty refresh clears the
                            // old orders and shows the empty view.
                            if (orderMsg.orders_list.orders != null && // Orders list not null
                                    orderMsg.orders_list.orders.size() != 0) { // Orders list not empty
                                if (!isLoadMore) { // if load more, don't clear existing orders
                                    orders.clear();
                                    pageIndex = 1; // reset pageIndex
                                    canLoadMore = true;
                                }
                                orders.addAll(orderMsg.orders_list.orders);
                                // Integer.parseInt throws NumberFormatException if row_count is
                                // not a whole number, and by then the new rows have already been
                                // added.
                                totalItems = Integer.parseInt(orderMsg.orders_list.paginator.row_count);
                                // For example, with row_count 25 and pages of 10, 10 and 5 rows,
                                // the list grows to 10, 20 and 25, and only the third page turns
                                // load-more off.
                                if (totalItems == orders.size()){
                                    canLoadMore = false;
                                } else {
                                    canLoadMore = true;
                                }

                                // Only non-empty pages reach this increment, so an empty reply
                                // never advances the page number.
                                pageIndex++;
                                mAdapter.notifyDataSetChanged();
                                tvErr.setVisibility(View.GONE);
                            } else { // Orders list is empty
                                if (!isLoadMore) {
                                    orders.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                                // showErrView acts only when no rows remain, so an empty load-more
                                // keeps the existing rows on screen.
                                showErrView();
                            }
                        } else {
                            GallavoHorseApp.showTip(orderMsg.result_code_msg);
                        }
                    }
                }
        );
    }

    /**
     * Only shows the empty view; the success path hides it again once rows arrive.
     */
    private void showErrView() {
        if (orders.size() == 0) { // if orders is empty after reload, show empty view
            tvErr.setVisibility(View.VISIBLE);
        }
    }

}
