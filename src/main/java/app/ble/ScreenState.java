package app.ble;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public final class ScreenState {

    private ScreenState() {
    }

    public static boolean isScreenInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(DecoderRegistry.decode("", 'Y', '\u0005'));
        if (Build.VERSION.SDK_INT >= 20) {
            return pm.isInteractive();
        }
        return pm.isScreenOn();
    }
}
