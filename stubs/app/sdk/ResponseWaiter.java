// Stand-in for the Weibo SDK's blocking request wait under the name the files use (plain): the
// latch the caller waits on and the answer the request listener leaves for it.
package app.sdk;

import java.util.concurrent.CountDownLatch;

public class ResponseWaiter {
    public static final String TAG = "ResponseWaiter";

    public final CountDownLatch latch = new CountDownLatch(1);
    public ResponseResult result;
}
