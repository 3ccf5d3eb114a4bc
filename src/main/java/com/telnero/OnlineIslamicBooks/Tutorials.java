/*
 * Sets up a toolbar that finishes on navigation, then binds a ViewPager to TutorialsAdapter and
 * links a CircleIndicator to that pager.
 */
package com.telnero.OnlineIslamicBooks;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telnero.OnlineIslamicBooks.Adapter.TutorialsAdapter;

import me.relex.circleindicator.CircleIndicator;

/**
 * Pages through the intro images of TutorialsAdapter, with a dot per page.
 */
public class Tutorials extends AppCompatActivity {
    ViewPager pager;
    CircleIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Tutorials");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        pager = findViewById(R.id.pager);
        // The indicator follows this pager's page changes, so swiping the images moves the
        // highlighted dot.
        pager.setAdapter(new TutorialsAdapter(this));
        indicator = findViewById(R.id.indicator);
        // The adapter must be set first; the indicator takes its dot count from it.
        indicator.setViewPager(pager);
    }
}
