/*
 * Hosts one of several search fragments, chosen by the integer "frag" extra, under a toolbar with
 * an optional search box. The "title" and "enable_search" extras set the title and whether the box
 * shows, and "searchValue" gives the starting query. Other code attaches its own TextWatchers to
 * the search box through the ISearch methods. The activity's own watcher only shows or hides a
 * clear button as text appears and disappears.
 */
package com.elvolia.activities;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.interfaces.ISearch;

public class MiscellaneousSearchActivity extends OptionsBaseActivity implements ISearch {

    public static final String FRAGMENT = "frag";
    public static final String TITLE = "title";
    public static final String ENABLE_SEARCH = "enable_search";
    private AppCompatEditText search;
    AppCompatImageView clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_contect);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A missing or empty title leaves the toolbar's default title.
        if (getIntent().getStringExtra(TITLE) != null && !getIntent().getStringExtra(TITLE).equals("")) {
            getSupportActionBar().setTitle(getIntent().getStringExtra(TITLE));
        }

        if (getIntent().getExtras() != null) {
            String strval = getIntent().getExtras().getString("searchValue", "");
            if (strval.equals("")) {
                getIntent().getExtras().putString("searchValue", "");
            }
        }
        // query is declared in OptionsBaseActivity, not here; it falls back to an empty string
        // when there are no extras or no searchValue.
        query = getIntent().getExtras() != null ? getIntent().getExtras().getString("searchValue", "") : "";
        // Without a "frag" extra the SEARCHALLCONTENT id is used, and the whole extras bundle goes
        // on to the fragment.
        replaceFragment(getIntent().getIntExtra(FRAGMENT, R.id.SEARCHALLCONTENT), R.id.content_search_all_contect, getIntent().getExtras(), false);
        findAllViews();

    }

    @Override
    protected void findAllViews() {
        RelativeLayout rlsearch = (RelativeLayout) findViewById(R.id.rlsearch);
        search = (AppCompatEditText) findViewById(R.id.search);
        clear = (AppCompatImageView) findViewById(R.id.clear);
        // Hidden at first; the watcher below shows it once the box has text.
        clear.setVisibility(View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search.setText("");
            }
        });
        // Search is on by default; when it is off only the container is hidden, and the watchers
        // stay registered.
        if (getIntent().getBooleanExtra(ENABLE_SEARCH, true)) {
            rlsearch.setVisibility(View.VISIBLE);
            search.setVisibility(View.VISIBLE);
        } else {
            rlsearch.setVisibility(View.GONE);
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Show the clear button only while there is text
                if (charSequence.length() > 0 && clear.getVisibility() != View.VISIBLE) {
                    clear.setVisibility(View.VISIBLE);
                } else if (charSequence.length() <= 0 && clear.getVisibility() == View.VISIBLE) {
                    clear.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void addTextWatcher(TextWatcher tw) {
        // A call made before findAllViews has run is ignored, since search is still null.
        if (search != null) {
            search.addTextChangedListener(tw);
        }
    }

    @Override
    public void removeTextWatcher(TextWatcher tw) {
        search.removeTextChangedListener(tw);
    }
}
