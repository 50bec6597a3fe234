/*
 * Shows six demo images in an auto-cycling slider with a Skip button that reads Done on the last
 * slide and opens WelcomeActivity. onCreate records the show time in preferences, builds the
 * slides through createSlider and starts cycling. onStop and onRestart pause and resume the cycle,
 * and the page listener stops it once the final slide is selected.
 */
package com.elvolia.activities.foodspot;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.prelogin.WelcomeActivity;

public class DemoActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener {
    private SliderLayout slImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_demo);
        slImages = (SliderLayout) findViewById(R.id.slider);
        slImages.removeAllSliders();
        // i is post-incremented on each call, so the six slides carry positions 0 to 5 in their
        // bundles.
        int i = 0;
        // commit writes the epoch-millisecond timestamp synchronously, so it is stored before the
        // slider is built.
        NounsApp.getApp().getEditor().putLong("lastDemoTime", System.currentTimeMillis()).commit();
        createSlider(R.drawable.demo1, i++);
        createSlider(R.drawable.demo2, i++);
        createSlider(R.drawable.demo3, i++);
        createSlider(R.drawable.demo4, i++);
        createSlider(R.drawable.demo5, i++);
        createSlider(R.drawable.demo6, i++);
        slImages.setPresetTransformer(SliderLayout.Transformer.Default);
        slImages.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slImages.setCustomAnimation(new DescriptionAnimation());
        slImages.setDuration(8000);

        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DemoActivity.this, WelcomeActivity.class);
                // Reads skipCount with a default of 0 and writes it back plus one, so the first
                // skip stores 1; apply saves in the background.
                NounsApp.getApp().getEditor().putInt("skipCount", NounsApp.getApp().getPreferences().getInt("skipCount", 0) + 1).apply();
                startActivity(i);
                // finish removes the demo from the back stack, so Back from WelcomeActivity does
                // not return here.
                finish();
            }
        });
        slImages.startAutoCycle(4000, 4000, false);
        slImages.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 5 is the sixth and last slide, so cycling stops and the button reads
                // Done. Swiping back shows Skip again, but cycling stays stopped until onRestart.
                if (position == 5) {
                    slImages.stopAutoCycle();
                    ((TextView) findViewById(R.id.skip)).setText("Done");
                } else {
                    ((TextView) findViewById(R.id.skip)).setText("Skip");

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onStop() {
        // Cycling is stopped while the screen is hidden; onRestart decides whether to resume it.
        slImages.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes cycling on return, unless the last slide is showing, where cycling stays stopped.
        if (slImages.getCurrentPosition() != 5) {
            slImages.startAutoCycle(4000, 4000, false);
        }
    }

    /**
     * Slide taps are received here and ignored.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * imageRes is a drawable resource id. value is stored under "position" in the slide's own bundle.
     */
    private void createSlider(int imageRes, int value) {
        // Builds one center-cropped slide with this activity as its click listener and appends it,
        // so slides show in call order.
        DefaultSliderView textSliderView = new DefaultSliderView(this);
        textSliderView.image(imageRes).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(this);
        textSliderView.bundle(new Bundle()).getBundle().putInt("position", value);
        slImages.addSlider(textSliderView);
    }

}
