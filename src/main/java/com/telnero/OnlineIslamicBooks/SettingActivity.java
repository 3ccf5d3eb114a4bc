/*
 * Picks one of two fragments by the key in the "bundle" extra, sets the matching toolbar title and
 * puts the fragment into the container view.
 */
package com.telnero.OnlineIslamicBooks;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.telnero.OnlineIslamicBooks.Fragments.FragmentAbout;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentContact;

/**
 * Hosts the About or the Donate page. The "key" entry of the "bundle" extra is "about" or
 * "donation".
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // A missing bundle or key throws here. Any other key leaves fragment null, so the
        // container stays empty under the default title.
        String key = getIntent().getBundleExtra("bundle").getString("key");
        Fragment fragment = null;
        if (key.equals("about")) {
            getSupportActionBar().setTitle("About Us");
            fragment = new FragmentAbout();
        } else if (key.equals("donation")) {
            getSupportActionBar().setTitle("Donate Us");
            fragment = new FragmentContact();
        }
        // On recreation the fragment manager restores the fragment itself.
        if (fragment != null && savedInstanceState == null) {
            // replace also drops anything already in the container, and the commit runs
            // asynchronously after onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
