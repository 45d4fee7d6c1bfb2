package android.content.pm;

import android.util.Log;

/**
 * Receives the system's answer to freeStorageAndNotify, which a junk clean asks for.
 */
public class CachePackageDataObserver extends IPackageDataObserver.Stub {

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        Log.d("MarvelCleaner", "free storage done: " + succeeded);
    }
}
