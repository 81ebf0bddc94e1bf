package app.compat2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// Stands for appcompat's AppLocalesMetadataHolderService (1.6+, absent from the 1.3.1 on the class
// path): a service that is never bound; its manifest meta-data "autoStoreLocales" is what
// AppDelegate.readAutoStoreLocales reads.
public final class LocalesHolderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException();
    }
}
