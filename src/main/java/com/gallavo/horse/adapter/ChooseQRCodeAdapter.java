/*
 * Renders each QRCodeInfo as one line of text, the number followed by the name in parentheses when
 * a name exists, and shows the row as selected when the item's isChecked flag is set.
 */
package com.gallavo.horse.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavo.horse.R;
import com.gallavo.horse.beans.QRCodeInfo;

public class ChooseQRCodeAdapter extends ArrayListAdapter<QRCodeInfo> {
    private Context mContext;

    public ChooseQRCodeAdapter(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows keep their holder as the view tag, so the lookup runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose_qr_code, null);
            viewHolder = new ViewHolder();

            viewHolder.tv_qr_code_info = (TextView) convertView.findViewById(R.id.tv_qr_code_info);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        QRCodeInfo item = mList.get(position);

        String qrInfo = item.qrcode_no;
        if (!TextUtils.isEmpty(item.qrcode_name))
            qrInfo += "(" + item.qrcode_name + ")";

        viewHolder.tv_qr_code_info.setText(qrInfo);
        // The selected state is set on every bind, so a recycled row never keeps the previous
        // item's checked look.
        viewHolder.tv_qr_code_info.setSelected(item.isChecked);

        return convertView;
    }

    private class ViewHolder {
        TextView tv_qr_code_info;
    }
}
