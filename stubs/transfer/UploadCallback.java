// Stand-in for the Weibo SDK's request listener under the name the files use (plain): the answer
// of a Weibo upload request, or its error.
package transfer;

import errors.ApiException;

public interface UploadCallback {
    void onComplete(String response);

    void onError(ApiException e);
}
