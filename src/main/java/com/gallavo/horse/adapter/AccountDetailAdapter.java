/*
 * Feeds account change records into a list grouped under sticky month headers. getView fills a
 * recycled row from one record, getHeaderId turns that record's month label into a number so
 * neighbouring rows with equal labels share one header, and getHeaderView draws that header as a
 * plain text view; both read the inherited mList at the same position.
 */
package com.gallavo.horse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.AccountDetail;
import com.gallavo.horse.utils.Utils;
import com.gallavo.horse.widget.stickylistheaders.StickyListHeadersAdapter;

import java.math.BigDecimal;

public class AccountDetailAdapter extends ArrayListAdapter<AccountDetail> implements
        StickyListHeadersAdapter {
    private Context mContext;

    public AccountDetailAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched; a recycled row carries its holder as its tag,
        // so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_account_detail, null);
            viewHolder = new ViewHolder();

            viewHolder.iv_type_pic = (ImageView) convertView.findViewById(R.id.iv_type_pic);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_qr_code = (TextView) convertView.findViewById(R.id.tv_qr_code);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AccountDetail item = mList.get(position);

        viewHolder.tv_type.setText(item.biz_type_name);
        viewHolder.iv_type_pic.setImageResource(R.mipmap.ic_order_scan);
        // gmt_time must be a decimal long string or Long.parseLong throws NumberFormatException,
        // and amount must likewise parse as a BigDecimal.
        viewHolder.tv_time.setText(Utils.getTime(Long.parseLong(item.gmt_time)));
        viewHolder.tv_amount.setText(Utils.formatMoney(new BigDecimal(item.amount)));
        // Show the QR code's name when it has one, otherwise fall back to its number when the name
        // is null or empty.
        if(!TextUtils.isEmpty(item.qr_code_name)){
            viewHolder.tv_qr_code.setText(item.qr_code_name);
        }else{
            viewHolder.tv_qr_code.setText(item.qr_code_no);
        }
        viewHolder.tv_status.setText(item.status_name);

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is not reused; only the left
        // padding is converted from dp, the other three sides are raw pixels.
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setPadding(Utils.convertDip2Pixel(mContext, 25), 10, 10, 10);
        tv.setBackgroundColor(Color.rgb(244, 244, 244));
        tv.setTextColor(Color.rgb(0, 0, 0));
        tv.setText(mList.get(position).month);
        return tv;
    }

    @Override
    public long getHeaderId(int position) {
        // Drops the 年 and 月 characters and parses the rest as an int, so the label must be digits
        // apart from those two; equal labels give equal ids and thus one shared header.
        return Integer.parseInt(mList.get(position).month.replace("年", "").replace("月", ""));
    }

    class ViewHolder {
        ImageView iv_type_pic;
        TextView tv_amount;
        TextView tv_type;
        TextView tv_status;
        TextView tv_time;
        TextView tv_qr_code;
    }
}
