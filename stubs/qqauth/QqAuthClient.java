// Stand-in for the QQ open SDK's QQAuth under the name the files use (plain): holds the session it
// signs in with; no sign-in is made here.
package qqauth;

public class QqAuthClient {
    public final QqSession session;

    public QqAuthClient(QqSession session) {
        this.session = session;
    }
}
