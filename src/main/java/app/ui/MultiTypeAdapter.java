/*
 * One ArrayAdapter drives twelve different list screens. Each constructor fixes the row layout and
 * the id of the TextView that ArrayAdapter fills with the item's toString(). It also stores a
 * viewType code from 0 to 11 and keeps the owning screen as host. getView lets the base class
 * inflate or reuse the row, then switches on viewType to cast the item and host and fill the
 * remaining views, loading avatars and logos through ImageLoader from URLs built with item ids.
 * Member rows also start a progress animation through the static animateProgress.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.data.AppEntry;

import app.image.ImageLoader;

import app.model.ActivityItem;
import app.model.AppRecord;
import app.model.DeviceItem;
import app.model.GroupItem;
import app.model.InvitationItem;
import app.model.MemberItem;
import app.model.ProfileUpdate;

import app.comment.Comment;

import app.apptimer.DateUtils;

import cn.talbero.client.ChooseAppsActivity;
import cn.talbero.client.EditLocalAppActivity;
import cn.talbero.client.UcaDevicesActivity;
import cn.talbero.client.UcaFollowsActivity;
import cn.talbero.client.UcaFriendInvitationsActivity;
import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaMembersActivity;
import cn.talbero.client.UcaSearchUserActivity;

import cn.talbero.client.R;

import com.example.emotionpicker.Emotions;

import de.halfreal.spezi.views.ProgressButton;

import java.util.List;

public final class MultiTypeAdapter extends ArrayAdapter {
    /**
     * Fixed by the constructor and read only by getView's switch; a code with no case there falls
     * back to the plain base row.
     */
    public final int viewType;
    /**
     * The owning screen. getView casts it to the class that matches viewType, so the same
     * constructor always sets the two together.
     */
    public final Object host;

    /**
     * Constructors without a list of items start with an empty backing list, so rows appear only
     * after items are added to the adapter. The two numbers passed to super are the row layout and
     * the id of the text field.
     */
    public MultiTypeAdapter(AppTrendFragment parent, FragmentActivity activity) {
        super(activity, 2131493076, 2131296671);
        viewType = 0;
        this.host = parent;
    }

    public MultiTypeAdapter(ChooseAppsActivity parent, Context context) {
        super(context, 2131492952, 2131296641);
        viewType = 1;
        this.host = parent;
    }

    /**
     * The platform single-choice row shows each string of values; getView does nothing more for
     * code 2.
     */
    public MultiTypeAdapter(EditLocalAppActivity parent, Context context, String[] values) {
        super(context, android.R.layout.simple_list_item_single_choice, android.R.id.text1, values);
        viewType = 2;
        this.host = parent;
    }

    /**
     * Besides code 2, this is the only constructor that takes its items up front.
     */
    public MultiTypeAdapter(PieChartDialogFragment parent, Context context, List objects) {
        super(context, 2131492943, 2131296641, objects);
        viewType = 3;
        this.host = parent;
    }

    public MultiTypeAdapter(UcaDevicesActivity parent, Context context) {
        super(context, 2131493075, 2131296642);
        viewType = 4;
        this.host = parent;
    }

    public MultiTypeAdapter(UcaFollowsActivity parent, Context context) {
        super(context, 2131493077, 2131296641);
        viewType = 5;
        this.host = parent;
    }

    public MultiTypeAdapter(UcaFriendInvitationsActivity parent, Context context) {
        super(context, 2131493079, 2131296641);
        viewType = 6;
        this.host = parent;
    }

    public MultiTypeAdapter(UcaFriendsActivity parent, Context context) {
        super(context, 2131493078, 2131296641);
        viewType = 7;
        this.host = parent;
    }

    /**
     * Codes 10 and 11 are declared before 8 and 9; only the number matters, since getView matches
     * on it.
     */
    public MultiTypeAdapter(UcaMembersActivity parent, Context context) {
        super(context, 2131493081, 2131296680);
        viewType = 10;
        this.host = parent;
    }

    public MultiTypeAdapter(UcaSearchUserActivity parent, Context context) {
        super(context, 2131493082, 2131296641);
        viewType = 11;
        this.host = parent;
    }

    public MultiTypeAdapter(GroupListFragment parent, FragmentActivity activity) {
        super(activity, 2131493080, 2131296641);
        viewType = 8;
        this.host = parent;
    }

    public MultiTypeAdapter(RecordListFragment parent, FragmentActivity activity) {
        super(activity, 2131492953, 2131296670);
        viewType = 9;
        this.host = parent;
    }

    /**
     * Every branch first calls super.getView, which inflates the layout when convertView is null
     * and otherwise reuses it, and writes the item's toString() into the constructor's text field.
     * Because rows are reused, the branches set both the shown and the hidden state of views that
     * depend on the item, and clear images with null. This keeps anything from a previously bound
     * item from staying visible.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row;
        switch (viewType) {
            case 0: {
                //====== 趋势 ======//
                AppTrendFragment ctx = (AppTrendFragment) host;
                // The text field that the base class fills here is hidden further down, so only
                // the fields set explicitly are seen.
                row = super.getView(position, convertView, parent);
                Comment catRecord = (Comment) getItem(position);

                // set user avatar
                final ImageView trendAvatar = (ImageView) row.findViewById(2131296544);
                // The avatar URL is the user id appended to a fixed query; the same pattern recurs
                // in the other branches.
                final String trendAvatarUrl = "https://users.example/api/avatar?uid=" + catRecord.userId;
                ImageLoader.getInstance(ctx.getActivity())
                        .loadAvatar(trendAvatar, trendAvatarUrl);

                // set user name
                final String trendeCatLabel = catRecord.userName;
                ((TextView) row.findViewById(2131296679)).
                        setText(trendeCatLabel);

                // set used time
                String lastUsed = DateUtils.formatHoursMinutes(catRecord.usedTime);
                ((TextView) row.findViewById(2131296681)).setText("已使用" + lastUsed);
                ((TextView) row.findViewById(2131296671)).setVisibility(View.GONE);

                // set rating
                RatingBar ratingBar = (RatingBar) row.findViewById(2131296787);
                // A RatingBar's progress drawable is layered as background, secondary progress and
                // progress. The first two layers become transparent and only the filled layer is
                // tinted, so unfilled stars are not drawn. The cast fails if the drawable is not a
                // LayerDrawable.
                LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
                stars.getDrawable(0).setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(1).setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
                stars.getDrawable(2).setColorFilter(Color.parseColor("#ffc90e"), PorterDuff.Mode.SRC_ATOP);
                // A rating of zero or less hides the bar instead of showing empty stars.
                if (catRecord.rating > 0f) {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(catRecord.rating);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }

                // set comment
                String commentText = catRecord.content;
                // A positive replyToId marks a reply and prefixes the target's name, so content
                // "ok" replying to "X" becomes "回复X：ok".
                if (catRecord.replyToId > 0) {
                    commentText = "回复" + catRecord.replyToName + "：" + commentText;
                }
                TextView commentTextView = (TextView) row.findViewById(2131296611);
                // Below this, the row number counts down from commentCounter.total: with a total
                // of 12, position 0 shows "#12" and position 11 shows "#1".
                commentTextView.setText(Emotions.applyEmotions(ctx.getActivity(), commentText));

                // set comment date
                ((TextView) row.findViewById(2131296670))
                        .setText(DateUtils.formatRelativeDay(catRecord.date));

                ((TextView) row.findViewById(2131296647)).setText("#" +
                        (ctx.commentCounter.total - position));

                // set vote
                int vote = catRecord.upVotes - catRecord.downVotes;
                // The vote is up votes minus down votes. Its sign picks the icon and its magnitude
                // the number, so 3 up and 5 down gives -2, shown as "2" with the negative icon. At
                // zero the parent of the count is hidden and the icon cleared.
                TextView participant = (TextView) row.findViewById(2131296684);
                ImageView votePhoto = (ImageView) row.findViewById(2131296555);
                ViewGroup endorseParent = (ViewGroup) participant.getParent();
                if (vote == 0) {
                    // 没有投票
                    endorseParent.setVisibility(View.GONE);
                    votePhoto.setImageBitmap(null);
                } else if (vote > 0) {
                    // 好评
                    endorseParent.setVisibility(View.VISIBLE);
                    votePhoto.setImageResource(2131231047);
                    // Concatenation turns the count into text; an int passed to setText would be
                    // read as a resource id.
                    participant.setText("" + vote);
                } else {
                    // 差评
                    endorseParent.setVisibility(View.VISIBLE);
                    votePhoto.setImageResource(2131231046);
                    participant.setText("" + (-vote));
                }

                // A new listener on each bind ties clicks to the comment that this reused row now
                // shows.
                row.setOnClickListener(new CommentVoteListener(this, catRecord));
            }
            break;

            case 1: {
                //====== 应用 ======//
                ChooseAppsActivity ctx = (ChooseAppsActivity) host;

                // The base class still writes the item's toString() into the label field, which is
                // overwritten below.
                AppEntry item = (AppEntry) this.getItem(position);

                row = super.getView(position, convertView, parent);

                ImageView appphoto = (ImageView) row.findViewById(2131296543);
                ImageView appflag = (ImageView) row.findViewById(2131296550);
                TextView appLabel = (TextView) row.findViewById(2131296641);
                ImageView checkbox = (ImageView) row.findViewById(R.id.checkbox);

                // set app icon, app label
                if (item.packageName.equals("cn.talbero.total")) {
                    // The special total package gets a fixed drawable and the label "手机" instead
                    // of a cached icon and the item's label.
                    appphoto.setImageDrawable(ctx.getResources().
                            getDrawable(2131231015));
                    appLabel.setText("手机");
                } else {
                    appphoto.setImageBitmap(ctx.iconCache.getIcon(item.packageName));
                    // Every other app takes its bitmap from the host's iconCache, keyed by package
                    // name.
                    appLabel.setText(item.label);
                }

                // set app selection
                if (ctx.selectedPackages.contains(item.packageName)) {
                    // The checkbox is an ImageView switched between two drawables by whether
                    // selectedPackages contains the package name.
                    checkbox.setImageResource(2131230948);
                } else {
                    checkbox.setImageResource(2131230947);
                }

                // set app flag
                if (item.flagged) {
                    // flagged takes priority over flagValue; when it is false, a positive
                    // flagValue shows the second flag icon and zero or less clears it.
                    appflag.setImageResource(2131231031);
                } else if (item.flagValue <= 0) {
                    appflag.setImageBitmap(null);
                } else {
                    appflag.setImageResource(2131231032);
                }

                if (ctx.selectionDisabled) {
                    // 不允许选择应用
                    checkbox.setVisibility(View.GONE);
                } else {
                    checkbox.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 2:
                row = super.getView(position, convertView, parent);
                break;
            case 3: {
                //====== 饼状图 ======//
                row = super.getView(position, convertView, parent);
                ImageView app_photo = (ImageView) row.findViewById(2131296543);
                TextView app_label = (TextView) row.findViewById(2131296641);
                TextView app_used = (TextView) row.findViewById(2131296678);
                // Only the item is used for code 3; host is not read.
                AppItem item = (AppItem) getItem(position);
                app_label.setText(item.label);
                app_used.setText(DateUtils.formatDuration(item.usedTime));
                app_photo.setImageBitmap(item.icon);
            }
            break;
            case 4: {
                //====== 设备列表 ======//
                DeviceItem item = (DeviceItem) this.getItem(position);

                row = super.getView(position, convertView, parent);

                final TextView device_name = (TextView) row.findViewById(2131296642);
                final TextView device_id = (TextView) row.findViewById(2131296640);

                // set main label
                String mainText = (item.name.length() == 0) ? "未命名" : item.name;
                // An empty name shows the placeholder "未命名".
                device_name.setText(mainText);

                // set secondary text
                StringBuilder builder = new StringBuilder();
                // StringBuilder.append turns time and address into text joined by " / ", so a null
                // address prints as "null".
                builder.append(item.time);
                builder.append(" / ");
                builder.append(item.address);
                device_id.setText(builder.toString());
            }
            break;
            case 5: {
                // Unlike codes 7 and 11, the signature is shown as it is, with no placeholder for
                // an empty one.
                ProfileUpdate item = (ProfileUpdate) this.getItem(position);

                row = super.getView(position, convertView, parent);

                final ImageView photo = (ImageView) row.findViewById(2131296544);
                final TextView username = (TextView) row.findViewById(2131296641);
                final TextView signature = (TextView) row.findViewById(2131296628);

                username.setText(item.name);
                signature.setText(item.signature);

                final String photourl =
                        "https://users.example/api/avatar?uid=" + item.id;
                // Each branch passes its host, or the host fragment's activity, to ImageLoader;
                // the cast must match the constructor that set this code.
                ImageLoader.getInstance((UcaFollowsActivity) host).loadAvatar(photo, photourl);
            }
            break;
            case 6: {
                //====== 邀请列表 ======//
                InvitationItem item = (InvitationItem) this.getItem(position);

                row = super.getView(position, convertView, parent);

                final ImageView photo = (ImageView) row.findViewById(2131296544);
                final TextView username = (TextView) row.findViewById(2131296641);
                final TextView remark = (TextView) row.findViewById(2131296631);
                final TextView date = (TextView) row.findViewById(2131296670);
                final TextView accepted = (TextView) row.findViewById(2131296685);

                // set username
                username.setText(item.userName);

                // set remark
                String remarkText = (item.remark == null || item.remark.length() <= 0) ?
                        "验证消息：未填写" :
                        "验证消息：" + item.remark;
                // A null or empty remark has been replaced by a fixed "not filled" text rather
                // than an empty prefix.
                remark.setText(remarkText);

                //set date
                date.setText(DateUtils.formatSlashDate(item.date));

                // set button
                ProgressButton invite = (ProgressButton) row.findViewById(2131296373);
                // Accepted invitations show the accepted label and hide the button. Otherwise the
                // button gets a fresh InviteClickListener holding this item and button, so a
                // reused row acts on the right invitation.
                if (item.accepted) {
                    accepted.setVisibility(View.VISIBLE);
                    invite.setVisibility(View.GONE);
                } else {
                    accepted.setVisibility(View.GONE);
                    invite.setVisibility(View.VISIBLE);
                    invite.setOnClickListener(new InviteClickListener(this, invite, item));
                }

                final String photourl =
                        "https://users.example/api/avatar?uid=" + item.userId;
                ImageLoader.getInstance((UcaFriendInvitationsActivity) host).loadAvatar(photo, photourl);
            }
            break;
            case 7: {
                ProfileUpdate item = (ProfileUpdate) this.getItem(position);

                row = super.getView(position, convertView, parent);

                final ImageView photo = (ImageView) row.findViewById(2131296544);
                final TextView username = (TextView) row.findViewById(2131296641);
                final TextView signature = (TextView) row.findViewById(2131296628);
                // Unlike code 1, this row uses a real CheckBox, so both its checked and its
                // enabled states are reset on each bind.
                final CheckBox checkbox = (CheckBox) row.findViewById(R.id.checkbox);

                UcaFriendsActivity ufa = (UcaFriendsActivity) host;

                // The checkbox is visible only while the host is in select mode.
                if (ufa.selectMode) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.GONE);
                }

                username.setText(item.name);
                signature.setText((item.signature == null || item.signature.isEmpty()) ? "暂无签名" : item.signature);

                // Users already in initialSelection, compared by id, are shown checked and
                // disabled. The rest are checked by whether selectedUsers contains the item object
                // itself.
                if (ufa.initialSelection != null && ufa.initialSelection.contains(item.id)) {
                    checkbox.setEnabled(false);
                    checkbox.setChecked(true);
                } else {
                    checkbox.setEnabled(true);
                    checkbox.setChecked(ufa.selectedUsers.contains(item));
                }

                // The listener is rebuilt on each bind with the current item.
                checkbox.setOnClickListener(new androidx.appcompat.widget.c_2(this, 5, item));

                final String photourl =
                        "https://users.example/api/avatar?uid=" + item.id;
                ImageLoader.getInstance((UcaFriendsActivity) host).loadAvatar(photo, photourl);
            }
            break;
            case 8: {
                //====== 组列表 ======//
                GroupItem item = (GroupItem) this.getItem(position);

                row = super.getView(position, convertView, parent);

                final ImageView photo = (ImageView) row.findViewById(2131296544);
                final TextView name = (TextView) row.findViewById(2131296641);
                final TextView number = (TextView) row.findViewById(2131296612);
                final TextView createTime = (TextView) row.findViewById(2131296613);

                name.setText(item.name);
                // The count is followed by "人" and the date carries the "创建于" prefix; the avatar
                // URL below uses the group id instead of a user id.
                number.setText(item.memberCount + "人");
                createTime.setText("创建于" + DateUtils.formatSlashDate(item.createdAt));

                final String photourl =
                        "https://users.example/api/groups/avatar?group_id=" + item.id;
                ImageLoader.getInstance(((GroupListFragment) host).getActivity()).loadAvatar(photo, photourl);
            }
            break;
            case 9: {
                //====== 消息列表 ======//
                ActivityItem item = (ActivityItem) getItem(position);

                row = super.getView(position, convertView, parent);

                final ImageView fromuserphoto = (ImageView) row.findViewById(2131296544);
                final ImageView typephoto = (ImageView) row.findViewById(2131296553);

                // set date
                final TextView date = (TextView) row.findViewById(2131296670);
                date.setText(DateUtils.formatRelativeDay(item.date));

                // set event text
                SpannableString ss;
                // The event text is built piece by piece. Before each clickable part, the builder
                // length is recorded as the span start, and start plus the part's length is its
                // end. For type 10 with sender "abc" and app "Notes", the sender spans 0 to 3,
                // "评论了应用" takes 5 characters, and the app name spans 8 to 13.
                StringBuilder builder = new StringBuilder();
                switch (item.type) {
                    case 20: {
                        // Vote events show no type image. The sender's name gets a
                        // NoOpClickListener span, while the target user and the app name get
                        // ProfileNavigationListener spans with codes 3 and 4.
                        typephoto.setVisibility(View.GONE);

                        // username
                        int fuStart = builder.length();
                        builder.append(item.fromUserName);
                        int fuEnd = fuStart + item.fromUserName.length();
                        builder.append(item.agreed ? "赞同了" : "反对了");

                        // clickable username
                        int tuStart = builder.length();
                        builder.append(item.toUserName);
                        int tuEnd = tuStart + item.toUserName.length();

                        // clickable app name
                        builder.append("对应用");
                        int remarkStart = builder.length();
                        builder.append(item.appName);
                        int remarkEnd = remarkStart + item.appName.length();
                        builder.append("的评论：");
                        builder.append(item.content);

                        // The builder is turned into a SpannableString before any span is set,
                        // since spans attach to that text object.
                        ss = new SpannableString(builder.toString());
                        ss.setSpan(new NoOpClickListener(), fuStart, fuEnd,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Span codes run from 1 to 8 by event type and part, with 0 for unknown
                        // types; ProfileNavigationListener receives the adapter and the whole item
                        // along with the code.
                        ss.setSpan(new ProfileNavigationListener(this, item, 3),
                                tuStart, tuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ProfileNavigationListener(this, item, 4),
                                remarkStart, remarkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                    case 10: {
                        // Comment events show the app's logo in the type image, loaded from the
                        // catalog URL by package name.
                        typephoto.setVisibility(View.VISIBLE);
                        final String photourl =
                                "https://catalog.example/api/apps/logo?package=" + item.packageName;
                        ImageLoader.getInstance(((RecordListFragment) host).getActivity())
                                .loadLogo(typephoto, photourl);

                        // clickable username
                        int fuStart = builder.length();
                        builder.append(item.fromUserName);
                        int fuEnd = fuStart + item.fromUserName.length();

                        // clickable app name
                        builder.append("评论了应用");
                        int mStart = builder.length();
                        builder.append(item.appName);
                        int mEnd = mStart + item.appName.length();
                        builder.append("：");
                        builder.append(item.content);

                        ss = new SpannableString(builder.toString());
                        ss.setSpan(new ProfileNavigationListener(this, item, 1),
                                fuStart, fuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ProfileNavigationListener(this, item, 2),
                                mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                    case 30: {
                        // Follow events show the target user's avatar in the type image; followed
                        // picks between the follow and unfollow verbs.
                        typephoto.setVisibility(View.VISIBLE);
                        final String photourl =
                                "https://users.example/api/avatar?uid=" + item.toUserId;
                        ImageLoader.getInstance(((RecordListFragment) host).getActivity())
                                .loadAvatar(typephoto, photourl);

                        // clickable username
                        int fuStart = builder.length();
                        builder.append(item.fromUserName);
                        int fuEnd = fuStart + item.fromUserName.length();

                        // clickable target username
                        builder.append(item.followed ? "关注了" : "不再关注");
                        int tuStart = builder.length();
                        builder.append(item.toUserName);
                        int tuEnd = tuStart + item.toUserName.length();

                        ss = new SpannableString(builder.toString());
                        ss.setSpan(new ProfileNavigationListener(this, item, 5),
                                fuStart, fuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new ProfileNavigationListener(this, item, 6),
                                tuStart, tuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                    case 40: {
                        // Profile and avatar updates, types 40 and 50, span only the sender's
                        // name, with codes 7 and 8.
                        typephoto.setVisibility(View.GONE);

                        // clickable username
                        int fnStart = builder.length();
                        builder.append(item.fromUserName);
                        int fnEnd = fnStart + item.fromUserName.length();
                        builder.append("更新了个人资料");

                        ss = new SpannableString(builder.toString());
                        ss.setSpan(new ProfileNavigationListener(this, item, 7),
                                fnStart, fnEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                    case 50: {
                        typephoto.setVisibility(View.GONE);

                        // clickable username
                        int fnStart = builder.length();
                        builder.append(item.fromUserName);
                        int fnEnd = fnStart + item.fromUserName.length();
                        builder.append("更新了头像");

                        ss = new SpannableString(builder.toString());
                        ss.setSpan(new ProfileNavigationListener(this, item, 8),
                                fnStart, fnEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;

                    default: {
                        // Any other type shows a generic message asking the user to update the
                        // client, with the sender's name spanned using code 0.
                        typephoto.setVisibility(View.GONE);

                        // clickable username
                        int fuStart = builder.length();
                        builder.append(item.fromUserName);
                        int fuEnd = fuStart + item.fromUserName.length();
                        builder.append("有新动态（请更新手机客户端）");

                        ss = new SpannableString(builder.toString());
                        ss.setSpan(new ProfileNavigationListener(this, item, 0),
                                fuStart, fuEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // set event text
                final TextView text = (TextView) row.findViewById(2131296622);
                // Without LinkMovementMethod a TextView does not pass taps to clickable spans in
                // its text.
                text.setText(ss);
                text.setMovementMethod(LinkMovementMethod.getInstance());

                // 设置用户头像
                final String photourl =
                        "https://users.example/api/avatar?uid=" + item.fromUserId;
                // The sender's avatar is loaded for every event type, whatever the type image
                // shows.
                ImageLoader.getInstance(((RecordListFragment) host).getActivity()).loadAvatar(fromuserphoto, photourl);

                // 点击头像
                fromuserphoto.setOnClickListener(new androidx.appcompat.widget.c_2(this, 6, item));
            }
            break;

            case 10: {
                //====== 成员列表 ======//
                MemberItem item = (MemberItem) this.getItem(position);

                row = super.getView(position, convertView, parent);

                final ImageView userphoto = (ImageView) row.findViewById(2131296544);
                final ImageView contract = (ImageView) row.findViewById(2131296552);
                final TextView rank = (TextView) row.findViewById(2131296655);
                final TextView username = (TextView) row.findViewById(2131296680);
                final TextView date = (TextView) row.findViewById(2131296632);
                final ProgressBar bar = (ProgressBar) row.findViewById(2131296782);
                final TextView progress = (TextView) row.findViewById(2131296678);

                // set username
                username.setText(item.userName);

                // set register text
                date.setText(DateUtils.formatRelativeDay(item.registeredAt));

                // set progress bar
                DeviceStat deviceStat = (DeviceStat) item.stat;
                // A missing stat is replaced by a fresh DeviceStat, so the reads below do not hit
                // null.
                if (deviceStat == null) {
                    deviceStat = new DeviceStat();
                }

                contract.setVisibility(View.GONE);
                rank.setVisibility(View.VISIBLE);
                // A count of zero leaves the rank blank. Otherwise the rank is the position plus
                // one, turned into text, so the first row shows "1" and the rank follows list
                // order.
                if (deviceStat.count == 0) {
                    rank.setText("");
                } else {
                    rank.setText((position + 1) + "");
                }

                long today = ((UcaMembersActivity) host).group.targetTime;
                // The long quotient of updatedAt by 1000 widens to float, so Math.round(float)
                // returns the int that setMax needs; updatedAt 90000 gives a max of 90. The max is
                // set here, before animateProgress reads it.
                bar.setMax(Math.round(((UcaMembersActivity) host).updatedAt / 1000L));
                // A lastSeenMillis (the day's summed uptime) below group.targetTime means the daily
                // target is not reached yet. Each branch zeroes the bar value the other branch
                // leaves to the animator, so a recycled row does not keep it.
                if (deviceStat.lastSeenMillis < today) {
                    // 今日还没有打卡
                    animateProgress(bar, true, item, progress);
                    bar.setSecondaryProgress(0);
                } else {
                    // 今天已经打卡
                    bar.setProgress(0);
                    animateProgress(bar, false, item, progress);
                }

                final String photourl =
                        "https://users.example/api/avatar?uid=" + item.userId;
                ImageLoader.getInstance(((UcaMembersActivity) host)).loadAvatar(userphoto, photourl);
            }
            break;

            case 11: {
                //====== 查找用户列表 ======//
                ProfileUpdate item = (ProfileUpdate) this.getItem(position);

                row = super.getView(position, convertView, parent);

                final ImageView photo = (ImageView) row.findViewById(2131296544);
                final TextView username = (TextView) row.findViewById(2131296641);
                final TextView signature = (TextView) row.findViewById(2131296628);

                username.setText(item.name);
                // A null or empty signature shows "暂无签名", as in code 7.
                signature.setText((item.signature == null || item.signature.isEmpty()) ? "暂无签名" : item.signature);

                final String photourl =
                        "https://users.example/api/avatar?uid=" + item.id;
                ImageLoader.getInstance(((UcaSearchUserActivity) host)).loadAvatar(photo, photourl);
            }
            break;
            // No constructor sets a code without a case, but any such code gets the plain base
            // row.
            default:
                row = super.getView(position, convertView, parent);
        }

        return row;
    }

    //====== 静态方法 ======//

    public static void animateProgress(final ProgressBar pb,
                                       final boolean blink,
                                       final MemberItem item,
                                       final TextView progress) {
        // A null stat animates with a time and a count of zero.
        final DeviceStat ds = (DeviceStat) item.stat;
        long time = (ds == null) ? 0 : ds.lastSeenMillis;
        int countCurrent = (ds == null) ? 0 : ds.count;
        // The animation runs from 0 to the bar's current max over 600 ms. SyncProgressUpdater is
        // called on each update with blink, the bar, the time, the count and the label. A new
        // animator is started on every call.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, pb.getMax());
        progressAnimator.setDuration(600);
        progressAnimator.addUpdateListener(new SyncProgressUpdater(
                blink, pb, time, countCurrent, progress
        ));
        progressAnimator.start();
    }
}
