package app.ble

import android.os.AsyncTask

/*
 *  @file BackgroundTask.kt
 *  This class runs the given callback on a background thread.
 */
internal class BackgroundTask(val callback: () -> Unit) : AsyncTask<Void, Void, Void>() {

    override fun doInBackground(vararg params: Void?) = null.apply { callback() }
}
