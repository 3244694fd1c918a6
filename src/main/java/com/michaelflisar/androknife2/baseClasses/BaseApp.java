package com.michaelflisar.androknife2.baseClasses;

import android.app.Application;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobStatus;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.network.NetworkUtil;

import java.util.HashMap;

/**
 * Application base: owns the job manager and, per job key, the id of the running job and the
 * last cached result (see jobs.BaseJob). The maps are used from job threads too, so every access
 * is synchronized on them.
 */
public class BaseApp extends Application
{
    private static BaseApp sInstance = null;

    private JobManager mJobManager = null;
    private final HashMap<String, Long> mJobIds = new HashMap<>();
    private final HashMap<String, Object> mCache = new HashMap<>();

    @Override
    public void onCreate()
    {
        super.onCreate();
        sInstance = this;

        Configuration.Builder builder = new Configuration.Builder(this);
        NetworkUtil networkUtil = createCustomNetworkUtil();
        // without a custom one, the job manager uses its own connectivity check
        if (networkUtil != null)
            builder.networkUtil(networkUtil);
        mJobManager = new JobManager(this, builder.build());
    }

    /**
     * Override to give the job manager its own network check; null keeps the default one.
     */
    protected NetworkUtil createCustomNetworkUtil()
    {
        return null;
    }

    public static BaseApp getBaseApp()
    {
        return sInstance;
    }

    public static JobManager getJobManager()
    {
        return sInstance.mJobManager;
    }

    // ---------------
    // job ids and cached results by key
    // ---------------

    public static void addJobId(String key, long id)
    {
        HashMap<String, Long> ids = sInstance.mJobIds;
        synchronized (ids)
        {
            ids.put(key, id);
        }
    }

    /**
     * @return true if an id was registered for the key and is removed now
     */
    public static boolean clearJobId(String key)
    {
        HashMap<String, Long> ids = sInstance.mJobIds;
        synchronized (ids)
        {
            return ids.remove(key) != null;
        }
    }

    /**
     * @return true while a cached result or a running job exists for the key
     */
    public static boolean doCheckCacheAndJobByKey(String key)
    {
        if (getCached(key) != null)
            return true;
        HashMap<String, Long> ids = sInstance.mJobIds;
        synchronized (ids)
        {
            Long id = ids.get(key);
            if (id == null)
                return false;
            // A quick job may post (and clear its id) before its id is added, leaving the id of a
            // finished job behind: only an id the job manager still knows counts.
            JobManager jobManager = getJobManager();
            if (jobManager.getJobStatus(id, false) != JobStatus.UNKNOWN || jobManager.getJobStatus(id, true) != JobStatus.UNKNOWN)
                return true;
            ids.remove(key);
            return false;
        }
    }

    public static <T> T getCached(String key)
    {
        HashMap<String, Object> cache = sInstance.mCache;
        synchronized (cache)
        {
            return (T) cache.get(key);
        }
    }

    public static void clearCached(String key)
    {
        HashMap<String, Object> cache = sInstance.mCache;
        synchronized (cache)
        {
            cache.remove(key);
        }
    }

    /**
     * Caches the result under the key, clears the key's job id and posts the result on the bus.
     */
    public static void doPostAndCacheAndClearJobId(String key, Object result)
    {
        HashMap<String, Object> cache = sInstance.mCache;
        synchronized (cache)
        {
            cache.put(key, result);
        }
        clearJobId(key);
        BusProvider.getInstance().post(result);
    }

    /**
     * Clears the key's job id and posts the result on the bus without caching it.
     */
    public static void doPostNoCacheAndClearJobId(String key, Object result)
    {
        clearJobId(key);
        BusProvider.getInstance().post(result);
    }
}
