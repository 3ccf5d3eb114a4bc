/*
 * Runs the database sync as a scheduled job, but only when the device is online. The SyncDatabase
 * subclass keeps the base completion broadcast and also ends the job from it. The job therefore
 * lasts exactly as long as the sync.
 */
package com.telnero.OnlineIslamicBooks.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.telnero.OnlineIslamicBooks.Utilities.Helper;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class EbookService extends JobService {
    private final String TAG = EbookService.class.getName();

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {

        Helper helper = new Helper(this);
        if (helper.isOnline()) {
            // The job stays running until the sync sends its completion broadcast.
            SyncDatabase database = new SyncDatabase(this) {
                @Override
                protected void syncData(Context mContext, boolean isOk) {
                    super.syncData(mContext, isOk);
                    // Passing false asks JobScheduler not to reschedule, whether the sync reported
                    // success or failure.
                    jobFinished(jobParameters, false);
                }
            };
            database.execute();
            return true;
        }
        // False tells JobScheduler the job is done.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
