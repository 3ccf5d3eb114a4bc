package com.telnero.OnlineIslamicBooks.Utilities.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.telnero.OnlineIslamicBooks.Utilities.Helper;

public class EbookService extends JobService {

    private final String TAG = EbookService.class.getName();

    @Override
    public boolean onStartJob(final JobParameters job) {
        Helper helper = new Helper(this);
        if (helper.isOnline()) {
            // The job stays running while the sync works, and is finished when the sync sends its
            // completion broadcast.
            new SyncDatabase(this) {
                @Override
                protected void syncData(Context context, boolean isOk) {
                    super.syncData(context, isOk);
                    jobFinished(job, false);
                }
            }.execute();
            return true;
        }
        // Offline, no sync starts and the job is already finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
