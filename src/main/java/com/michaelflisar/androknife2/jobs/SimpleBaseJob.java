/*
 * Adapts the job queue's Job so that subclasses only implement onInternalRun. onRun wraps it in
 * debug log lines, and any throwable is logged with its stack trace and never retried.
 */
package com.michaelflisar.androknife2.jobs;

import com.michaelflisar.swissarmy.logging.L;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class SimpleBaseJob extends Job
{
    public SimpleBaseJob(Params params)
    {
        super(params);
    }

    @Override
    public void onAdded()
    {
    }

    @Override
    public final void onRun()
    {
        L.d(this, "Job gestartet...");
        onInternalRun();
        L.d(this, "Job erledigt!");
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable)
    {
        onExceptionThrown(throwable);
        // Returning false tells the job queue not to run the job again after this throwable.
        return false;
    }

    // ---------------
    // protected methods
    // ---------------

    protected void onExceptionThrown(Throwable throwable)
    {
        StringWriter errors = new StringWriter();
        // The stack trace is captured into a StringWriter so it fits into a single debug log line.
        throwable.printStackTrace(new PrintWriter(errors));
        L.d(this, "Job fehlgeschlagen! Exception: " + errors.toString() + "|" + throwable.getMessage());
    }

    protected abstract void onInternalRun();
}
