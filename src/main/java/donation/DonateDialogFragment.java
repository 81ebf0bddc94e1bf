package donation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import cn.talbero.common.donate.DonateQrcodeActivity;

/**
 * Asks how to pay for the donation option in the "amount" argument (0 to 5), then opens that
 * option's QR code: Alipay is pay channel 1, WeChat 2. The codes are the drawables
 * donate_qrcode_alipay_N and donate_qrcode_wechat_N, N being the option number 1 to 6.
 */
public class DonateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int amount = requireArguments().getInt("amount");
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择支付方式")
                .setItems(new String[]{"支付宝", "微信"}, (dialog, which) -> openQrcode(amount, which + 1))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void openQrcode(int amount, int payChannel) {
        Context context = requireContext();
        String name = (payChannel == 1 ? "donate_qrcode_alipay_" : "donate_qrcode_wechat_") + (amount + 1);
        int qrcodeResId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        startActivity(new Intent(context, DonateQrcodeActivity.class)
                .putExtra("qrcode_resource_id", qrcodeResId)
                .putExtra("qrcode_pay_channel", payChannel));
    }
}
