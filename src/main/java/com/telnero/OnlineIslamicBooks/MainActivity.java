/*
 * Runs the app's main screen, where a bottom navigation bar swaps a set of prebuilt fragments into
 * the content_main container and a side drawer lists shortcuts and counts. onCreate opens the
 * database singletons, creates the tab fragments, schedules the EbookService background job and
 * starts a remote-config update check whose result comes back through onUpdateNeeded. onResume
 * rebuilds the drawer each time, with current favorite and download counts. Between onStart and
 * onStop a receiver listens for the "action_service" broadcast and, when its boolean extra is
 * true, swaps in a fresh home fragment. Back navigation returns to home first and asks about
 * exiting only from home.
 */
package com.telnero.OnlineIslamicBooks;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telnero.OnlineIslamicBooks.Adapter.DrawerListAdapter;
import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Databases.PamphletsDBHelper;
import com.telnero.OnlineIslamicBooks.Firebase.AppVersionDailog;
import com.telnero.OnlineIslamicBooks.Firebase.MyFirebaseRemoteConfigService;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentAbout;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentAuthor;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentBookUpdates;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentContact;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentFullGrid;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentHome;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentMonth;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentSubject;
import com.telnero.OnlineIslamicBooks.Fragments.FragmentUpdate;
import com.telnero.OnlineIslamicBooks.Interface.Constants;
import com.telnero.OnlineIslamicBooks.Model.Downloads;
import com.telnero.OnlineIslamicBooks.Model.Favorites;
import com.telnero.OnlineIslamicBooks.Model.NavItem;
import com.telnero.OnlineIslamicBooks.Utilities.Helper;
import com.telnero.OnlineIslamicBooks.Utilities.Services.EbookService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements MyFirebaseRemoteConfigService.OnUpdateNeededListener {

    BottomNavigationView bottomBar;
    DatabaseHelper databaseHelper;
    Helper helper;
    FragmentAuthor fragmentAuthor;
    FragmentMonth fragmentMonth;
    FragmentSubject fragmentSubject;
    FragmentUpdate fragmentUpdate;
    FragmentHome fragmentHome;
    FragmentBookUpdates fragmentBookUpdates;
    private static String TAG="MainActivity";



     /**
      * Registered in onStart and unregistered in onStop, so broadcasts sent while the activity is
      * stopped are not seen here.
      */
     private BroadcastReceiver mMessageReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to false, so an intent that lacks it takes the failure branch.
            Boolean break_service = intent.getBooleanExtra("boolean_action_service", false);

            if (break_service) {
                homeFragment();
                Log.e("Broadcast", "onMessageRecieve");

            } else {

                Log.d(TAG, "Service Fail");

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);




        // The token is fetched asynchronously and only logged; there is no failure listener, so a
        // failed fetch passes silently.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> Log.d("HSN", "Refreshed token: " + token));
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above;
        // the home button shows the menu icon, and onOptionsItemSelected opens the drawer when it
        // is pressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu);


        databaseHelper=DatabaseHelper.getInstance(this);
        helper= new Helper(this);

        // Return values are discarded, so these calls only make sure each helper singleton is
        // created early.
        DatabaseHelper.getInstance(this);
        AppDBHelper.getInstance(this);
        PamphletsDBHelper.getInstance(this);
        helper.getPdfexisitance();





        // Each tab keeps one instance that is reused on every switch; homeFragment later replaces
        // fragmentHome with a new instance, and that new one is what the home tab and back
        // navigation show afterwards.
        fragmentAuthor = new FragmentAuthor();
        fragmentMonth = new FragmentMonth();
        fragmentSubject = new FragmentSubject();
        fragmentUpdate = new FragmentUpdate();
        fragmentHome = new FragmentHome();
        fragmentBookUpdates = new FragmentBookUpdates();


        BottomNavigationView bottomNavigation = findViewById(R.id.bottom_navigation);
        // Maps the tapped tab id to its fragment; an unknown id leaves the content unchanged but
        // still returns true, so the item is still shown as selected.
        bottomNavigation.setOnItemSelectedListener(item -> {
            // Define a variable to hold the selected fragment
            Fragment selectedFragment;


            switch (item.getItemId()) {
                case R.id.tab_author:
                    selectedFragment = fragmentAuthor;
                    break;
                case R.id.tab_month:
                    selectedFragment = fragmentMonth;
                    break;
                case R.id.tab_subject:
                    selectedFragment = fragmentSubject;
                    break;
                case R.id.tab_home:
                    selectedFragment = fragmentHome;
                    break;
                case R.id.tab_update:
                    selectedFragment = fragmentUpdate;
                    break;
                default:
                    selectedFragment = null; // Handle unexpected cases
                    break;
            }

        if(selectedFragment!=null){
         // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
         // at the cost that the change may be lost if the activity is restored.
         getSupportFragmentManager()
                 .beginTransaction()
                 .replace(R.id.content_main, selectedFragment)
                 .commitAllowingStateLoss();

        }

            return true; // Return true to indicate the item has been selected
        });


        // The share icon sends a plain-text message through the system chooser, so the user picks
        // the target app.
        ImageView imageView=findViewById(R.id.tvsh);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Book Library Android Application (Open it in Google Play Store to Download the Application)");
                share.putExtra(Intent.EXTRA_TEXT, "Book Library Android Application (Open it in Google Play Store to Download the Application) \n https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en");
                startActivity(Intent.createChooser(share,"Share via"));

            }
        });

        // Runs on every creation of the activity; the update check reports back to this activity
        // through onUpdateNeeded.
        scheduleJob();
        //check whether an update of the app is needed
        MyFirebaseRemoteConfigService.with(this)
                .onUpdateNeeded(this)
                .check();
    }

    ArrayList<NavItem> mNavItems;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilt on every resume so the counts reflect changes made in FavoriteActivity or
        // DownloadActivity after returning; the order of entries (Favorites at 0 through About Us
        // at 8) must match the positions handled in selectItemFromDrawer.
        mNavItems = new ArrayList<>();

        List<Favorites> list = AppDBHelper.getInstance(this).getFavorites();
        List<Downloads> downloadlist= AppDBHelper.getInstance(this).getDownloadBooks();
        // Populate the Navigation Drawer with options
        mNavItems.add(new NavItem("Favorites", String.valueOf(list.size()), R.drawable.drawer_favorite_icon));
        mNavItems.add(new NavItem("My Books", String.valueOf(downloadlist.size()), R.drawable.drawer_download_icon));
        mNavItems.add(new NavItem("New", "", R.drawable.drawer_updates_icon));
        mNavItems.add(new NavItem("Audio Books", "", R.drawable.audio_book));
        mNavItems.add(new NavItem("Tutorials", "", R.drawable.tutorial));
        mNavItems.add(new NavItem("Submit Review", "", R.drawable.drawer_submit_icon));
        mNavItems.add(new NavItem("Donate Us", "", R.drawable.drawer_donate_icon));
        mNavItems.add(new NavItem("More Apps", "", R.drawable.drawer_moreapp_icon));
        mNavItems.add(new NavItem("About Us", "", R.drawable.drawer_colortheme_icon));




     TextView tvMenu= findViewById(R.id.idMenu);

        // Html.fromHtml turns the u tag into an underline span, so the label shows as underlined
        // text.
        tvMenu.setText(Html.fromHtml("<u>Menu</u>"));
        // DrawerLayout
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        // Populate the Navigation Drawer with options
        mDrawerPane = (RelativeLayout) findViewById(R.id.drawerPane);
        mDrawerList = (ListView) findViewById(R.id.navList);
        DrawerListAdapter adapter = new DrawerListAdapter(this, mNavItems);
        mDrawerList.setAdapter(adapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItemFromDrawer(position);
            }
        });

        // Opening or closing the drawer asks the system to rebuild the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Log.d(TAG, "onDrawerClosed: " + getTitle());

                invalidateOptionsMenu();
            }
        };
        // Installs the toggle built on this resume as the drawer's listener in place of the
        // previous one.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }


    // creating Job for EbookService
    public void scheduleJob() {
        // The job needs some network connection and may run while the device is in use.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // JOB_ID identifies this job; scheduling again with the same id replaces the earlier
        // one.
        JobInfo.Builder builder = new JobInfo.Builder(Constants.JOB_ID, new ComponentName(MainActivity.this, EbookService.class));

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresDeviceIdle(false);

        int response = jobScheduler.schedule(builder.build());
        // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so this test catches only
        // failure.
        if (response <= JobScheduler.RESULT_FAILURE) {
            Log.d("Ebook", "Book services not response");
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.action_search);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button opens the drawer from the start edge and search opens SearchActivity;
        // both cases still fall through to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);

                break;

            case R.id.action_search:
                Intent intent = new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        try{


            // Back from any other fragment returns to home and moves the bottom selection to the
            // home tab; setSelectedItemId behaves like a tap, so the tab listener in onCreate also
            // runs for that item.
            if (!(getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof FragmentHome)) {

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_main, fragmentHome)
                        .commitAllowingStateLoss();
                BottomNavigationView bottomView = findViewById(R.id.bottom_navigation);
                bottomView.setSelectedItemId(R.id.tab_home);

                return;
            }else {


                // The yes button calls finishAffinity, which finishes this activity and those
                // below it in the task that share its affinity.
                new AlertDialog.Builder(this)
                        .setTitle("Exit")
                        .setMessage("Do you want to exit?")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finishAffinity())
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.cancel())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }






        }catch(Exception e){
            // Any exception during back handling is only printed, and the back press is then
            // consumed with no other effect.
            e.printStackTrace();
        }

    }


    /**
     * Position is the index in mNavItems; entries 0 to 8 either open another activity, swap a
     * fragment or open a store page. The SettingActivity intent is built in advance and used only
     * by positions 6 and 8, which tell it what to show with "key" inside a nested "bundle" extra.
     */
    private void selectItemFromDrawer(int position) {
        Fragment fragment;
        Bundle bundle;

        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        fragment = new FragmentContact();
        fragment = new FragmentAbout();

        bundle = new Bundle();

        // This is the only place the bottomBar field is assigned, so homeFragment can move the tab
        // selection only after the drawer has been used at least once.
        bottomBar = findViewById(R.id.bottom_navigation);

        switch (position) {
            case 0:
                startActivity(new Intent(this, FavoriteActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, DownloadActivity.class));
                break;
            case 2:


                // Shows the updates fragment and moves the bottom selection to the matching tab so
                // the two stay in step.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.content_main, fragmentUpdate)
                        .commitAllowingStateLoss();
                bottomBar.setSelectedItemId(R.id.tab_update);
         break;

            case 3:
                openAudoBookFrag();
            break;

            case 4:

                startActivity(new Intent(this, Tutorials.class));
                break;
            case 5:
                // The market scheme opens this app's own store listing, so the user can leave a
                // review.
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
                startActivity(rateIntent);
                break;
            case 6:
                bundle.putString("key", "donation");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case 7:
                // Checks for a connection first and shows a toast instead of opening the store
                // page when offline.
                if (helper.isOnline()) {
                    Intent appstore = new Intent(Intent.ACTION_VIEW);
                    appstore.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID&hl=en"));
                    startActivity(appstore);
                } else {
                    Toast.makeText(this, "Internet Not Available ...", Toast.LENGTH_LONG).show();
                }
                break;
             case 8:
                 bundle.putString("key", "about");
                 intent.putExtra("bundle", bundle);
                 startActivity(intent);
                 break;
        }

        // Runs after every choice, including ones that start another activity, so the drawer is
        // always closed on return.
        mDrawerList.setItemChecked(position, true);

        // Close the drawer
        mDrawerLayout.closeDrawer(mDrawerPane);

    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter=new IntentFilter("action_service");
        // A registration failure is only printed, which leaves the receiver unregistered.
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mMessageReceiver,intentFilter, Context.RECEIVER_EXPORTED);
            }else{
                registerReceiver(mMessageReceiver,intentFilter);
            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mMessageReceiver);
    }


    /**
     * Shows a new full-grid fragment with the arguments heading "Audio Books", monthid 3, lang
     * "ur" and type "home". Unlike the other swaps it uses commit(), which throws
     * IllegalStateException if the activity has already saved its state, and it does not change
     * the bottom tab.
     */
    private void openAudoBookFrag() {

        FragmentFullGrid fragmentFullGrid;
        fragmentFullGrid = new FragmentFullGrid();
        Bundle bundle = new Bundle();
        bundle.putString("heading", "Audio Books");
        bundle.putInt("monthid", 3);
        bundle.putString("lang","ur");
        bundle.putString("type","home");
        fragmentFullGrid.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                 .replace(R.id.content_main, fragmentFullGrid)
                .commit();
    }
    /**
     * Stores the new instance in fragmentHome, so later home taps and back navigation show this
     * copy and not the one created in onCreate.
     */
    private void homeFragment(){

        fragmentHome = new FragmentHome();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_main, fragmentHome)
                .commitAllowingStateLoss();
        if(bottomBar!=null){
            bottomBar.setSelectedItemId(R.id.tab_home);
        }else{
            Log.e(TAG,"bottomBar is null \u2014 cannot set selected tab");
        }
        Log.e("Broadcast", "onHomeInvoke");
    }
    /**
     * Callback from the remote-config check; shows the update dialog with the store URL and
     * message it was given.
     */
    @Override
    public void onUpdateNeeded(final String updateUrl, String message) {
         Log.d("onUpdate", message);
        AppVersionDailog appVersionDailog = new AppVersionDailog(this,updateUrl,message);
        appVersionDailog.show();
    }

}
