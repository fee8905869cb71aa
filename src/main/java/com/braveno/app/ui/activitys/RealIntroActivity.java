/*
 * Pages through the guide images in a ViewPager built on an inline PagerAdapter, and shows the
 * start button only while the last page is selected. The start button opens IntroActivity and
 * finishes this screen, so Back does not lead into the guide again.
 */
package com.braveno.app.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braveno.app.R;

/**
 * The guide shown on the first start: a few pages to swipe through; the last one starts the app,
 * which then goes on through the splash to home.
 */
public class RealIntroActivity extends AppCompatActivity {
    /**
     * Drawable ids in page order; their count sets getCount and fixes the index of the last page,
     * where the button appears.
     */
    private static final int[] PAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @BindView(R.id.vp_guide)
    ViewPager mGuidePager;
    @BindView(R.id.btn_start)
    Button mStartBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_intro);
        ButterKnife.bind(this);
        mGuidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so a view belongs to an object exactly
                // when they are the same instance.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(RealIntroActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                // The pager expects instantiateItem to add the view to the container itself;
                // destroyItem removes it again when the page leaves the pager's kept range.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mGuidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button, and swiping back to 0 or 1
                // hides it again. The listener acts on page changes, so the button's state before
                // the first change comes from the layout.
                mStartBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @OnClick(R.id.btn_start)
    void start() {
        startActivity(new Intent(this, IntroActivity.class));
        // Finishing takes the guide off the back stack.
        finish();
    }
}
