/*
 * Shows another user's profile for the uid taken from the launching intent. onCreate binds the
 * layout's views into public fields and attaches click listeners that each receive this activity.
 * It then starts loading the avatar for that uid, hides the three badge views and sends one
 * profile request carrying uid, token and package name. The response goes to a MultiCallback that
 * holds this activity and so can reach the public fields; this class never fills the count or text
 * views itself. Up navigation finishes the activity.
 */
package cn.talbero.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;

import api.UserApiHandler;

import app.compat2.BaseActivity;
import app.image.ImageLoader;
import app.model.ProfileUpdate;
import app.ui.MultiCallback;
import app.ui.ProfileNavClickListener;
import app.ui.UnfriendClickListener;
import app.ui.VerifyMessageClickListener;

import de.halfreal.spezi.views.ProgressButton;

import org.json.JSONException;
import org.json.JSONObject;

public class UcaUserProfileActivity extends BaseActivity {

  /**
   * Created in onCreate with only its id set to the viewed uid.
   */
  public ProfileUpdate profile;

  public ImageView avatarView;
  public TextView nameView;
  public TextView signatureView;

  public TextView appCountView;
  public TextView friendCountView;
  public TextView groupCountView;
  public TextView signUpDateView;

  public TextView todayUseView;
  public TextView weekUseView;
  public TextView totalUseView;

  public ImageView vipBadgeView;
  public ImageView verifiedBadgeView;
  public ImageView levelBadgeView;

  public ViewGroup detailContainer;
  public ViewGroup feedRow;

  public ProgressButton addFriendButton;
  public ProgressButton unfriendButton;
  public Button followsButton;

  public int uid;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.uca_user_profile);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setToolbar(toolbar);
    getToolbarController().reset();
    getToolbarController().setEnabled(true);

    Intent intent = getIntent();
    // With no "uid" extra this is -1, and the avatar URL and profile request are still built with
    // -1.
    uid = intent.getIntExtra("uid", -1);

    profile = new ProfileUpdate();
    profile.id = uid;

    avatarView = findViewById(R.id.user_avatar);
    nameView = findViewById(R.id.user_nickname);
    signatureView = findViewById(R.id.user_account);
    appCountView = findViewById(R.id.post_count);
    friendCountView = findViewById(R.id.follower_count);
    groupCountView = findViewById(R.id.following_count);
    signUpDateView = findViewById(R.id.like_count);

    detailContainer = findViewById(R.id.user_detail_container);
    feedRow = findViewById(R.id.feedback_row);
    vipBadgeView = findViewById(R.id.vip_badge);
    verifiedBadgeView = findViewById(R.id.verified_badge);
    levelBadgeView = findViewById(R.id.level_badge);

    totalUseView = findViewById(R.id.email);
    weekUseView = findViewById(R.id.phone);
    todayUseView = findViewById(R.id.gender);

    addFriendButton = findViewById(R.id.follow_button);
    unfriendButton = findViewById(R.id.block_button);
    followsButton = findViewById(R.id.action_button);

    avatarView = findViewById(R.id.user_avatar);

    ((ViewGroup) todayUseView.getParent()).setOnClickListener(new ProfileNavClickListener(this, 0));
    ((ViewGroup) weekUseView.getParent()).setOnClickListener(new ProfileNavClickListener(this, 1));
    ((ViewGroup) totalUseView.getParent()).setOnClickListener(new ProfileNavClickListener(this, 2));

    // Every listener gets this activity so it can read uid and the view fields. The
    // ProfileNavClickListener instances also get an index, 0 to 4 here, that tells their rows
    // apart: the three usage rows (the parents of the usage text views), the follows button and
    // the feedback row.
    unfriendButton.setOnClickListener(new UnfriendClickListener(this));
    addFriendButton.setOnClickListener(new VerifyMessageClickListener(this));
    followsButton.setOnClickListener(new ProfileNavClickListener(this, 3));

    feedRow.setOnClickListener(new ProfileNavClickListener(this, 4));

    // The avatar depends only on the uid, so its load starts without waiting for the profile
    // response.
    String avatarURI = "https://api.userhub.example/api/avatar?uid=" + uid;
    ImageLoader.getInstance(this).load(avatarView, avatarURI);

    // All badges start hidden and this class never shows them again.
    vipBadgeView.setVisibility(View.GONE);
    verifiedBadgeView.setVisibility(View.GONE);
    levelBadgeView.setVisibility(View.GONE);

    b4_2 handler = new b4_2(this);
    // Receives the result of the profile request built below.
    MultiCallback callback = new MultiCallback(7, this);
    // Only JSONException from the params.put calls is caught; it is logged under tag "uca" and no
    // request is sent in that case.
    try {
      UserApiHandler request = new UserApiHandler(handler, (Context) handler.c, (String) handler.d, callback, 3);
      JSONObject params = new JSONObject();
      params.put("uid", uid);
      // b4_2.f is called twice, once for the null test and once to read token; JSONObject.put with
      // a null value removes the key, so "token" is then left out of the parameters.
      params.put("token", b4_2.f((Context) handler.c) == null ? null : b4_2.f((Context) handler.c).token);
      params.put("app", ((Context) handler.c).getPackageName());
      request.setParams(params);
      request.setShowToast(handler.a);
      request.setShowErrorToast(handler.b);
      // The endpoint is passed as the only element of the string array.
      request.execute(new String[] {"https://api.userhub.example/api/users/profile"});
    } catch (JSONException e) {
      Log.e("uca", e.getMessage(), e);
    }
  }

  @Override
  public final boolean onSupportNavigateUp() {
    // Up closes this screen unconditionally; the value returned still comes from the parent
    // implementation.
    finish();
    return super.onSupportNavigateUp();
  }

}
