package donation;

import android.view.View;

import cn.talbero.common.donate.DonateQrcodeActivity;

/** The pay button of the QR code screen: saves the code to the gallery, which then opens the pay app. */
public final class QrcodeClickListener implements View.OnClickListener {

    public final DonateQrcodeActivity activity;
    public final int qrcodeResId;
    public final int payChannel;

    public QrcodeClickListener(DonateQrcodeActivity activity, int qrcodeResId, int payChannel) {
        this.activity = activity;
        this.qrcodeResId = qrcodeResId;
        this.payChannel = payChannel;
    }

    @Override
    public void onClick(View view) {
        DonateQrcodeActivity.saveQrcode(activity, qrcodeResId, payChannel);
    }
}
