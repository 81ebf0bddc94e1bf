/*
 * Shows the current account's profile and avatar, and opens a separate editor for each field
 * through its own click listener. onCreate binds the views, and returns before wiring the
 * listeners and filling the fields when b4_2.h(this) is false. Otherwise it calls showProfile,
 * which fills the views from the object b4_2.f returns. Changing the avatar takes two results: a
 * picked image (request 9162) is sent to CropImageActivity for a square crop into a cache file,
 * and the crop result (6709) is previewed in a dialog whose OK goes to AvatarUploadCallback.
 * saveProfile posts the edited ProfileUpdate fields with the token and package name.
 */
package cn.talbero.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.soundcloud.android.crop.CropImageActivity;

import app.compat2.BaseActivity;

import app.ui.AvatarUploadCallback;
import app.ui.ContactPhoneListener;
import app.ui.EmailChangeClickListener;
import app.ui.GenderPickerClickListener;
import app.ui.LogoutClickListener;
import app.ui.MultiCallback;
import app.ui.NicknameClickListener;
import app.ui.PasswordDialogClickListener;
import app.ui.MyProfileClickListener;
import app.ui.QqEditClickListener;
import app.ui.SignatureClickListener;

import app.image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.model.ProfileUpdate;

import org.json.JSONException;
import org.json.JSONObject;

import api.ProfileUpdateHandler;

public class UcaMyProfileActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    /**
     * 头像区域
     */
    public ImageView avatarImage;
    /**
     * 用户名区域
     */
    public TextView userNameText;
    public TextView nickText;
    public TextView introText;
    public TextView genderText;
    public TextView passwordText;
    public TextView emailText;
    public TextView qqText;
    public TextView phoneText;

    public View nameContainer;
    public View avatarContainer;
    /**
     * 注销用户
     */
    public Button logoutButton;

    /**
     * 读取用户资料
     */
    public final void showProfile() {
        // email, qq and phone must not be null, because isEmpty is called on them directly. Only
        // signature is null-checked before its empty test.
        ProfileUpdate user = b4_2.f(this);
        // 用户名和昵称
        userNameText.setText(user.name);
        nickText.setText(user.nickname);
        // 个性签名
        introText.setText(user.signature != null && !user.signature.isEmpty() ? user.signature : "未填写");

        // 性别
        switch (user.gender) {
            // Genders 0 to 2 map to a label. Any other value leaves the gender text as it was.
            case 0:
                genderText.setText("未填写");
                break;
            case 1:
                genderText.setText("男");
                break;
            case 2:
                genderText.setText("女");
                break;
        }

        // 邮箱
        emailText.setText(user.email.isEmpty() ? "未填写" : user.email);
        qqText.setText(user.qq.isEmpty() ? "未填写" : user.qq);
        phoneText.setText(user.phone.isEmpty() ? "未填写" : user.phone);

        // 显示头像
        String url = "https://members.hub.example/api/avatar?uid=" + b4_2.f(getBaseContext()).id;
        // The avatar is loaded by user id, taken from b4_2.f on the base context, not from the
        // user object read above.
        ImageLoader.with(this).load(avatarImage, url);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择头像文件
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            // 裁剪头像
            File cacheFile = new File(getCacheDir(), "cropped");
            // The crop output always targets the same "cropped" file in the cache directory, so a
            // new crop uses the path of the previous one.
            Uri uri = Uri.fromFile(cacheFile);
            // The picked image's uri from the chooser result becomes the crop input.
            Uri inputFile = data.getData();
            Intent cropIntent = new Intent();
            cropIntent.setData(inputFile);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // 裁剪框比例
            cropIntent.putExtra("aspect_x", 1);
            cropIntent.putExtra("aspect_y", 1);
            cropIntent.putExtra("aspect_x", 1);
            cropIntent.putExtra("aspect_y", 1);
            // The 1:1 aspect together with the 200 by 200 maximum asks for a square avatar no
            // larger than 200 pixels per side.
            cropIntent.putExtra("max_x", 200);
            cropIntent.putExtra("max_y", 200);

            cropIntent.setClass(this, CropImageActivity.class);
            startActivityForResult(cropIntent, 6709);
        }
        // 裁剪完成
        else if (requestCode == 6709 && resultCode == RESULT_OK) {
            // The cropped image's location is read back from the EXTRA_OUTPUT extra of the
            // returned intent, not from getData.
            Uri croppedUri = data.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap bitmap = null;
            try {
                // If the decode throws, bitmap stays null and the failure toast below is shown
                // instead of the preview.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), croppedUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 预览裁剪好的头像
            if (bitmap != null) {
                View contentView = getLayoutInflater().inflate(R.layout.view_image_preview, null);
                ImageView imageView = (ImageView) contentView.findViewById(R.id.profile_img);
                imageView.setImageBitmap(bitmap);

                new MaterialDialog.Builder(this)
                        .title(R.string.upload_avatar)
                        .customView(contentView, false)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .callback(new AvatarUploadCallback(this, bitmap))
                        .show();
            } else {
                Toast.makeText(this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // 自定义 ActionBar
        getToolbarController().reset();
        getToolbarController().setEnabled(true);

        // 用户信息
        avatarImage = (ImageView) findViewById(R.id.profile_img);
        userNameText = (TextView) findViewById(R.id.name_text);
        nickText = (TextView) findViewById(R.id.nick_text);
        introText = (TextView) findViewById(R.id.intro_text);
        passwordText = (TextView) findViewById(R.id.signature_text);

        // 用户信息
        nameContainer = findViewById(R.id.basic_box);
        avatarContainer = findViewById(R.id.photo_box);
        genderText = (TextView) findViewById(R.id.gender_text);
        emailText = (TextView) findViewById(R.id.email_text);
        qqText = (TextView) findViewById(R.id.qq_text);
        phoneText = (TextView) findViewById(R.id.phone_text);

        logoutButton = (Button) findViewById(R.id.logout_btn);

        // 用户未登录时直接返回
        if (!b4_2.h(this)) return;

        // 监听按钮事件
        avatarImage = (ImageView) findViewById(R.id.profile_img);
        ((ViewGroup) avatarImage.getParent()).setOnClickListener(new MyProfileClickListener(this, 1));
        ((ViewGroup) nickText.getParent()).setOnClickListener(new NicknameClickListener(this));
        ((ViewGroup) introText.getParent()).setOnClickListener(new SignatureClickListener(this));
        ((ViewGroup) genderText.getParent()).setOnClickListener(new GenderPickerClickListener(this));
        ((ViewGroup) emailText.getParent()).setOnClickListener(new EmailChangeClickListener(this));
        ((ViewGroup) qqText.getParent()).setOnClickListener(new QqEditClickListener(this));
        ((ViewGroup) phoneText.getParent()).setOnClickListener(new ContactPhoneListener(this));
        ((ViewGroup) passwordText.getParent()).setOnClickListener(new PasswordDialogClickListener(this));

        // One listener class serves three targets, told apart by its integer: 1 for the avatar
        // image's parent, 2 for the name box and 0 for the photo box.
        nameContainer.setOnClickListener(new MyProfileClickListener(this, 2));
        avatarContainer.setOnClickListener(new MyProfileClickListener(this, 0));
        // 注销账户
        logoutButton.setOnClickListener(new LogoutClickListener(this));

        // 显示用户信息
        showProfile();
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * This method is static and works on the activity passed in. The helper's d field is set to
     * the loading text before the request is built, because the constructor reads it.
     */
    public static void saveProfile(UcaMyProfileActivity context, ProfileUpdate profile) {
        b4_2 helper = new b4_2(context);
        helper.d = context.getString(R.string.dialog_loading);
        // MultiCallback is created with 3 and this screen, and is handed to the request as its
        // callback.
        MultiCallback flagCallback = new MultiCallback(3, context);
        try {
            // The same profile object both supplies the posted fields and is passed into the
            // handler.
            ProfileUpdateHandler request = new ProfileUpdateHandler(
                    helper, (Context) helper.c, (String) helper.d, profile, flagCallback, 2);
            JSONObject json = new JSONObject();
            // The server keys differ from the field names: nickname is sent as "nick" and
            // signature as "intro". The other keys match.
            json.put("nick", profile.nickname);
            json.put("intro", profile.signature);
            json.put("gender", profile.gender);
            json.put("email", profile.email);
            json.put("qq", profile.qq);
            json.put("phone", profile.phone);
            // When b4_2.f returns null, the token key is removed rather than sent, because
            // org.json drops keys whose value is null.
            json.put("token", b4_2.f((Context) helper.c) == null ? null : b4_2.f((Context) helper.c).token);
            json.put("app", ((Context) helper.c).getPackageName());
            request.setParams(json);
            request.setShowToast(helper.a);
            request.setShowErrorToast(helper.b);
            request.execute("https://members.hub.example/api/modify");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
