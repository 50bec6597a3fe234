/*
 * Shows the terms of service page in a title-less dialog through a WebView, with JavaScript
 * enabled and a fixed starting zoom. A custom WebViewClient routes every link tap back into the
 * same WebView, after trimming the URL to its first "http" occurrence. onCreate reads an
 * IMessenger from the arguments under the CALLBACK key; it stays null when there are no arguments.
 */
package com.elvolia.fragments.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.elvolia.R;
import com.elvolia.interfaces.IMessenger;

public class TermsnCondition extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key under which a Serializable IMessenger is passed in.
     */
    private static String CALLBACK = "calback";
    private WebView mWebview;
    private IMessenger iMessenger;
    private RelativeLayout doneBtn, cancelBtn;
    private EditText edCuratorName;
    private RadioButton publicRadio, privateRadio;


    public static TermsnCondition newInstance() {
        TermsnCondition fragment = new TermsnCondition();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);


        if (getArguments() != null) {
            // The stored object must implement IMessenger, or the cast throws.
            iMessenger = (IMessenger) getArguments().getSerializable(CALLBACK);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.webview_container, container, false);

        mWebview = (WebView) v.findViewById(R.id.wvGeneric);

        setWebViewSettings();

        mWebview.loadUrl("http://www.service.example/terms-of-service.html");
        return v;
    }

    @Override
    public void onClick(View v) {
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings() {
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Starts the page at 150 percent scale.
        mWebview.setInitialScale(1 * 150);
        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.getSettings().setUseWideViewPort(true);

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String prefix = "http";
                if (!url.startsWith(prefix)) {
                    // Strip anything before an embedded http link
                    int index = url.indexOf(prefix);
                    if (index >= 0) {
                        view.loadUrl(url.substring(index));
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });

        // Progress updates are received but ignored.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });

    }


}
