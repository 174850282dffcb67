/*
 * Hosts a WebView of the url argument and lets its host step back through page history.
 * newInstance stores the url in the arguments, and onCreateView builds a fresh WebView and loads
 * that url. The host activity calls onBackClick to go back a page, or to leave once there is no
 * page to go back to.
 */
package com.fenrelin.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/** The shop page as a fragment: a WebView of the url it is made with. */
public class ShopFragment extends Fragment {
    private WebView webView;

    /**
     * Arguments are restored with the fragment, so the url is still there after the fragment is
     * recreated.
     */
    public static ShopFragment newInstance(String url) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }

    /** Back goes back in the page history, and leaves the screen once there is none. */
    public void onBackClick() {
        // Before onCreateView has run, webView is null and back finishes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
