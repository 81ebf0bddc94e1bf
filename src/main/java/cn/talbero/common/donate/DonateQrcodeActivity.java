/*
 * Shows one donation QR code chosen by intent extras and helps the user pay from a saved gallery
 * copy. onCreate reads the image resource id and the pay channel, sets the tip and button text for
 * channels 1 and 2, and hands both values to QrcodeClickListener. saveQrcode is the static entry
 * to saveQrcodeToGallery. Saving needs both storage permissions, writes a JPEG to a fixed
 * DCIM/Camera path and may post a delayed DelayedAction; onResume deletes that file again while
 * the permissions are held.
 */
package cn.talbero.common.donate;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.k_2;

import cn.talbero.client.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import app.compat2.BaseActivity;
import app.compat2.ToolbarController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import donation.DelayedAction;
import donation.QrcodeClickListener;

public class DonateQrcodeActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    public ImageView qrcodeImage;
    public TextView tipText;
    public Button payButton;

    /**
     * Passes the resource id and channel unchanged to the private saveQrcodeToGallery.
     */
    public static void saveQrcode(DonateQrcodeActivity activity, int qrcodeResId, int payChannel) {
        activity.saveQrcodeToGallery(qrcodeResId, payChannel);
    }

    /**
     * Uses the same DCIM/Camera path that saveQrcodeToGallery writes. It rescans that path after
     * deleting so the gallery drops the image, and the toast appears only when a file was there.
     */
    @AfterPermissionGranted(1)
    private void deleteQrcodeFromGallery() {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without both permissions it asks for them under request code 1 and returns, deleting
        // nothing on this call.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission_dialog_message), 1, perms);
            return;
        }
        String qrcodeImgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                + "/Camera/apptimer_donate.jpg";
        File qrcodeImg = new File(qrcodeImgPath);
        if (qrcodeImg.exists()) {
            qrcodeImg.delete();
            MediaScannerConnection.scanFile(this,
                    new String[]{qrcodeImgPath},
                    new String[]{"image/jpeg"}, null);
            Toast.makeText(this, "已清理临时付款码图片", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {}

    /**
     * Any denial shows the same long toast and does nothing else.
     */
    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.storage_permission_denied_message, Toast.LENGTH_LONG).show();
    }


    @AfterPermissionGranted(1)
    private void saveQrcodeToGallery(int qrcodeResId, int payChannel) {
        String[] perms = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission_dialog_message), 1, perms);
            return;
        }
        // inSampleSize 2 halves the width and height, leaving a quarter of the pixels: a 600x600
        // code is saved as 300x300.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), qrcodeResId, opts);
        FileOutputStream fos = null;
        try {
            String qrcodeImgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    + "/Camera/apptimer_donate.jpg";
            File qrcodeImg = new File(qrcodeImgPath);
            // Creates DCIM/Camera when it is missing, so the stream below can open the file.
            if (!qrcodeImg.getParentFile().exists()) {
                qrcodeImg.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(qrcodeImgPath);
            // Written at JPEG quality 50, then the path is scanned so the gallery lists the image
            // before any delayed action below is posted.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            MediaScannerConnection.scanFile(this,
                    new String[]{qrcodeImgPath},
                    new String[]{"image/jpeg"}, null);
            // Channel 1 posts DelayedAction with 0 after 1000 ms, but only when k_2.c returns
            // true. Channel 2 posts it with 1 after 1500 ms when k_2.d returns true. Any other
            // channel only saves the image.
            switch (payChannel) {
                case 1:
                    if (k_2.c(this)) {
                        new Handler().postDelayed(new DelayedAction(this, 0), 1000);
                    }
                    break;
                case 2:
                    if (k_2.d(this)) {
                        new Handler().postDelayed(new DelayedAction(this, 1), 1500);
                    }
                    break;
                default:
                    break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存收款二维码失败，请尝试直接扫码支付", Toast.LENGTH_SHORT).show();
        } finally {
            // The stream is closed whether or not writing succeeded, and a failed close is
            // ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_qrcode);
        ToolbarController toolbarController = getToolbarController();
        if (toolbarController != null) {
            toolbarController.dismiss();
        }

        qrcodeImage = (ImageView) findViewById(R.id.qrcode_image);
        tipText = (TextView) findViewById(R.id.tip_text);
        payButton = (Button) findViewById(R.id.pay_button);

        // Both extras default to 0. Channel 0, or any value other than 1 and 2, leaves the
        // layout's tip and button text unchanged.
        int qrcodeResId = getIntent().getIntExtra("qrcode_resource_id", 0);
        qrcodeImage.setImageResource(qrcodeResId);
        int payChannel = getIntent().getIntExtra("qrcode_pay_channel", 0);
        switch (payChannel) {
            case 1:
                tipText.setText("为符合支付宝安全要求，请点击下面的按钮打开支付宝，然后选择 \u201c扫一扫 > 相册\u201d 完成打赏");
                payButton.setText("启动支付宝 >");
                break;
            case 2:
                tipText.setText("为符合微信安全要求，请点击下面的按钮启动微信扫一扫，然后选择右上角的 \u201c从相册选取二维码\u201d 完成打赏");
                payButton.setText("启动微信扫一扫 >");
                break;
            default:
                break;
        }
        payButton.setOnClickListener(new QrcodeClickListener(this, qrcodeResId, payChannel));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so a saved code is removed whenever the user
        // comes back to this screen. Without the storage permissions no code can have been saved,
        // and asking for them here would ask again on each resume after a denial.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            deleteQrcodeFromGallery();
        }
    }
}
