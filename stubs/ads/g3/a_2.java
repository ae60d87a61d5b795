// Stand-in for the ads library's full-screen ad (kept under its shrunk name g3.a_2) with its load
// callback a_3; no ad network is reached. A load hands a new ad to its callback on the main looper,
// or a load error for an empty ad unit id; showing an ad tells its callback it was shown, and the
// ad is closed (dismissed) on the next turn of the main looper.
package g3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import e3.e_2;
import e3.j_2;
import e3.k_2;

public class a_2 {

    public abstract static class a_3 {
        public void b(a_2 ad) {
        }

        public void a(k_2 loadAdError) {
        }
    }

    private final String adUnitId;
    private j_2 callback;

    private a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Context, request and orientation go unused here; the library's real load uses them.
     */
    public static void a(Context context, String adUnitId, e_2 request, int orientation, a_3 loadCallback) {
        Log.d("Ads", "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.a(new k_2("empty ad unit id"));
            } else {
                loadCallback.b(new a_2(adUnitId));
            }
        });
    }

    public void b(j_2 callback) {
        this.callback = callback;
    }

    public void c(Activity activity) {
        Log.d("Ads", "show " + adUnitId + " over " + activity.getClass().getSimpleName());
        if (callback != null) {
            callback.e();
            new Handler(Looper.getMainLooper()).post(callback::b);
        }
    }
}
