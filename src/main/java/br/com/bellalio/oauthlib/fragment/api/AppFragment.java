/*
 * Switches a supplied content view between a loading panel and an error panel, and fills in the
 * error panel's message, icon and retry action. The constructor stores the view, and each method
 * looks its child views up by id on every call. Every method does nothing when that view is null.
 * showProgressView and showErrorView both go through changeView, which shows one panel and hides
 * the other. hideProgressView hides only the loading panel and leaves the error panel as it was.
 */
package br.com.bellalio.oauthlib.fragment.api;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.oauthlib.R$id;

public class AppFragment {

	private Context mContext;
	
	private View mFragmentsBgView;
	
	public AppFragment(Context context, View contentView){
		mContext = context;
		mFragmentsBgView = contentView;
	}
	
	/**
	 * When error is true, the loading panel is hidden and the error panel shown; when false, the
	 * reverse. A panel whose id is not found is skipped, so the other one still changes.
	 */
	private void changeView(boolean error) {
		if (mFragmentsBgView!=null) {
			LinearLayout layoutLoading = (LinearLayout) mFragmentsBgView.findViewById(R$id.compFragBg_layoutLoading);
			LinearLayout layoutError = (LinearLayout) mFragmentsBgView.findViewById(R$id.compFragBg_layoutError);
			if (error) {
				if (layoutLoading!=null)
					layoutLoading.setVisibility(View.GONE);
			
				if (layoutError!=null)
					layoutError.setVisibility(View.VISIBLE);
			} else {
				if (layoutLoading!=null)
					layoutLoading.setVisibility(View.VISIBLE);
				
				if (layoutError!=null)
					layoutError.setVisibility(View.GONE);
			}
		}
	}
	
	public void hideProgressView(){
		if (mFragmentsBgView!=null) {
			LinearLayout layoutLoading = (LinearLayout) mFragmentsBgView.findViewById(R$id.compFragBg_layoutLoading);
			if (layoutLoading!=null)
				layoutLoading.setVisibility(View.GONE);
		}
	}
	
	public void setErrorButtonOnClickListener(View.OnClickListener listener){
		if (mFragmentsBgView!=null && listener!=null) {
			Button buttonRetry = (Button) mFragmentsBgView.findViewById(R$id.compFragBg_btnRetry);
			if (buttonRetry!=null)
				buttonRetry.setOnClickListener(listener);
		}
	}
	
	public void setErrorIconeResource(Drawable drawable){
		if (mFragmentsBgView!=null && drawable!=null) {
			TextView textMessage = (TextView) mFragmentsBgView.findViewById(R$id.compFragBg_textMessage);
			// setCompoundDrawables draws with whatever bounds the drawable already has, so they
			// are set here to its intrinsic size. The icon goes in the top slot, 20 pixels above
			// the message text.
			drawable.setBounds(new Rect(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
			textMessage.setCompoundDrawablePadding(20);
			textMessage.setCompoundDrawables(null, drawable, null, null);
		}
	}
	
	public void setErrorMessage(String message){
		if (mFragmentsBgView!=null && message!=null) {
			TextView textMessage = (TextView) mFragmentsBgView.findViewById(R$id.compFragBg_textMessage);
			textMessage.setText(message);
		}
	}
	
	public void showErrorView(){
		changeView(true);
	}
	
	public void showProgressView(){
		changeView(false);
	}
}
