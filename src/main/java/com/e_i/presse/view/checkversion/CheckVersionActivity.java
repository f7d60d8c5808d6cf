/*
 * Shows a version-check message built from the intent's serialized state and lets the user update
 * or, unless the version is outdated, dismiss it. The state goes into a view-model factory, and
 * the message is rendered as HTML in a WebView whose link taps open outside it. Validate opens the
 * view model's URL, or the store page when it is empty or not a valid URL, then closes the screen.
 */
package com.e_i.presse.view.checkversion;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.ActivityBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.NavigationUtils;

public class CheckVersionActivity extends ActivityBase
		implements View.OnClickListener {
	
	private CheckVersionActivityViewModel viewModel;
	private CustomTextView cancelButton;
	private CustomTextView validateButton;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The state extra is read under the key "state" and the view model is built from it, so
		// the launching intent must carry it.
		ApplicationVersionState state = (ApplicationVersionState)getIntent().getSerializableExtra("state");
		CheckVersionActivityViewModel.Factory factory = new CheckVersionActivityViewModel.Factory(state);
		viewModel = new ViewModelProvider(this, factory).get(CheckVersionActivityViewModel.class);
		
		WebView webView = findViewById(R.id.message_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link the page navigates to is opened through NavigationUtils and kept out
				// of the WebView by returning true.
				NavigationUtils.INSTANCE.openUrl(CheckVersionActivity.this, url);
				return true;
			}
		});
		// Encoding to base64 passes the HTML through loadData without escaping characters such as
		// # or %.
		webView.loadData(Base64.encodeToString(viewModel.getMessage().getBytes(), Base64.NO_PADDING), "text/html", "base64");
		
		cancelButton = findViewById(R.id.cancel_button);
		// For an outdated version the cancel button is hidden and gets no listener; any other
		// state shows it, wired to act as back.
		if (viewModel.getState() != ApplicationVersionState.State.OUTDATED) {
			cancelButton.setOnClickListener(this);
			cancelButton.setVisibility(View.VISIBLE);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		// Lets set the listeners
		validateButton = findViewById(R.id.validate_button);
		validateButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == cancelButton.getId()) {
			onBackPressed();
		} else if (v.getId() == validateButton.getId()) {
			if (StringUtils.isEmpty(viewModel.getUrl())) {
				NavigationUtils.INSTANCE.openApplicationPlayStorePage(this);
			} else if (URLUtil.isValidUrl(viewModel.getUrl())) {
				NavigationUtils.INSTANCE.openUrl(this, viewModel.getUrl());
			} else {
				NavigationUtils.INSTANCE.openApplicationPlayStorePage(this, viewModel.getUrl());
			}
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		cancelButton = null;
		validateButton = null;
		super.onDestroy();
	}
	
	@Override
	public void handleDeepLink(Uri deepLink) {
	
	}
	
	@Override
	public void setStatusBarBackgroundColor(boolean colorizeStatusBar) {
	
	}
	
	@Override
	public int getActivityLayout() {
		return R.layout.activity_check_version_layout;
	}
	
	@Override
	public void userHasClickedOnBackButton() {
		finish();
	}
}
