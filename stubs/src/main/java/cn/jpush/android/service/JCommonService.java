// Stand-in for JPush's JCommonService (the push SDK is not served): the service JPush binds to in
// the app's process; with no push server behind it, it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
