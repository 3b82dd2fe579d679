package com.github.ignition.core.tasks;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Stand-in for the ignition library's IgnitedAsyncTask, which no registry serves: an AsyncTask that
 * holds a context and hands it what run() gives or throws, and its progress.
 */
public abstract class IgnitedAsyncTask<ContextT extends Context, ParameterT, ProgressT, ReturnT>
        extends AsyncTask<ParameterT, ProgressT, ReturnT> {

    private ContextT context;
    private Exception error;

    public void connect(ContextT context) {
        this.context = context;
    }

    public ContextT getContext() {
        return context;
    }

    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    protected abstract ReturnT run(ParameterT... params) throws Exception;

    @Override
    protected final ReturnT doInBackground(ParameterT... params) {
        try {
            return run(params);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ReturnT result) {
        if (error != null) {
            onError(context, error);
        } else {
            onCompleted(context, result);
        }
    }

    protected void onCompleted(ContextT context, ReturnT result) {
    }

    protected void onError(ContextT context, Exception error) {
    }

    @Override
    protected void onProgressUpdate(ProgressT... values) {
        onProgress(context, values);
    }

    protected void onProgress(ContextT context, ProgressT... values) {
    }
}
