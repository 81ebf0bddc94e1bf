/*
 * Handles the friends screen buttons, with the action code picking the behavior. Codes 0 and 1
 * open the user search and friend invitation screens. Code 2 and every other code either return a
 * result to the caller when the activity is in select mode, or share an invitation page. Code 2
 * shares through the WeChat SDK with a PNG thumbnail; other codes share through QqShareApi with a
 * bundle of share parameters.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.compat2.TargetHandler;
import app.wrapper.TaggedWrapper;
import cn.talbero.client.UcaFriendInvitationsActivity;
import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaSearchUserActivity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import cn.talbero.client.R;

import qqauth.QqSession;
import qqshare.QqShareApi;
import share.ShareListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class FriendsActionClick implements View.OnClickListener
{
	public final UcaFriendsActivity activity;
	public final int action;

	public FriendsActionClick(UcaFriendsActivity ucaFriendsActivity, int action)
	{
		this.action = action;
		activity = ucaFriendsActivity;
	}

	@Override
	public final void onClick(View ignored)
	{
		switch (action)
		{
			case 0:
				activity.startActivity(new Intent(activity, UcaSearchUserActivity.class));
				break;
			case 1:
				activity.startActivity(new Intent(activity, UcaFriendInvitationsActivity.class));
				break;
			case 2:
				// In select mode the caller gets RESULT_OK with "social" set to 1 for this branch
				// and 2 for the default one, and the screen closes.
				if (activity.selectMode)
				{
					Intent data = new Intent();
					data.putExtra("social", 1);
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
				else
				{
					// The app is registered with the WeChat API before any request is sent.
					final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID",
							true);
					api.registerApp("YOUR_WECHAT_APP_ID");
					final WXWebpageObject localWXWebpageObject = new WXWebpageObject();
					localWXWebpageObject.webpageUrl = "http://www.share-site.example/?from=wx_session";
					final WXMediaMessage localWXMediaMessage = new WXMediaMessage(
							localWXWebpageObject);

					try
					{
						// The app icon is scaled to 80 by 80 pixels and PNG-encoded at quality 100
						// into thumbData. The full-size bitmap is recycled once the scaled copy is
						// encoded.
						Bitmap localBitmap = BitmapFactory.decodeResource(activity.getResources(),
								R.drawable.app_icon);
						final ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
						Bitmap.createScaledBitmap(localBitmap, 80, 80, true).compress(
								Bitmap.CompressFormat.PNG, 100, localByteArrayOutputStream);
						localWXMediaMessage.thumbData = localByteArrayOutputStream.toByteArray();
						localBitmap.recycle();

						// A thumbnail over 32768 bytes is only logged; the request is still sent
						// with it.
						if (localWXMediaMessage.thumbData.length > 32768)
						{
							Log.e("dap", "msg.thumbData too big");
						}
						localByteArrayOutputStream.close();

						localWXMediaMessage.description = androidx.lifecycle.k_2.n(activity);

						final SendMessageToWX.Req localReq = new SendMessageToWX.Req();
						// The current time in milliseconds serves as the request's transaction id.
						localReq.transaction = String.valueOf(System.currentTimeMillis());
						localReq.message = localWXMediaMessage;
						localReq.scene = 0;

						// If sendReq returns false, a "share failed" toast appears; a true result
						// gives no feedback here.
						if (!api.sendReq(localReq))
						{
							Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e)
					{
						// Only the stream close declares IOException here. The "(2)" suffix sets
						// this toast apart from the sendReq failure.
						Toast.makeText(activity, "分享失败(2)", Toast.LENGTH_SHORT).show();
					}

				}
				break;
			default:
				if (activity.selectMode)
				{
					Intent data = new Intent();
					data.putExtra("social", 2);
					activity.setResult(Activity.RESULT_OK, data);
					activity.finish();
				}
				else
				{
					final TaggedWrapper tencent = TaggedWrapper.createInstance(activity);
					final Bundle params = new Bundle();
					// ShareListener receives the outcome of the share started below.
					final ShareListener iUiListener = new ShareListener(activity, 0);
					// The request type, title, summary, target and image URLs and cflag form the
					// bundle that QqShareApi.share reads.
					params.putInt("req_type", 1);
					params.putString("title", activity.getResources().getString(R.string.app_name));
					params.putString("summary", androidx.lifecycle.k_2.n(activity));
					params.putString("targetUrl", "http://www.share-site.example/?from=qq");
					params.putString("imageUrl", "http://www.share-site.example/images/logo_60.png");
					params.putInt("cflag", 0);
					// Assumes createInstance stored a TargetHandler whose extra is a QqSession.
					// Otherwise these casts throw.
					new QqShareApi((QqSession) ((TargetHandler) tencent.payload).extra).share(
							activity, params, iUiListener);
				}
				
				break;
		}

	}
}
