// Stand-in for the Weibo SDK's request answer under the name the files use (plain): the response
// text of a finished request.
package app.sdk;

public class ResponseResult {
    public final String response;

    public ResponseResult(String response) {
        this.response = response;
    }
}
