// Stand-in for the sudroid utility library's background task base class.
package sudroid.android;

import android.os.AsyncTask;

public abstract class SafeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
