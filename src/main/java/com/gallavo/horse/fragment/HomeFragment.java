/*
 * Builds the home screen: three shortcuts open WebActivity on a page whose URL carries the access
 * token, one opens AccountActivity, and a pager shows advertisement pictures. If the server
 * request fails, is rejected or returns no pictures, the two built-in pictures from getAdv are
 * used instead. getHead_Page builds the pages and dots and starts a thread that posts a page
 * advance to iHandler every five seconds. Page changes post dot updates to the same handler. That
 * thread shares isContinue and position with the UI: touches pause it, swipes move position, and
 * onDestroyView interrupts it.
 */
package com.gallavo.horse.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallavo.horse.Constants;
import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.activity.AccountActivity;
import com.gallavo.horse.activity.WebActivity;
import com.gallavo.horse.adapter.GuideFirstHeadPageAdapter;
import com.gallavo.horse.beans.ImagePic;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetAdvsResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.util.ArrayList;

public class HomeFragment extends BaseFragment {

    /**
     * Message codes for iHandler: MSG_IMG_PLAY moves the pager to arg1, and MSG_IMG_POS highlights
     * dot arg1.
     */
    private static final int MSG_IMG_PLAY = 1231;
    private static final int MSG_IMG_POS = 1232;
    private GuideFirstHeadPageAdapter hotAdapter;
    /**
     * Written by the touch listener on the UI thread and read by the advance thread, hence
     * volatile. False pauses auto-advance.
     */
    private volatile boolean isContinue = true;
    /**
     * True when each picture was added twice, so page numbers map onto half as many dots.
     */
    private boolean isDoubled = false;
    /**
     * Page the advance thread posts next. onPageSelected and the touch listener reset it to the
     * pager's current item.
     */
    private volatile int position = 0;
    private ViewPager head_gallery;
    private LinearLayout llPos;
    /**
     * Created by addMessageHandler, which each callback path calls right after getHead_Page. The
     * advance thread's first post only comes after a five-second sleep.
     */
    private Handler iHandler;

    /**
     * Pages handed to the pager adapter. Its size, halved when isDoubled, is the dot count used in
     * the page-to-dot modulo.
     */
    private ArrayList<View> viewNews;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.home);

        head_gallery = (ViewPager) view.findViewById(R.id.head_gallery);
        llPos = (LinearLayout) view.findViewById(R.id.llPos);

        //微店管理
        view.findViewById(R.id.tv_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TITLE", "微店管理");
                // The sign-in and mall shortcuts use the same login page and differ only by the
                // red parameter. The token is read when the shortcut is tapped.
                b.putString("URL", "https://m.shop.example/mcode/xt/login.htm?token=" + GallavoHorseApp.getInstance().getAccessToken());
                showActivity(WebActivity.class, b);
            }
        });

        view.findViewById(R.id.tv_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TITLE", "签到");
                b.putString("URL", "https://m.shop.example/mcode/xt/login.htm?red=SIGN&token=" + GallavoHorseApp.getInstance().getAccessToken());
                showActivity(WebActivity.class, b);
            }
        });
        view.findViewById(R.id.tv_jifen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("TITLE", "积分商城");
                b.putString("URL", "https://m.shop.example/mcode/xt/login.htm?red=MALL&token=" + GallavoHorseApp.getInstance().getAccessToken());
                showActivity(WebActivity.class, b);
            }
        });
        view.findViewById(R.id.tv_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(AccountActivity.class);
            }
        });

        // Both callbacks dismiss this dialog and then build a banner, from the server's pictures
        // or the built-in ones.
        showDialog();
        GallavoHorseApp.getInstance().getMsgBuilder().buildGetAdsMsg().send(
                new GallavoHttpCallback() {

                    @Override
                    public void onFailure() {
                        dismissDialog();
                        GallavoHorseApp.showFailureTip();
                        getHead_Page(getAdv());
                        addMessageHandler();
                    }

                    @Override
                    public void onSuccess(String result) {
                        dismissDialog();
                        LogUtils.i(TAG, result);

                        GetAdvsResponseMsg adv = GallavoRspMsgGenerator.generateGetAdvsResponseMsg(result);

                        if (adv.success) {
                            // A successful reply with no pictures still falls back to getAdv, so
                            // the banner is not left empty.
                            if (adv.advpics_json != null && adv.advpics_json.size() > 0) {
                                getHead_Page(adv);
                                addMessageHandler();
                            } else {
                                getHead_Page(getAdv());
                                addMessageHandler();
                            }
                        } else {
                            getHead_Page(getAdv());
                            addMessageHandler();
                        }
                    }
                }
        );

        return view;
    }

    private void addMessageHandler() {
        iHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case MSG_IMG_PLAY:
                            // Moves to the page posted by the advance thread. If the page actually
                            // changes, onPageSelected then posts the matching dot update.
                            head_gallery.setCurrentItem(msg.arg1);
                            break;
                        case MSG_IMG_POS: {
                            for (int i = 0; i < viewNews.size(); i++) {
                                // Dots are found by the ivPos tag that changeLayerPos gives them.
                                ImageView iv = (ImageView) llPos.findViewWithTag("ivPos" + i);
                                if (i == msg.arg1) {
                                    iv.setImageResource(R.mipmap.home_dot11);
                                } else {
                                    iv.setImageResource(R.mipmap.home_dot12);
                                }
                            }
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error.Home", e.toString());
                }
                super.handleMessage(msg);
            }

        };
    }

    /**
     * 热点列表数据
     */
    private void getHead_Page(GetAdvsResponseMsg adv) {
        // The ad request answers asynchronously; if the fragment's view is already gone there is
        // nothing to build into.
        if (getView() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        viewNews = new ArrayList<View>();

        // A null or empty adv skips page building and reaches the pager setup below with no pages.
        if (adv != null && adv.advpics_json != null && adv.advpics_json.size() > 0) {
            ArrayList<ImagePic> piclist = new ArrayList<ImagePic>();
            // A single picture gets one page and returns early: no dots, no advance thread, and no
            // page or touch listeners.
            if (adv.advpics_json.size() == 1) {
                View v = inflater.inflate(R.layout.head_body, null);
                ImageView iv = (ImageView) v.findViewById(R.id.img_head);
                v.setTag(adv.advpics_json.get(0));
                // Paths starting with http are loaded by Glide. Any other value is parsed as a
                // drawable resource id and set as the background, and parseInt throws if it isn't
                // a number.
                if (adv.advpics_json.get(0).getPic_path_url().startsWith("http")) {
                    Glide.with(getActivity()).load(adv.advpics_json.get(0).getPic_path_url()).into(iv);
                } else {
                    iv.setBackgroundResource(Integer.parseInt(adv.advpics_json.get(0).getPic_path_url()));
                }
                viewNews.add(v);
                hotAdapter = new GuideFirstHeadPageAdapter(
                        viewNews);
                head_gallery.setAdapter(hotAdapter);
                return;
            } else if (adv.advpics_json.size() < 5) {
                piclist.addAll(adv.advpics_json);
                piclist.addAll(adv.advpics_json);
                for (int k = 0; k < piclist.size(); k++) {
                    View v = inflater.inflate(R.layout.head_body, null);
                    ImageView iv = (ImageView) v.findViewById(R.id.img_head);
                    if (piclist.get(k).getPic_path_url().startsWith("http")) {
                        Glide.with(getActivity()).load(piclist.get(k).getPic_path_url()).into(iv);
                    } else {
                        iv.setBackgroundResource(Integer.parseInt(piclist.get(k).getPic_path_url()));
                    }

                    v.setTag(piclist.get(k));
                    viewNews.add(v);
                }
                // isDoubled tells onPageSelected to map pages onto half the page count, since the
                // list holds each picture twice.
                isDoubled = true;
                changeLayerPos(viewNews.size() / 2, llPos);
            } else {
                piclist.addAll(adv.advpics_json);
                for (int k = 0; k < adv.advpics_json.size(); k++) {
                    View v = inflater.inflate(R.layout.head_body, null);
                    ImageView iv = (ImageView) v.findViewById(R.id.img_head);
                    if (piclist.get(k).getPic_path_url().startsWith("http")) {
                        Glide.with(getActivity()).load(piclist.get(k).getPic_path_url()).into(iv);
                    } else {
                        iv.setBackgroundResource(Integer.parseInt(piclist.get(k).getPic_path_url()));
                    }
                    v.setTag(piclist.get(k));
                    viewNews.add(v);
                }
                isDoubled = false;
                changeLayerPos(viewNews.size(), llPos);

            }
        }


        hotAdapter = new GuideFirstHeadPageAdapter(
                viewNews);
        head_gallery.setAdapter(hotAdapter);

        // Each view gets its own advance thread; onDestroyView ends it.
        hotNewThread = new Thread(hotNewRunnable);
        hotNewThread.start();
        head_gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int page, float pageOffset, int pageOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {
                Message l_msg = new Message();
                l_msg.what = MSG_IMG_POS;
                // position follows swipes too, so the next automatic step starts from the page now
                // shown.
                position = head_gallery.getCurrentItem();
                if (isDoubled) {
                    // Example: six pages from three pictures, page 4 gives 4 % 3 = 1, the second
                    // dot. With five single pages, page 3 gives dot 3.
                    l_msg.arg1 = page % (viewNews.size() / 2);
                } else {
                    l_msg.arg1 = page % (viewNews.size());
                }
                iHandler.sendMessage(l_msg);
            }
        });
        head_gallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting or cancelling a touch resumes auto-advance from the current page;
                // pressing pauses it.
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    isContinue = true;
                    position = head_gallery.getCurrentItem();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isContinue = false;
                }
                // Returns false so the pager still receives the event and handles the swipe.
                return false;
            }
        });
    }

    /**
     * Rebuilds the dot row with one dot per picture, each tagged ivPos plus its index for the
     * handler's lookup. The first dot is highlighted and the rest keep their inflated image. A
     * size of 0 or 1 leaves the row empty.
     */
    private void changeLayerPos(int size, LinearLayout ll) {
        try {
            ll.removeAllViews();
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            if (size > 1) {
                for (int i = 0; i < size; i++) {
                    View v = mInflater.inflate(R.layout.home_img_pos_1, null);
                    ImageView img = (ImageView) v.findViewById(R.id.ivPos);
                    img.setTag("ivPos" + i);
                    if (i == 0) {
                        img.setImageResource(R.mipmap.home_dot11);
                    }
                    // Six dp converted to pixels for the current screen, set as left and right
                    // padding between dots.
                    int padding = Utils.convertDip2Pixel(getActivity(), 6);
                    v.setPadding(padding, 0, padding, 0);
                    ll.addView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advance thread for the current view. getHead_Page sets it on the multi-picture paths, and
     * onDestroyView interrupts it.
     */
    private Thread hotNewThread;

    @Override
    public void onDestroyView() {
        if (hotNewThread != null) {
            // Interrupting ends the loop either through the sleep's InterruptedException or
            // through the isInterrupted check.
            hotNewThread.interrupt();
        }
        super.onDestroyView();
    }

    // Advances the banner every 5 seconds while not touched, until its thread is interrupted
    private final Runnable hotNewRunnable = new Runnable() {

        @Override
        public void run() {

            while (!Thread.currentThread().isInterrupted()) {
                if (isContinue) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // Checked again after the sleep, so a touch that began during it skips this
                    // step.
                    if (isContinue) {
                        Message l_msg = new Message();
                        l_msg.what = MSG_IMG_PLAY;
                        // Posts the current value and then increments it, so the next round
                        // targets the following page.
                        l_msg.arg1 = position++;
                        iHandler.sendMessage(l_msg);
                    }
                }
            }
        }
    };


    /**
     * Fallback banner with two pictures under Constants.getBannerHost() and empty gourl values.
     * getHead_Page doubles them into four pages with two dots.
     */
    public GetAdvsResponseMsg getAdv() {
        GetAdvsResponseMsg result = new GetAdvsResponseMsg();
        ArrayList<ImagePic> pics = new ArrayList<>();
        ImagePic pic = new ImagePic();
        pic.setPic_path_url(Constants.getBannerHost() + "/download/ctm/xtym/banner1.jpg");
        pic.setGourl("");
        pics.add(pic);

        ImagePic pic2 = new ImagePic();
        pic2.setPic_path_url(Constants.getBannerHost() + "/download/ctm/xtym/banner2.jpg");
        pic2.setGourl("");
        pics.add(pic2);

        result.advpics_json = pics;

        return result;
    }
}
