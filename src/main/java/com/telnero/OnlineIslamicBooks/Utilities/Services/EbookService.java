package com.telnero.OnlineIslamicBooks.Utilities.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.telnero.OnlineIslamicBooks.Utilities.Helper;

public class EbookService extends JobService {

    private final String TAG = EbookService.class.getName();

    @Override
    public boolean onStartJob(JobParameters job) {
        Helper helper = new Helper(this);
        if (helper.isOnline()) {
            new SyncDatabase(this).execute();
        }
        // Returning false tells JobScheduler the job is already finished. The sync started above
        // runs on its own, without the job holding it.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
