// Stand-in for the QQ open SDK's IUiListener (plain): what a QQ share (qqshare.QqShareApi.share)
// reports to.
package qqshare;

public interface UiListener {
    void onComplete(Object response);

    void onCancel();
}
