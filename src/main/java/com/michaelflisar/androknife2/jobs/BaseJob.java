/*
 * Runs a background job identified by a string key, with BaseApp keeping a job id and a cached
 * result per key. The constructor adds the key as a job tag, start() queues the job on BaseApp's
 * job manager unless BaseApp's check for the key returns true, and then records the returned id
 * under the key. Subclasses publish results through postResult or postResultNoCache, which hand
 * them to BaseApp along with clearing the job id. cancel() removes queued jobs by tag and clears
 * the id, and it can also drop the cached result.
 */
package com.michaelflisar.androknife2.jobs;

import com.michaelflisar.androknife2.baseClasses.BaseApp;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.TagConstraint;

public abstract class BaseJob extends SimpleBaseJob
{
    private final String mKey;

    public BaseJob(Params params, String key)
    {
        // The key is also a tag, so cancel() can find every queued job carrying it through
        // TagConstraint.ANY.
        super(params.addTags(key));
        mKey = key;
    }

    protected final String getKey()
    {
        return mKey;
    }

    @Override
    protected void onCancel()
    {
        // The job id for this key is cleared here too, so a cancelled job does not stay registered
        // as running.
        BaseApp.clearJobId(getKey());
    }

    // ---------------
    // protected methods
    // ---------------

    protected void postResult(Object job)
    {
        postResult(getKey(), job);
    }

    protected void postResultNoCache(Object job)
    {
        postResultNoCache(getKey(), job);
    }

    protected void postResult(String key, Object job)
    {
        BaseApp.doPostAndCacheAndClearJobId(key, job);
    }

    protected void postResultNoCache(String key, Object job)
    {
        BaseApp.doPostNoCacheAndClearJobId(key, job);
    }

    // ---------------
    // public methods
    // ---------------

    /**
     * starts the job or posts the cached result if the job was not started
     * @return false if the job was started, otherwise whether a cached result was posted
     */
    public boolean startOrRepost()
    {
        // With start(false) nothing is cancelled, so a false result means BaseApp's check on the
        // key blocked a new job.
        boolean started = start(false);
        if (!started)
        {
            return postCachedResult();
        }
        return false;
    }

    /**
     * starts the job or returns the cached result if the job was not started
     * @return null if the job was started, the cached result otherwise
     */
    public <T> T startOrGetCached()
    {
        boolean started = start(false);
        if (!started)
            return this.<T>getCachedResult();
        return null;
    }

    public boolean start(boolean delete)
    {
        // When delete is true, queued jobs, the stored id and the cached result are all removed
        // first, and the check below is skipped, so the job is always added.
        if (delete)
            cancel(true);
        if (delete || !BaseApp.doCheckCacheAndJobByKey(getKey()))
        {
            L.d(this, "Job added!");
            long id = BaseApp.getJobManager().addJob(this);
            // The id from addJob is stored under the key, which is what clearJobId removes when
            // the job ends or is cancelled.
            BaseApp.addJobId(getKey(), id);
            return true;
        }
        return false;
    }

    public void cancel(boolean deleteCache)
    {
        CancelResult result = BaseApp.getJobManager().cancelJobs(TagConstraint.ANY, getKey());
        boolean removed = BaseApp.clearJobId(getKey());

        if (deleteCache)
            BaseApp.clearCached(getKey());

        // The count in brackets is how many queued jobs the tag cancel actually removed.
        L.d(this, "Job cancelled: " + (removed ? "YES" : "NO") + " | clearResult=" + deleteCache + " (" + result.getCancelledJobs().size() + ")");
    }

    public <T> T getCachedResult()
    {
        return BaseApp.getCached(getKey());
    }

    public boolean postCachedResult()
    {
        Object obj = BaseApp.getCached(getKey());
        // The bus post happens only for a non-null cache entry, and the return value reports
        // exactly that.
        if (obj != null)
            BusProvider.getInstance().post(obj);
        return obj != null;
    }

    public <T extends BaseJob> T clearCachedResult()
    {
        BaseApp.clearCached(getKey());
        // Returns this so calls can be chained. The cast is unchecked, so T must match the real
        // job type at the call site.
        return (T)this;
    }

    public void runSync()
    {
        // Runs the work on the calling thread, bypassing the job manager, the logging in onRun and
        // shouldReRunOnThrowable. Exceptions therefore reach the caller.
        onInternalRun();
    }
}
