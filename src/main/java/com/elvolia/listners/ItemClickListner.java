/*
 * Base for list click handlers that need an activity and a way to post network requests through a
 * support LoaderManager. The constructors choose which LoaderCallbacks receives results. A given
 * fragment wins; otherwise it is the activity if it implements LoaderCallbacks; otherwise there is
 * none. Subclasses build a POST bundle with getRequestBundle and hand it to postRequest with a
 * loader id.
 */
package com.elvolia.listners;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.ContentFrameLayout;
import android.view.ViewGroup;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.fragments.BaseFragment;

public class ItemClickListner {

  private FragmentActivity activity;
  private LoaderManager.LoaderCallbacks<ServerResponse> callback;
  private BaseFragment fragment;

  public ItemClickListner(FragmentActivity activity) {
    this.activity = activity;
    if (activity instanceof LoaderManager.LoaderCallbacks) {
      callback = (LoaderManager.LoaderCallbacks) activity;
    }
  }

  public ItemClickListner(FragmentActivity activity, BaseFragment frag) {
    this.activity = activity;
    this.fragment = frag;
    // A non-null frag becomes both the fragment and the callback, so its loader manager and its
    // callbacks are used together.
    if (frag == null) {
      if (activity instanceof LoaderManager.LoaderCallbacks) {
        callback = (LoaderManager.LoaderCallbacks) activity;
      }
    } else {
      callback = frag;
    }

  }

  public BaseFragment getFragment() {
    return fragment;
  }

  public void setFragment(BaseFragment fragment) {
    this.fragment = fragment;
  }

  public LoaderManager.LoaderCallbacks<ServerResponse> getCallback() {
    return callback;
  }

  public void setCallback(LoaderManager.LoaderCallbacks<ServerResponse> callback) {
    this.callback = callback;
  }

  public FragmentActivity getActivity() {
    return activity;
  }

  public void setActivity(BaseActivity activity) {
    this.activity = activity;
  }

  /**
   * Packs the position, the URL under NetworkLoader.URL_PARAM, the fixed request type "POST" and
   * the JSON body into a new Bundle.
   */
  protected Bundle getRequestBundle(String url, String reqBody, int position) {
    Bundle b = new Bundle();
    b.putInt("position", position);
    b.putString(NetworkLoader.URL_PARAM, url);
    b.putString("request_type", "POST");
    b.putString("json_req_str", reqBody);
    return b;
  }

  protected void postRequest(Bundle b, int id) {
    // With no fragment the activity's loader manager is used. restartLoader replaces any loader
    // already running under the same id, so a repeated request with that id supersedes the earlier
    // one.
    if (getFragment() == null && getActivity().getSupportLoaderManager() != null) {
      getActivity().getSupportLoaderManager().restartLoader(id, b, getCallback());
    } else if (getFragment().getLoaderManager() != null) {
      getFragment().getLoaderManager().restartLoader(id, b, getCallback());
    }
  }

  protected ViewGroup getView(ViewGroup vg) {
    // Depth-first search for the first ContentFrameLayout at or below vg. Children that are not
    // ViewGroups throw ClassCastException on the cast, which is swallowed, so those children are
    // skipped. Returns null if no match is found.
    ViewGroup v = null;
    if (vg instanceof ContentFrameLayout) {
      return vg;
    } else {
      for (int i = 0; i < vg.getChildCount(); i++) {
        try {
          ViewGroup g = (ViewGroup) vg.getChildAt(i);
          v = getView(g);
          if (v != null) return v;
        } catch (Exception E) {
          //Do nothing
        }

      }
    }
    return v;
  }
}
