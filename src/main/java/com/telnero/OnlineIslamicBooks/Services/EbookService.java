package com.telnero.OnlineIslamicBooks.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.telnero.OnlineIslamicBooks.Utilities.Helper;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class EbookService extends JobService {
    private final String TAG = EbookService.class.getName();

    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Helper helper = new Helper(this);
        // Offline, no sync starts.
        if (helper.isOnline()) {
            SyncDatabase database = new SyncDatabase(this);
            database.execute();
        }
        // False tells JobScheduler the job is done, while SyncDatabase keeps working on its own
        // threads.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
