/*
 * Base for the app's dialog-capable fragments, bundling network-aware loading, offline handling
 * and small UI helpers. Loads go through the overridden getLoaderManager, which returns null when
 * offline or not added; each NetworkLoader result is reposted through NetworkHandler and delivered
 * to the protected onLoadFinished(int, ServerResponse, Message), which subclasses override and
 * which by default destroys that loader. checkInternet pushes fragments onto a static stack shared
 * by every instance, so the call that first sees the network back runs networkFound for all of
 * them. Lifecycle overrides track the page, hide the keyboard, decorate the toolbar and clean up
 * snackbars and stack entries.
 */
package com.elvolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.elvolia.R;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.interfaces.IMessenger;
import com.elvolia.util.Tracker;
import com.elvolia.util.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Stack;

public abstract class BaseFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<com.evmelix.kutils.ServerResponse>, View.OnClickListener {
    /**
     * Bit flags for the private applySpannable style argument; the public overload passes 0, so
     * neither bold nor italic is applied there.
     */
    private static final int SPAN_STYLE_BOLD = 0x00000001;
    private static final int SPAN_STYLE_ITALIC = 0x00000002;
    // Fragments waiting to be notified once the network is back.
    private static Stack<BaseFragment> stack = new Stack<>();
    /**
     * Set in onAttach(Context) to screen height minus status bar height, e.g. 1920 - 72 = 1848
     * pixels.
     */
    private int height;
    protected IMessenger iMessenger;
    /**
     * Created in the constructor; a Handler built without a Looper argument uses the Looper of the
     * thread constructing the fragment, and results are delivered on that thread.
     */
    private NetworkHandler handler;
    /**
     * Progress bar of the load in flight: chosen by getLoaderManager(ProgressBar), shown by
     * getLoaderManager(), then hidden and set to null in onLoadFinished.
     */
    private ProgressBar pbTemp;
    protected SmoothProgressBar progressBar;
    private Snackbar snackbar;
    private boolean homeAsBack = false;
    protected SwipeRefreshLayout srl;
    private boolean showProgressDialog = true;

    protected abstract void findAllViews(View v);

    public BaseFragment() {
        handler = new NetworkHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker.trackPage(getContext(), getClass());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IMessenger) {
            iMessenger = (IMessenger) activity;
        }
    }

    /**
     * If frag is null, nothing happens and null is returned. Otherwise the arguments are set
     * first, then an existing back stack entry named by the fragment's full class name is popped;
     * only when nothing was popped is a replace transaction committed, tagged with the simple
     * class name.
     */
    public Fragment replaceFragment(Fragment frag, int layoutID, Bundle bundle, boolean addtibackstack) {
        if (frag != null) {
            boolean fragmentPopped = false;
            String backStateName = frag.getClass().getName();
            FragmentManager fm = getChildFragmentManager();
            frag.setArguments(bundle);
            try {
                // Inclusive pop removes the named entry and everything above it; any exception is
                // swallowed, leaving fragmentPopped false so the replace still runs.
                fragmentPopped = fm.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception ex) {
            }
            if (!fragmentPopped) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(layoutID, frag, frag.getClass().getSimpleName());
                if (addtibackstack)
                    ft.addToBackStack(backStateName);
                ft.commit();
            }
        }
        return frag;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Applies only a relative size; e.g. text "Total 250", start 6, end 9, size 1.5f draws "250"
     * at one and a half times the normal size.
     */
    public static Spannable applySpannable(String text, int start, int end, float size) {
        return applySpannable(text, start, end, size, 0);
    }

    private static Spannable applySpannable(String text, int start, int end, float size, int style) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        if ((style & SPAN_STYLE_BOLD) == SPAN_STYLE_BOLD) {
            StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
            span.setSpan(bss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if ((style & SPAN_STYLE_ITALIC) == SPAN_STYLE_ITALIC) {
            StyleSpan iss = new StyleSpan(android.graphics.Typeface.ITALIC);
            span.setSpan(iss, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        span.setSpan(new RelativeSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * color is a resource id resolved through getResources(), so this needs an attached fragment;
     * the clickable span over the same range forwards taps to onSpanClick, which subclasses
     * override.
     */
    protected Spannable applySpannable(String text, int start, int end, int color, float size) {
        Spannable span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(color)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onSpanClick();
            }
        }, start, end, 0);
        return span;
    }

    protected void onSpanClick() {

    }

    private static int getDeviceHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Reads the platform status_bar_height dimension by name and returns 0 when the resource is
     * not found.
     */
    private static int getStatusBarHeight(Context c) {
        int result = 0;
        int resourceId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = c.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public boolean isHomeAsBack() {
        return homeAsBack;
    }

    public void setHomeAsBack(boolean homeAsBack) {
        this.homeAsBack = homeAsBack;
    }

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach so the fragment takes part in the options menu; height uses
        // getActivity(), which is available once attached.
        setHasOptionsMenu(true);
        super.onAttach(context);
        height = getDeviceHeight(getActivity()) - getStatusBarHeight(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with the toolbar looked up in the activity, which is null if the
        // activity layout has no R.id.toolbar.
        decorateActionBar(getToolBar());
    }

    public Toolbar getToolBar() {
        return (Toolbar) getActivity().findViewById(R.id.toolbar);

    }

    protected void decorateActionBar(Toolbar toolBar) {
    }


    @Override
    public void onPause() {
        super.onPause();
        Utils.hideKeyBoard(getActivity());
    }

    /**
     * Called through the shared stack with the view given to checkInternet, not necessarily this
     * fragment's own view; it dismisses this fragment's snackbar and removes the error layout
     * found in v.
     */
    protected void networkFound(View v) {
        if (snackbar != null && snackbar.isShown())
            snackbar.dismiss();
        if (v.findViewById(R.id.ll_error_msg) != null)
            ((ViewGroup) v.findViewById(R.id.ll_error_msg).getParent()).removeView(v.findViewById(R.id.ll_error_msg));
    }

    public void showPassword(EditText etPassword, boolean showPassword) {
        if (!showPassword)
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
        else
            etPassword.setTransformationMethod(null);
        // Moves the cursor to the end of the text after the transformation changes.
        etPassword.setSelection(etPassword.getText().length());
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    protected void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * Callers must handle null: it is returned when offline (after trying a no_network snackbar,
     * whose failure on a missing view is swallowed) and when the fragment is not added, in which
     * case the just-shown progress bar is hidden again.
     */
    @Override
    public LoaderManager getLoaderManager() {
        LoaderManager loader = null;
        if (Utils.isOnLine(getActivity())) {
            if (pbTemp != null)
                pbTemp.setVisibility(View.VISIBLE);
            if (isAdded())
                loader = super.getLoaderManager();
            else if (pbTemp != null)
                pbTemp.setVisibility(View.GONE);
        } else {
            try {
                Snackbar.make(getView(), getString(R.string.no_network), Snackbar.LENGTH_LONG).show();
            } catch (IllegalStateException ex) {
            } catch (Exception ex) {
            }
        }
        return loader;
    }

    protected LoaderManager getLoaderManager(ProgressBar progressbar) {
        // A null argument falls back to the protected progressBar field, which may itself be null,
        // meaning no progress is shown.
        if (progressbar == null)
            pbTemp = this.progressBar;
        else
            pbTemp = progressbar;
        return getLoaderManager();
    }

    @Override
    public Loader<com.evmelix.kutils.ServerResponse> onCreateLoader(int id, Bundle args) {
        // Every loader id gets a NetworkLoader built from the bundle passed to initLoader or
        // restartLoader.
        return new NetworkLoader(getActivity(), args);
    }


    @Override
    public void onLoaderReset(Loader<com.evmelix.kutils.ServerResponse> loader) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Goes through the network-checking getLoaderManager, so when offline nothing is
        // destroyed; only loader id 0 is handled here.
        if (getLoaderManager() != null) {
            getLoaderManager().destroyLoader(0);
        }
    }

    @Override
    public void onLoadFinished(Loader<com.evmelix.kutils.ServerResponse> loader, com.evmelix.kutils.ServerResponse data) {
        if (pbTemp != null)
            pbTemp.setVisibility(View.GONE);
        pbTemp = null;
        // The loader id becomes msg.what and the response msg.obj, so the subclass callback runs
        // later from the handler's queue rather than inside the loader callback.
        handler.sendMessage(handler.obtainMessage(loader.getId(), data));
    }

    /**
     * Default behaviour destroys the finished loader so the same id can start a fresh load;
     * overrides that skip super keep the loader and its cached result.
     */
    protected void onLoadFinished(int id, com.evmelix.kutils.ServerResponse data, Message msg) {
        LoaderManager loaderManager = getLoaderManager();
        if (loaderManager != null)
            loaderManager.destroyLoader(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed here because the indefinite retry snackbar belongs to the activity and would
        // outlive the fragment.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        // The stack is shared by all fragments; this removes this fragment's entry.
        if (stack.contains(this))
            stack.remove(this);
    }

    /**
     * Each call pushes this fragment onto the shared stack. When offline, it inflates the error
     * layout into R.id.root, unless one is there, and shows a retry snackbar that stays until
     * dismissed. When online, now or on retry, every waiting fragment gets networkFound(v) with
     * this same view, and the stack is cleared.
     */
    protected void checkInternet(final ViewGroup v) {
        try {

            // Pushed on every call, so the same fragment can sit on the stack more than once until
            // it is cleared.
            stack.push(this);
            if (!Utils.isOnLine(getContext())) {

                // The error layout is added only when v contains R.id.root and has no error layout
                // yet, so repeated offline calls do not stack copies.
                if (v.findViewById(R.id.root) != null && v.findViewById(R.id.ll_error_msg) == null) {
                    LayoutInflater.from(v.getContext()).inflate(R.layout.error_msg_layout, (ViewGroup) v.findViewById(R.id.root), true);
                }
                if (snackbar != null && snackbar.isShown())
                    snackbar.dismiss();
                // Assumes the activity is a BaseActivity; a failed cast or any other exception is
                // swallowed by the outer catch, leaving no snackbar.
                snackbar = ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_INDEFINITE, getString(R.string.no_network), getString(R.string.retry));
                snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utils.isOnLine(getContext())) {
                            for (BaseFragment c : stack) {
                                processStack(c, v);
                            }
                            stack.clear();
                        } else {
                            // Still offline: this fragment's entry is removed first, because
                            // checkInternet pushes it again.
                            stack.remove(BaseFragment.this);
                            checkInternet(v);
                        }
                    }
                });
                snackbar.show();
            } else {
                // Online on the first check: this fragment was just pushed, so it also gets
                // networkFound and its own error layout in v is removed.
                for (BaseFragment c : stack) {
                    processStack(c, v);
                }
                stack.clear();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only IllegalStateException is caught and printed; any other exception leaves the loop early,
     * before the stack is cleared.
     */
    private void processStack(BaseFragment c, View v) {
        try {
            c.networkFound(v);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With isnull false, the error layout inside v is removed. With isnull true, error_msg_layout
     * is inflated into v's parent, not into v, and its message set to no_data_available, only when
     * v holds no error layout and has a parent.
     */
    public void setNoDate(boolean isnull, View v) {
        if (!isnull) {
            if (v.findViewById(R.id.ll_error_msg) != null)
                ((ViewGroup) v.findViewById(R.id.ll_error_msg).getParent()).removeView(v.findViewById(R.id.ll_error_msg));
        } else if (v.findViewById(R.id.ll_error_msg) == null && v.getParent() != null) {
            LayoutInflater.from(v.getContext()).inflate(R.layout.error_msg_layout, (ViewGroup) v.getParent(), true);
            ((TextView) ((ViewGroup) v.getParent()).findViewById(R.id.msg)).setText(v.getContext().getResources().getString(R.string.no_data_available));
        }
    }

    /**
     * Unpacks what as the loader id and obj as the response, passing null data when obj is null,
     * and calls the subclass-facing onLoadFinished.
     */
    private class NetworkHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            com.evmelix.kutils.ServerResponse data = null;
            if (msg.obj != null) {
                data = (com.evmelix.kutils.ServerResponse) msg.obj;
            }
            BaseFragment.this.onLoadFinished(msg.what, data, msg);
        }
    }
}
