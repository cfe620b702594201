/*
 * Shows the user's profile page: name, phone, the real-name and store verification states and the
 * current settlement channel. When the view is created, the rows are wired to this fragment's
 * click handler, the channel is requested over HTTP, and a three-step guide overlay may be shown
 * once. onResume repaints the name, phone and status labels from app-wide state held by
 * GallavoHorseApp. Clicks are routed by view id, either to other activities or to status handlers
 * that refresh state from the server or show dialogs. The pay-type screen reports back through the
 * REFRESH request code so the channel can be queried again.
 */
package com.gallavo.horse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.R;
import com.gallavo.horse.activity.AboutActivity;
import com.gallavo.horse.activity.AccountSecurityActivity;
import com.gallavo.horse.activity.BaseActivity;
import com.gallavo.horse.activity.NormalPayTypeActivity;
import com.gallavo.horse.activity.QRCodeManagerActivity;
import com.gallavo.horse.activity.StoreAuthActivity;
import com.gallavo.horse.activity.UserAuthInfoActivity;
import com.gallavo.horse.activity.UserInfoActivity;
import com.gallavo.horse.comm.GallavoRspMsgGenerator;
import com.gallavo.horse.comm.response.GetUserInfoResponseMsg;
import com.gallavo.horse.comm.response.PayTypeResponseMsg;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.widget.GuideView;

public class UserCenterFragment extends BaseFragment implements OnClickListener{
	private View view;

	private TextView tvUserName;
	private TextView tvUserAccount;
	private TextView tvAuthStatus;
	private TextView tvStoreAuthStatus;
	private TextView tvPayType;
	private TextView tvTitle;
	
	private RelativeLayout rlUserAuth;
	private RelativeLayout rlStoreAuth;
	private RelativeLayout rlPayTypeAuth;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user_center, container, false);
		index = 4;
		setupView(view);
		return view;
	}
	
	private void setupView(View view){
		tvTitle = (TextView)view.findViewById(R.id.tv_title);
		tvTitle.setText("个人中心");
		tvUserName = (TextView)view.findViewById(R.id.tv_user_name);
		tvAuthStatus = (TextView)view.findViewById(R.id.tv_auth_status);
		tvUserAccount = (TextView)view.findViewById(R.id.tv_user_account);
		tvStoreAuthStatus = (TextView)view.findViewById(R.id.tv_store_status);
		tvPayType = (TextView)view.findViewById(R.id.tv_pay_type);
		
		rlUserAuth = (RelativeLayout)view.findViewById(R.id.rl_user_auth);
		rlStoreAuth = (RelativeLayout)view.findViewById(R.id.rl_store_auth);
		rlPayTypeAuth = (RelativeLayout)view.findViewById(R.id.rl_pay_type);
		rlUserAuth.setOnClickListener(this);
		rlStoreAuth.setOnClickListener(this);
		rlPayTypeAuth.setOnClickListener(this);
		
		view.findViewById(R.id.rl_account_security).setOnClickListener(this);
		view.findViewById(R.id.rl_about).setOnClickListener(this);
		view.findViewById(R.id.rl_user_info).setOnClickListener(this);
		view.findViewById(R.id.rl_qd_manager).setOnClickListener(this);
		
		// Both run once per view creation, after every label and row field is bound, because the
		// callbacks and the guide use those fields.
		getInfo();
		showGuideView();
	}
	
	private void getInfo(){
		// The progress dialog opened here is closed in both the success and failure callbacks.
		showDialog();
		GallavoHorseApp.getInstance().getMsgBuilder().buildQueryMemberRateMsg().send(new GallavoHttpCallback() {
			
			@Override
			public void onSuccess(String msg) {
				dismissDialog();
				LogUtils.i(TAG , msg);
				PayTypeResponseMsg result = GallavoRspMsgGenerator.generateQueryPayTypeResponseMsg(msg);
				if(result.success){
					// Maps the server's clear_type code to a channel label; any other code leaves
					// the label's existing text unchanged.
					switch (result.clear_type) {
					case "0":
						tvPayType.setText("未开通结算通道");
						break;
					case "1":
						tvPayType.setText("移动支付D0通道");
						break;
					case "2":
						tvPayType.setText("移动支付T1通道");
						break;
					case "3":
						tvPayType.setText("民生通道");
						break;
					default:
						break;
					}
				}else{
					// A response not marked successful shows the server's own message instead of
					// changing the label.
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
	private void showGuideView(){
		// The guide appears only if it was not shown before and the member status is "1", the
		// state in which the real-name row opens the verification form.
		if(GallavoHorseApp.getInstance().isAuthStepShowed() || !"1".equals(GallavoHorseApp.getInstance().getMemberStatus())){
			return ;
		}
		// Posting defers building the guide to a later pass of the UI thread, after the current
		// view setup has finished.
		view.post(new Runnable() {
			
			@Override
			public void run() {
				// The flag is set before the guide is shown, so it is not offered again even if
				// the user leaves partway through.
				GallavoHorseApp.getInstance().setAuthStepShowed();
				final GuideView step = new GuideView(getActivity(),tvTitle);
				step.setStep(R.mipmap.auth_step1,R.mipmap.btn_step_next,rlUserAuth);
				step.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each click moves the guide forward by matching the tag against the step
						// images. Step 1 moves to step 2 on the store row, step 2 moves to step 3
						// with a close button on the pay-type row, and step 3 dismisses the guide
						// and opens the real-name form.
						int curStep = (Integer)v.getTag();
						switch (curStep) {
						case R.mipmap.auth_step1:
							step.setStep(R.mipmap.auth_step2,R.mipmap.btn_step_next,rlStoreAuth);
							break;
						case R.mipmap.auth_step2:
							step.setStep(R.mipmap.auth_step3,R.mipmap.btn_step_close,rlPayTypeAuth);
							break;
						case R.mipmap.auth_step3:
							step.dismiss();
							showActivity(UserAuthInfoActivity.class);
						default:
							break;
						}
					}
				});
				step.show();
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// These labels are refreshed on every resume, so changes made in sub-activities show up
		// here. The channel label is updated only by getInfo.
		tvUserName.setText(GallavoHorseApp.getInstance().getMemberName());
		tvUserAccount.setText(GallavoHorseApp.getInstance().getMemberPhone());
		tvAuthStatus.setText(GallavoHorseApp.getInstance().getStatusInfo(GallavoHorseApp.getInstance().getMemberStatus()));
		tvStoreAuthStatus.setText(GallavoHorseApp.getInstance().getStoreStatusInfo(GallavoHorseApp.getInstance().getStoreStatus()));
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_user_info:
			showActivity(UserInfoActivity.class);
			break;
		case R.id.rl_user_auth:
			userAuthOnClick(true);
			
			break;
		case R.id.rl_store_auth:
			// The store row is blocked while the member status is "1". The pay-type row below
			// requires status "4".
			if(GallavoHorseApp.getInstance().getMemberStatus().equals("1")){
				GallavoHorseApp.showTip("请先提交实名认证审核");
				break;
			}
			storeAuth(true);
			break;
		case R.id.rl_pay_type:
			if(!GallavoHorseApp.getInstance().getMemberStatus().equals("4")){
				GallavoHorseApp.showTip("请先通过实名认证审核");
				break;
			}
			// REFRESH lets onActivityResult recognise this screen's result and query the channel
			// again.
			showActivityForResult(NormalPayTypeActivity.class, null, REFRESH);
			break;
		case R.id.rl_qd_manager:
			showActivity(QRCodeManagerActivity.class);
			break;
		case R.id.rl_account_security:
			showActivity(AccountSecurityActivity.class);
			break;
		case R.id.rl_about:
			showActivity(AboutActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Store status "1" (pending) triggers a server refresh when refresh is true and a waiting
	 * dialog otherwise. "3" offers re-verification or dismissal, and "2" only shows a tip. Any
	 * other value opens the store verification form.
	 */
	private void storeAuth(boolean refresh){
		if(GallavoHorseApp.getInstance().getStoreStatus().equals("1")){
			if(refresh)
				refreshUserInfo();
			else
				((BaseActivity)getActivity()).showGallavoDialog("认证信息已提交,请耐心等待审核","确定");
		}else if(GallavoHorseApp.getInstance().getStoreStatus().equals("3")){
			String message = "认证不通过";
			((BaseActivity)getActivity()).showGallavoDialog(message, "重新认证", "知道了",new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((BaseActivity)getActivity()).gallavoDialog.dismiss();
					showActivity(StoreAuthActivity.class);
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				((BaseActivity)getActivity()).gallavoDialog.dismiss();
					
				}
			});
		}else if(GallavoHorseApp.getInstance().getStoreStatus().equals("2")){
			GallavoHorseApp.showTip("已通过店铺认证");
		}else{
			showActivity(StoreAuthActivity.class);
		}
	}
	
	private void userAuthOnClick(boolean refresh){
		// Member status is parsed as an integer. 1 opens the form, 2 (pending) refreshes or shows
		// a waiting dialog, 3 offers re-verification, and 4 shows a tip. Any other number does
		// nothing.
		switch (Integer.parseInt(GallavoHorseApp.getInstance().getMemberStatus())) {
		case 1:
			showActivity(UserAuthInfoActivity.class);
			break;
		case 2:
			if(refresh)
				refreshUserInfo();
			else
				((BaseActivity)getActivity()).showGallavoDialog("认证信息已提交,请耐心等待审核", "确定");
			break;
		case 3:
			String message = "认证不通过";
			((BaseActivity)getActivity()).showGallavoDialog(message, "重新认证", "知道了",new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				((BaseActivity)getActivity()).gallavoDialog.dismiss();
				showActivity(UserAuthInfoActivity.class);
				}
			}, new OnClickListener() {
				
			@Override
			public void onClick(View v) {
				((BaseActivity)getActivity()).gallavoDialog.dismiss();
				
			}
		});
			break;
		case 4:
			GallavoHorseApp.showTip("已通过实名认证");
			break;
		}
	}
	
	/**
	 * Arbitrary request code shared by showActivityForResult in onClick and the check in
	 * onActivityResult.
	 */
	private static final int REFRESH = 1341;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i(TAG, ""+resultCode);
		// Only an OK result from the pay-type screen re-queries the channel. Cancelled returns and
		// other request codes are ignored.
		if(requestCode == REFRESH && resultCode == Activity.RESULT_OK){
			getInfo();
		}
	}
	
	/**
	 * Fetches fresh user info, stores the states in the app-wide object, then repaints the two
	 * status labels by reading them back through the same getters onResume uses.
	 */
	public void refreshUserInfo(){
		showDialog();
		GallavoHorseApp.getInstance().getMsgBuilder().buildGetUserInfoMsg().send(new GallavoHttpCallback() {
			
			@Override
			public void onSuccess(String msg) {
				dismissDialog();
				LogUtils.i(TAG , msg);
				GetUserInfoResponseMsg result = GallavoRspMsgGenerator.generateGetUserInfoResponseMsg(msg);
				if(result.success){
					GallavoHorseApp.getInstance().setStoreStatus(result.shop_state);
					GallavoHorseApp.getInstance().setMemberStatus(result.auth_state);
					GallavoHorseApp.getInstance().setBankCardInfo(result.bank_name);
					GallavoHorseApp.getInstance().setBankCardStatus(result.bank_state);
					// A missing card number keeps the previously stored one rather than clearing
					// it.
					if(result.card_num != null){
						GallavoHorseApp.getInstance().setBankCardNo(result.card_num);
					}
					tvAuthStatus.setText(GallavoHorseApp.getInstance().getStatusInfo(GallavoHorseApp.getInstance().getMemberStatus()));
					tvStoreAuthStatus.setText(GallavoHorseApp.getInstance().getStoreStatusInfo(GallavoHorseApp.getInstance().getStoreStatus()));
					GallavoHorseApp.showTip("认证状态已更新");
				}else{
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
