/*
 * Opens the reading screen for one downloaded book, chosen by the "id" extra. The book's stored
 * file path comes from the AppDBHelper download record and its native-language title comes from
 * DatabaseHelper. The full-screen menu action forwards the path, id and a starting page of 1 to
 * FullscreenPDFActivity, nested under a "bundle" extra.
 */
package com.telnero.OnlineIslamicBooks;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnero.OnlineIslamicBooks.Databases.AppDBHelper;
import com.telnero.OnlineIslamicBooks.Databases.DatabaseHelper;
import com.telnero.OnlineIslamicBooks.Model.Downloads;

import java.io.File;

public class PDFReader extends AppCompatActivity {

    private static final String TAG = "BOOKMARKPAGES";
    int pagecount=1;
    Bundle bundle;
    File file;
    String path;
    DatabaseHelper databaseHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfreader);

         Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
         toolbar.setNavigationOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                    finish();
             }
         });
        // Null when the activity was started without extras, in which case nothing is loaded and
        // path stays null.
        bundle=getIntent().getExtras();

        databaseHelper=DatabaseHelper.getInstance(this);

        if (bundle != null) {

            TextView tvHeader = findViewById(R.id.tvHeader);

            Downloads downloads = AppDBHelper.getInstance(this).getDownloadBooks(bundle.getInt("id"));

            path =downloads.getBook_path();
            Cursor c = databaseHelper.getBookDetail(bundle.getInt("id"));

            // Each matching row overwrites the header, so the last row's title is shown, and with
            // no rows the layout's default text stays.
            while(c.moveToNext()){
                tvHeader.setText(c.getString(c.getColumnIndexOrThrow("native_name")));

            }
            c.close();

            if (path != null) {
                file = new File(path);
                file.canRead();

            }else{

                Toast.makeText(this,"Book Path not found...",Toast.LENGTH_LONG).show();
            }



        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_book, menu);




        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();



        if (id ==R.id.action_full) {
            Intent intent = new Intent(PDFReader.this, FullscreenPDFActivity.class);
            // Writes into the same bundle the activity was launched with, so the original extras
            // travel along; id is put back with its own value.
            bundle.putString("path",path);
            bundle.putInt("id", bundle.getInt("id"));

            bundle.putInt("page",1);
            intent.putExtra("bundle",bundle);

            startActivity(intent);



        }

        // Returns true for every item, handled or not, so the superclass is never consulted.
        return true;
    }
}
