/*
 * Maps one keypad button of a LockOverlay to its action. Ids 0 to 5 and 10 to 14 pass a key string
 * to LockOverlay.onKey. Ids 6 to 9 each end by hiding the overlay: after saving a preference,
 * going home, opening the pending class, or stamping the warned app's notify time.
 */
package app.apptimer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.storage.AppRecordStore;

import app.model.AppRecord;
import app.model.UsageRecord;

public final class KeypadButtonListener implements View.OnClickListener {

    public final LockOverlay keypad;

    // index of the keypad action this listener performs
    public final int buttonId;

    public KeypadButtonListener(LockOverlay lockOverlay, int vId) {
        this.buttonId = vId;
        this.keypad = lockOverlay;
    }

    @Override
    public final void onClick(View v) {
        switch (buttonId) {
        // Digits do not follow id order: 10 to 14 give 1 to 5, 0 to 2 give 7 to 9, and 3 gives 0.
        case 10:
            LockOverlay.onKey(keypad, "1");
            break;
        case 11:
            LockOverlay.onKey(keypad, "2");
            break;
        case 12:
            LockOverlay.onKey(keypad, "3");
            break;
        case 13:
            LockOverlay.onKey(keypad, "4");
            break;
        case 14:
            LockOverlay.onKey(keypad, "5");
            break;
        // The default sits in the middle of the switch but is still taken only when no case
        // matches, so any unlisted id, such as 15, types 6.
        default:
            LockOverlay.onKey(keypad, "6");
            break;
        case 0:
            LockOverlay.onKey(keypad, "7");
            break;
        case 1:
            LockOverlay.onKey(keypad, "8");
            break;
        case 2:
            LockOverlay.onKey(keypad, "9");
            break;
        case 3:
            LockOverlay.onKey(keypad, "0");
            break;
        case 4:
            LockOverlay.onKey(keypad, "<");
            break;
        case 5:
            LockOverlay.onKey(keypad, "enter");
            break;
        case 6:
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(keypad.context).edit();
            // commit writes synchronously, so the value is stored before the overlay hides.
            editor.putString("prefForbidType", "20");
            editor.commit();
            keypad.hide();
            break;    
        case 7:
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is required when keypad.context is not an Activity.
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            keypad.context.startActivity(startMain);
            keypad.hide();
            break;
        case 8:
            Intent startApp = new Intent(keypad.context, keypad.state.pendingClass);
            startApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            keypad.context.startActivity(startApp);
            keypad.hide();
            break;
        case 9:
            // The state fields are read into locals before hide() runs.
            FloatingMonitorView state = keypad.state;
            AppRecord eventApp = state.warnedUsage;
            AppRecord currentApp = state.appUsage;
            UsageRecord dayRecord = state.dayRecord;
            long totalDayTime = state.todayTotalUsage;
            keypad.hide();
            if (eventApp != null) {
                eventApp.lastNotify = System.currentTimeMillis();
                // The records are compared by identity. If the warned record is the same object as
                // the current app, the day record's upTime is stored; otherwise today's total
                // usage is stored. For example, a warning for app A while app B is current stores
                // the total.
                eventApp.lastNotifyUptime =  eventApp == currentApp ? dayRecord.upTime : totalDayTime;
                AppRecordStore handler = new AppRecordStore(keypad.context, 0);
                // Persists the new lastNotify and lastNotifyUptime, then closes the store.
                handler.updateApp(eventApp, false);
                handler.close();
            }
            break;
        }
    }
    

}
