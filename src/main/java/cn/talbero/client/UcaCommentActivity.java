/*
 * Shows a comment editor for a target named in the launch intent, with title and content fields, a
 * star rating, a smiley grid and an optional reply hint. One `CommentEditorClickListener` class
 * serves the close, content, picture and submit views, told apart by an integer argument, and each
 * instance gets this activity. Leaving through the toolbar's home button asks for confirmation
 * only when content text exists.
 */
package cn.talbero.client;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.k3;

import com.afollestad.materialdialogs.MaterialDialog;
import cn.talbero.client.R;

import app.compat2.BaseActivity;

import app.ui.CommentEditorClickListener;
import app.ui.CommentExitCallback;
import app.ui.SmileyAdapter;

import app.comment.Comment;

public class UcaCommentActivity extends BaseActivity {
  public EditText titleInput;
  public EditText contentInput;

  public Button submitButton;
  public TextView replyHint;
  public ImageButton closeButton;
  public ImageButton pictureButton;
  public ViewGroup contentContainer;

  public GridView gridView;
  /**
   * Read from the "target_id" extra; null when the intent lacks it.
   */
  public String targetId;
  public String targetName;
  public RatingBar ratingBar;

  /**
   * Null unless a comment was passed for replying; this decides whether the reply hint shows.
   */
  public Comment replyComment;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(2131493058);

    Toolbar toolbar = (Toolbar) findViewById(2131296916);
    setToolbar(toolbar);

    getToolbarController().reset();
    getToolbarController().setEnabled(true);

    targetName = getIntent().getStringExtra("target_name");
    // Without a target name, the title stays as it was.
    if (targetName != null) setTitle("评论 - " + targetName);
    targetId = getIntent().getStringExtra("target_id");
    // Requires `Comment` to be `Parcelable`; null when the extra is absent.
    replyComment = getIntent().getParcelableExtra("reply_comment");
    ViewGroup frame = (ViewGroup) findViewById(2131296597);
    submitButton = (Button) findViewById(2131296398);
    titleInput = (EditText) findViewById(2131296940);
    contentInput = (EditText) findViewById(2131296928);
    replyHint = (TextView) findViewById(2131296659);
    ratingBar = (RatingBar) findViewById(2131296787);
    closeButton = (ImageButton) findViewById(2131296384);
    pictureButton = (ImageButton) findViewById(2131296401);
    contentContainer = (ViewGroup) findViewById(2131296595);
    gridView = (GridView) findViewById(2131296524);
    // The integers 0 to 3 mark which of the four views a listener instance serves.
    closeButton.setOnClickListener(new CommentEditorClickListener(this, 0));
    contentInput.setOnClickListener(new CommentEditorClickListener(this, 1));
    pictureButton.setOnClickListener(new CommentEditorClickListener(this, 2));
    gridView.setAdapter(new SmileyAdapter(this, this));
    gridView.setOnItemClickListener(new k3(2, this));

    // The cast and the three `getDrawable` calls require the progress drawable to be a
    // `LayerDrawable` with at least three layers; otherwise a cast or index exception is thrown.
    LayerDrawable background = (LayerDrawable) ratingBar.getProgressDrawable();
    Drawable one = background.getDrawable(0);
    Drawable two = background.getDrawable(1);
    Drawable three = background.getDrawable(2);
    // Colour 0 is fully transparent in ARGB; only the third layer gets the visible yellow.
    one.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    two.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
    three.setColorFilter(Color.parseColor("#ffc90e"), PorterDuff.Mode.SRC_ATOP);
    submitButton.setOnClickListener(new CommentEditorClickListener(this, 3));
    if (replyComment != null) {
      replyHint.setVisibility(View.VISIBLE);
      // The hint names the author of the comment being replied to.
      replyHint.setText("回复" + replyComment.userName + "的评论：");
    } else {
      replyHint.setVisibility(View.GONE);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Only the content field is measured; text in the title alone leaves without asking.
      if (contentInput.getText().length() > 0) {
        new MaterialDialog.Builder(this)
            .title(R.string.app_name)
            .content("放弃已编辑的内容返回？")
            .positiveText(2131755137)
            .negativeText(2131755043)
            .callback(new CommentExitCallback(this))
            .show();
      } else {
        finish();
      }
    }
    // Reached for every item, including home after `finish` or the dialog, so `super` still sees
    // it.
    return super.onOptionsItemSelected(item);
  }
}
