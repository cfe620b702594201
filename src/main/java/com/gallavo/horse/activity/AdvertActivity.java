/*
 * Loads the current store's adverts once in onCreate and shows their titles in a plain list. On
 * success the returned list replaces the adverts field, and an ArrayAdapter is built from the
 * titles in the same order. A tapped position therefore indexes the matching advert, whose title
 * and URL go to WebActivity under the keys "TITLE" and "URL". An empty label appears when the
 * server returns no adverts.
 */
package com.gallavo.horse.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetAdvertsResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;

import java.util.ArrayList;

/**
 * Lists the store's adverts by title; a tap opens the advert in WebActivity.
 */
public class AdvertActivity extends BaseActivity {

    private ListView lvAdvert;
    private TextView tvEmpty;
    /**
     * Starts empty, and the list has no adapter until the first successful response, so no row can
     * be tapped before data exists.
     */
    private ArrayList<GetAdvertsResponseMsg.Advert> adverts = new ArrayList<GetAdvertsResponseMsg.Advert>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        ImageView btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("店铺广告");

        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        lvAdvert = (ListView) findViewById(R.id.lv_advert);
        lvAdvert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetAdvertsResponseMsg.Advert advert = adverts.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("TITLE", advert.title);
                bundle.putString("URL", advert.url);
                showActivity(WebActivity.class, bundle);
            }
        });
        getAdverts();
    }

    private void getAdverts() {
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetAdvertsMsg(GallavoHorseApp.getInstance().getStoreNo()).send(new GallavoHttpCallback() {
            @Override
            public void onSuccess(String s) {
                dismissDialog();
                LogUtils.i(TAG, s);
                GetAdvertsResponseMsg result = GallavoRspMsgGenerator.generateGetAdvertsResposeMsg(s);
                if (result.success) {
                    // A missing list is treated as empty. This keeps the loop below from failing
                    // and makes the empty label show.
                    adverts = result.advert_list != null ? result.advert_list : new ArrayList<GetAdvertsResponseMsg.Advert>();
                    ArrayList<String> titles = new ArrayList<String>();
                    for (GetAdvertsResponseMsg.Advert advert : adverts) {
                        titles.add(advert.title);
                    }
                    lvAdvert.setAdapter(new ArrayAdapter<String>(AdvertActivity.this, android.R.layout.simple_list_item_1, titles));
                    // On a server error or network failure this line is skipped, so the empty
                    // label's visibility is left as it was.
                    tvEmpty.setVisibility(adverts.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    GallavoHorseApp.showTip(result.result_code_msg);
                }
            }

            @Override
            public void onFailure() {
                dismissDialog();
                GallavoHorseApp.showFailureTip();
            }
        });
    }
}
