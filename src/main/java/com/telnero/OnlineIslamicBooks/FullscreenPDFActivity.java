/*
 * Opens the PDF at the bundle's path with PdfRenderer in onCreate and draws one page at a time
 * into an ImageView sized to the screen width. showPage is the only place that changes page. The
 * previous and next buttons, the page counter and the bookmark button all read that field, and
 * onDestroy closes the renderer.
 */
package com.telnero.OnlineIslamicBooks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telnero.OnlineIslamicBooks.Utilities.Helper;

import java.io.File;
import java.io.IOException;

/**
 * Shows a downloaded PDF one page at a time. The "bundle" extra holds "path" (the file), "id"
 * (book_in_languages id), "page" (1-based start page) and, from most callers, "category".
 */
public class FullscreenPDFActivity extends AppCompatActivity {
    PdfRenderer renderer;
    ImageView pdfImage;
    TextView tvPage;
    Button btnPrevious;
    Button btnNext;
    String path;
    int id;
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_pdf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        Bundle bundle = getIntent().getBundleExtra("bundle");
        path = bundle.getString("path");
        id = bundle.getInt("id");
        // Defaults to 1 when the bundle has no page. showPage expects a number from 1 to the page
        // count, because openPage throws outside that range.
        page = bundle.getInt("page", 1);
        getSupportActionBar().setTitle(new File(path).getName());

        pdfImage = findViewById(R.id.pdfImage);
        tvPage = findViewById(R.id.tvPage);
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious.setOnClickListener(v -> showPage(page - 1));
        btnNext.setOnClickListener(v -> showPage(page + 1));

        Button btnBookmark = findViewById(R.id.btnBookmark);
        // The lambda reads page when clicked, so the bookmark saves the page shown at that moment.
        btnBookmark.setOnClickListener(v -> new Helper(this).addBookmark(id, page, path));
        // addBookmark looks the id up in the books database only
        if ("Pamphlets".equals(bundle.getString("category"))) {
            btnBookmark.setVisibility(View.GONE);
        }
        findViewById(R.id.btnBookmarks).setOnClickListener(v -> startActivity(new Intent(this, BookmarkActivity.class)));

        // If the file cannot be opened, the screen finishes before showPage runs, so renderer
        // stays null.
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Book Path not found...", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        showPage(page);
    }

    /**
     * Draws the 1-based page number at the screen width.
     */
    private void showPage(int number) {
        page = number;
        // PdfRenderer allows one open page at a time, so this page is closed before the next
        // showPage opens another.
        PdfRenderer.Page pdfPage = renderer.openPage(page - 1);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The height keeps the page's aspect ratio. A 612x792 page on a 1080-pixel-wide screen
        // gives 1080 * 792 / 612 = 1397 pixels after integer division; multiplying first keeps
        // that precision.
        Bitmap bitmap = Bitmap.createBitmap(width, width * pdfPage.getHeight() / pdfPage.getWidth(), Bitmap.Config.ARGB_8888);
        // PdfRenderer leaves the paper transparent.
        bitmap.eraseColor(Color.WHITE);
        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        pdfPage.close();
        pdfImage.setImageBitmap(bitmap);
        tvPage.setText(page + " / " + renderer.getPageCount());
        // Disabling the buttons at the first and last page keeps page - 1 inside openPage's range.
        btnPrevious.setEnabled(page > 1);
        btnNext.setEnabled(page < renderer.getPageCount());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also closes the file descriptor.
        if (renderer != null) {
            renderer.close();
        }
    }
}
