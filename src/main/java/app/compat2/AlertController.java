package app.compat2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

/** An alert dialog's buttons with the message each one sends when clicked (appcompat keeps its AlertController package-private). */
public class AlertController {
    public DialogInterface mDialog;
    public Handler mHandler;
    public Button mButtonPositive;
    public Message mButtonPositiveMessage;
    public Button mButtonNegative;
    public Message mButtonNegativeMessage;
    public Button mButtonNeutral;
    public Message mButtonNeutralMessage;
}
