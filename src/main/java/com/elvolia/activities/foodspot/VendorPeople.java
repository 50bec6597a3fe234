/*
 * Hosts a tab strip over a pager that holds one vendor search fragment, built from the intent
 * extras, above a distance scale widget. findAllViews styles the scale and hides it, and a page
 * listener shows it on any page except position 1. setViewPager runs before the tabs are linked to
 * the pager, so the adapter already holds its page when the tabs read it.
 */
package com.elvolia.activities.foodspot;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.elvolia.R;
import com.elvolia.activities.base.OptionsBaseActivity;
import com.elvolia.adapter.ViewPagerAdapter;
import com.elvolia.fragments.vendor.VendorListSearchFragment;
import com.elvolia.widget.Scale;
import com.elvolia.widget.ScaleView;

public class VendorPeople extends OptionsBaseActivity implements ScaleView.OnFractionChangeListner {
    private ViewPager viewPager;
    private TabLayout tabs;
    private ScaleView scaleView;
    ViewPagerAdapter adapter;
    public static final int FRACTION_VALUEIN_MEATER = 10;
    Bundle filters;
    private static final int GETFILTERS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_people);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findAllViews();
        setViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void findAllViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // scale is held only by this method and by the page listener below, which captures it to
        // toggle its visibility.
        Scale scale = (Scale) findViewById(R.id.scale);
        scaleView = scale.getScaleView();
        scale.setUnitLable("Distance in (KM)");
        scale.getLable().setTextColor(getResources().getColor(R.color.colorAccent));
        scaleView.setUnitTextSize(getResources().getDimension(R.dimen._14sp));
        scaleView.setUnitTextColor(getResources().getColor(R.color.colorAccent));
        scaleView.setUnitLineColor(getResources().getColor(R.color.colorAccent));
        scaleView.setSubUnitLineColor(getResources().getColor(R.color.black));
        scaleView.setFractionLineColor(getResources().getColor(R.color.bpBlue));
        scaleView.setUnitLineWidth(getResources().getDimension(R.dimen._1dp));
        scaleView.setSubUnitLineWidth(getResources().getDimension(R.dimen._1dp));
        scaleView.setFractionLineWidth(getResources().getDimension(R.dimen._1dp));
        // This activity receives fraction changes, which onFractionChange ignores.
        scaleView.setChangeListner(this);
        scaleView.setFractionValue(FRACTION_VALUEIN_MEATER);
        // The scale starts hidden, and only a page selection can show it.
        scale.setVisibility(View.GONE);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Page 1 hides the scale; selecting any other page, including 0, shows it.
                if (position == 1) {
                    scale.setVisibility(View.GONE);
                } else {
                    scale.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // filters is the whole extras bundle, null when the activity was started without extras,
        // and is handed as it is to the fragment factory.
        filters = getIntent().getExtras();

            // The single page's tab title is the vendors string resource.
            adapter.addFragment(VendorListSearchFragment.getInstance(filters), getResources().getString(R.string.vendors));

        viewPager.setAdapter(adapter);
    }

    /**
     * Scale changes have no effect here.
     */
    @Override
    public void onFractionChange(int value, ScaleView sv) {


    }
}
